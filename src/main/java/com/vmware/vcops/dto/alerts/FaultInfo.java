/*
 * Carries one fault event's details: title, criticality, the entity and its parent entity, time,
 * the source event's object, name and status, alert id and fault class. Values arrive through the
 * full constructor or the setters. getJsonObject reads them all at once, and toJsonString only
 * turns that object into text.
 */
package com.vmware.vcops.dto.alerts;

import com.galvarex.alive.common.util.LocalizedFormatterVariable;
import com.galvarex.alive.ui.util.WebUtils;
import com.galvarex.alive.vm.Entity;
import com.vmware.vcops.util.CriticalityLevel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FaultInfo implements Serializable {

   /**
    * A fixed serialVersionUID lets serialized instances still be read after compatible class
    * changes, instead of failing on a mismatch with a computed id.
    */
   private static final long serialVersionUID = -1428692534777403944L;
   
   private String title;
   private CriticalityLevel criticalityLevel;
   private Entity entity;
   private Entity parentEntity;
   /**
    * Kept as a raw number here; only the JSON form turns it into formatted text.
    */
   private long eventTime;
   private String eventSource;
   private String sourceEventObjectName;
   private String sourceEventName;
   private String sourceEventStatus;
   private Integer alertId;
   private String faultClass;
   
   /**
    * Leaves every object field null and eventTime at 0 until the setters fill them.
    */
   public FaultInfo() {
   }

   public FaultInfo(String title, CriticalityLevel criticalityLevel, Entity entity, Entity parentEntity,
         long eventTime, String eventSource, String sourceEventObjectName, String sourceEventName,
         String sourceEventStatus, Integer alertId, String faultClass) {
      this.title = title;
      this.criticalityLevel = criticalityLevel;
      this.entity = entity;
      this.parentEntity = parentEntity;
      this.eventTime = eventTime;
      this.eventSource = eventSource;
      this.sourceEventObjectName = sourceEventObjectName;
      this.sourceEventName = sourceEventName;
      this.sourceEventStatus = sourceEventStatus;
      this.alertId = alertId;
      this.faultClass = faultClass;
   }

   /**
    * Builds a fresh object on each call. Criticality becomes its name and each entity becomes its
    * own JSON object, while a null one stays null. org.json's put drops the key when the value is
    * null, so any null field, including a null alertId, yields no key rather than a JSON null.
    */
   public JSONObject getJsonObject() throws JSONException {
      JSONObject jsonObject = new JSONObject();
      // Only the title is HTML-escaped; the source event strings, event source and fault class go
      // out as stored.
      jsonObject.put("title", WebUtils.htmlEscape(title, false));
      jsonObject.put("criticalityLevel", criticalityLevel != null ? criticalityLevel.getName() : null);
      jsonObject.put("entity", entity != null ? entity.getJsonObject() : null);
      jsonObject.put("parentEntity", parentEntity != null ? parentEntity.getJsonObject() : null);
      // The time is sent as text from the localized formatter, not as the number, so JSON readers
      // receive a display value.
      jsonObject.put("eventTime", LocalizedFormatterVariable.get().formatMedium(eventTime, true));
      jsonObject.put("alertId", alertId);
      jsonObject.put("eventSource", eventSource);
      jsonObject.put("sourceEventObjectName", sourceEventObjectName);
      jsonObject.put("sourceEventName", sourceEventName);
      jsonObject.put("sourceEventStatus", sourceEventStatus);
      jsonObject.put("faultClass", faultClass);
      return jsonObject;
   }

   public String toJsonString() throws JSONException {
      return getJsonObject().toString();
   }

   public String getTitle() {
      return title;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public CriticalityLevel getCriticalityLevel() {
      return criticalityLevel;
   }

   public void setCriticalityLevel(CriticalityLevel criticalityLevel) {
      this.criticalityLevel = criticalityLevel;
   }

   public Entity getEntity() {
      return entity;
   }

   public void setEntity(Entity entity) {
      this.entity = entity;
   }

   public Entity getParentEntity() {
      return parentEntity;
   }

   public void setParentEntity(Entity parentEntity) {
      this.parentEntity = parentEntity;
   }

   public long getEventTime() {
      return eventTime;
   }

   public void setEventTime(long eventTime) {
      this.eventTime = eventTime;
   }

   public String getEventSource() {
      return eventSource;
   }

   public void setEventSource(String eventSource) {
      this.eventSource = eventSource;
   }

   public String getSourceEventObjectName() {
      return sourceEventObjectName;
   }

   public void setSourceEventObjectName(String sourceEventObjectName) {
      this.sourceEventObjectName = sourceEventObjectName;
   }

   public String getSourceEventName() {
      return sourceEventName;
   }

   public void setSourceEventName(String sourceEventName) {
      this.sourceEventName = sourceEventName;
   }

   public String getSourceEventStatus() {
      return sourceEventStatus;
   }

   public void setSourceEventStatus(String sourceEventStatus) {
      this.sourceEventStatus = sourceEventStatus;
   }

   public void setAlertId(Integer alertId) {
      this.alertId = alertId;
   }

   public Integer getAlertId() {
      return alertId;
   }

   public void setFaultClass(String faultClass) {
      this.faultClass = faultClass;
   }

   public String getFaultClass() {
      return faultClass;
   }
}
