package com.galvarex.alive.util;

import com.galvarex.alive.common.hibernate.dao.CommonBaseDAO;

import org.apache.log4j.Logger;
import org.hibernate.FlushMode;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;

/**
 * Runs actions against the database: each call opens its own session and transaction, hands the
 * action a CommonBaseDAO on that session, flushes and commits, and closes the session. A failing
 * action is rolled back and its own exception is rethrown as it is. Calls may nest; each has its
 * own session.
 */
public class DBUtils {

	private static final Logger logger = Logger.getLogger(DBUtils.class);

	private static volatile SessionFactory sessionFactory;

	static void setSessionFactory(SessionFactory factory) {
		sessionFactory = factory;
	}

	static SessionFactory clearSessionFactory() {
		SessionFactory factory = sessionFactory;
		sessionFactory = null;
		return factory;
	}

	public static SessionFactory getSessionFactory() {
		SessionFactory factory = sessionFactory;
		if (factory == null) {
			throw new IllegalStateException("The database is not open");
		}
		return factory;
	}

	public static <T> T executeAction(Action<T> action) throws Exception {
		return run(action, false);
	}

	public static <T> T executeReadOnlyAction(Action<T> action) throws Exception {
		return run(action, true);
	}

	public static void executeVoid(VoidAction action) throws Exception {
		run(action, false);
	}

	private static <T> T run(Action<T> action, boolean readOnly) throws Exception {
		Session session = getSessionFactory().openSession();
		Transaction tx = null;
		boolean committed = false;
		try {
			if (readOnly) {
				session.setFlushMode(FlushMode.MANUAL);
			}
			tx = session.beginTransaction();
			T result = action.execute(new CommonBaseDAO(session));
			if (!readOnly) {
				session.flush();
			}
			tx.commit();
			committed = true;
			return result;
		} finally {
			if (tx != null && !committed) {
				try {
					tx.rollback();
				} catch (RuntimeException e) {
					LogUtil.log(logger, "Rollback failed: " + e.getMessage(), e);
				}
			}
			session.close();
		}
	}
}
