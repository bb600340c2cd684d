/*
 * Holds one alert's data as a mutable, serializable bean: identifiers, type and subtype, three
 * timestamps, criticality, the affected entity and resource kind, status and control state in both
 * text and numeric form, a root cause, and a list of sub-container resources. Values are only
 * stored and handed back. No setter validates, converts or keeps paired fields consistent with
 * each other. toString renders every field and caps the sub-container list at ten entries so the
 * log output stays bounded.
 */
package com.vmware.vcops.alerts.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Default Java serialization writes every non-transient field. The RootCauseEssentials object and
 * the worstSubContainers list with its ResourceInfo elements must therefore be serializable too.
 * Otherwise writing a populated instance throws NotSerializableException.
 */
public class AlertVO implements Serializable {

    /**
     * Fixed stream identifier. Changing it makes data written under the old value fail to
     * deserialize with InvalidClassException. Keeping it while adding fields lets old streams
     * load, with the new fields left at their defaults.
     */
    private static final long            serialVersionUID    = -3066680508017689969L;

    /**
     * The Integer fields start as null. A caller that unboxes an unset value, for example int id =
     * getAlertId(), gets a NullPointerException.
     */
    private Integer                      alertId;

    private Integer                      alertType;

    private Integer                      alertSubType;

    private String                       subtypeName;

    /**
     * The Date fields are kept by reference. The setter stores the caller's object and the getter
     * returns that same object, so mutating it elsewhere changes this alert's timestamp.
     */
    private Date                         created;

    private Date                         updated;

    private Date                         cancelled;

    private Integer                      criticalityLevel;

    private Integer                      entityId;

    private String                       entityName;

    private String                       collector;

    private String                       metricName;

    private Integer                      attrKeyId;

    /**
     * alertStatus and alertStatusId are set independently. Nothing here keeps the text and the id
     * in agreement.
     */
    private String                       alertStatus;

    private Integer                      alertStatusId;

    private Integer                      resourceKindId;

    private Integer                      resourceKindType;

    private String                       resourceKindName;

    /**
     * controlState and controlStateId are likewise separate values. The caller must set both if
     * both are read.
     */
    private String                       controlState;

    private Integer                      controlStateId;

    private String                       userName;

    /**
     * duration is a preformatted String supplied from outside. It is not computed here from
     * created, updated or cancelled.
     */
    private String                       duration;

    private String                       alertInfo;

    private RootCauseEssentials          rootCause;

    private String                       resourceIdentifiers;
    
    /**
     * This is a primitive boolean, so it is false until set, unlike the nullable boxed fields. Its
     * getter uses the JavaBeans is-prefix for booleans.
     */
    private boolean                      ownerOfAssignmentAlert;

    private List<ResourceInfo>           worstSubContainers;

    /**
     * Leaves every reference field null and ownerOfAssignmentAlert false. Callers populate the
     * bean through the setters.
     */
    public AlertVO() {}

    public Integer getAlertId() {
        return alertId;
    }

    public void setAlertId(Integer alertId) {
        this.alertId = alertId;
    }

    public Integer getAlertType() {
        return alertType;
    }

    public void setAlertType(Integer alertType) {
        this.alertType = alertType;
    }

    public Integer getAlertSubType() {
        return alertSubType;
    }

    public void setAlertSubType(Integer alertSubType) {
        this.alertSubType = alertSubType;
    }

    public String getSubtypeName() {
        return subtypeName;
    }

