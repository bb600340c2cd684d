package com.vmware.vcops.dto.alerts;

import com.vmware.vcops.dto.dashboard.MetricWeekBreakdown;

import java.io.Serializable;
import java.util.Collection;

/**
 * Stress of the resource of an alert: the weekly breakdown of the stress metric (null when it has
 * none) and the peak times of the other workload metrics.
 */
public class StressInfo implements Serializable {

   private static final long serialVersionUID = 4160911832405715698L;

   private final String alertInfo;
   private final MetricWeekBreakdown businessWeekInfo;
   private final Collection<WorkloadIndicatorInfo> workloadIndicators;
   private final String timeRangeInfo;

   public StressInfo(String alertInfo, MetricWeekBreakdown businessWeekInfo, Collection<WorkloadIndicatorInfo> workloadIndicators, String timeRangeInfo) {
      this.alertInfo = alertInfo;
      this.businessWeekInfo = businessWeekInfo;
      this.workloadIndicators = workloadIndicators;
      this.timeRangeInfo = timeRangeInfo;
   }

   public String getAlertInfo() {
      return alertInfo;
   }

   public MetricWeekBreakdown getBusinessWeekInfo() {
      return businessWeekInfo;
   }

   public Collection<WorkloadIndicatorInfo> getWorkloadIndicators() {
      return workloadIndicators;
   }

   public String getTimeRangeInfo() {
      return timeRangeInfo;
   }

   /**
    * Peak hour of the week, hour of the day and day of the week of one workload metric.
    */
   public static class WorkloadIndicatorInfo implements Serializable {

      private static final long serialVersionUID = -1970223847566105341L;

      private final String metricName;
      private final String peakHourForWeek;
      private final String peakHourOfDay;
      private final String peakDayOfWeek;

      public WorkloadIndicatorInfo(String metricName, String peakHourForWeek, String peakHourOfDay, String peakDayOfWeek) {
         this.metricName = metricName;
         this.peakHourForWeek = peakHourForWeek;
         this.peakHourOfDay = peakHourOfDay;
         this.peakDayOfWeek = peakDayOfWeek;
      }

      public String getMetricName() {
         return metricName;
      }

      public String getPeakHourForWeek() {
         return peakHourForWeek;
      }

      public String getPeakHourOfDay() {
         return peakHourOfDay;
      }

      public String getPeakDayOfWeek() {
         return peakDayOfWeek;
      }
   }
}
