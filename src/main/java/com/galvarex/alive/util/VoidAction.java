package com.galvarex.alive.util;

import com.galvarex.alive.common.hibernate.dao.CommonBaseDAO;

/**
 * Work without a result run by DBUtils inside one session and transaction.
 */
public abstract class VoidAction extends Action<Object> {

	public abstract void executeVoid(CommonBaseDAO dao) throws Exception;

	@Override
	public final Object execute(CommonBaseDAO dao) throws Exception {
		executeVoid(dao);
		return null;
	}
}
