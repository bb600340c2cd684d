package com.galvarex.alive.common.hibernate.dao;

import com.galvarex.alive.common.hibernate.AdapterKind;
import com.galvarex.alive.common.hibernate.Alert;
import com.galvarex.alive.common.hibernate.Language;
import com.galvarex.alive.common.hibernate.LocalizedName;
import com.galvarex.alive.common.util.CommonConstants;
import com.galvarex.alive.common.util.Pair;
import com.galvarex.alive.common.util.emc.ReasonInfoRow;
import com.galvarex.alive.vm.manager.ServiceManagerClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.type.Type;

/**
 * Alerts, their alarms and root causes, and the symptom types, in the row layouts the callers
 * read by position.
 */
public class AlertDAO extends BaseDAO {

	public AlertDAO(Session hbSession) {
		super(hbSession);
	}

	/** See ResourceAttributeKeyDAO. */
	public String getAttributeKeyLocalizedFullPathForResource(Integer attrKeyId, Integer resourceId, int langId) throws Exception {
		return new ResourceAttributeKeyDAO(getHbSession()).getAttributeKeyLocalizedFullPathForResource(attrKeyId, resourceId, langId);
	}

	/**
	 * The root causes of the alert (rows of its root cause), best (largest affect size) first: each
	 * a symptom on the resource its item names as affected, or on the alert's resource when the row
	 * has no item; only those on affectedResourceId when given; at most maxRows when given.
	 */
	public List<TagDAO.RootCauseRanking> getAlertRootCause(int alertId, Integer affectedResourceId, Integer maxRows) throws Exception {
		List<Object> params = new ArrayList<Object>();
		params.add(alertId);
		String sql = "select coalesce(e.RESOURCE_ID_AFFECTED, a.RESOURCE_ID) as RESOURCE_ID, r.SYMPTOMID, r.AFFECTSIZE from ALERT a"
				+ " inner join ROOTCAUSEROW r on (r.ROOTCAUSEID = a.ROOTCAUSEID) left join ROOTCAUSEITEM e on (e.ROOTCAUSEITEMID = r.ROOTCAUSEITEMID)"
				+ " where a.ALERTID = ?";
		if (affectedResourceId != null) {
			sql += " and coalesce(e.RESOURCE_ID_AFFECTED, a.RESOURCE_ID) = ?";
			params.add(affectedResourceId);
		}
		SQLQuery query = createSQLQuery(sql + " order by r.AFFECTSIZE desc, r.ROOTCAUSEROWID", params.toArray());
		query.addScalar("RESOURCE_ID", Hibernate.INTEGER).addScalar("SYMPTOMID", Hibernate.INTEGER).addScalar("AFFECTSIZE", Hibernate.DOUBLE);
		if (maxRows != null) {
			query.setMaxResults(maxRows);
		}
		List<TagDAO.RootCauseRanking> rankings = new ArrayList<TagDAO.RootCauseRanking>();
		for (Object[] row : getQueryArrayResults(query)) {
			rankings.add(new TagDAO.RootCauseRanking((Integer) row[0], (Integer) row[1], row[2] == null ? 0 : (Double) row[2]));
		}
		return rankings;
	}

	/**
	 * For each symptom on a resource in the groups, the alarm of that symptom on that resource
	 * behind the alert: the latest one started by the alert's start and still active then; for a
	 * prediction alert, which foresees a breach, the latest one started by then even if it has
	 * ended since. Symptoms without such an alarm are left out.
	 */
	public Map<TagDAO.RootCauseSymptomEntity, TagDAO.RootCauseSymptomEntityAlarmInfo> getAlertRootCauseAlarmInfo(Alert alert,
			List<TagDAO.RootCauseGroup> rootCauseGroups, boolean isA2ASmartKPIPredictionAlert) throws Exception {
		Map<TagDAO.RootCauseSymptomEntity, TagDAO.RootCauseSymptomEntityAlarmInfo> result = new HashMap<TagDAO.RootCauseSymptomEntity, TagDAO.RootCauseSymptomEntityAlarmInfo>();
		Long alertStart = alert.getStartTimeUtc();
		String sql = "select ALARMID, MESSAGEINFO, ALARMLEVEL, STARTTIMEUTC from ALARM where RESOURCE_ID = ? and SYMTOMID = ? and STARTTIMEUTC <= ?"
				+ (isA2ASmartKPIPredictionAlert ? "" : " and (CANCELTIMEUTC is null or CANCELTIMEUTC >= ?)") + " order by STARTTIMEUTC desc, ALARMID desc";
		for (TagDAO.RootCauseGroup group : rootCauseGroups) {
			for (TagDAO.RootCauseRanking ranking : group.rankings) {
				TagDAO.RootCauseSymptomEntity entity = new TagDAO.RootCauseSymptomEntity(ranking.resourceId, ranking.symptomId);
				if (result.containsKey(entity)) {
					continue;
				}
				SQLQuery query = isA2ASmartKPIPredictionAlert ? createSQLQuery(sql, ranking.resourceId, ranking.symptomId, alertStart)
						: createSQLQuery(sql, ranking.resourceId, ranking.symptomId, alertStart, alertStart);
				query.addScalar("ALARMID", Hibernate.INTEGER).addScalar("MESSAGEINFO", Hibernate.STRING).addScalar("ALARMLEVEL", Hibernate.INTEGER)
						.addScalar("STARTTIMEUTC", Hibernate.LONG).setMaxResults(1);
				List<Object[]> rows = getQueryArrayResults(query);
				if (!rows.isEmpty()) {
					TagDAO.RootCauseSymptomEntityAlarmInfo info = new TagDAO.RootCauseSymptomEntityAlarmInfo();
					info.alarmId = (Integer) rows.get(0)[0];
					info.messageInfo = (String) rows.get(0)[1];
					info.alarmLevel = (Integer) rows.get(0)[2];
					info.startTimeUtc = (Long) rows.get(0)[3];
					result.put(entity, info);
				}
			}
		}
		return result;
	}

