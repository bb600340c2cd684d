/*
 * Holds one monitored entity's identity, display name and metric readings, and turns them into
 * JSON for the client and into HTML tooltip fragments. Every constructor chains into the
 * twelve-argument one, and the extras (base metric map, dependent and aggregate metric info,
 * parent) come from the longer constructor or from setters. getJsonObject and
 * getKeyMetricsJsonObject combine the entity's own MetricInfo and baseMetricInfos with the base
 * metric types and metric states that VMUtils looks up by namedSettingId. getInfo and getShortInfo
 * build HTML from the same data, escaping names through WebUtils. Equality and hashing rest only
 * on id and entityType.
 */
package com.galvarex.alive.vm;

import com.galvarex.alive.ui.util.MessageBundleVariable;
import com.galvarex.alive.ui.util.WebConstants;
import com.galvarex.alive.ui.util.WebUtils;
import com.galvarex.alive.vm.util.DateRange;
import com.galvarex.alive.vm.util.EntityType;
import com.galvarex.alive.vm.util.EntityTypes;
import com.galvarex.alive.vm.util.MetricInfo;
import com.galvarex.alive.vm.util.MetricState;
import com.galvarex.alive.vm.util.MetricType;
import com.galvarex.alive.vm.util.ResourceKindInfo;
import com.galvarex.alive.vm.util.VMUtils;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * None of the fields is transient, so serializing an entity also serializes its parentEntity chain
 * and every referenced metric object.
 */
public class Entity implements Serializable  {
    private static final long serialVersionUID = -311778562505785724L;
    
    private int id;
    private String name;
    private ResourceKindInfo resourceKindInfo;
    private EntityType entityType;
    private MetricType metricType;
    private MetricInfo metricInfo;
    private MetricInfo dependentMetricInfo;
    private MetricInfo metricInfoAggregate;
    private Boolean leaf;
    private Integer alertsCount;
    private Integer state;

    private Entity parentEntity;
    /**
     * The false initializer is always replaced, because every constructor ends in the
     * twelve-argument one, which assigns whatever restricted it receives, often null; readers
     * therefore test for null before unboxing.
     */
    private Boolean restricted = false;

    /**
     * Maps each base metric type to its reading for this entity; it may be null, and readers treat
     * a null map like a missing entry.
     */
    private Map<MetricType, MetricInfo> baseMetricInfos;
    private Integer namedSettingId;
    
    /**
     * Creates an entity
     * 
     * @param id - Entity ID
     * @param name - Entity name
     * @param resourceKindInfo - ResourceKind of the Entity
     * @param entityType - EntityType of the Entity
     * @param namedSettingId - Named setting id of the Entity
     * @param parentEntity - Parent entity of this Entity
     * @param metricType - MetricType for this entity
     * @param metricInfo - MetricInfo for the given metricType of this entity
     * @param leaf - True/False for leaf
     * @param alertsCount - alerts count for this entity
     * @param state - State of entity
     * @param restricted - True if the entity name should be shown as "Restricted"
     */
    public Entity(int id, String name, ResourceKindInfo resourceKindInfo, EntityType entityType, Integer namedSettingId, Entity parentEntity, MetricType metricType, MetricInfo metricInfo,
                    Boolean leaf, Integer alertsCount, Integer state, Boolean restricted) {
        this.id = id;
        this.name = name;
        this.resourceKindInfo = resourceKindInfo;  
        this.entityType = entityType; 
        this.namedSettingId = namedSettingId; 
        this.parentEntity = parentEntity;
        this.metricType = metricType;
        this.metricInfo = metricInfo;
        this.leaf = leaf;  
        this.alertsCount = alertsCount;
        this.state = state;
        this.restricted = restricted;
    }
    
