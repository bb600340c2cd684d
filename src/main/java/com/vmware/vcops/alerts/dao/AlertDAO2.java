/*
 * Declares the data-access operations behind the alert manager: counting and paging alerts by a
 * query spec for a user and a language, loading one alert with its trigger info and violated
 * metrics, and finding root causes and related resources. Several methods take a batch of alert
 * ids and return maps keyed by alert id.
 */
package com.vmware.vcops.alerts.dao;

import com.galvarex.alive.common.hibernate.Alert;
import com.galvarex.alive.common.hibernate.dao.TagDAO;
import com.vmware.vcops.alerts.AlertQuerySpec;
import com.vmware.vcops.alerts.dao.pojos.AlertResourceViolatedMetric;
import com.vmware.vcops.alerts.dao.pojos.AlertTriggerInfo;
import com.vmware.vcops.alerts.dao.pojos.MetricsInfoInput;
import com.vmware.vcops.alerts.vo.AlertVO;
import com.vmware.vcops.alerts.vo.ResourceInfo;
import com.vmware.vcops.alerts.vo.RootCauseEssentials;

import java.util.List;
import java.util.Map;

/**
 * Alert queries of the alert manager.
 */
public interface AlertDAO2 {

    /** Per alert id, the resources on one side (children or parents) of its health history row. */
    Map<Integer, List<ResourceInfo>> getRelatedResourcesHealths(List<Integer> alertIds, boolean orderByHealth, Integer limit, boolean child);

    AlertTriggerInfo getAlertTriggerInfo(int alertId, int langId);

    /**
     * resourceId and langId are boxed, so callers may pass null for them; kpi is a plain flag.
     */
    List<AlertResourceViolatedMetric> getAlertResourceViolatedMetrics(int alertId, boolean kpi, Integer resourceId, Integer langId);

    Alert getAlert(int alertId);

    List<MetricsInfoInput> getMetricsInfoInputs(int applicationResourceId);

    /** Per alert id, the root cause shown with the alert. */
    Map<Integer, RootCauseEssentials> getRootCausesInFlattenedFormat(List<Integer> alertIds);

    int getAlertsCount(AlertQuerySpec aqo, int userId, int langId);

    List<AlertVO> getAlerts(AlertQuerySpec aqo, int userId, int langId);

    /**
     * All four times are boxed Longs, so any of them may be passed as null.
     */
    String transformToDuration(Long duration, Long startTime, Long updateTime, Long endTime);

    Map<TagDAO.RootCauseSymptomEntity, TagDAO.RootCauseSymptomEntityAlarmInfo> getRootCauseAlarmInfo(Alert alert,
            List<TagDAO.RootCauseGroup> rcGrps, boolean isA2ASmartKPIPredictionAlert);

    List<TagDAO.RootCauseRanking> getRootCausesOfAlert(int alertId, Integer affectedResourceId, Integer maxRows);
}