	/** Row columns of getAlerts: alias, type, and the expression selected (in this order). */
	private static final Object[][] ALERT_COLUMNS = {
		{ "alertId", Hibernate.INTEGER, "a.ALERTID" },
		{ "startTimeUtc", Hibernate.LONG, "a.STARTTIMEUTC" },
		{ "updateTimeUtc", Hibernate.LONG, "a.UPDATETIMEUTC" },
		{ "cancelTimeUtc", Hibernate.LONG, "a.CANCELTIMEUTC" },
		{ "duration", Hibernate.LONG, "coalesce(a.CANCELTIMEUTC, ?) - a.STARTTIMEUTC" },
		{ "alertLevel", Hibernate.INTEGER, "a.ALERTLEVEL" },
		{ "resourceId", Hibernate.INTEGER, "a.RESOURCE_ID" },
		{ "currentHandlerUserId", Hibernate.INTEGER, "a.CURRENTHANDLER_USERID" },
		{ "statusId", Hibernate.INTEGER, "a.STATUSID" },
		{ "alertStatus", Hibernate.STRING, "s.STATUS" },
		{ "controlState", Hibernate.INTEGER, "a.CONTROLSTATE" },
		{ "type", Hibernate.INTEGER, "a.TYPE" },
		{ "info", Hibernate.STRING, "a.INFO" },
		{ "suspendUntilUtc", Hibernate.LONG, "a.SUSPENDUNTILUTC" },
		{ "criticalLevelMsg", Hibernate.STRING, "cl.MESSAGE" },
		{ "entityResourceId", Hibernate.INTEGER, "r.RESOURCE_ID" },
		{ "resourceName", Hibernate.STRING, "r.NAME" },
		{ "resourceKindId", Hibernate.INTEGER, "rk.RESKND_ID" },
		{ "resourceKindName", Hibernate.STRING, "coalesce(rkn.NAME, rk.RESKND_KEY)" },
		{ "userName", Hibernate.STRING, "u.USERNAME" },
		{ "attrKeyId", Hibernate.INTEGER, "a.ATTRKEY_ID" },
		{ "subType", Hibernate.INTEGER, "a.SUBTYPE" },
		{ "attrKey", Hibernate.STRING, "k.ATTR_KEY" },
		{ "userId", Hibernate.INTEGER, "u.USERID" } };

	private static final String ALERT_FROM = " inner join ALIVERESOURCE r on (r.RESOURCE_ID = a.RESOURCE_ID)"
			+ " inner join RESOURCEKIND rk on (rk.RESKND_ID = r.RESKND_ID)"
			+ " left join LOCALIZED_NAME rkn on (rkn.ADAPTER_KIND_ID = rk.ADAPTER_KIND_ID and rkn.NAME_ID = rk.NAME_ID and rkn.LANG_ID = ?)"
			+ " left join ALERTSTATUS s on (s.ALERTSTATUSID = a.STATUSID) left join CRITICALLEVEL cl on (cl.CRITICALLEVELID = a.ALERTLEVEL)"
			+ " left join USERACCOUNT u on (u.USERID = a.CURRENTHANDLER_USERID) left join ATTRIBUTEKEY k on (k.ATTRKEY_ID = a.ATTRKEY_ID)";

	/** Row columns of getAlarms, as ALERT_COLUMNS. */
	private static final Object[][] ALARM_COLUMNS = {
		{ "alarmId", Hibernate.INTEGER, "a.ALARMID" },
		{ "resourceId", Hibernate.INTEGER, "a.RESOURCE_ID" },
		{ "attrKeyId", Hibernate.INTEGER, "a.ATTRKEY_ID" },
		{ "attrKey", Hibernate.STRING, "k.ATTR_KEY" },
		{ "symptomId", Hibernate.INTEGER, "a.SYMTOMID" },
		{ "startTimeUtc", Hibernate.LONG, "a.STARTTIMEUTC" },
		{ "updateTimeUtc", Hibernate.LONG, "a.UPDATETIMEUTC" },
		{ "cancelTimeUtc", Hibernate.LONG, "a.CANCELTIMEUTC" },
		{ "messageInfo", Hibernate.STRING, "a.MESSAGEINFO" },
		{ "alarmLevel", Hibernate.INTEGER, "a.ALARMLEVEL" },
		{ "resourceName", Hibernate.STRING, "r.NAME" },
		{ "symptomAttributeName", Hibernate.STRING, "sk.ATTR_KEY" },
		{ "metricName", Hibernate.STRING, "coalesce(mn.NAME, rka.RKATTRIB_KEY, sm.NAME)" },
		{ "reason", Hibernate.STRING, "w.REASON" },
		{ "rkattribId", Hibernate.INTEGER, "rak.RKATTRIB_ID" },
		{ "superMetricId", Hibernate.INTEGER, "g.SUPERMETRICID" },
		{ "alarmDuration", Hibernate.LONG, "coalesce(a.CANCELTIMEUTC, ?) - a.STARTTIMEUTC" },
		{ "isKI", Hibernate.INTEGER, "coalesce(rak.KPI, 0)" },
		{ "attributeName", Hibernate.STRING, "rka.RKATTRIB_KEY" },
		{ "isFPAlarm", Hibernate.INTEGER, "(case when exists (select 1 from FAULTALARMINFO f where f.ALARMID = a.ALARMID) then 1 else 0 end)" },
		{ "resourceKindId", Hibernate.INTEGER, "rk.RESKND_ID" },
		{ "resourceKindKey", Hibernate.STRING, "rk.RESKND_KEY" },
		{ "resourceKindName", Hibernate.STRING, "coalesce(rkn.NAME, rk.RESKND_KEY)" },
		{ "adapterKindId", Hibernate.INTEGER, "ak.ADAPTER_KIND_ID" },
		{ "resourceKindType", Hibernate.INTEGER, "rk.TYPE" },
		{ "adapterKindKey", Hibernate.STRING, "ak.ADAPTER_KEY" } };

