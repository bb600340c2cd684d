package com.vmware.vcops.alerts.vo;

import com.vmware.vcops.alerts.dao.pojos.AlertResourceViolatedMetric;
import com.vmware.vcops.alerts.dao.pojos.AlertTriggerInfo;

import java.io.Serializable;
import java.util.List;

/**
 * What an alert is made of: the alert itself (with its owner, if assigned), the alarm that
 * triggered it (null when none is recorded) and the KPI and other metrics that were violated.
 */
public class AlertConfigVO implements Serializable {

    private static final long serialVersionUID = 5161542405237911066L;
    private final AlertVO alert;
    private final AlertTriggerInfo trigger;
    private final List<AlertResourceViolatedMetric> kpiMetrics;
    private final List<AlertResourceViolatedMetric> nonKpiMetrics;

    public AlertConfigVO(AlertVO alert, AlertTriggerInfo trigger, List<AlertResourceViolatedMetric> kpiMetrics,
            List<AlertResourceViolatedMetric> nonKpiMetrics) {
        this.alert = alert;
        this.trigger = trigger;
        this.kpiMetrics = kpiMetrics;
        this.nonKpiMetrics = nonKpiMetrics;
    }

    public AlertVO getAlert() {
        return alert;
    }

    public AlertTriggerInfo getTrigger() {
        return trigger;
    }

    public List<AlertResourceViolatedMetric> getKpiMetrics() {
        return kpiMetrics;
    }

    public List<AlertResourceViolatedMetric> getNonKpiMetrics() {
        return nonKpiMetrics;
    }
}
