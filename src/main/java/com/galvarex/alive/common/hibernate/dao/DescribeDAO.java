package com.galvarex.alive.common.hibernate.dao;

import org.hibernate.Session;

/**
 * Access to the describe data (attributes and groups) of resource kinds.
 */
public class DescribeDAO extends BaseDAO {

	public DescribeDAO(Session hbSession) {
		super(hbSession);
	}
}