	private static final String ALARM_FROM = " inner join ALIVERESOURCE r on (r.RESOURCE_ID = a.RESOURCE_ID)"
			+ " inner join RESOURCEKIND rk on (rk.RESKND_ID = r.RESKND_ID) inner join ADAPTERKIND ak on (ak.ADAPTER_KIND_ID = rk.ADAPTER_KIND_ID)"
			+ " left join LOCALIZED_NAME rkn on (rkn.ADAPTER_KIND_ID = rk.ADAPTER_KIND_ID and rkn.NAME_ID = rk.NAME_ID and rkn.LANG_ID = ?)"
			+ " left join ATTRIBUTEKEY k on (k.ATTRKEY_ID = a.ATTRKEY_ID) left join SYMTOM sy on (sy.SYMTOMID = a.SYMTOMID)"
			+ " left join ATTRIBUTEKEY sk on (sk.ATTRKEY_ID = sy.ATTRKEY_ID) left join SYMTOMTYPE st on (st.SYMTYPEID = sy.SYMTYPEID)"
			+ " left join UILOCALIZEDWORD w on (w.DESCRIPTIONNAMEID = st.DESCRIPTIONNAMEID)"
			+ " left join RESOURCEATTRIBUTEKEY rak on (rak.RESOURCE_ID = a.RESOURCE_ID and rak.ATTRKEY_ID = a.ATTRKEY_ID)"
			+ " left join RESOURCEKINDATTRIBUTE rka on (rka.RKATTRIB_ID = rak.RKATTRIB_ID)"
			+ " left join LOCALIZED_NAME mn on (mn.ADAPTER_KIND_ID = rka.ADAPTER_KIND_ID and mn.NAME_ID = rka.NAME_ID and mn.LANG_ID = ?)"
			+ " left join RESOURCEGLOBALKEY g on (g.RESOURCEID = a.RESOURCE_ID and g.ATTRKEYID = a.ATTRKEY_ID)"
			+ " left join SUPERMETRIC sm on (sm.ID = g.SUPERMETRICID)";

	/**
	 * Symptom types by id (as text): (reason, image).
	 */
	public Map<String, Pair<String, String>> getSymptomTypesMap() {
		SQLQuery query = createSQLQuery("select st.SYMTYPEID, w.REASON, st.IMG from SYMTOMTYPE st"
				+ " left join UILOCALIZEDWORD w on (w.DESCRIPTIONNAMEID = st.DESCRIPTIONNAMEID) order by st.SYMTYPEID");
		query.addScalar("SYMTYPEID", Hibernate.INTEGER).addScalar("REASON", Hibernate.STRING).addScalar("IMG", Hibernate.STRING);
		Map<String, Pair<String, String>> map = new LinkedHashMap<String, Pair<String, String>>();
		for (Object[] row : getQueryArrayResults(query)) {
			map.put(String.valueOf(row[0]), new Pair<String, String>((String) row[1], (String) row[2]));
		}
		return map;
	}

	/**
	 * Alarms, rows in ALARM_COLUMNS order (names in langId): those of the alert, on members of the
	 * tag, kept by the joined filter (which joins on a.RESOURCE_ID), of the symptoms, of the symptom
	 * type, on the resources, active within startTime..endTime, active at alarmsActivityTime,
	 * active (TRUE) or ended (FALSE), matching search in resource name, message or attribute key;
	 * each filter applies when given. Sorted by the column named like sortColumnName (its rows with
	 * the most alarms of the same value first when groupBySortColumnAlarmsCount), latest first
	 * otherwise; a page from start when given, of limit rows when given.
	 */
	public List<Object[]> getAlarms(Integer alertId, String tagId, String customJoinedFilteringSubquery, int[] symptomIds,
			Integer symptomTypeId, int[] affectedResourceIds, Long startTime, Long endTime, Long alarmsActivityTime, Integer start,
			Integer limit, Boolean activeAlarms, String search, String sortColumnName, String sortColumnDir,
			Boolean groupBySortColumnAlarmsCount, int langId) {
		List<Object> params = new ArrayList<Object>();
		params.add(System.currentTimeMillis());
		params.add(langId);
		params.add(langId);
		String where = alarmWhere(params, alertId, tagId, symptomIds, symptomTypeId, affectedResourceIds, startTime, endTime,
				alarmsActivityTime, activeAlarms, search);
		String sql = select(ALARM_COLUMNS) + " from ALARM a" + text(customJoinedFilteringSubquery) + ALARM_FROM + where;
		String sort = sortColumnName == null ? null : column(ALARM_COLUMNS, sortColumnName);
		String dir = "desc".equalsIgnoreCase(sortColumnDir) ? " desc" : " asc";
		if (sort != null && Boolean.TRUE.equals(groupBySortColumnAlarmsCount)) {
			sql = "select q.*, count(*) over (partition by q." + sort + ") as GROUPCOUNT from (" + sql + ") q order by GROUPCOUNT desc, q."
					+ sort + dir + ", q.alarmId desc";
		} else {
			sql += " order by " + (sort == null ? "" : sort + dir + ", ") + "startTimeUtc desc, alarmId desc";
		}
		return page(scalars(createSQLQuery(sql, params.toArray()), ALARM_COLUMNS), start, limit);
	}

