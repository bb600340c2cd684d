package com.galvarex.alive.common.hibernate.dao;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import com.galvarex.alive.common.hibernate.Language;

import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * Data access on one Hibernate session: HQL with positional parameters, primary-key lookups,
 * writes, and the row helpers for native SQL.
 */
public class BaseDAO implements DAO {

	private final Session hbSession;

	public BaseDAO(Session hbSession) {
		this.hbSession = hbSession;
	}

	public Session getHbSession() {
		return hbSession;
	}

	/**
	 * Rows of a native query as arrays; a one-column query gives one-element arrays.
	 */
	@SuppressWarnings("unchecked")
	public static List<Object[]> getQueryArrayResults(SQLQuery query) {
		List<Object> rows = query.list();
		List<Object[]> result = new ArrayList<Object[]>(rows.size());
		for (Object row : rows) {
			result.add(row instanceof Object[] ? (Object[]) row : new Object[] { row });
		}
		return result;
	}

	/**
	 * The first column of each row of a native query, as the given type; numbers are converted
	 * to the numeric type asked for (Integer, Long, BigInteger, BigDecimal, Double).
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> getQueryListResults(Class<T> type, SQLQuery query) {
		List<Object> rows = query.list();
		List<T> result = new ArrayList<T>(rows.size());
		for (Object row : rows) {
			Object value = row instanceof Object[] ? ((Object[]) row)[0] : row;
			result.add((T) convert(type, value));
		}
		return result;
	}

	private static Object convert(Class<?> type, Object value) {
		if (!(value instanceof Number) || type.isInstance(value)) {
			return value;
		}
		Number n = (Number) value;
		if (type == Integer.class) {
			return Integer.valueOf(n.intValue());
		} else if (type == Long.class) {
			return Long.valueOf(n.longValue());
		} else if (type == BigInteger.class) {
			return new BigDecimal(n.toString()).toBigInteger();
		} else if (type == BigDecimal.class) {
			return new BigDecimal(n.toString());
		} else if (type == Double.class) {
			return Double.valueOf(n.doubleValue());
		}
		return value;
	}

	protected Query createQuery(String hql, Object[] params) {
		Query query = hbSession.createQuery(hql);
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				query.setParameter(i, params[i]);
			}
		}
		return query;
	}

	@SuppressWarnings("rawtypes")
	public List execute(String hql, Object[] params) {
		return createQuery(hql, params).list();
	}

	@SuppressWarnings("rawtypes")
	public List execute(String hql, Object[] params, int first, int max) {
		Query query = createQuery(hql, params);
		query.setFirstResult(first);
		query.setMaxResults(max);
		return query.list();
	}

	/**
	 * The first result of the query, or null when there is none.
	 */
	public Object executeSingle(String hql, Object[] params) {
		Query query = createQuery(hql, params);
		query.setMaxResults(1);
		List<?> list = query.list();
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * As executeSingle, also null when the result is not of the given class.
	 */
	public Object executeSingle(Class<?> type, String hql, Object[] params) {
		Object result = executeSingle(hql, params);
		return type.isInstance(result) ? result : null;
	}

	/**
	 * The language flagged as default (the lowest id when several are).
	 */
	public Language getDefaultLanguage() {
		return (Language) executeSingle("select a from Language a where a.isDefault = ? order by a.langId", new Object[] { Boolean.TRUE });
	}

	/**
	 * A native query with positional parameters bound in order.
	 */
	protected SQLQuery createSQLQuery(String sql, Object... params) {
		SQLQuery query = hbSession.createSQLQuery(sql);
		for (int i = 0; i < params.length; i++) {
			query.setParameter(i, params[i]);
		}
		return query;
	}

	/**
	 * "?, ?, ..." for an IN list of count values; "null" (matching nothing) for none.
	 */
	protected static String placeholders(int count) {
		StringBuilder sb = new StringBuilder(count == 0 ? "null" : "?");
		for (int i = 1; i < count; i++) {
			sb.append(", ?");
		}
		return sb.toString();
	}

	public Object findByPK(Class<?> type, Serializable id) {
		return hbSession.get(type, id);
	}

	public void save(Object object) {
		hbSession.save(object);
	}

	public void saveOrUpdate(Object object) {
		hbSession.saveOrUpdate(object);
	}

	public void delete(Object object) {
		hbSession.delete(object);
	}
}
