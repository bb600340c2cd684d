package com.vmware.vcops.dto.dashboard;

import com.galvarex.alive.vm.util.MetricInfo;

import java.io.Serializable;
import java.util.Collection;

/**
 * Counts of an entity's wasting VMs (idle, oversized, powered off, with unused snapshots: those it
 * has).
 */
public class ReclaimableWasteChart implements Serializable {

   private static final long serialVersionUID = 28340399331957L;

   private final Collection<MetricInfo> metricInfos;

   public ReclaimableWasteChart(Collection<MetricInfo> metricInfos) {
      this.metricInfos = metricInfos;
   }

   public Collection<MetricInfo> getMetricInfos() {
      return metricInfos;
   }
}