    /**
     * Creates an entity with base metrics info map
     * 
     * @param id - Entity ID
     * @param name - Entity name
     * @param resourceKindInfo - ResourceKind of the Entity
     * @param entityType - EntityType of the Entity
     * @param namedSettingId - Named setting id of the Entity
     * @param parentEntity - Parent entity of this Entity
     * @param metricType - MetricType for this entity
     * @param metricInfo - MetricInfo for the given metricType of this entity
     * @param leaf - True/False for leaf
     * @param alertsCount - alerts count for this entity
     * @param state - State of entity
     * @param restricted - True if the entity name should be shown as "Restricted"
     * @param baseMetricInfos - Base metricInfo map for this entity
     */
    public Entity(int id, String name, ResourceKindInfo resourceKindInfo, EntityType entityType, Integer namedSettingId, Entity parentEntity, MetricType metricType, MetricInfo metricInfo,
                    Boolean leaf, Integer alertsCount, Integer state, Boolean restricted, Map<MetricType, MetricInfo> baseMetricInfos) {
        // Delegates all shared fields first, so this constructor only has to add the base metric
        // map.
        this(id, name, resourceKindInfo, entityType, namedSettingId, parentEntity, metricType, metricInfo, leaf, alertsCount, state, restricted);
        this.baseMetricInfos = baseMetricInfos;
    }
    
    public Entity(int id, Integer namedSettingId) {
        // Only id and namedSettingId are set; name, type, metrics and restricted are all null, and
        // leaf and alertsCount stay null as well.
        this(id, null, null, null, namedSettingId, null, null, null, null, null, null, null);
    }

    public Entity(int id, EntityType entityType, Integer namedSettingId) {
        this(id, null, null, entityType, namedSettingId, null, null, null, null, null, null, null);
    }
    
    public Entity(int id, EntityType entityType, Boolean leaf, Integer namedSettingId) {
        // Chains through the seven-argument constructor below with null name, resource kind and
        // restricted.
        this(id, null, null, entityType, leaf, namedSettingId, null);
    }
    
    public Entity(int id, String name, ResourceKindInfo resourceKindInfo, EntityType entityType, Boolean leaf, Integer namedSettingId) {
        this(id, name, resourceKindInfo, entityType, namedSettingId, null, null, null, leaf, null, null, null);
    }
    
    public Entity(int id, String name, ResourceKindInfo resourceKindInfo, EntityType entityType, Boolean leaf, Integer namedSettingId, Boolean restricted) {
        this(id, name, resourceKindInfo, entityType, namedSettingId, null, null, null, leaf, null, null, restricted);
    }

    /**
     * Uses exactly the fields equals compares, so entities that are equal always share a hash
     * code.
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((entityType == null) ? 0 : entityType.hashCode());
        result = prime * result + id;
        return result;
    }
    
    /**
     * Two entities are equal when id and entityType match, both types may be null; name, metrics,
     * parent and state are ignored, so the same id with a different type is unequal.
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final Entity other = (Entity) obj;
        if (entityType == null) {
            if (other.entityType != null)
                return false;
        } else if (!entityType.equals(other.entityType))
            return false;
        if (id != other.id)
            return false;
        return true;
    }
    
    public String toString() {
        return "Entity with Id - " + this.id + " and Type - " + (entityType != null ? entityType.getName() : null);
    }
    
    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        // A true restricted flag hides the real name behind the fixed text "Restricted"; null or
        // false falls through to the quote-replaced name.
        return (this.restricted != null && this.restricted) ? "Restricted" : getEscapedName();
    }

    public void setName(String name) {
        this.name = name;
    }
    
    public ResourceKindInfo getResourceKindInfo() {
        return resourceKindInfo;
    }

    public void setResourceKindInfo(ResourceKindInfo resourceKindInfo) {
        this.resourceKindInfo = resourceKindInfo;
    }

    public EntityType getEntityType() {
        return entityType;
    }

    public void setEntityType(EntityType entityType) {
        this.entityType = entityType;
    }
    
    public MetricType getMetricType() {
        return metricType;
    }
    
    public void setMetricType(MetricType metricType) {
        this.metricType = metricType;
    }
    
    public String getMetricValueFormatted() {
        if(getMetricValue() != null) {
            // The value is rounded through WebUtils and then truncated to an int for display; a
            // missing metric gives an empty string rather than null.
            return Integer.toString(WebUtils.getRoundedValue(getMetricValue()).intValue());
        }
        
        return "";
    }

    public Boolean getLeaf() {
        return leaf;
    }
    
    public void setLeaf(Boolean leaf) {
        this.leaf = leaf;
    }
    
    public Integer getAlertsCount() {
        return alertsCount;
    }
    
    public void setAlertsCount(Integer alertsCount) {
        this.alertsCount = alertsCount;
    }
    
    public Integer getState() {
        return state;
    }
    
    public void setState(Integer state) {
        this.state = state;
    }
    
    public Boolean getRestricted() {
        return restricted;
    }
    
    public void setRestricted(Boolean restricted) {
        this.restricted = restricted;
    }
    
    public Map<MetricType, MetricInfo> getBaseMetricInfos() {
        return baseMetricInfos;
    }

    public void setBaseMetricInfos(Map<MetricType, MetricInfo> baseMetricInfos) {
        this.baseMetricInfos = baseMetricInfos;
    }
    
    public Integer getNamedSettingId() {
        return namedSettingId;
    }

    public void setNamedSettingId(Integer namedSettingId) {
        this.namedSettingId = namedSettingId;
    }
    
    /**
     * Replaces both single and double quotes with backticks, for example it's becomes it`s.
     */
    private String getEscapedName() {
        if(name != null && !name.isEmpty()) {
            // Writes the replaced text back into the name field, so the change persists after the
            // first call and setName is the only way to restore quotes.
            name = name.replace("'","`");
            name = name.replace("\"","`");
        }
        
        return name;
    }
    
