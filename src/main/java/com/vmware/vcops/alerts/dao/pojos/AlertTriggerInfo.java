/*
 * Carries the trigger details of one alert into AlertConfigVO as a mutable bean.
 * AlertBOImpl.getAlertConfig reads it from the alert DAO, then rewrites three fields: metricName
 * from attrKeyId and resourceId, and the two data source names from their ids. The fields come in
 * two parallel groups, one unprefixed or prefixed alarm and one prefixed alertMap, each with its
 * own symptom, reason, attribute key, string-metric flag and data source. Of the alertMap group
 * only the data source name is rewritten; its attribute key is never turned into a name.
 */
package com.vmware.vcops.alerts.dao.pojos;

import java.io.Serializable;

/**
 * The alarm that triggered an alert (its AlertMap row with IsTrigger = 1) and the symptom, metric and
 * data source behind it. A data source id of 0 stands for the program's own metrics (super metrics and
 * system attributes), which have no adapter kind name.
 */
public class AlertTriggerInfo implements Serializable {

    private static final long serialVersionUID = -5307263950937734712L;
    private Integer alarmId;
    /**
     * The resource the trigger's metric is named on; AlertBOImpl passes it with attrKeyId to the
     * attribute key lookup. It is kept apart from alertResourceId.
     */
    private Integer resourceId;
    private String resourceName;
    private String triggerResourceKindName;
    /**
     * With a null key the metric name becomes "" without any lookup.
     */
    private Integer attrKeyId;
    /**
     * Replaced after loading with the localized full path of attrKeyId on resourceId, or "" when
     * that lookup finds nothing or throws, so any value read with the row is lost.
     */
    private String metricName;
    private String messageInfo;
    private Integer alarmSymptomId;
    private String alarmReason;
    private Integer alarmClassification;
    private Integer alarmSubClassification;
    /**
     * Chooses how dsAdapterKindName is rewritten: 0 takes the program's own data source name even
     * when a name was read, null keeps the name as read, and another id keeps a non-null name and
     * looks up a null one in the adapter kind map.
     */
    private Integer dsAdapterKindId;
    /**
     * May end up null when the row has no name, the id is neither 0 nor null, and the adapter kind
     * map has no entry or was never set.
     */
    private String dsAdapterKindName;
    private boolean stringMetric;
    private Integer alertMapSymptomId;
    private String alertMapReason;
    private Double probability;
    private Integer predictionTime;
    /**
     * Stored apart from resourceId, which is the id AlertBOImpl uses to name the metric; nothing
     * here ties the two together.
     */
    private Integer alertResourceId;
    private String alertResourceName;
    private String alertResourceKindName;
    /**
     * Unlike attrKeyId, this key is left as read; AlertBOImpl never looks up a name for it.
     */
    private Integer alertMapAttrKeyId;
    private boolean alertMapStringMetric;
    /**
     * Rewrites alertMapDSAdapterStringName by the same rules that dsAdapterKindId applies to
     * dsAdapterKindName, so an id of 0 takes the program's own data source name.
     */
    private Integer alertMapDSAdapterKindId;
    private String alertMapDSAdapterStringName;

    public Integer getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(Integer alarmId) {
        this.alarmId = alarmId;
    }

    public Integer getResourceId() {
        return resourceId;
    }

    public void setResourceId(Integer resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getTriggerResourceKindName() {
        return triggerResourceKindName;
    }

    public void setTriggerResourceKindName(String triggerResourceKindName) {
        this.triggerResourceKindName = triggerResourceKindName;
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
     * Called from getAlertConfig right after loading; it receives "" rather than null when no
     * localized name is found.
     */
    public void setMetricName(String metricName) {
        this.metricName = metricName;
    }

    public String getMessageInfo() {
        return messageInfo;
    }

    public void setMessageInfo(String messageInfo) {
        this.messageInfo = messageInfo;
    }

    public Integer getAlarmSymptomId() {
        return alarmSymptomId;
    }

    public void setAlarmSymptomId(Integer alarmSymptomId) {
        this.alarmSymptomId = alarmSymptomId;
    }

    public String getAlarmReason() {
        return alarmReason;
    }

    public void setAlarmReason(String alarmReason) {
        this.alarmReason = alarmReason;
    }

    public Integer getAlarmClassification() {
        return alarmClassification;
    }

    public void setAlarmClassification(Integer alarmClassification) {
        this.alarmClassification = alarmClassification;
    }

    public Integer getAlarmSubClassification() {
        return alarmSubClassification;
    }

    public void setAlarmSubClassification(Integer alarmSubClassification) {
        this.alarmSubClassification = alarmSubClassification;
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

    public void setDsAdapterKindName(String dsAdapterKindName) {
        this.dsAdapterKindName = dsAdapterKindName;
    }

    public boolean isStringMetric() {
        return stringMetric;
    }

    public void setStringMetric(boolean stringMetric) {
        this.stringMetric = stringMetric;
    }

    public Integer getAlertMapSymptomId() {
        return alertMapSymptomId;
    }

    public void setAlertMapSymptomId(Integer alertMapSymptomId) {
        this.alertMapSymptomId = alertMapSymptomId;
    }

    public String getAlertMapReason() {
        return alertMapReason;
    }

    public void setAlertMapReason(String alertMapReason) {
        this.alertMapReason = alertMapReason;
    }

    public Double getProbability() {
        return probability;
    }

    public void setProbability(Double probability) {
        this.probability = probability;
    }

    public Integer getPredictionTime() {
        return predictionTime;
    }

    public void setPredictionTime(Integer predictionTime) {
        this.predictionTime = predictionTime;
    }

    public Integer getAlertResourceId() {
        return alertResourceId;
    }

    public void setAlertResourceId(Integer alertResourceId) {
        this.alertResourceId = alertResourceId;
    }

    public String getAlertResourceName() {
        return alertResourceName;
    }

    public void setAlertResourceName(String alertResourceName) {
        this.alertResourceName = alertResourceName;
    }

    public String getAlertResourceKindName() {
        return alertResourceKindName;
    }

    public void setAlertResourceKindName(String alertResourceKindName) {
        this.alertResourceKindName = alertResourceKindName;
    }

    public Integer getAlertMapAttrKeyId() {
        return alertMapAttrKeyId;
    }

    public void setAlertMapAttrKeyId(Integer alertMapAttrKeyId) {
        this.alertMapAttrKeyId = alertMapAttrKeyId;
    }

    public boolean isAlertMapStringMetric() {
        return alertMapStringMetric;
    }

    public void setAlertMapStringMetric(boolean alertMapStringMetric) {
        this.alertMapStringMetric = alertMapStringMetric;
    }

    public Integer getAlertMapDSAdapterKindId() {
        return alertMapDSAdapterKindId;
    }

    public void setAlertMapDSAdapterKindId(Integer alertMapDSAdapterKindId) {
        this.alertMapDSAdapterKindId = alertMapDSAdapterKindId;
    }

    public String getAlertMapDSAdapterStringName() {
        return alertMapDSAdapterStringName;
    }

    /**
     * Called from getAlertConfig with the result of dataSourceName for alertMapDSAdapterKindId,
     * which can be null when no name is found.
     */
    public void setAlertMapDSAdapterStringName(String alertMapDSAdapterStringName) {
        this.alertMapDSAdapterStringName = alertMapDSAdapterStringName;
    }
}
