package com.vmware.vcops.dto.alerts;

import com.vmware.vcops.dto.common.TimeRemainingChartData;

import java.io.Serializable;
import java.util.Collection;

/**
 * Time remaining of an alert's resource in the advanced model: a chart per time-remaining metric
 * it had at the alert's start.
 */
public class CapacityTimeRemainingAdvanced implements Serializable {

   private static final long serialVersionUID = 13893967375451L;

   private final Collection<TimeRemainingChartData> charts;

   public CapacityTimeRemainingAdvanced(Collection<TimeRemainingChartData> charts) {
      this.charts = charts;
   }

   public Collection<TimeRemainingChartData> getCharts() {
      return charts;
   }
}