    /**
     * Builds the json object of this entity
     * 
     * @return json object
     * @throws JSONException 
     */
    public JSONObject getJsonObject() throws JSONException {
        // Builds one flat JSON object per entity; every name variant comes from getName, so a
        // restricted entity never exposes its real name in any of them.
        JSONObject jsonObject = new JSONObject();
        
        /* basic fields */
        jsonObject.put("id", this.id);
        jsonObject.put("name", getName());
        jsonObject.put("nameEncoded", WebUtils.encodeJSON(getName(), false));
        jsonObject.put("nameHtmlEncoded", WebUtils.htmlEscape(getName(), false));
        jsonObject.put("nameHtmlEncodedDual", WebUtils.encodeJSON(getName(), true, true));
        // "type" and "entityType" carry the same value, both null when the type is unset.
        jsonObject.put("type", entityType != null ? entityType.getType() : null);
        jsonObject.put("entityType", entityType != null ? entityType.getType() : null);
        jsonObject.put("metricType", this.metricType != null ? this.metricType.getKey() : null);
        jsonObject.put("namedSettingId", namedSettingId);

        if (this.metricInfoAggregate != null) {
            jsonObject.put("metricInfoAggregate", this.metricInfoAggregate.getJsonObject());
        }
        
        // The entity's own metric reading is written under "metricValue"; how an absent MetricInfo
        // is written is left to WebUtils.
        WebUtils.putMetricValueToJsonObject(jsonObject, "metricValue", getMetricInfo(), null);
        
        if(baseMetricInfos != null) {
            // Each base metric adds a property named after its key plus "MetricValue", so a key k
            // yields kMetricValue; with a null map nothing is added.
            for(Iterator<MetricType> baseMetricInfosIterator = baseMetricInfos.keySet().iterator(); baseMetricInfosIterator.hasNext(); ) {
                // This local shadows the metricType field only inside the loop.
                MetricType metricType = baseMetricInfosIterator.next();
                MetricInfo metricInfo = baseMetricInfos.get(metricType);
                WebUtils.putMetricValueToJsonObject(jsonObject, metricType.getKey() + "MetricValue", metricInfo, null);
            }
        }

        // Here metricType is the field again, so key metrics are built for the entity's current
        // metric type.
        jsonObject.put("keyMetrics", getKeyMetricsJsonObject(metricType));

        jsonObject.put("leaf", this.leaf);
        jsonObject.put("alertsCount", this.getAlertsCount());
        // Normalizes the nullable flag to a strict boolean, so null is sent as false.
        jsonObject.put("restricted", (restricted != null && restricted) ? true : false);
        
        return jsonObject;
    }
    
