package com.galvarex.alive.util;

import com.galvarex.alive.common.hibernate.dao.CommonBaseDAO;

/**
 * Work run by DBUtils inside one session and transaction.
 */
public abstract class Action<T> {

	public abstract T execute(CommonBaseDAO dao) throws Exception;
}