	/** The number of alarms getAlarms gives unpaged, as the one element of the array. */
	public Object[] getAlarmsCount(Integer alertId, String tagId, String customJoinedFilteringSubquery, int[] symptomIds,
			Integer symptomTypeId, int[] affectedResourceIds, Long startTime, Long endTime, Long alarmsActivityTime,
			Boolean activeAlarms, String search) {
		List<Object> params = new ArrayList<Object>();
		Language language = getDefaultLanguage();
		params.add(language == null ? -1 : language.getLangId());
		params.add(language == null ? -1 : language.getLangId());
		String where = alarmWhere(params, alertId, tagId, symptomIds, symptomTypeId, affectedResourceIds, startTime, endTime,
				alarmsActivityTime, activeAlarms, search);
		return new Object[] { count("select count(*) from ALARM a" + text(customJoinedFilteringSubquery) + ALARM_FROM + where, params) };
	}

	private String alarmWhere(List<Object> params, Integer alertId, String tagId, int[] symptomIds, Integer symptomTypeId,
			int[] affectedResourceIds, Long startTime, Long endTime, Long alarmsActivityTime, Boolean activeAlarms, String search) {
		StringBuilder where = new StringBuilder(" where 1 = 1");
		if (alertId != null) {
			where.append(" and a.ALARMID in (select am.ALARMID from ALERTMAP am where am.ALERTID = ?)");
			params.add(alertId);
		}
		if (tagId != null) {
			where.append(" and ").append(TagDAO.tagMemberCondition("a.RESOURCE_ID"));
			params.add(Integer.valueOf(tagId));
		}
		in(where, params, "a.SYMTOMID", ints(symptomIds));
		if (symptomTypeId != null) {
			where.append(" and sy.SYMTYPEID = ?");
			params.add(symptomTypeId);
		}
		in(where, params, "a.RESOURCE_ID", ints(affectedResourceIds));
		timeRange(where, params, startTime, endTime);
		if (alarmsActivityTime != null) {
			where.append(" and a.STARTTIMEUTC <= ? and (a.CANCELTIMEUTC is null or a.CANCELTIMEUTC > ?)");
			params.add(alarmsActivityTime);
			params.add(alarmsActivityTime);
		}
		if (activeAlarms != null) {
			where.append(activeAlarms ? " and a.CANCELTIMEUTC is null" : " and a.CANCELTIMEUTC is not null");
		}
		search(where, params, search, "r.NAME", "a.MESSAGEINFO", "k.ATTR_KEY");
		return where.toString();
	}

	/**
	 * Alerts, rows in ALERT_COLUMNS order (resource kind names in the default language). Filters,
	 * each applied when given: the resource is a member of one of tagIdsFiltered (negated when
	 * notConditionFiltered is 1), and is a member of one of tagIdsInteracted or one of
	 * resourceIdsInteracted (negated when notConditionInteracted is 1), the two joined by AND, or by
	 * OR when andOrCondition is 1; the joined filter (which joins on a.RESOURCE_ID); the statuses;
	 * typesMap, type to subtypes (type "-1" for any type, null subtypes for any subtype); the
	 * control states (an alert without one is open); the alerts handled by the signed-in user when
	 * ownAlerts; the criticality levels; the resource kinds; active within the time range; search
	 * in resource name or info. Sorted by the columns named like sortColumnNames (directions in
	 * sortColumnDirs), latest first otherwise; a page from start when given, of limit rows when
	 * given.
	 */
	public List<Object[]> getAlerts(String[] tagIdsFiltered, String[] tagIdsInteracted, String[] resourceIdsInteracted,
			Integer andOrCondition, Integer notConditionFiltered, Integer notConditionInteracted, String customJoinedFilteringSubquery,
			String[] statusIds, Map<String, List<String>> typesMap, String[] controlStateIds, Boolean ownAlerts,
			String[] criticalLevelIds, Collection<Integer> resourceKindIds, Pair<Long, Long> timeRange, String search,
			String[] sortColumnNames, String[] sortColumnDirs, Integer start, Integer limit) throws Exception {
		List<Object> params = new ArrayList<Object>();
		params.add(System.currentTimeMillis());
		Language language = getDefaultLanguage();
		params.add(language == null ? -1 : language.getLangId());
		String where = alertWhere(params, tagIdsFiltered, tagIdsInteracted, resourceIdsInteracted, andOrCondition, notConditionFiltered,
				notConditionInteracted, statusIds, typesMap, controlStateIds, ownAlerts, criticalLevelIds, resourceKindIds, timeRange, search);
		StringBuilder order = new StringBuilder(" order by ");
		for (int i = 0; sortColumnNames != null && i < sortColumnNames.length; i++) {
			String dir = sortColumnDirs != null && i < sortColumnDirs.length ? sortColumnDirs[i] : null;
			order.append(column(ALERT_COLUMNS, sortColumnNames[i])).append("desc".equalsIgnoreCase(dir) ? " desc, " : " asc, ");
		}
		String sql = select(ALERT_COLUMNS) + " from ALERT a" + text(customJoinedFilteringSubquery) + ALERT_FROM + where + order
				+ "startTimeUtc desc, alertId desc";
		return page(scalars(createSQLQuery(sql, params.toArray()), ALERT_COLUMNS), start, limit);
	}

