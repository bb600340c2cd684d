/*
 * Immutable serializable holder for seven values. The constructor takes them all at once and each
 * getter returns one as stored, so an instance is built in one step and can then be passed between
 * components as a single value.
 */
package com.vmware.vcops.dto.alerts;

import com.galvarex.alive.vm.util.MetricInfo;
import com.vmware.vcops.dto.common.VMCapacityRemaining;

import java.io.Serializable;
import java.util.Collection;

/**
 * Capacity remaining of the resource of an alert: the labels of the view, the VM counts, the
 * capacity of each resource and the smallest of them.
 */
public class CapacityRemainingInfo implements Serializable {

   /**
    * Fixed id for Java serialization; changing it makes instances serialized earlier unreadable by
    * this class.
    */
   private static final long serialVersionUID = 6658028470317190234L;

   private final String alertInfo;
   private final String timeRange;
   private final String dataInterval;
   private final String capacityRules;
   private final VMCapacityRemaining vmCapacityRemaining;
   private final Collection<MetricInfo> capacityInfos;
   /**
    * Passed in separately rather than worked out from capacityInfos, so the caller is responsible
    * for keeping it consistent with them.
    */
   private final double minCapacity;

   /**
    * The arguments follow the field order; the first four are all strings, so swapping two of them
    * still compiles.
    */
   public CapacityRemainingInfo(String alertInfo, String timeRange, String dataInterval, String capacityRules,
         VMCapacityRemaining vmCapacityRemaining, Collection<MetricInfo> capacityInfos, double minCapacity) {
      this.alertInfo = alertInfo;
      this.timeRange = timeRange;
      this.dataInterval = dataInterval;
      this.capacityRules = capacityRules;
      this.vmCapacityRemaining = vmCapacityRemaining;
      this.capacityInfos = capacityInfos;
      this.minCapacity = minCapacity;
   }

   public String getAlertInfo() {
      return alertInfo;
   }

   public String getTimeRange() {
      return timeRange;
   }

   public String getDataInterval() {
      return dataInterval;
   }

   public String getCapacityRules() {
      return capacityRules;
   }

   public VMCapacityRemaining getVmCapacityRemaining() {
      return vmCapacityRemaining;
   }

   public Collection<MetricInfo> getCapacityInfos() {
      return capacityInfos;
   }

   public double getMinCapacity() {
      return minCapacity;
   }
}
