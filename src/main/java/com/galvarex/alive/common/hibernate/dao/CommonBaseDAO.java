package com.galvarex.alive.common.hibernate.dao;

import com.galvarex.alive.common.hibernate.AdapterKind;
import com.galvarex.alive.common.hibernate.Collector;
import com.galvarex.alive.common.hibernate.Language;
import com.galvarex.alive.common.hibernate.Resource;
import com.galvarex.alive.common.util.CommonConstants;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * The DAO handed to every DBUtils action: the BaseDAO API plus the common lookups.
 */
public class CommonBaseDAO extends BaseDAO {

	private static final String RESOURCE_KIND_ROWS = "select rk.RESKND_KEY, rk.RESKND_ID, ln.NAME, rk.TYPE, ak.ADAPTER_KEY, rk.ICON"
			+ " from RESOURCEKIND rk inner join ADAPTERKIND ak on ak.ADAPTER_KIND_ID = rk.ADAPTER_KIND_ID"
			+ " left join LOCALIZED_NAME ln on (ln.ADAPTER_KIND_ID = rk.ADAPTER_KIND_ID and ln.NAME_ID = rk.NAME_ID and ln.LANG_ID = ?) ";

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

	public Language getLanguageByCode(String code) {
		return (Language) executeSingle("select a from Language a where a.code = ?", new Object[] { code });
	}

	/** The collector flagged local, or null. */
	public Collector getLocalCollector() {
		return (Collector) executeSingle("select a from Collector a where a.isLocal = ? order by a.collId", new Object[] { Boolean.TRUE });
	}

	public AdapterKind getAdapterKindByKey(String adapterKey) {
		return (AdapterKind) executeSingle("select a from AdapterKind a where a.adapterKey = ?", new Object[] { adapterKey });
	}

	/**
	 * The adapter instance (resource of type 7) of the adapter kind, on the collector when one is
	 * given, of the resource kind and with the resource id when they are not negative; resources
	 * flagged deleted only when includeDeleted.
	 */
	public Resource getAdapterInstanceResource(AdapterKind adapterKind, Collector collector, int resourceKindId, int resourceId,
			boolean includeDeleted) {
		List<Object> params = new ArrayList<Object>();
		StringBuilder hql = new StringBuilder("select a from Resource a where a.type = 7 and a.resourceKind.adapterKind = ?");
		params.add(adapterKind);
		if (collector != null) {
			hql.append(" and a.collector = ?");
			params.add(collector);
		}
		if (resourceKindId >= 0) {
			hql.append(" and a.resourceKind.reskndId = ?");
			params.add(resourceKindId);
		}
		if (resourceId >= 0) {
			hql.append(" and a.resourceId = ?");
			params.add(resourceId);
		}
		if (!includeDeleted) {
			hql.append(" and (a.flag is null or a.flag <> ?)");
			params.add(CommonConstants.ResourceFlagEnum.RESOURCE_STATE_DELETE.getState());
		}
		hql.append(" order by a.resourceId");
		return (Resource) executeSingle(hql.toString(), params.toArray());
	}

	/**
	 * Resource kinds of the adapter kind, rows [key, id, localized name, type, adapter kind key,
	 * icon], the name in the default language.
	 */
	public List<Object[]> getResourceKindsByAdapterKey(String adapterKey) {
		return resourceKindRows("where ak.ADAPTER_KEY = ?", adapterKey);
	}

	/** Resource kinds of the kind type, rows as getResourceKindsByAdapterKey. */
	public List<Object[]> getResourceKindsByType(int type) {
		return resourceKindRows("where rk.TYPE = ?", type);
	}

	private List<Object[]> resourceKindRows(String where, Object param) {
		Language language = getDefaultLanguage();
		SQLQuery query = createSQLQuery(RESOURCE_KIND_ROWS + where + " order by rk.RESKND_ID",
				language == null ? -1 : language.getLangId(), param);
		query.addScalar("RESKND_KEY", Hibernate.STRING).addScalar("RESKND_ID", Hibernate.INTEGER).addScalar("NAME", Hibernate.STRING)
				.addScalar("TYPE", Hibernate.INTEGER).addScalar("ADAPTER_KEY", Hibernate.STRING).addScalar("ICON", Hibernate.STRING);
		return getQueryArrayResults(query);
	}

	/** Number of resources whose kind belongs to the adapter kind. */
	public int getResourceCountByAdapterKindKey(String adapterKey) {
		SQLQuery query = createSQLQuery("select count(*) from ALIVERESOURCE r inner join RESOURCEKIND rk on rk.RESKND_ID = r.RESKND_ID"
				+ " inner join ADAPTERKIND ak on ak.ADAPTER_KIND_ID = rk.ADAPTER_KIND_ID where ak.ADAPTER_KEY = ?", adapterKey);
		return getQueryListResults(Integer.class, query).get(0);
	}

	/**
	 * An alert's duration as "[Nd ]HH:MM:SS": the given duration when known, else from the start
	 * to the end (cancel) time, or to the update time while the alert is open.
	 */
	public static String getDuration(Long duration, Long startTime, Long updateTime, Long endTime) throws Exception {
		if (duration == null) {
			if (startTime == null) {
				throw new Exception("No duration and no start time");
			}
			Long stop = endTime != null ? endTime : updateTime != null ? updateTime : Long.valueOf(System.currentTimeMillis());
			duration = Math.max(0, stop - startTime);
		}
		long seconds = duration / 1000;
		long days = seconds / 86400;
		String time = String.format("%02d:%02d:%02d", (seconds % 86400) / 3600, (seconds % 3600) / 60, seconds % 60);
		return days > 0 ? days + "d " + time : time;
	}
}