    /**
     * Builds the json object about the key metrics of this entity
     * 
     * @param currentMetricType - current MetricType
     * 
     * @return json object
     * @throws JSONException 
     */
    public JSONObject getKeyMetricsJsonObject(MetricType currentMetricType) throws JSONException {
        // Produces one child object per base metric type of this entity's named setting, keyed by
        // the type's key, plus an optional "currentMetricType" entry.
        JSONObject jsonObject = new JSONObject();
        
        Collection<MetricType> baseMetricTypes = VMUtils.getBasemetrics(namedSettingId).values();
        Double metricValueCurrent;

        MetricInfo metricInfo = null;
        JSONObject metricTypeJsonObj;

        for(Iterator<MetricType> baseMetricTypesIterator = baseMetricTypes.iterator(); baseMetricTypesIterator.hasNext(); ) {
            MetricType metricType = baseMetricTypesIterator.next();
            // Reset on each pass so a type missing from baseMetricInfos does not reuse the
            // previous type's info.
            metricInfo = null;
            if(baseMetricInfos != null) {
                metricInfo = baseMetricInfos.get(metricType);
            }
            metricValueCurrent = metricInfo != null ? metricInfo.getCurrentValue() : null; 
            
            metricTypeJsonObj = new JSONObject();
            // The state is found from the rounded current value together with the setting, entity
            // type and metric type; its color name is stored, or null when no state matches.
            MetricState metricState = VMUtils.getMetricStateByValue(namedSettingId, entityType, metricType, WebUtils.getRoundedValue(metricValueCurrent));
            metricTypeJsonObj.put("color", metricState != null ? metricState.getColorName() : null);
            WebUtils.putMetricValueToJsonObject(metricTypeJsonObj, "value", metricInfo, true);
                
            jsonObject.put(metricType.getKey(), metricTypeJsonObj);
        }
        
        // The current type key is added only when one is given, so callers passing null get just
        // the per-metric entries.
        if(currentMetricType != null) {
            jsonObject.put("currentMetricType", currentMetricType.getKey());
        }
        
        return jsonObject;
    }
    
    public String toKeyMetricsJsonString() throws JSONException {
        // Passes the entity's own metric type, so the result marks it as the current one.
        JSONObject jsonObject = getKeyMetricsJsonObject(metricType);
        return jsonObject.toString();
    }
    
    public String toJsonString() throws JSONException {
        return getJsonObject().toString();
    }
    
    public Entity getParentEntity() {
        return parentEntity;
    }
    
    public void setParentEntity(Entity parentEntity) {
        this.parentEntity = parentEntity;
    }
    
    public MetricInfo getMetricInfo() {
        return metricInfo;
    }

    public void setMetricInfo(MetricInfo metricInfo) {
        this.metricInfo = metricInfo;
    }
    
    public MetricInfo getDependentMetricInfo() {
        return dependentMetricInfo;
    }

    public void setDependentMetricInfo(MetricInfo dependentMetricInfo) {
        this.dependentMetricInfo = dependentMetricInfo;
    }
    
    public MetricInfo getMetricInfoAggregate() {
        return metricInfoAggregate;
    }
    
    public void setMetricInfoAggregate(MetricInfo metricInfoAggregate) {
        this.metricInfoAggregate = metricInfoAggregate;
    }
    
    public Double getMetricValue() {
        return metricInfo != null ? metricInfo.getCurrentValue() : null;
    }
    
    public String getMetricStringValue() {
        return metricInfo != null ? metricInfo.getStringValue() : null;
    }
    
    public boolean isPropertyMetric() {
        return metricInfo != null ? metricInfo.isProperty() : false;
    }
    
    public Integer getAttrkeyId() {
        return metricInfo != null ? metricInfo.getAttrkeyId() : null;
    }
    
