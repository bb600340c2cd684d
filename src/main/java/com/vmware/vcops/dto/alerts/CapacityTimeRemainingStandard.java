package com.vmware.vcops.dto.alerts;

import com.vmware.vcops.dto.common.TimeRemainingChartData;

import java.io.Serializable;
import java.util.Collection;

/**
 * Time remaining of an alert's resource in the standard model: a chart per workload metric it had
 * at the alert's start.
 */
public class CapacityTimeRemainingStandard implements Serializable {

   private static final long serialVersionUID = 9377833194751L;

   private final Collection<TimeRemainingChartData> charts;

   public CapacityTimeRemainingStandard(Collection<TimeRemainingChartData> charts) {
      this.charts = charts;
   }

   public Collection<TimeRemainingChartData> getCharts() {
      return charts;
   }
}
