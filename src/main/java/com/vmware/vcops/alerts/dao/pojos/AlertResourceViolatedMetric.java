/*
 * Holds one violated metric of an alert's resource as a mutable bean. Lists of these come from the
 * alert DAO, and AlertBOImpl.violatedMetrics then overwrites metricName with the localized metric
 * name and dsAdapterKindName with the data source name derived from dsAdapterKindId, before the
 * list goes to AlertConfigVO or AffectedResource.
 */
package com.vmware.vcops.alerts.dao.pojos;

import java.io.Serializable;

/**
 * A metric of a resource that violated its threshold while an alert was open (a MetricViolationHistoryRow).
 */
public class AlertResourceViolatedMetric implements Serializable {

    private static final long serialVersionUID = 8250174486127391523L;
    /**
     * Passed with attrKeyId to the attribute key lookup that names the metric, and the only
     * resource id this row carries.
     */
    private Integer resourceId;
    /**
     * A null key makes metricName become "" without any lookup.
     */
    private Integer attrKeyId;
    /**
     * Whatever value was read with the row is replaced after loading, by "" when the localized
     * name cannot be found.
     */
    private String metricName;
    private Integer symptomId;
    private Integer classification;
    private Integer subClassification;
    private Integer violationType;
    private boolean trigger;
    /**
     * Decides how dsAdapterKindName is rewritten: 0 takes the program's own data source name even
     * when a name was read, null keeps the name as read, and another id falls back to the adapter
     * kind map only when the name is null.
     */
    private Integer dsAdapterKindId;
    private String dsAdapterKindName;
    private boolean stringMetric;
    private boolean multimodal;

    public Integer getResourceId() {
        return resourceId;
    }

    public void setResourceId(Integer resourceId) {
        this.resourceId = resourceId;
    }

    public Integer getAttrKeyId() {
        return attrKeyId;
    }

    public void setAttrKeyId(Integer attrKeyId) {
        this.attrKeyId = attrKeyId;
    }

    public String getMetricName() {
        return metricName;
    }

    /**
     * AlertBOImpl calls this after loading each row, with "" rather than null when the lookup
     * finds nothing or fails.
     */
    public void setMetricName(String metricName) {
        this.metricName = metricName;
    }

    public Integer getSymptomId() {
        return symptomId;
    }

    public void setSymptomId(Integer symptomId) {
        this.symptomId = symptomId;
    }

    public Integer getClassification() {
        return classification;
    }

    public void setClassification(Integer classification) {
        this.classification = classification;
    }

    public Integer getSubClassification() {
        return subClassification;
    }

    public void setSubClassification(Integer subClassification) {
        this.subClassification = subClassification;
    }

    public Integer getViolationType() {
        return violationType;
    }

    public void setViolationType(Integer violationType) {
        this.violationType = violationType;
    }

    public boolean isTrigger() {
        return trigger;
    }

    public void setTrigger(boolean trigger) {
        this.trigger = trigger;
    }

    public Integer getDsAdapterKindId() {
        return dsAdapterKindId;
    }

    public void setDsAdapterKindId(Integer dsAdapterKindId) {
        this.dsAdapterKindId = dsAdapterKindId;
    }

    public String getDsAdapterKindName() {
        return dsAdapterKindName;
    }

    /**
     * Called after loading with the result of AlertBOImpl.dataSourceName, which may be null when
     * neither the row nor the adapter kind map gives a name.
     */
    public void setDsAdapterKindName(String dsAdapterKindName) {
        this.dsAdapterKindName = dsAdapterKindName;
    }

    public boolean isStringMetric() {
        return stringMetric;
    }

    public void setStringMetric(boolean stringMetric) {
        this.stringMetric = stringMetric;
    }

    public boolean isMultimodal() {
        return multimodal;
    }

    public void setMultimodal(boolean multimodal) {
        this.multimodal = multimodal;
    }
}
