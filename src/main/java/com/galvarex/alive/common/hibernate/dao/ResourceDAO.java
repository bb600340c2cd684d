package com.galvarex.alive.common.hibernate.dao;

import com.galvarex.alive.common.hibernate.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class ResourceDAO extends BaseDAO {

	/** Name of the protected resource grouping the enterprise applications. */
	public static final String ENTERPRISE_APPLICATIONS = "Enterprise Applications";

	public ResourceDAO(Session hbSession) {
		super(hbSession);
	}

	/** The protected (type 2) enterprise applications resource, or null. */
	public Resource getEnterpriseApplicationsResource() {
		return (Resource) executeSingle("select a from Resource a where a.name = ? and a.type = 2", new Object[] { ENTERPRISE_APPLICATIONS });
	}

	/**
	 * Rows [resource id, adapter instance name, adapter instance id] of the adapter instances
	 * (type 7 parents) mapping each resource.
	 */
	public List<Object[]> getResourcesAdapterInstances(Set<Integer> resourceIds) {
		if (resourceIds == null || resourceIds.isEmpty()) {
			return new ArrayList<Object[]>();
		}
		StringBuilder in = new StringBuilder("-1");
		for (Integer id : resourceIds) {
			in.append(",").append(id.intValue());
		}
		SQLQuery query = getHbSession().createSQLQuery("select arm.CHILD_ID, ai.NAME, ai.RESOURCE_ID from ADAPTERRESOURCEMAP arm"
				+ " inner join ALIVERESOURCE ai on ai.RESOURCE_ID = arm.PARENT_ID where ai.TYPE = 7 and arm.CHILD_ID in (" + in
				+ ") order by arm.CHILD_ID, ai.RESOURCE_ID");
		query.addScalar("CHILD_ID", Hibernate.INTEGER).addScalar("NAME", Hibernate.STRING).addScalar("RESOURCE_ID", Hibernate.INTEGER);
		return getQueryArrayResults(query);
	}
}
