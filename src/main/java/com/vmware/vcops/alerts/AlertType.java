/*
 * Lists the top-level alert types with their numeric ids (7 to 12) and display names, and gives
 * each its subtypes through a supplier that builds the array only when asked. fromId turns a
 * stored id back into a constant, and advancedTypes and standardTypes name the types offered in
 * each set.
 */
package com.vmware.vcops.alerts;

import java.util.Arrays;
import java.util.function.Supplier;

public enum AlertType {

   /**
    * Each lambda lists exactly the subtypes whose own alertType names this constant.
    */
   SMART(7, "Smart", () -> new AlertSubType[] { AlertSubType.SMART_EARLYWARNING, AlertSubType.SMART_KPI_BREACH,
         AlertSubType.SMART_KPI_PREDICTION }), CLASSIC(8, "Classic", () -> new AlertSubType[] {
         AlertSubType.CLASSIC_KPI_HT_BREACH, AlertSubType.CLASSIC_NOTIFICATION, AlertSubType.ABNORMALITY }), ADMINISTRATIVE(
         9, "Administrative", () -> new AlertSubType[] { AlertSubType.ADMINISTRATIVE_SYSTEM,
               AlertSubType.ADMINISTRATIVE_ENVIRONMENT }), HEALTH(10, "Health", () -> new AlertSubType[] {
         AlertSubType.WORKLOAD, AlertSubType.ANOMALIES, AlertSubType.FAULTS, AlertSubType.CRITICAL_STANDARDS }), RISK(
         11, "Risk", () -> new AlertSubType[] { AlertSubType.TIME_REMAINING, AlertSubType.CAPACITY, AlertSubType.STRESS,
               AlertSubType.IMPORTANT_STANDARDS }), EFFICIENCY(12, "Efficiency", () -> new AlertSubType[] {
         AlertSubType.WASTE, AlertSubType.DENSITY });

   private int typeId;
   private String name;
   // Read when asked for, not at class setup: AlertSubType's constants name their AlertType, so
   // whichever enum loads first would otherwise see the other's constants still null.
   private final Supplier<AlertSubType[]> alertSubTypes;

   private AlertType(int typeId, String name, Supplier<AlertSubType[]> alertSubTypes) {
      this.typeId = typeId;
      this.name = name;

      // A null subtype list becomes an empty one, so getAlertSubTypes never returns null.
      if (alertSubTypes == null) {
         this.alertSubTypes = () -> new AlertSubType[] {};
      } else {
         this.alertSubTypes = alertSubTypes;
      }
   }

   /**
    * Linear search over values(); a null or unmatched id, for example 6, gives null.
    */
   public static AlertType fromId(Integer typeId) {
      if (typeId != null) {
         for (AlertType alertType : values()) {
            if (typeId.equals(alertType.getTypeId())) {
               return alertType;
            }
         }
      }
      return null;
   }

   public int getTypeId() {
      return typeId;
   }

   public void setTypeId(int typeId) {
      this.typeId = typeId;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   /**
    * Calls the supplier on each use and hands back a copy, so a caller writing into the result
    * cannot change what later calls see; an empty array is returned as it is, having no elements
    * to alter.
    */
   public AlertSubType[] getAlertSubTypes() {
      AlertSubType[] alertSubTypes = this.alertSubTypes.get();
      if (alertSubTypes.length == 0) {
         return alertSubTypes;
      } else {
         return Arrays.copyOf(alertSubTypes, alertSubTypes.length);
      }
   }

   static public final AlertType[] advancedTypes = new AlertType[] { AlertType.HEALTH, AlertType.RISK,
         AlertType.EFFICIENCY };
   /**
    * Same as advancedTypes without EFFICIENCY.
    */
   static public final AlertType[] standardTypes = new AlertType[] { AlertType.HEALTH, AlertType.RISK };
}