	/** getAlerts of all resource kinds. */
	public List<Object[]> getAlerts(String[] tagIdsFiltered, String[] tagIdsInteracted, String[] resourceIdsInteracted,
			Integer andOrCondition, Integer notConditionFiltered, Integer notConditionInteracted, String customJoinedFilteringSubquery,
			String[] statusIds, Map<String, List<String>> typesMap, String[] controlStateIds, Boolean ownAlerts,
			String[] criticalLevelIds, Pair<Long, Long> timeRange, String search, String[] sortColumnNames, String[] sortColumnDirs,
			Integer start, Integer limit) throws Exception {
		return getAlerts(tagIdsFiltered, tagIdsInteracted, resourceIdsInteracted, andOrCondition, notConditionFiltered,
				notConditionInteracted, customJoinedFilteringSubquery, statusIds, typesMap, controlStateIds, ownAlerts, criticalLevelIds,
				null, timeRange, search, sortColumnNames, sortColumnDirs, start, limit);
	}

	/** The number of alerts getAlerts gives unpaged. */
	public Integer getAlertsCount(String[] tagIdsFiltered, String[] tagIdsInteracted, String[] resourceIdsInteracted,
			Integer andOrCondition, Integer notConditionFiltered, Integer notConditionInteracted, String customJoinedFilteringSubquery,
			String[] statusIds, Map<String, List<String>> typesMap, String[] controlStateIds, Boolean ownAlerts,
			String[] criticalLevelIds, Collection<Integer> resourceKindIds, Pair<Long, Long> timeRange, String search) throws Exception {
		List<Object> params = new ArrayList<Object>();
		Language language = getDefaultLanguage();
		params.add(language == null ? -1 : language.getLangId());
		String where = alertWhere(params, tagIdsFiltered, tagIdsInteracted, resourceIdsInteracted, andOrCondition, notConditionFiltered,
				notConditionInteracted, statusIds, typesMap, controlStateIds, ownAlerts, criticalLevelIds, resourceKindIds, timeRange, search);
		return count("select count(*) from ALERT a" + text(customJoinedFilteringSubquery) + ALERT_FROM + where, params);
	}

	private String alertWhere(List<Object> params, String[] tagIdsFiltered, String[] tagIdsInteracted, String[] resourceIdsInteracted,
			Integer andOrCondition, Integer notConditionFiltered, Integer notConditionInteracted, String[] statusIds,
			Map<String, List<String>> typesMap, String[] controlStateIds, Boolean ownAlerts, String[] criticalLevelIds,
			Collection<Integer> resourceKindIds, Pair<Long, Long> timeRange, String search) throws Exception {
		StringBuilder where = new StringBuilder(" where 1 = 1");
		List<String> sides = new ArrayList<String>();
		String filtered = anyOf(params, tagIdsFiltered, null);
		if (filtered != null) {
			sides.add(Integer.valueOf(1).equals(notConditionFiltered) ? "not " + filtered : filtered);
		}
		String interacted = anyOf(params, tagIdsInteracted, resourceIdsInteracted);
		if (interacted != null) {
			sides.add(Integer.valueOf(1).equals(notConditionInteracted) ? "not " + interacted : interacted);
		}
		if (!sides.isEmpty()) {
			where.append(" and (").append(join(sides, Integer.valueOf(1).equals(andOrCondition) ? " or " : " and ")).append(")");
		}
		in(where, params, "a.STATUSID", ints(statusIds));
		if (typesMap != null && !typesMap.isEmpty()) {
			List<String> types = new ArrayList<String>();
			for (Map.Entry<String, List<String>> entry : typesMap.entrySet()) {
				StringBuilder type = new StringBuilder("(1 = 1");
				if (!"-1".equals(entry.getKey())) {
					type.append(" and a.TYPE = ?");
					params.add(Integer.valueOf(entry.getKey()));
				}
				if (entry.getValue() != null) {
					in(type, params, "a.SUBTYPE", ints(entry.getValue().toArray(new String[0])));
				}
				types.add(type.append(")").toString());
			}
			where.append(" and (").append(join(types, " or ")).append(")");
		}
		if (controlStateIds != null) {
			params.add(CommonConstants.AlertStateEnum.ALERT_STATE_OPEN.getState());
			where.append(" and coalesce(a.CONTROLSTATE, ?) in (").append(placeholders(controlStateIds.length)).append(")");
			params.addAll(ints(controlStateIds));
		}
		if (Boolean.TRUE.equals(ownAlerts)) {
			where.append(" and a.CURRENTHANDLER_USERID = ?");
			params.add(ServiceManagerClient.getAuthManager().getUser().getUserAccount().getUserId());
		}
		in(where, params, "a.ALERTLEVEL", ints(criticalLevelIds));
		in(where, params, "rk.RESKND_ID", resourceKindIds);
		if (timeRange != null) {
			timeRange(where, params, timeRange.getfirst(), timeRange.getsecond());
		}
		search(where, params, search, "r.NAME", "a.INFO");
		return where.toString();
	}

