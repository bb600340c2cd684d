/*
 * Lists the alert subtypes, each with a numeric id, a display name, a MetricType (null for the
 * smart, classic and administrative ones) and the AlertType it belongs to. fromId maps stored ids
 * back to constants, and the two arrays at the end group the subtypes used with AlertType's
 * advanced and standard type sets.
 */
package com.vmware.vcops.alerts;

import com.galvarex.alive.vm.util.MetricType;

public enum AlertSubType {
   /**
    * Ids are not in declaration order: CRITICAL_STANDARDS (16) sits between FAULTS (10) and
    * TIME_REMAINING (11), so look subtypes up by id, not by ordinal. Each alertType given here
    * matches the subtype list in that AlertType's supplier, and the two must be changed together.
    */
   SMART_EARLYWARNING(0, "Smart Early Warning", null, AlertType.SMART), SMART_KPI_BREACH(1, "Smart KPI Breach", null,
         AlertType.SMART), SMART_KPI_PREDICTION(2, "Smart KPI Prediction", null,
         AlertType.SMART), CLASSIC_KPI_HT_BREACH(3, "Classic KPI HT Breach", null, AlertType.CLASSIC), CLASSIC_NOTIFICATION(
         4, "Classic Notification", null, AlertType.CLASSIC), ADMINISTRATIVE_SYSTEM(5, "Administrative System", null,
         AlertType.ADMINISTRATIVE), ADMINISTRATIVE_ENVIRONMENT(6, "Administrative Environment", null,
         AlertType.ADMINISTRATIVE), ABNORMALITY(7, "Abnormality", null, AlertType.CLASSIC), WORKLOAD(8, "Workload",
         MetricType.WORKLOAD, AlertType.HEALTH), ANOMALIES(9, "Anomalies", MetricType.ANOMALIES,
         AlertType.HEALTH), FAULTS(10, "Faults", MetricType.FAULTS, AlertType.HEALTH), CRITICAL_STANDARDS(16,
         "Critical Standards", MetricType.CRITICAL_STANDARDS, AlertType.HEALTH), TIME_REMAINING(11, "Time Remaining",
         MetricType.TIME_REMAINING, AlertType.RISK), CAPACITY(12, "Capacity Remaining", MetricType.CAPACITY,
         AlertType.RISK), STRESS(13, "Stress", MetricType.STRESS, AlertType.RISK), IMPORTANT_STANDARDS(17,
         "Important Standards", MetricType.IMPORTANT_STANDARDS, AlertType.RISK), WASTE(14, "Waste", MetricType.WASTE,
         AlertType.EFFICIENCY), DENSITY(15, "Density", MetricType.DENSITY, AlertType.EFFICIENCY);

   private int subTypeId;
   private String name;

   private MetricType metricType;

   private AlertType alertType;

   private AlertSubType(int subTypeId, String name, MetricType metricType, AlertType alertType) {
      this.subTypeId = subTypeId;
      this.name = name;
      this.metricType = metricType;
      this.alertType = alertType;
   }
   /**
    * Scans every constant and compares the boxed id with each subtype's int id, so fromId(16)
    * returns CRITICAL_STANDARDS; null or an unused id such as 18 returns null.
    */
   public static AlertSubType fromId(Integer subTypeId) {
      if(subTypeId != null) {
         for(AlertSubType alertSubType : values()) {
            if(subTypeId.equals(alertSubType.getSubTypeId())) {
               return alertSubType;
            }
         }
      }
      return null;
   }
   public int getSubTypeId() {
      return subTypeId;
   }

   public void setSubTypeId(int subTypeId) {
      this.subTypeId = subTypeId;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public MetricType getMetricType() {
      return metricType;
   }

   public void setMetricType(MetricType metricType) {
      this.metricType = metricType;
   }

   public AlertType getAlertType() {
      return alertType;
   }

   public void setAlertType(AlertType alertType) {
      this.alertType = alertType;
   }

   /**
    * Holds every HEALTH, RISK and EFFICIENCY subtype; standardSubTypes below keeps only WORKLOAD,
    * ANOMALIES, FAULTS and TIME_REMAINING.
    */
   public final static AlertSubType[] advancedSubTypes = new AlertSubType[] { WORKLOAD, ANOMALIES, FAULTS,
         CRITICAL_STANDARDS, TIME_REMAINING, CAPACITY, STRESS, IMPORTANT_STANDARDS, WASTE, DENSITY };
   public final static AlertSubType[] standardSubTypes = new AlertSubType[] { WORKLOAD, ANOMALIES, FAULTS,
         TIME_REMAINING };
}
