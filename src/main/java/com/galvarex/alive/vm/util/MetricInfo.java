/*
 * Holds one metric reading (ids, numeric and string values, unit, entity state, event class codes,
 * display names and normal-range bounds) as a serializable bean and turns it into a JSONObject for
 * the web layer. Fields are set through the constructors or setters, then read back by
 * getJsonObject, which derives several output fields from others: the full name falls back to the
 * short name, the page name falls back to the full name, the formatted value prefers a trimmed
 * string for properties, and the normal range is built from the clamped bounds. customize changes
 * the instance in place and returns it, so it can be chained.
 */
package com.galvarex.alive.vm.util;

import com.galvarex.alive.ui.util.WebUtils;
import com.galvarex.alive.vm.util.VMConstants.VMState;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MetricInfo implements Serializable {

    private static final long serialVersionUID = 3653635385991040022L;

    private Integer attrkeyId;
    private String metricName;
    private String metricFullName;
    private Double currentValue;
    private VMState entityState;
    private MetricUnit metricUnit;
    private Integer eventClass;
    private Integer eventSubClass;
    private String pageMetricName;
    private boolean isProperty;

    /**
     * Only reaches the JSON "formattedValue" when isProperty is true and this is non-null;
     * otherwise the numeric value is formatted instead.
     */
    private String stringValue;

    /**
     * Stored raw, but the getters clamp negatives to zero, and "normalRange" is only emitted when
     * both bounds are non-null.
     */
    private Double dtMin;
    private Double dtMax;

    public MetricInfo() {
        // empty
    }

    public MetricInfo(Double currentValue, MetricUnit metricUnit) {
        this.currentValue = currentValue;
        this.metricUnit = metricUnit;
    }

    public MetricInfo(Double currentValue) {
        this.currentValue = currentValue;
    }

    /**
     * Delegates with stringValue null, isProperty false and both bounds null, so JSON from such an
     * instance always has a null "normalRange" and a numeric "formattedValue".
     */
    public MetricInfo(Integer attrkeyId, String metricName, String metricFullName, Double currentValue, VMState entityState, MetricUnit metricUnit, Integer eventClass, Integer eventSubClass) {
        this(attrkeyId, metricName, metricFullName, currentValue, entityState, metricUnit, null, eventClass, eventSubClass, false, null, null);
    }

    public MetricInfo(Integer attrkeyId, String metricName, String metricFullName, Double currentValue, VMState entityState, MetricUnit metricUnit, String stringValue, Integer eventClass, Integer eventSubClass, boolean isProperty, Double dtMin, Double dtMax) {
        this.attrkeyId = attrkeyId;
        this.metricName = metricName;
        this.metricFullName = metricFullName;
        this.currentValue = currentValue;
        this.entityState = entityState;
        this.metricUnit = metricUnit;
        this.stringValue = stringValue;
        this.eventClass = eventClass;
        this.eventSubClass = eventSubClass;
        this.isProperty = isProperty;
        this.dtMin = dtMin;
        this.dtMax = dtMax;
    }

    public Integer getAttrkeyId() {
        return attrkeyId;
    }

    public void setAttrkeyId(Integer attrkeyId) {
        this.attrkeyId = attrkeyId;
    }

    public String getMetricName() {
        return metricName;
    }

    public void setMetricName(String metricName) {
        this.metricName = metricName;
    }

    /**
     * Null or empty falls back to metricName: with metricFullName "" and metricName "cpu" this
     * returns "cpu"; if both are null the result is null.
     */
    public String getMetricFullName() {
        if (metricFullName == null || metricFullName.isEmpty()) {
            return metricName;
        } else {
            return metricFullName;
        }
    }

    public void setMetricFullName(String metricFullName) {
        this.metricFullName = metricFullName;
    }

    public Double getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(Double currentValue) {
        this.currentValue = currentValue;
    }

    public VMState getEntityState() {
        return entityState;
    }

    public void setEntityState(VMState entityState) {
        this.entityState = entityState;
    }

    public MetricUnit getMetricUnit() {
        return metricUnit;
    }

    public void setMetricUnit(MetricUnit metricUnit) {
        this.metricUnit = metricUnit;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    public Integer getEventClass() {
        return eventClass;
    }

    public void setEventClass(Integer eventClass) {
        this.eventClass = eventClass;
    }

    public Integer getEventSubClass() {
        return eventSubClass;
    }

    public void setEventSubClass(Integer eventSubClass) {
        this.eventSubClass = eventSubClass;
    }

    public String getPageMetricName() {
        return pageMetricName;
    }

    public void setPageMetricName(String pageMetricName) {
        this.pageMetricName = pageMetricName;
    }

    public boolean isProperty() {
        return isProperty;
    }

    public void setProperty(boolean isProperty) {
        this.isProperty = isProperty;
    }

    public Double getDtMin() {
        // Negative values become 0.0 (for example -3.5 gives 0.0, 12.0 stays 12.0); null passes
        // through, and NaN also passes through because !(NaN < 0.0) is true.
        return dtMin == null || !(dtMin < 0.0) ? dtMin : new Double(0.0);
    }

    public void setDtMin(Double dtMin) {
        this.dtMin = dtMin;
    }

    public Double getDtMax() {
        return dtMax == null || !(dtMax < 0.0) ? dtMax : new Double(0.0);
    }

    public void setDtMax(Double dtMax) {
        this.dtMax = dtMax;
    }

    /**
     * Same as getJsonObject(true).
     */
    public JSONObject getJsonObject() throws JSONException {
        return getJsonObject(true);
    }

    public JSONObject getJsonObject(Boolean handleUnknown) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("attrkeyId", attrkeyId);
        jsonObject.put("metricName", metricName);
        jsonObject.put("metricFullName", getMetricFullName());
        // The current value is written by the WebUtils helper, which receives this instance and
        // the handleUnknown flag instead of a plain put.
        WebUtils.putMetricValueToJsonObject(jsonObject, "currentValue", this, handleUnknown);
        // For a property with stringValue " on " this gives "on"; otherwise getFormattedValue is
        // used, which may be null.
        jsonObject.put("formattedValue", isProperty && stringValue != null ? stringValue.trim() : getFormattedValue());
        jsonObject.put("metricUnit", metricUnit != null ? metricUnit.getUnit() : null);
        jsonObject.put("eventClass", eventClass);
        jsonObject.put("eventSubClass", eventSubClass);
        // Two-step fallback: empty or null page name uses getMetricFullName, which itself may fall
        // back to metricName.
        jsonObject.put("pageMetricName", pageMetricName != null && !pageMetricName.isEmpty() ? pageMetricName : getMetricFullName());
        jsonObject.put("isProperty", isProperty);
        // Nulls are tested on the raw fields but the clamped getters are formatted with no
        // decimals, so dtMin -5.2 and dtMax 80.6 give "0-81".
        jsonObject.put("normalRange", dtMin != null && dtMax != null ? String.format("%.0f-%.0f", getDtMin(), getDtMax()) : null);

        return jsonObject;
    }

    public String toJsonString() throws JSONException {
        return getJsonObject().toString();
    }

    public String getFormattedValue() {
        // Null or NaN gives null; otherwise the WebUtils-formatted number, plus a space and the
        // unit name when a unit is set.
        return currentValue == null || currentValue.isNaN() ? null : (WebUtils.formatNumber(currentValue) + (metricUnit != null ? " " + metricUnit.getName() : ""));
    }

    /**
     * Mutates this instance rather than copying it, so any other holder of the same object sees
     * the new page name.
     */
    public MetricInfo customize(String pageMetricName) {
        this.setPageMetricName(pageMetricName);

        return this;
    }
}
