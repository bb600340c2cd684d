package com.galvarex.alive.common.hibernate.dao;

import com.galvarex.alive.common.hibernate.Alert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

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
}
