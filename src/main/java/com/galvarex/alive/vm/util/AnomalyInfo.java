/*
 * Carries one alarm record as a mutable, serializable value object. The constructor fills all 25
 * fields in one call, and each field then has a plain getter and setter. Nothing is validated,
 * derived or converted, so callers read back exactly what was passed in. Equality and hashing are
 * Object's identity-based defaults, so two instances with identical field values are unequal and
 * stay separate in hash-based collections.
 */
package com.galvarex.alive.vm.util;

import java.io.Serializable;

public class AnomalyInfo implements Serializable {
    /**
     * The stream identifier is fixed, so Java serialization still accepts streams written before a
     * compatible field change; changing this number makes older serialized instances fail to load
     * with an InvalidClassException.
     */
    private static final long serialVersionUID = -2680116435129978171L;
    /**
     * Every field uses a wrapper type rather than a primitive, so any of them may be null, and
     * unboxing a getter result into an int or long throws NullPointerException when it is.
     */
    private Integer alarmID;
    private Integer resourceId;
    private Integer attrkeyId;
    private String attrkey;
    private Integer symtomID;
    /**
     * The three time stamps are stored as given; the class neither converts units nor checks that
     * start, update and cancel come in order.
     */
    private Long startTimeUTC;
    private Long updateTimeUTC;
    private Long cancelTimeUTC;
    private String messageInfo;
    private Integer alarmLevel;
    private String resourceName;
    private String symptomAttributeName;
    private String metricName;
    private String reason;
    private Integer rkattrId;
    private Integer superMetricId;
    /**
     * alarmDuration is held on its own and is not computed from the time stamps, so changing a
     * time through a setter leaves it as it was.
     */
    private Long alarmDuration;
    /**
     * isKI and isFPAlarm are Integer values, not booleans; no range is enforced, so any number or
     * null is kept.
     */
    private Integer isKI;
    private String attributeName;
    private Integer isFPAlarm;
    private String adapterKindKey;
    private Integer resourceKindId;
    private String resourceKindKey;
    private Integer resourceKindType;
    private String resourceKindName;

    /**
     * Parameters come in the same order as the fields are declared, and many neighbours share a
     * type (Integer, Long or String), so swapping two in a call still compiles and silently stores
     * values in the wrong fields; call sites need checking whenever a parameter is added.
     */
    public AnomalyInfo(Integer alarmID, Integer resourceId, Integer attrkeyId, String attrkey, Integer symtomID, Long startTimeUTC, Long updateTimeUTC, 
                       Long cancelTimeUTC, String messageInfo, Integer alarmLevel, String resourceName, String symptomAttributeName, String metricName, 
                       String reason, Integer rkattrId, Integer superMetricId, Long alarmDuration, Integer isKI, String attributeName, Integer isFPAlarm,
                       String adapterKindKey, Integer resourceKindId, String resourceKindKey, Integer resourceKindType, String resourceKindName) {
        // The explicit super() only runs Object's constructor, which the compiler would insert
        // anyway.
        super();
        // Each argument is stored by reference with no null check; String and the wrapper types
        // are immutable, so later changes by the caller cannot reach these fields.
        this.alarmID = alarmID;
        this.resourceId = resourceId;
        this.attrkeyId = attrkeyId;
        this.attrkey = attrkey;
        this.symtomID = symtomID;
        this.startTimeUTC = startTimeUTC;
        this.updateTimeUTC = updateTimeUTC;
        this.cancelTimeUTC = cancelTimeUTC;
        this.messageInfo = messageInfo;
        this.alarmLevel = alarmLevel;
        this.resourceName = resourceName;
        this.symptomAttributeName = symptomAttributeName;
        this.metricName = metricName;
        this.reason = reason;
        this.rkattrId = rkattrId;
        this.superMetricId = superMetricId;
        this.alarmDuration = alarmDuration;
        this.isKI = isKI;
        this.attributeName = attributeName;
        this.isFPAlarm = isFPAlarm;
        this.adapterKindKey = adapterKindKey;
        this.resourceKindId = resourceKindId;
        this.resourceKindKey = resourceKindKey;
        this.resourceKindType = resourceKindType;
        this.resourceKindName = resourceKindName;
    }

