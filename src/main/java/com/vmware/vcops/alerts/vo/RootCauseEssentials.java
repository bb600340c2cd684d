/*
 * A mutable serializable holder for one root cause of an alert, built with the no-argument
 * constructor and then filled field by field through its setters. No field is required: each is a
 * wrapper type or String that stays null until its setter is called.
 */
package com.vmware.vcops.alerts.vo;

import java.io.Serializable;

/**
 * The root cause shown with an alert: a symptom, its reason, and the resource it affects.
 */
public class RootCauseEssentials implements Serializable {

    /**
     * Fixed so that serialized instances keep matching this class while its fields are unchanged.
     */
    private static final long serialVersionUID = 3400721981432978263L;
    private Integer rootCauseId;
    private Integer symptomId;
    private String reason;
    /**
     * A Double that stays null when not set, which toString prints as "null".
     */
    private Double affectSize;
    private Integer resourceIdAffected;
    private String affectedResourceName;
    private Long leadingTime;
    /**
     * Set separately from the root cause fields, so the same root cause data can be tied to an
     * alert or left unlinked with a null id.
     */
    private Integer alertId;

    /**
     * The only constructor, and it sets nothing; every value comes from the setters.
     */
    public RootCauseEssentials() {
    }

    public Integer getRootCauseId() {
        return rootCauseId;
    }

    public void setRootCauseId(Integer rootCauseId) {
        this.rootCauseId = rootCauseId;
    }

    public Integer getSymptomId() {
        return symptomId;
    }

    public void setSymptomId(Integer symptomId) {
        this.symptomId = symptomId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Double getAffectSize() {
        return affectSize;
    }

    public void setAffectSize(Double affectSize) {
        this.affectSize = affectSize;
    }

    public Integer getResourceIdAffected() {
        return resourceIdAffected;
    }

    public void setResourceIdAffected(Integer resourceIdAffected) {
        this.resourceIdAffected = resourceIdAffected;
    }

    public String getAffectedResourceName() {
        return affectedResourceName;
    }

    public void setAffectedResourceName(String affectedResourceName) {
        this.affectedResourceName = affectedResourceName;
    }

    public Long getLeadingTime() {
        return leadingTime;
    }

    public void setLeadingTime(Long leadingTime) {
        this.leadingTime = leadingTime;
    }

    public Integer getAlertId() {
        return alertId;
    }

    public void setAlertId(Integer alertId) {
        this.alertId = alertId;
    }

    /**
     * Lists alertId first, then the root cause fields in declaration order; string concatenation
     * prints "null" for any field not yet set, so it is safe to call on a partly filled object.
     */
    @Override
    public String toString() {
        return "RootCauseEssentials [alertId=" + alertId + ", rootCauseId=" + rootCauseId + ", symptomId=" + symptomId
                + ", reason=" + reason + ", affectSize=" + affectSize + ", resourceIdAffected=" + resourceIdAffected
                + ", affectedResourceName=" + affectedResourceName + ", leadingTime=" + leadingTime + "]";
    }
}