    /**
     * @return short info about this entity
     */
    public String getShortInfo() {
        // State is looked up from the rounded current value of the entity's own metric type.
        MetricState mState = VMUtils.getMetricStateByValue(this.namedSettingId, this.entityType, this.getMetricType(), WebUtils.getRoundedValue(this.getMetricValue()));
        // Without a matching state the state part is left out entirely.
        String mStateLbl = mState == null ? "" : ", State: " + mState.getState();
            
        // The value part appears only for a non-null, non-negative value, so a reading of -1 shows
        // just the name and state.
        return "<div style='white-space:nowrap;'>Name: " + WebUtils.htmlEscape(this.getName(), false) + mStateLbl + 
            (this.getMetricValue() != null && this.getMetricValue() >= 0 ? ", Value: " + (this.getMetricValue() != null ? WebUtils.formatNumber(this.getMetricValue()) : "?") : "") + "</div>";
    }
    
    /**
     * @return tool tip about this entity
     */
    public String getInfo() {
        return getInfo(true, null);
    }
    
    /**
     * @param showCommonMetrics - Whether to show common metrics
     * @param valueToShow - Value to be shown
     * 
     * @return tool tip about this entity
     */
    public String getInfo(boolean showCommonMetrics, Double valueToShow) {
        // A caller-supplied value replaces the entity's own reading in the tooltip, for example to
        // show another point in time.
        Double metricValueToUse = valueToShow != null ? valueToShow : this.getMetricValue();
        
        // Null or negative values show as "?"; otherwise the formatted number gets a space and the
        // measurement name, except for HEALTH, WORKLOAD and CAPACITY, a null metric type or a type
        // without a measurement.
        String metricValue = metricValueToUse != null && metricValueToUse >= 0 ?
                    WebUtils.formatNumber(metricValueToUse) + 
                        ((this.metricType == null || this.metricType.equals(MetricType.HEALTH) || this.metricType.equals(MetricType.WORKLOAD) || this.metricType.equals(MetricType.CAPACITY) ||
                            this.metricType.getMeasurement() == null ? "" : " " + this.metricType.getMeasurement().getName())) : "?";
                        
        String sparkLine = "";
        // A sparkline image is added only when the metric has an attribute key id to chart.
        if (this.getAttrkeyId() != null) {
            // The current time in the URL makes every tooltip request a distinct image URL;
            // planning metrics chart the last seven days, all others the configured history range.
            String sparkLineSrc =
                "dynamicImageRender.action?mainAction=sparkline&ms=" + System.currentTimeMillis() + "&resourceId=" + this.getId() + "&attrkeyId=" + this.getAttrkeyId()
                    + "&width=100&height=20&label=&drawLabel=false&dateFilter=" + (this.metricType != null && this.metricType.isPlanningMetric() != null && this.metricType.isPlanningMetric().booleanValue() ? DateRange.LAST_7_DAYS.getRange() : WebConstants.getShowHistoryRange().getRange());
            sparkLine =
                "<img src='" + sparkLineSrc +
                "' align='middle' height='20px' width='100px' onerror='imgLoadError(this);' />";
        }

        // The row label comes from the message bundle key "metricType_" plus the type key; with no
        // metric type, or no bundle entry, the label falls back to "VALUE".
        String metricTypeName = this.metricType != null ? MessageBundleVariable.get().getProperty("metricType_" + this.metricType.getKey()) : null;
        
        StringBuilder infoTable = new StringBuilder();
        
        infoTable.append("<table border='0'>")
                .append("<tr>").append("<td valign='top'>Name:</td>").append("<td colspan='2'><b>")
                .append(htmlEscapeWithBreaks(this.getName()+(this.entityType==EntityTypes.CUSTOM_GROUP?" (" + this.resourceKindInfo.getResourceKindLocalizedName() + ")":"")))
                .append("</b></td>").append("</tr>")
                .append("<tr>").append("<td>").append(metricTypeName != null ? metricTypeName : "VALUE").append(":</td>").append("<td><b>")
                .append(metricValue).append("</b></td>").append("<td>").append(sparkLine).append("</td>").append("</tr>");
        
        // Dependent and aggregate rows are appended only when that info exists and has an
        // attribute key id.
        applyMetricInfoTip(this.getDependentMetricInfo(), infoTable);
        applyMetricInfoTip(this.getMetricInfoAggregate(), infoTable);

        if(showCommonMetrics) {
            Collection<MetricType> baseMetricTypes = VMUtils.getBasemetrics(namedSettingId).values();
            // Without a metric type, the non-planning metrics are shown.
            boolean isPlanning = this.metricType != null && this.metricType.isPlanningMetric() != null && this.metricType.isPlanningMetric();
            
            for(MetricType baseMetricType : baseMetricTypes) {
                // VCM-based metrics are dropped when VCM is unavailable.
                if(baseMetricType.isVCMMetric() && !WebConstants.isVCMAvailable()) {
                    continue;
                }
                
                // The entity's own metric type is skipped because it is already shown in the value
                // row above.
                if (baseMetricType == this.metricType) {
                    continue;
                }
                // Base types with no planning flag are never shown; the rest are shown only when
                // their planning flag matches the current metric's.
                if (baseMetricType.isPlanningMetric() == null || (!isPlanning && baseMetricType.isPlanningMetric()) || (isPlanning && !baseMetricType.isPlanningMetric())) {
                    continue;
                }
                
                MetricInfo baseMetricInfo = null;
                if(this.baseMetricInfos != null) {
                    baseMetricInfo = this.baseMetricInfos.get(baseMetricType);
                }
                Double metricValueCurrent = baseMetricInfo != null ? baseMetricInfo.getCurrentValue() : null;
                
                // Each remaining base metric adds a row with its bundle label and its rounded
                // value, or "?" when the reading is missing or negative.
                infoTable.append("<tr><td>" + MessageBundleVariable.get().getProperty("metricType_" + baseMetricType.getKey()) + ":</td><td colspan='2'><b>")
                    .append(getMetricValueRounded(metricValueCurrent)).append("</b></td></tr>");
            }
        }
        
        infoTable.append("</table>");
        
        return infoTable.toString();
    }