	/** "(a.RESOURCE_ID a member of one of the tags or one of the resources)", or null for none. */
	private static String anyOf(List<Object> params, String[] tagIds, String[] resourceIds) {
		List<String> parts = new ArrayList<String>();
		for (int i = 0; tagIds != null && i < tagIds.length; i++) {
			parts.add(TagDAO.tagMemberCondition("a.RESOURCE_ID"));
			params.add(Integer.valueOf(tagIds[i]));
		}
		if (resourceIds != null && resourceIds.length > 0) {
			parts.add("a.RESOURCE_ID in (" + placeholders(resourceIds.length) + ")");
			params.addAll(ints(resourceIds));
		}
		return parts.isEmpty() ? null : "(" + join(parts, " or ") + ")";
	}

	/**
	 * The metrics of the alert's resource (resourceId null) or of its child resourceId that were
	 * violated, KPI ones or the others, in rank order; rows [resource id, attribute key id, symptom
	 * id, classification, subclassification, critical level id, violation type, is trigger,
	 * data source adapter kind id (0 for super metrics and system attributes), its name in the
	 * default language, is string metric (1/0), is multimodal (1/0), resource name].
	 */
	public List<Object[]> getAlertResourceViolatedMetrics(int alertId, boolean kpi, Integer resourceId) {
		Language language = getDefaultLanguage();
		List<Object> params = new ArrayList<Object>(Arrays.asList(2, "System Attributes"));
		for (int i = 0; i < 3; i++) {
			params.add(CommonConstants.DTPluginSubtypes.MULTINOMIAL.getKey());
			params.add(CommonConstants.DTPluginSubtypes.SPARSE.getKey());
		}
		params.add(language == null ? -1 : language.getLangId());
		params.add(alertId);
		params.add(kpi ? 1 : 0);
		String sql = "select b.RESOURCE_ID, b.ATTRKEY_ID, b.SYMPTOMID, f.CLASSIFICATION, f.SUBCLASSIFICATION, b.CRITICALLEVELID,"
				+ " b.VIOLATIONTYPE, b.ISTRIGGER, (case when (d.SUPERMETRICID is not null or (i.TYPE = ? and i.RKATTRIBGROUP_KEY = ?)) then 0"
				+ " else h.ADAPTER_KIND_ID end) as DSADAPTERKINDID, k.NAME as DSADAPTERKINDNAME,"
				+ " (case when l.NAME = 'string' then 1 else 0 end) as ISSTRINGMETRIC,"
				+ " (case when n.DT_TYPE in (?, ?) or h.DT_TYPE in (?, ?) or o.DT_TYPE in (?, ?) then 1 else 0 end) as ISMULTIMODAL,"
				+ " m.NAME as RESOURCENAME from ALERT a inner join METRICVIOLATIONHISTORYROW b on (b.VIOLATIONHISTORYID = a.VIOLATIONHISTORYID)"
				+ " inner join ALIVERESOURCE m on (m.RESOURCE_ID = b.RESOURCE_ID)"
				+ " left join RESOURCEATTRIBUTEKEY c on (c.RESOURCE_ID = b.RESOURCE_ID and c.ATTRKEY_ID = b.ATTRKEY_ID)"
				+ " left join RESOURCEGLOBALKEY d on (d.RESOURCEID = b.RESOURCE_ID and d.ATTRKEYID = b.ATTRKEY_ID)"
				+ " left join SYMTOM e on (e.SYMTOMID = b.SYMPTOMID) left join SYMTOMTYPE f on (f.SYMTYPEID = e.SYMTYPEID)"
				+ " left join RESOURCEKINDATTRIBUTE h on (h.RKATTRIB_ID = c.RKATTRIB_ID)"
				+ " left join ATTRIBUTE n on (n.ATTRPKG_ID = m.ATTRPKG_ID and n.RKATTRIB_ID = c.RKATTRIB_ID)"
				+ " left join SMPKGENTRY o on (o.SMPACKAGEID = m.SMPACKAGEID and o.SMID = d.SUPERMETRICID)"
				+ " left join DATATYPE l on (l.DATATYPE_ID = h.DATATYPE_ID)"
				+ " left join RESOURCEKINDATTRIBUTEGROUP i on (i.RESKINDATTRGRP_ID = h.RESKINDATTRGRP_ID)"
				+ " left join ADAPTERKIND j on (j.ADAPTER_KIND_ID = h.ADAPTER_KIND_ID)"
				+ " left join LOCALIZED_NAME k on (k.ADAPTER_KIND_ID = j.ADAPTER_KIND_ID and k.NAME_ID = j.NAME_ID and k.LANG_ID = ?)"
				+ " where a.ALERTID = ? and b.KPI = ?";
		if (resourceId == null) {
			sql += " and b.CHILD_RESOURCE_ID is null";
		} else {
			sql += " and b.CHILD_RESOURCE_ID = ?";
			params.add(resourceId);
		}
		SQLQuery query = createSQLQuery(sql + " order by b.RANK", params.toArray());
		for (String column : new String[] { "RESOURCE_ID", "ATTRKEY_ID", "SYMPTOMID", "CLASSIFICATION", "SUBCLASSIFICATION",
				"CRITICALLEVELID", "VIOLATIONTYPE", "ISTRIGGER", "DSADAPTERKINDID" }) {
			query.addScalar(column, Hibernate.INTEGER);
		}
		query.addScalar("DSADAPTERKINDNAME", Hibernate.STRING).addScalar("ISSTRINGMETRIC", Hibernate.INTEGER)
				.addScalar("ISMULTIMODAL", Hibernate.INTEGER).addScalar("RESOURCENAME", Hibernate.STRING);
		return getQueryArrayResults(query);
	}

