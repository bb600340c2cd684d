package com.vmware.vcops.dto.common;

import com.galvarex.alive.common.dataobject.DataPointList;
import com.galvarex.alive.vm.util.MetricInfo;

import java.io.Serializable;

/**
 * One time-remaining metric of an entity: its current value and its series over the asked time
 * range (null when the analytics component gives none).
 */
public class TimeRemainingChartData implements Serializable {

   private static final long serialVersionUID = 20736732617706L;

   private final MetricInfo metricInfo;
   private final DataPointList dataPointList;

   public TimeRemainingChartData(MetricInfo metricInfo, DataPointList dataPointList) {
      this.metricInfo = metricInfo;
      this.dataPointList = dataPointList;
   }

   public MetricInfo getMetricInfo() {
      return metricInfo;
   }

   public DataPointList getDataPointList() {
      return dataPointList;
   }
}