    /**
     * Getters return the stored reference and setters replace it without checks, so any holder of
     * a shared instance can change it after construction, including setting a field to null.
     */
    public Integer getAlarmID() {
        return alarmID;
    }

    public void setAlarmID(Integer alarmID) {
        this.alarmID = alarmID;
    }

    public Integer getResourceId() {
        return resourceId;
    }

    public void setResourceId(Integer resourceId) {
        this.resourceId = resourceId;
    }

    public Integer getAttrkeyId() {
        return attrkeyId;
    }

    public void setAttrkeyId(Integer attrkeyId) {
        this.attrkeyId = attrkeyId;
    }

    public String getAttrkey() {
        return attrkey;
    }

    public void setAttrkey(String attrkey) {
        this.attrkey = attrkey;
    }

    public Integer getSymtomID() {
        return symtomID;
    }

    public void setSymtomID(Integer symtomID) {
        this.symtomID = symtomID;
    }

    public Long getStartTimeUTC() {
        return startTimeUTC;
    }

    public void setStartTimeUTC(Long startTimeUTC) {
        this.startTimeUTC = startTimeUTC;
    }

    public Long getUpdateTimeUTC() {
        return updateTimeUTC;
    }

    public void setUpdateTimeUTC(Long updateTimeUTC) {
        this.updateTimeUTC = updateTimeUTC;
    }

    public Long getCancelTimeUTC() {
        return cancelTimeUTC;
    }

    public void setCancelTimeUTC(Long cancelTimeUTC) {
        this.cancelTimeUTC = cancelTimeUTC;
    }

    public String getMessageInfo() {
        return messageInfo;
    }

    public void setMessageInfo(String messageInfo) {
        this.messageInfo = messageInfo;
    }

    public Integer getAlarmLevel() {
        return alarmLevel;
    }

    public void setAlarmLevel(Integer alarmLevel) {
        this.alarmLevel = alarmLevel;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getSymptomAttributeName() {
        return symptomAttributeName;
    }

    public void setSymptomAttributeName(String symptomAttributeName) {
        this.symptomAttributeName = symptomAttributeName;
    }

    public String getMetricName() {
        return metricName;
    }

    public void setMetricName(String metricName) {
        this.metricName = metricName;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Integer getRkattrId() {
        return rkattrId;
    }

    public void setRkattrId(Integer rkattrId) {
        this.rkattrId = rkattrId;
    }

    public Integer getSuperMetricId() {
        return superMetricId;
    }

    public void setSuperMetricId(Integer superMetricId) {
        this.superMetricId = superMetricId;
    }

    public Long getAlarmDuration() {
        return alarmDuration;
    }

    public void setAlarmDuration(Long alarmDuration) {
        this.alarmDuration = alarmDuration;
    }

    public Integer getIsKI() {
        return isKI;
    }

    public void setIsKI(Integer isKI) {
        this.isKI = isKI;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public Integer getIsFPAlarm() {
        return isFPAlarm;
    }

    public void setIsFPAlarm(Integer isFPAlarm) {
        this.isFPAlarm = isFPAlarm;
    }

    public String getAdapterKindKey() {
        return adapterKindKey;
    }

    public void setAdapterKindKey(String adapterKindKey) {
        this.adapterKindKey = adapterKindKey;
    }

    public Integer getResourceKindId() {
        return resourceKindId;
    }

    public void setResourceKindId(Integer resourceKindId) {
        this.resourceKindId = resourceKindId;
    }

    public String getResourceKindKey() {
        return resourceKindKey;
    }

    public void setResourceKindKey(String resourceKindKey) {
        this.resourceKindKey = resourceKindKey;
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
}
