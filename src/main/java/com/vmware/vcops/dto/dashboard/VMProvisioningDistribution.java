package com.vmware.vcops.dto.dashboard;

import java.io.Serializable;

/**
 * VMs of an entity: how many are deployed and how many powered on.
 */
public class VMProvisioningDistribution implements Serializable {

   private static final long serialVersionUID = 11491255268146L;

   private final int deployed;
   private final int poweredOn;

   public VMProvisioningDistribution(int deployed, int poweredOn) {
      this.deployed = deployed;
      this.poweredOn = poweredOn;
   }

   public int getDeployed() {
      return deployed;
   }

   public int getPoweredOn() {
      return poweredOn;
   }
}
