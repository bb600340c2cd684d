/*
 * Returns the ids of resources whose FLAG column holds the delete state. The query runs inside a
 * read-only action through DBUtils, using the Hibernate session of the DAO handed to the action.
 */
package com.galvarex.alive.common.hibernate.util;

import com.galvarex.alive.common.hibernate.dao.BaseDAO;
import com.galvarex.alive.common.hibernate.dao.CommonBaseDAO;
import com.galvarex.alive.common.util.CommonConstants;
import com.galvarex.alive.util.Action;
import com.galvarex.alive.util.DBUtils;

import java.util.Collection;

import org.hibernate.SQLQuery;

/**
 * Resources flagged for deletion and not yet removed.
 */
public class ResourceDeletionUtil {

	public static Collection<Integer> getResourcesMarkedForDeletion() throws Exception {
		return DBUtils.executeReadOnlyAction(new Action<Collection<Integer>>() {
			public Collection<Integer> execute(CommonBaseDAO dao) {
				SQLQuery query = dao.getHbSession().createSQLQuery("select RESOURCE_ID from ALIVERESOURCE where FLAG = ?");
				// The flag is bound at position 0. With no order by clause, ids come back in
				// whatever order the database gives.
				query.setInteger(0, CommonConstants.ResourceFlagEnum.RESOURCE_STATE_DELETE.getState());
				return BaseDAO.getQueryListResults(Integer.class, query);
			}
		});
	}
}
