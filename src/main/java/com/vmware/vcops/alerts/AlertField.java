/*
 * Defines a fixed registry of typed alert fields, each pairing a wire name with the Java class its
 * filter values must have. Every public constant is built through create, which records it in a
 * shared name-keyed map. That map lets fieldFor and fields find fields by name and list them all,
 * and lets readResolve swap a deserialized copy for the registered constant. The class each field
 * carries is the key ValidatorFactory uses to choose the value type and operators a filter on that
 * field may use.
 */
package com.vmware.vcops.alerts;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class AlertField<T> implements Serializable {

   private static final long serialVersionUID = 6581687298755059704L;

   private final String fieldName;
   private final Class<T> klas;

   private AlertField(String name, Class<T> clas) {
      this.fieldName = name;
      this.klas = clas;
   }

   public String getFieldName() {
      return fieldName;
   }

   public Class<T> getKlass() {
      return klas;
   }

   /**
    * Must stay declared above the constants: static initializers run in source order and each
    * create call writes into this map, so moving it below them would leave it null when the first
    * constant is built.
    */
   private final static Map<String, AlertField<?>> FIELD_MAP = new HashMap<String, AlertField<?>>(20);

   public static final AlertField<Integer> ALERT_ID = create("alertId", Integer.class);
   public static final AlertField<Integer> STATUS_ID = create("alertStatus", Integer.class);
   public static final AlertField<Integer> ALERT_TYPE = create("alertType", Integer.class);
   public static final AlertField<Integer> SUB_TYPE = create("alertSubType", Integer.class);
   public static final AlertField<Integer> CRITICAL_LEVEL = create("criticalityLevel", Integer.class);
   public static final AlertField<Boolean> OWNER = create("owner", Boolean.class);
   public static final AlertField<Integer> CONTROL_STATE = create("controlStateId", Integer.class);

   /** Resource Fields **/
   public static final AlertField<Integer> RESOURCE_ID = create("entityId", Integer.class);
   public static final AlertField<String> RESOURCE_NAME = create("entityName", String.class);
   public static final AlertField<Integer> RESOURCE_KIND_ID = create("resourceKindId", Integer.class);
   public static final AlertField<Integer> RESOURCE_KIND_TYPE = create("resourceKindType", Integer.class);
   public static final AlertField<String> RESOURCE_KIND_NAME = create("resourceKind", String.class);
   public static final AlertField<String> RESOURCE_IDENTIFIERS = create("resourceIdentifiers", String.class);

   public static final AlertField<String> INFO = create("alertInfo", String.class);
   public static final AlertField<Long> START_TIME = create("datetimeCreated", Long.class);
   public static final AlertField<Long> DURATION = create("duration", Long.class);
   public static final AlertField<Long> UPDATE_TIME = create("datetimeLastUpdated", Long.class);
   public static final AlertField<Long> CANCEL_TIME = create("datetimeCanceled", Long.class);
   public static final AlertField<String> USERNAME = create("userName", String.class);
   public static final AlertField<String> METRIC_NAME = create("metricName", String.class);

   /**
    * Composite fields which combine several fields. *
    */
   public static final AlertField<AlertTypeFilter> ALERT_TYPE_SUBTYPE = create("alertTypeAndSubType",
         AlertTypeFilter.class);
   public static final AlertField<ResourceKindTypeFilter> RESOURCE_KIND_AND_TYPE = create("resourceKindAndType",
         ResourceKindTypeFilter.class);
   public static final AlertField<AlertSearchFilter> SEARCH_STR = create("alertSearch",
         AlertSearchFilter.class);

   /**
    * A second create with a name already in the map would replace the earlier entry, and fieldFor
    * would then return only the later field; each name used here is distinct.
    */
   private static <T> AlertField<T> create(String name, Class<T> klas) {
      AlertField<T> field = new AlertField<T>(name, klas);
      FIELD_MAP.put(name, field);
      return field;
   }

   /**
    * Returns the registered constant for a wire name, so fieldFor("entityId") gives RESOURCE_ID;
    * an unknown name yields null rather than an exception, while a null name is rejected.
    */
   public static AlertField<?> fieldFor(String name) {
      if (name == null) {
         throw new IllegalArgumentException("name cannot be null");
      }
      return FIELD_MAP.get(name);
   }

   /**
    * Copies the registry values into a new set on each call, so a caller adding or removing
    * entries leaves the map untouched.
    */
   public static Set<AlertField<?>> fields() {
      return new HashSet<AlertField<?>>(FIELD_MAP.values());
   }

   /**
    * Java serialization calls this after reading an instance; returning the registered constant
    * with the same name keeps one object per field, so identity checks against the constants still
    * hold. A null name, or one not in the map, keeps the deserialized copy.
    */
   @SuppressWarnings("unused")
   private Object readResolve() {
      if (this.fieldName != null) {
         AlertField<?> field = FIELD_MAP.get(fieldName);
         if (field != null) {
            return field;
         }
      }
      return this;
   }

   @Override
   public String toString() {
      return "AlertField [fieldName=" + fieldName + ", klas=" + klas + "]";
   }

   /**
    * Combines name and class with the usual 31-multiplier scheme, using the same two parts as
    * equals, so equal fields get equal hashes; a null part counts as 0.
    */
   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((fieldName == null) ? 0 : fieldName.hashCode());
      result = prime * result + ((klas == null) ? 0 : klas.hashCode());
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (obj == null) {
         return false;
      }
      if (getClass() != obj.getClass()) {
         return false;
      }
      @SuppressWarnings("unchecked")
      AlertField<T> other = (AlertField<T>) obj;
      if (fieldName == null) {
         if (other.fieldName != null) {
            return false;
         }
      } else if (!fieldName.equals(other.fieldName)) {
         return false;
      }
      if (klas == null) {
         if (other.klas != null) {
            return false;
         }
      } else if (!klas.equals(other.klas)) {
         return false;
      }
      return true;
   }   
}
