package com.vmware.vcops.dto.dashboard;

import com.galvarex.alive.vm.util.MetricInfo;

import java.io.Serializable;
import java.util.Collection;

/**
 * Waste totals of an entity (CPU, memory, disk space: those it has).
 */
public class ReclaimableWaste implements Serializable {

   private static final long serialVersionUID = 19812475514638L;

   private final Collection<MetricInfo> metricInfos;

   public ReclaimableWaste(Collection<MetricInfo> metricInfos) {
      this.metricInfos = metricInfos;
   }

   public Collection<MetricInfo> getMetricInfos() {
      return metricInfos;
   }
}
