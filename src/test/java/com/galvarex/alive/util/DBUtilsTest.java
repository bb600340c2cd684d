/*
 * Checks the transaction handling of DBUtils on an H2 in-memory database. An action's writes are
 * committed, while an action that throws has its writes rolled back and its own exception
 * rethrown. openTestDatabase is shared with other test classes. read fetches a GlobalSettings
 * value by field name in a read-only action, or returns null when no row matches.
 */
package com.galvarex.alive.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.galvarex.alive.common.hibernate.GlobalSettings;
import com.galvarex.alive.common.hibernate.dao.CommonBaseDAO;

import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class DBUtilsTest {

	/** Opens a fresh in-memory database with schema and reference rows. */
	public static void openTestDatabase(String name) throws Exception {
		Properties settings = new Properties();
		// DB_CLOSE_DELAY=-1 keeps the H2 database alive while no connection is open, and each name
		// gives a separate database.
		settings.setProperty("db.url", "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1");
		DBConfig.open(settings);
	}

	@BeforeClass
	public static void open() throws Exception {
		openTestDatabase("dbutils");
	}

	@AfterClass
	public static void close() {
		DBConfig.close();
	}

	private static final String HQL = "select gs from GlobalSettings gs where gs.fieldName = ?";

	private static String read(final String name) throws Exception {
		return DBUtils.executeReadOnlyAction(new Action<String>() {
			public String execute(CommonBaseDAO dao) {
				GlobalSettings gs = (GlobalSettings) dao.executeSingle(HQL, new Object[] { name });
				return gs == null ? null : gs.getFieldValue();
			}
		});
	}

	@Test
	public void commitsTheActionsWrites() throws Exception {
		DBUtils.executeAction(new VoidAction() {
			@Override
			public void executeVoid(CommonBaseDAO dao) {
				GlobalSettings gs = new GlobalSettings("committed");
				dao.saveOrUpdate(gs);
				// The value is set after saveOrUpdate yet reads back as yes, so changes to the
				// saved object are written when the action commits.
				gs.setFieldValue("yes");
			}
		});
		assertEquals("yes", read("committed"));
		assertEquals("50", read("rootCauseGroupsToShow"));
	}

	@Test
	public void rollsBackAndRethrowsTheActionsOwnException() throws Exception {
		final Exception own = new Exception("own checked exception");
		try {
			DBUtils.executeVoid(new VoidAction() {
				@Override
				public void executeVoid(CommonBaseDAO dao) throws Exception {
					dao.save(new GlobalSettings("rolledBack", "no"));
					throw own;
				}
			});
			fail();
		} catch (Exception e) {
			// assertSame shows that the checked exception comes out unwrapped.
			assertSame(own, e);
		}
		assertNull(read("rolledBack"));
	}
}
