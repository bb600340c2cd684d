package com.vmware.vcops.alerts.vo;

import com.galvarex.alive.common.hibernate.dao.TagDAO;
import com.vmware.vcops.alerts.dao.pojos.AlertResourceViolatedMetric;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * A resource an alert bears on (the alert's own resource or one of its children), the metrics
 * of it that were violated, its ranked root causes and the alarms behind their symptoms.
 */
public class AffectedResource implements Serializable {

    private static final long serialVersionUID = -1320933460812806745L;
    private final ResourceInfo resource;
    private final List<AlertResourceViolatedMetric> violatedMetrics;
    private final List<TagDAO.RootCauseRanking> rootCauses;
    private final HashMap<TagDAO.RootCauseSymptomEntity, TagDAO.RootCauseSymptomEntityAlarmInfo> rootCauseAlarms;

    public AffectedResource(ResourceInfo resource, List<AlertResourceViolatedMetric> violatedMetrics,
            List<TagDAO.RootCauseRanking> rootCauses,
            HashMap<TagDAO.RootCauseSymptomEntity, TagDAO.RootCauseSymptomEntityAlarmInfo> rootCauseAlarms) {
        this.resource = resource;
        this.violatedMetrics = violatedMetrics;
        this.rootCauses = rootCauses;
        this.rootCauseAlarms = rootCauseAlarms;
    }

    public ResourceInfo getResource() {
        return resource;
    }

    public List<AlertResourceViolatedMetric> getViolatedMetrics() {
        return violatedMetrics;
    }

    public List<TagDAO.RootCauseRanking> getRootCauses() {
        return rootCauses;
    }

    public HashMap<TagDAO.RootCauseSymptomEntity, TagDAO.RootCauseSymptomEntityAlarmInfo> getRootCauseAlarms() {
        return rootCauseAlarms;
    }
}