	/**
	 * Why each alert was raised: its trigger alarm (alert map row flagged trigger), by alert id,
	 * as a row [alarm id, resource id, attribute key id, resource name, message, alarm symptom id,
	 * alarm reason, classification, subclassification, data source adapter kind id (0 for super
	 * metrics and system attributes), its name, alert map symptom id, its reason, classification,
	 * subclassification, probability, prediction time, is string metric (1/0), resource kind
	 * name, alert id] (names in langId) and the rows shown for it (resource, message, reasons and
	 * probability, those known). Alerts without a trigger alarm are left out.
	 */
	public Map<Integer, Pair<Object[], List<ReasonInfoRow>>> getReasonInfoRows(List<Alert> alerts, int langId) {
		Map<Integer, Pair<Object[], List<ReasonInfoRow>>> result = new LinkedHashMap<Integer, Pair<Object[], List<ReasonInfoRow>>>();
		if (alerts.isEmpty()) {
			return result;
		}
		List<Object> params = new ArrayList<Object>(Arrays.asList(2, "System Attributes", langId, langId));
		for (Alert alert : alerts) {
			params.add(alert.getAlertId());
		}
		SQLQuery query = createSQLQuery("select b.ALARMID, b.RESOURCE_ID, b.ATTRKEY_ID, c.NAME as RESOURCENAME, b.MESSAGEINFO,"
				+ " b.SYMTOMID as ALARMSYMPTOMID, f.REASON as ALARMREASON, e.CLASSIFICATION, e.SUBCLASSIFICATION,"
				+ " (case when (k.SUPERMETRICID is not null or (m.TYPE = ? and m.RKATTRIBGROUP_KEY = ?)) then 0 else l.ADAPTER_KIND_ID end)"
				+ " as DSADAPTERKINDID, o.NAME as DSADAPTERKINDNAME, a.SYMPTOMID as ALERTMAPSYMPTOMID, i.REASON as ALERTMAPREASON,"
				+ " h.CLASSIFICATION as ALERTMAPCLASSIFICATION, h.SUBCLASSIFICATION as ALERTMAPSUBCLASSIFICATION, a.PROBABILITY, a.PREDICTIONTIME,"
				+ " (case when p.NAME = 'string' then 1 else 0 end) as ISSTRINGMETRIC, coalesce(r.NAME, q.RESKND_KEY) as RESOURCEKINDNAME, a.ALERTID"
				+ " from ALERTMAP a inner join ALARM b on (b.ALARMID = a.ALARMID) inner join ALIVERESOURCE c on (c.RESOURCE_ID = b.RESOURCE_ID)"
				+ " inner join RESOURCEKIND q on (q.RESKND_ID = c.RESKND_ID)"
				+ " left join LOCALIZED_NAME r on (r.ADAPTER_KIND_ID = q.ADAPTER_KIND_ID and r.NAME_ID = q.NAME_ID and r.LANG_ID = ?)"
				+ " left join SYMTOM d on (d.SYMTOMID = b.SYMTOMID) left join SYMTOMTYPE e on (e.SYMTYPEID = d.SYMTYPEID)"
				+ " left join UILOCALIZEDWORD f on (f.DESCRIPTIONNAMEID = e.DESCRIPTIONNAMEID)"
				+ " left join RESOURCEATTRIBUTEKEY j on (j.RESOURCE_ID = b.RESOURCE_ID and j.ATTRKEY_ID = b.ATTRKEY_ID)"
				+ " left join RESOURCEGLOBALKEY k on (k.RESOURCEID = b.RESOURCE_ID and k.ATTRKEYID = b.ATTRKEY_ID)"
				+ " left join RESOURCEKINDATTRIBUTE l on (l.RKATTRIB_ID = j.RKATTRIB_ID) left join DATATYPE p on (p.DATATYPE_ID = l.DATATYPE_ID)"
				+ " left join RESOURCEKINDATTRIBUTEGROUP m on (m.RESKINDATTRGRP_ID = l.RESKINDATTRGRP_ID)"
				+ " left join ADAPTERKIND n on (n.ADAPTER_KIND_ID = l.ADAPTER_KIND_ID)"
				+ " left join LOCALIZED_NAME o on (o.ADAPTER_KIND_ID = n.ADAPTER_KIND_ID and o.NAME_ID = n.NAME_ID and o.LANG_ID = ?)"
				+ " left join SYMTOM g on (g.SYMTOMID = a.SYMPTOMID) left join SYMTOMTYPE h on (h.SYMTYPEID = g.SYMTYPEID)"
				+ " left join UILOCALIZEDWORD i on (i.DESCRIPTIONNAMEID = h.DESCRIPTIONNAMEID)"
				+ " where a.ISTRIGGER = 1 and a.ALERTID in (" + placeholders(alerts.size()) + ") order by a.ALERTID, a.ALERTMAP_ID", params.toArray());
		String[] columns = { "ALARMID", "RESOURCE_ID", "ATTRKEY_ID", "RESOURCENAME", "MESSAGEINFO", "ALARMSYMPTOMID", "ALARMREASON",
				"CLASSIFICATION", "SUBCLASSIFICATION", "DSADAPTERKINDID", "DSADAPTERKINDNAME", "ALERTMAPSYMPTOMID", "ALERTMAPREASON",
				"ALERTMAPCLASSIFICATION", "ALERTMAPSUBCLASSIFICATION", "PROBABILITY", "PREDICTIONTIME", "ISSTRINGMETRIC", "RESOURCEKINDNAME",
				"ALERTID" };
		for (String column : columns) {
			boolean text = column.endsWith("NAME") || column.endsWith("REASON") || column.equals("MESSAGEINFO");
			query.addScalar(column, text ? Hibernate.STRING : column.equals("PROBABILITY") ? Hibernate.DOUBLE : Hibernate.INTEGER);
		}
		for (Object[] row : getQueryArrayResults(query)) {
			if (result.containsKey(row[19])) {
				continue;
			}
			List<ReasonInfoRow> lines = new ArrayList<ReasonInfoRow>();
			String[] labels = { "Resource", "Message", "Alarm reason", "Symptom reason", "Probability" };
			Object[] values = { row[3] == null ? null : row[3] + " (" + row[18] + ")", row[4], row[6], row[12], row[15] };
			for (int i = 0; i < labels.length; i++) {
				if (values[i] != null) {
					lines.add(new ReasonInfoRow(labels[i], String.valueOf(values[i])));
				}
			}
			result.put((Integer) row[19], new Pair<Object[], List<ReasonInfoRow>>(row, lines));
		}
		return result;
	}