    private void applyMetricInfoTip(MetricInfo metricInfo, StringBuilder infoTable) {
        // Without an attribute key id no row is written, since the row's sparkline needs that id.
        if (metricInfo != null && metricInfo.getAttrkeyId() != null) {
            // Prefers the full metric name and falls back to the short one for the label.
            String metricName = metricInfo.getMetricFullName() != null ? metricInfo.getMetricFullName() : metricInfo.getMetricName();
            
            String dependentSparkLineSrc =
                "dynamicImageRender.action?mainAction=sparkline&ms=" + System.currentTimeMillis() + "&resourceId=" + this.getId() + "&attrkeyId=" + metricInfo.getAttrkeyId()
                    + "&width=100&height=20&label=&drawLabel=false&dateFilter=" + (this.metricType != null && this.metricType.isPlanningMetric() != null && this.metricType.isPlanningMetric().booleanValue() ? DateRange.LAST_7_DAYS.getRange() : WebConstants.getShowHistoryRange().getRange());
            String dependentSparkLine =
                "<img src='" + dependentSparkLineSrc +
                "' align='middle' height='20px' width='100px' onerror='imgLoadError(this);' />";
            
            // The info's own formatted text is shown, escaped, with "?" when it is null.
            String formattedValue = metricInfo.getFormattedValue(); 
            infoTable.append("<tr>")
                .append("<td>").append(WebUtils.htmlEscape(metricName, false)).append(":</td>").append("<td><b>").append(formattedValue != null ? WebUtils.htmlEscape(formattedValue, false) : "?").append("</b></td>")
                .append("<td>").append(dependentSparkLine).append("</td>").append("</tr>");
        }
    }

    /**
     * HTML-escapes each code point and appends a zero-width space after it, except after CR and
     * LF, so the browser may wrap long names anywhere. For example, "ab" becomes a&#8203;b&#8203;.
     * Walking by code point keeps surrogate pairs together. text must not be null.
     */
    private static String htmlEscapeWithBreaks(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            sb.append(WebUtils.htmlEscape(new String(Character.toChars(cp)), false));
            if (cp != '\n' && cp != '\r') {
                sb.append("&#8203;");
            }
            i += Character.charCount(cp);
        }
        return sb.toString();
    }

    private String getMetricValueRounded(Double value) {
        // Null and negative values both become "?"; otherwise the rounded value's toString is
        // used, so 0.0 is shown rather than "?".
        return value != null && value >= 0 ? WebUtils.getRoundedValue(value).toString() : "?";
    }

}