    public void setSubtypeName(String subtypeName) {
        this.subtypeName = subtypeName;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getUpdated() {
        return updated;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public Date getCancelled() {
        return cancelled;
    }

    public void setCancelled(Date cancelled) {
        this.cancelled = cancelled;
    }

    public Integer getCriticalityLevel() {
        return criticalityLevel;
    }

    public void setCriticalityLevel(Integer criticalityLevel) {
        this.criticalityLevel = criticalityLevel;
    }

    public Integer getEntityId() {
        return entityId;
    }

    public void setEntityId(Integer entityId) {
        this.entityId = entityId;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getCollector() {
        return collector;
    }

    public void setCollector(String collector) {
        this.collector = collector;
    }

    public String getMetricName() {
        return metricName;
    }

    public void setMetricName(String metricName) {
        this.metricName = metricName;
    }

    public Integer getAttrKeyId() {
        return attrKeyId;
    }

    public void setAttrKeyId(Integer attrKeyId) {
        this.attrKeyId = attrKeyId;
    }

    public String getAlertStatus() {
        return alertStatus;
    }

    public void setAlertStatus(String alertStatus) {
        this.alertStatus = alertStatus;
    }

    public Integer getAlertStatusId() {
        return alertStatusId;
    }

    public void setAlertStatusId(Integer alertStatusId) {
        this.alertStatusId = alertStatusId;
    }

    public Integer getResourceKindId() {
        return resourceKindId;
    }

    public void setResourceKindId(Integer resourceKindId) {
        this.resourceKindId = resourceKindId;
    }

    public Integer getResourceKindType() {
        return resourceKindType;
    }

    public void setResourceKindType(Integer resourceKindType) {
        this.resourceKindType = resourceKindType;
    }

    public String getResourceKindName() {
        return resourceKindName;
    }

    public void setResourceKindName(String resourceKindName) {
        this.resourceKindName = resourceKindName;
    }

    public String getControlState() {
        return controlState;
    }

    public void setControlState(String controlState) {
        this.controlState = controlState;
    }

    public Integer getControlStateId() {
        return controlStateId;
    }

    public void setControlStateId(Integer controlStateId) {
        this.controlStateId = controlStateId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getAlertInfo() {
        return alertInfo;
    }

    public void setAlertInfo(String alertInfo) {
        this.alertInfo = alertInfo;
    }

    public RootCauseEssentials getRootCause() {
        return rootCause;
    }

    public void setRootCause(RootCauseEssentials rootCause) {
        this.rootCause = rootCause;
    }

    public String getResourceIdentifiers() {
        return resourceIdentifiers;
    }

    public void setResourceIdentifiers(String resourceIdentifiers) {
        this.resourceIdentifiers = resourceIdentifiers;
    }
    

    public boolean isOwnerOfAssignmentAlert() {
        return ownerOfAssignmentAlert;
    }

    public void setOwnerOfAssignmentAlert(boolean ownerOfAssignmentAlert) {
        this.ownerOfAssignmentAlert = ownerOfAssignmentAlert;
    }

    /**
     * Returns the stored list itself, not a copy. Changes made through it affect this alert.
     */
    public List<ResourceInfo> getWorstSubContainers() {
        return worstSubContainers;
    }

    /**
     * Stores the caller's list by reference. Later changes to that list show up here and in
     * toString.
     */
    public void setWorstSubContainers(List<ResourceInfo> worstSubContainers) {
        this.worstSubContainers = worstSubContainers;
    }

    @Override
    public String toString() {
        // Limits how many sub-containers are printed. With 25 entries, subList(0, min(25, 10))
        // prints the first 10. With 3 entries all 3 are printed, and a null list prints "null".
        final int maxLen = 10;
        StringBuilder builder = new StringBuilder();
        // Each value is appended through StringBuilder.append, so null fields print as "null" and
        // rootCause prints via its own toString.
        builder.append("AlertVO [alertId=").append(alertId).append(", alertType=").append(alertType)
                .append(", alertSubType=").append(alertSubType).append(", subtypeName=").append(subtypeName)
                .append(", created=").append(created).append(", updated=").append(updated).append(", cancelled=")
                .append(cancelled).append(", criticalityLevel=").append(criticalityLevel).append(", entityId=")
                .append(entityId).append(", entityName=").append(entityName).append(", collector=").append(collector)
                .append(", metricName=").append(metricName).append(", attrKeyId=").append(attrKeyId)
                .append(", alertStatus=").append(alertStatus).append(", alertStatusId=").append(alertStatusId)
                .append(", resourceKindId=").append(resourceKindId).append(", resourceKindType=")
                .append(resourceKindType).append(", resourceKindName=").append(resourceKindName)
                .append(", controlState=").append(controlState).append(", controlStateId=").append(controlStateId)
                .append(", userName=").append(userName).append(", duration=").append(duration).append(", alertInfo=")
                .append(alertInfo).append(", rootCause=").append(rootCause).append(", resourceIdentifiers=")
                .append(resourceIdentifiers).append(", ownerOfAssignmentAlert=").append(ownerOfAssignmentAlert)
                .append(", worstSubContainers=")
                .append(worstSubContainers != null ? worstSubContainers.subList(0, Math.min(
                        worstSubContainers.size(), maxLen)) : null).append("]");
        return builder.toString();
    }

}