	/** The name of the name id of the adapter kind in the default language, or null. */
	public LocalizedName getLocalizedName(AdapterKind adapterKind, Integer nameId) {
		return (LocalizedName) executeSingle("select a from LocalizedName a where a.adapterKind = ? and a.id.nameId = ? and a.language = ?",
				new Object[] { adapterKind, nameId, getDefaultLanguage() });
	}

	private static String select(Object[][] columns) {
		StringBuilder sql = new StringBuilder("select ");
		for (int i = 0; i < columns.length; i++) {
			sql.append(i == 0 ? "" : ", ").append(columns[i][2]).append(" as ").append(columns[i][0]);
		}
		return sql.toString();
	}

	private static SQLQuery scalars(SQLQuery query, Object[][] columns) {
		for (Object[] column : columns) {
			query.addScalar((String) column[0], (Type) column[1]);
		}
		return query;
	}

	/** The column alias named like name (any case); a name that is no column is refused. */
	private static String column(Object[][] columns, String name) {
		for (Object[] column : columns) {
			if (((String) column[0]).equalsIgnoreCase(name)) {
				return (String) column[0];
			}
		}
		throw new IllegalArgumentException("No column to sort by: " + name);
	}

	private static List<Object[]> page(SQLQuery query, Integer start, Integer limit) {
		if (start != null) {
			query.setFirstResult(start);
		}
		if (limit != null) {
			query.setMaxResults(limit);
		}
		return getQueryArrayResults(query);
	}

	private Integer count(String sql, List<Object> params) {
		return getQueryListResults(Integer.class, createSQLQuery(sql, params.toArray())).get(0);
	}

	private static String text(String sql) {
		return sql == null ? "" : " " + sql + " ";
	}

	private static void in(StringBuilder where, List<Object> params, String column, Collection<Integer> values) {
		if (values != null) {
			where.append(" and ").append(column).append(" in (").append(placeholders(values.size())).append(")");
			params.addAll(values);
		}
	}

	/** Active at some time within start..end (either may be null). */
	private static void timeRange(StringBuilder where, List<Object> params, Long start, Long end) {
		if (start != null) {
			where.append(" and (a.CANCELTIMEUTC is null or a.CANCELTIMEUTC >= ?)");
			params.add(start);
		}
		if (end != null) {
			where.append(" and a.STARTTIMEUTC <= ?");
			params.add(end);
		}
	}

	/** Case-insensitive substring search in any of the columns. */
	private static void search(StringBuilder where, List<Object> params, String search, String... columns) {
		if (search != null && search.length() > 0) {
			List<String> parts = new ArrayList<String>();
			for (String column : columns) {
				parts.add("lower(" + column + ") like ?");
				params.add("%" + search.toLowerCase() + "%");
			}
			where.append(" and (").append(join(parts, " or ")).append(")");
		}
	}

	private static List<Integer> ints(String[] values) {
		if (values == null) {
			return null;
		}
		List<Integer> list = new ArrayList<Integer>();
		for (String value : values) {
			list.add(Integer.valueOf(value.trim()));
		}
		return list;
	}

	private static List<Integer> ints(int[] values) {
		if (values == null) {
			return null;
		}
		List<Integer> list = new ArrayList<Integer>();
		for (int value : values) {
			list.add(value);
		}
		return list;
	}

	private static String join(List<String> parts, String separator) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			sb.append(sb.length() == 0 ? "" : separator).append(part);
		}
		return sb.toString();
	}
}
