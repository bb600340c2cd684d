package com.vmware.vcops.dto.alerts;

import com.galvarex.alive.vm.util.MetricInfo;
import com.vmware.vcops.dto.common.DensityChartInfo;

import java.io.Serializable;
import java.util.Collection;

/**
 * Density of an alert's resource at the alert's start: the density badge and a chart per density
 * ratio it had.
 */
public class DensityInfo implements Serializable {

   private static final long serialVersionUID = 2873773303471L;

   private final MetricInfo densityMetricInfo;
   private final Collection<DensityChartInfo> charts;

   public DensityInfo(MetricInfo densityMetricInfo, Collection<DensityChartInfo> charts) {
      this.densityMetricInfo = densityMetricInfo;
      this.charts = charts;
   }

   public MetricInfo getDensityMetricInfo() {
      return densityMetricInfo;
   }

   public Collection<DensityChartInfo> getCharts() {
      return charts;
   }
}
