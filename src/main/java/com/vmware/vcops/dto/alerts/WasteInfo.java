/*
 * Immutable serializable wrapper for one collection of metric values, set once by the constructor
 * and returned by the getter.
 */
package com.vmware.vcops.dto.alerts;

import com.galvarex.alive.vm.util.MetricInfo;

import java.io.Serializable;
import java.util.Collection;

/**
 * Waste totals of an alert's resource at the alert's start.
 */
public class WasteInfo implements Serializable {

   private static final long serialVersionUID = 6146871572491L;

   /**
    * Kept exactly as passed; nothing here checks it for null or empty.
    */
   private final Collection<MetricInfo> metricInfos;

   public WasteInfo(Collection<MetricInfo> metricInfos) {
      this.metricInfos = metricInfos;
   }

   public Collection<MetricInfo> getMetricInfos() {
      return metricInfos;
   }
}
