package com.galvarex.alive.common.hibernate.dao;

import java.sql.Connection;

import org.hibernate.Session;

/**
 * The DAO handed to every DBUtils action: the BaseDAO API plus the common lookups.
 */
public class CommonBaseDAO extends BaseDAO {

	public CommonBaseDAO(Session hbSession) {
		super(hbSession);
	}

	/**
	 * The JDBC connection of the session, inside the session's transaction.
	 */
	@SuppressWarnings("deprecation")
	public Connection getHbSessionConnection() {
		return getHbSession().connection();
	}
}
