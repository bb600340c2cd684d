/*
 * Counts entities per entity type and renders them as JSON with one key per type from
 * EntityTypes.values(), using each type's getType() as the key. A type with no count, or a null
 * map, shows "?" instead of a number. Every count is sent as a string, e.g. 5 becomes "5".
 */
package com.vmware.vcops.dto.dashboard;

import com.galvarex.alive.vm.util.EntityType;
import com.galvarex.alive.vm.util.EntityTypes;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EnvironmentInfo implements Serializable {

   private static final long serialVersionUID = -5986614474485459945L;

   private final Map<EntityType, Integer> environmentInfoMap;

   public EnvironmentInfo() {
      environmentInfoMap = new HashMap<EntityType, Integer>();
   }

   /**
    * Stores the caller's map itself, so later changes on either side are shared. A null map is
    * handled by getJsonObject but not by setEntityCount.
    */
   public EnvironmentInfo(Map<EntityType, Integer> environmentInfo) {
      this.environmentInfoMap = environmentInfo;
   }

   public JSONObject getJsonObject() throws JSONException {
      JSONObject jsonObject = new JSONObject();
      final String PENDING_COLLECT = "?";

      for (EntityType entityType : EntityTypes.values()) {
         String countInfo = PENDING_COLLECT;
         if (environmentInfoMap != null) {
            Integer entitiesCount = environmentInfoMap.get(entityType);
            if (entitiesCount != null) {
               countInfo = entitiesCount.toString();
            } 
         }
         jsonObject.put(entityType.getType(), countInfo);
      }
      return jsonObject;
   }

   public String toJsonString() throws JSONException {
      JSONObject jsonObject = this.getJsonObject();
      return jsonObject.toString();
   }

   public void setEntityCount(EntityType entityType, int count) {
      environmentInfoMap.put(entityType, count);
   }

   public Map<EntityType, Integer> getEnvironmentInfoMap() {
      return environmentInfoMap;
   }

}
