package com.vmware.vcops.dto.dashboard;

import java.io.Serializable;

/**
 * Stress figures of one entity. Which figures are filled depends on the entity type; the others
 * stay null.
 */
public class StressedObjectsInfo implements Serializable {

   private static final long serialVersionUID = 2230465541897380126L;

   private final Integer hostsAndClusters;
   private final Integer vms;
   private final Integer cpu;
   private final Integer mem;

   /**
    * The order is hosts-and-clusters, VMs, CPU, memory; any of them may be null.
    */
   public StressedObjectsInfo(Integer hostsAndClusters, Integer vms, Integer cpu, Integer mem) {
      this.hostsAndClusters = hostsAndClusters;
      this.vms = vms;
      this.cpu = cpu;
      this.mem = mem;
   }

   public Integer getHostsAndClusters() {
      return hostsAndClusters;
   }

   public Integer getVms() {
      return vms;
   }

   public Integer getCpu() {
      return cpu;
   }

   public Integer getMem() {
      return mem;
   }
}
