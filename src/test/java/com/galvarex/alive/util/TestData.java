/*
 * Writes test fixtures as native SQL inside a single DBUtils action. row packs one statement as
 * its SQL text at index 0, followed by its values. insert binds index i to the zero-based
 * positional parameter i - 1 and executes each statement in the order given.
 */
package com.galvarex.alive.util;

import com.galvarex.alive.common.hibernate.dao.CommonBaseDAO;

import org.hibernate.SQLQuery;

/**
 * Rows a test puts into its in-memory database: each statement with its positional values.
 */
public class TestData {

	public static void insert(final Object[]... statements) throws Exception {
		DBUtils.executeVoid(new VoidAction() {
			@Override
			public void executeVoid(CommonBaseDAO dao) {
				for (Object[] statement : statements) {
					SQLQuery query = dao.getHbSession().createSQLQuery((String) statement[0]);
					for (int i = 1; i < statement.length; i++) {
						query.setParameter(i - 1, statement[i]);
					}
					query.executeUpdate();
				}
			}
		});
	}

	public static Object[] row(String sql, Object... values) {
		Object[] statement = new Object[values.length + 1];
		statement[0] = sql;
		System.arraycopy(values, 0, statement, 1, values.length);
		return statement;
	}
}
