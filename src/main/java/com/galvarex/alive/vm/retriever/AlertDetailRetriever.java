/*
 * Reads alerts for display: one page of filtered alerts with a count, and the full details of a
 * single alert. Both paths do their database reads inside DBUtils.executeReadOnlyAction, building
 * AlertDAO and the other DAOs on the Hibernate session of the CommonBaseDAO handed to the action.
 * The details path first loads the alert through the shared dataRetriever and checks permission on
 * its resource, and opens the action only if both pass. Inside the action it reloads the alert and
 * gathers the reason, the assignee, the resource kind name and the violated metrics, which
 * addViolations converts row by row.
 */
package com.galvarex.alive.vm.retriever;

import com.galvarex.alive.common.hibernate.Alert;
import com.galvarex.alive.common.hibernate.ResourceKind;
import com.galvarex.alive.common.hibernate.UserAccount;
import com.galvarex.alive.common.hibernate.dao.AlertControlDAO;
import com.galvarex.alive.common.hibernate.dao.AlertDAO;
import com.galvarex.alive.common.hibernate.dao.CommonBaseDAO;
import com.galvarex.alive.common.hibernate.dao.ResourceAttributeKeyDAO;
import com.galvarex.alive.common.util.CommonConstants;
import com.galvarex.alive.common.util.Pair;
import com.galvarex.alive.common.util.emc.ReasonInfo;
import com.galvarex.alive.common.util.emc.ReasonInfoRow;
import com.galvarex.alive.util.Action;
import com.galvarex.alive.util.DBUtils;
import com.galvarex.alive.vm.DataRetrieverImpl2;
import com.galvarex.alive.vm.util.AlertConfig;
import com.galvarex.alive.vm.util.AlertInfo;
import com.galvarex.alive.vm.util.AlertList;
import com.galvarex.alive.vm.util.MetricViolationInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AlertDetailRetriever extends RetrieverBase {

    public AlertDetailRetriever(DataRetrieverImpl2 dataRetriever) {
        super(dataRetriever);
    }

    /**
     * One page of the alerts matching the filters (AlertDAO.getAlerts), with the number of all
     * matching alerts when paged, else the number fetched.
     */
    public AlertList getAlertList(final String[] tagIdsFiltered, final String[] tagIdsInteracted, final String[] resourceIdsInteracted,
            final Integer andOrCondition, final Integer notConditionFiltered, final Integer notConditionInteracted,
            final String customJoinedFilteringSubquery, final String[] statusIds, final Map<String, List<String>> typesMap,
            final String[] controlStateIds, final Boolean ownAlerts, final String[] criticalLevelIds, final Collection<Integer> resourceKindIds,
            final Pair<Long, Long> timeRange, final String search, final String[] sortColumnNames, final String[] sortColumnDirs,
            final Integer start, final Integer limit) throws Exception {
        return DBUtils.executeReadOnlyAction(new Action<AlertList>() {
            @Override
            public AlertList execute(CommonBaseDAO commonBaseDAO) throws Exception {
                AlertDAO alertDAO = new AlertDAO(commonBaseDAO.getHbSession());
                List<Object[]> rows = alertDAO.getAlerts(tagIdsFiltered, tagIdsInteracted, resourceIdsInteracted, andOrCondition,
                        notConditionFiltered, notConditionInteracted, customJoinedFilteringSubquery, statusIds, typesMap, controlStateIds,
                        ownAlerts, criticalLevelIds, resourceKindIds, timeRange, search, sortColumnNames, sortColumnDirs, start, limit);
                // Sized to the fetched rows, since each row yields exactly one AlertInfo.
                List<AlertInfo> alerts = new ArrayList<AlertInfo>(rows.size());
                for (Object[] r : rows) {
                    // Columns map by position onto the constructor, cast to fixed types, so the
                    // DAO's select order and this list must change together. The literal empty
                    // string fills one argument that no column supplies, so columns 21 to 23 feed
                    // the last three arguments.
                    alerts.add(new AlertInfo((Integer) r[0], (Long) r[1], (Long) r[2], (Long) r[3], (Long) r[4], (Integer) r[5],
                            (Integer) r[6], (Integer) r[7], (Integer) r[8], (String) r[9], (Integer) r[10], (Integer) r[11],
                            (String) r[12], (Long) r[13], (String) r[14], (Integer) r[15], (String) r[16], (Integer) r[17],
                            (String) r[18], (String) r[19], (Integer) r[20], "", (Integer) r[21], (String) r[22], (Integer) r[23]));
                }
                // Without paging the count is just the rows fetched. With both start and limit
                // set, a second query counts every match under the same filters, without sort or
                // paging: for example start 50 and limit 25 over 130 matches gives 25 alerts and a
                // count of 130.
                Integer count = alerts.size();
                if (start != null && limit != null) {
                    count = alertDAO.getAlertsCount(tagIdsFiltered, tagIdsInteracted, resourceIdsInteracted, andOrCondition,
                            notConditionFiltered, notConditionInteracted, customJoinedFilteringSubquery, statusIds, typesMap,
                            controlStateIds, ownAlerts, criticalLevelIds, resourceKindIds, timeRange, search);
                }
                return new AlertList(alerts, count);
            }
        });
    }

    /**
     * The alert with its reason, who it is assigned to and, unless shortInfo, the metrics its
     * resources violate (KPI and others); null when the alert is unknown. Throws
     * InsufficientPermissionException when the user may not see the alert's resource.
     */
    public AlertConfig getAlertDetailsInfoBase(final int alertId, final UserAccount currentUser, final boolean shortInfo) throws Exception {
        // The existence and permission checks run before the read-only action opens, so an unknown
        // alert returns null and a refused one throws without further reads.
        Alert alert = dataRetriever.getAlert(alertId);
        if (alert == null) {
            return null;
        }
        dataRetriever.checkPermissions(alert.getResource().getResourceId());
        return DBUtils.executeReadOnlyAction(new Action<AlertConfig>() {
            @Override
            public AlertConfig execute(CommonBaseDAO commonBaseDAO) throws Exception {
                // Reloaded by primary key in this action's session; the later reads of its control
                // state, resource and resource kind go through this instance.
                Alert alert = (Alert) commonBaseDAO.findByPK(Alert.class, alertId);
                // Reason metric names and the kind name are localized in the store's default
                // language, not in the current user's.
                int langId = commonBaseDAO.getDefaultLanguage().getLangId();
                AlertDAO alertDAO = new AlertDAO(commonBaseDAO.getHbSession());
                ResourceAttributeKeyDAO attributeKeyDAO = new ResourceAttributeKeyDAO(commonBaseDAO.getHbSession());

                ReasonInfo reasonInfo = null;
                // The DAO takes a list and returns a map keyed by alert id, so a one-element list
                // plus get(alertId) picks this alert's entry; with no entry, reasonInfo stays
                // null.
                Pair<Object[], List<ReasonInfoRow>> reason = alertDAO.getReasonInfoRows(Collections.singletonList(alert), langId).get(alertId);
                if (reason != null) {
                    Object[] r = reason.getfirst();
                    reasonInfo = new ReasonInfo();
                    reasonInfo.setReasonInfoRows(reason.getsecond());
                    reasonInfo.setResourceId((Integer) r[1]);
                    reasonInfo.setAttrkeyId((Integer) r[2]);
                    reasonInfo.setAlarmSymptomID((Integer) r[5]);
                    reasonInfo.setDsAdapterKindId((Integer) r[9]);
                    reasonInfo.setDsAdapterKindName((String) r[10]);
                    // True only when the column holds the Integer 1; null or any other value gives
                    // false without unboxing a null.
                    reasonInfo.setStringMetric(Integer.valueOf(1).equals(r[17]));
                    reasonInfo.setReasonMetricName(attributeKeyDAO.getAttributeKeyLocalizedFullPathForSymptom((Integer) r[5], langId));
                }

                String assignedUserName = null;
                boolean ownerOfAssignedAlert = false;
                // The null test comes first, so an alert without a control state skips the
                // assignee lookup rather than reaching the comparison.
                if (alert.getControlState() != null && alert.getControlState() == CommonConstants.AlertStateEnum.ALERT_STATE_ASSIGNED.getState()) {
                    UserAccount assigned = new AlertControlDAO(commonBaseDAO.getHbSession()).getUserAccountOfAssignedAlert(alertId);
                    if (assigned != null) {
                        assignedUserName = assigned.getUserName();
                        // Ids are compared by int value rather than Integer identity, so two equal
                        // ids held in distinct objects still match. Without a current user,
                        // ownership is false.
                        ownerOfAssignedAlert = currentUser != null && assigned.getUserId().intValue() == currentUser.getUserId().intValue();
                    }
                }

                ResourceKind resourceKind = alert.getResource().getResourceKind();
                // The kind's display name is looked up from its adapter kind and name id.
                String resourceKindName = alertDAO.getLocalizedName(resourceKind.getAdapterKind(), resourceKind.getNameId()).getName();

                List<MetricViolationInfo> kpiMetrics = new ArrayList<MetricViolationInfo>();
                List<MetricViolationInfo> otherMetrics = new ArrayList<MetricViolationInfo>();
                // With shortInfo both lists stay empty, never null, and the two metric queries are
                // skipped.
                if (!shortInfo) {
                    // The boolean picks the KPI rows (true) or the other violated rows (false);
                    // each list is filled in the DAO's row order.
                    addViolations(alertDAO.getAlertResourceViolatedMetrics(alertId, true, null), kpiMetrics, attributeKeyDAO, langId);
                    addViolations(alertDAO.getAlertResourceViolatedMetrics(alertId, false, null), otherMetrics, attributeKeyDAO, langId);
                }
                return new AlertConfig(alert, reasonInfo, assignedUserName, ownerOfAssignedAlert, resourceKindName, kpiMetrics, otherMetrics);
            }
        });
    }

    /**
     * The same for callers of the external API.
     */
    public AlertConfig getAlertDetailsInfoBaseForExternalAPI(int alertId, UserAccount currentUser, boolean shortInfo) throws Exception {
        // Delegates unchanged, so external callers get the same permission check and the same null
        // result for an unknown alert.
        return getAlertDetailsInfoBase(alertId, currentUser, shortInfo);
    }

    /**
     * Each row becomes one MetricViolationInfo appended to result, with its localized full path
     * looked up from columns 1 and 0. The flags from columns 10 and 11 are true only when equal to
     * the Integer 1.
     */
    private static void addViolations(List<Object[]> rows, List<MetricViolationInfo> result, ResourceAttributeKeyDAO attributeKeyDAO, int langId)
            throws Exception {
        for (Object[] r : rows) {
            String metricName = attributeKeyDAO.getAttributeKeyLocalizedFullPathForResource((Integer) r[1], (Integer) r[0], langId);
            result.add(new MetricViolationInfo((Integer) r[0], (String) r[12], (Integer) r[1], (Integer) r[2], Integer.valueOf(1).equals(r[10]),
                    Integer.valueOf(1).equals(r[11]), 7, (Integer) r[6], (Integer) r[7], (Integer) r[3], (Integer) r[4], metricName,
                    (Integer) r[8], (String) r[9]));
        }
    }
}
