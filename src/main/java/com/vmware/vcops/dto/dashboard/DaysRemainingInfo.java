package com.vmware.vcops.dto.dashboard;

import com.galvarex.alive.vm.util.MetricInfo;

import java.io.Serializable;
import java.util.Collection;

/**
 * Time remaining of an entity: its badge and one chart per resource.
 */
public class DaysRemainingInfo implements Serializable {

   private static final long serialVersionUID = -2716484052813360921L;

   private final BadgeInfo badgeInfo;
   private final Collection<DaysRemainingChart> charts;

   public DaysRemainingInfo(BadgeInfo badgeInfo, Collection<DaysRemainingChart> charts) {
      this.badgeInfo = badgeInfo;
      this.charts = charts;
   }

   public BadgeInfo getBadgeInfo() {
      return badgeInfo;
   }

   public Collection<DaysRemainingChart> getCharts() {
      return charts;
   }

   /**
    * One resource: its metric, the current value and the days left until it is used up. The days
    * may be null when unknown.
    */
   public static class DaysRemainingChart implements Serializable {

      private static final long serialVersionUID = 5526183309861129407L;

      private final MetricInfo metricInfo;
      private final Integer currentValue;
      private final Integer remainingDays;

      public DaysRemainingChart(MetricInfo metricInfo, Integer currentValue, Integer remainingDays) {
         this.metricInfo = metricInfo;
         this.currentValue = currentValue;
         this.remainingDays = remainingDays;
      }

      public MetricInfo getMetricInfo() {
         return metricInfo;
      }

      public Integer getCurrentValue() {
         return currentValue;
      }

      public Integer getRemainingDays() {
         return remainingDays;
      }
   }
}
