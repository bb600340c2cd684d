package com.vmware.vcops.dto.common;

import java.io.Serializable;

/**
 * VM counts of a capacity remaining widget: deployed VMs, room for more, the used and the
 * remaining capacity in percent, and the powered-on VMs.
 */
public class VMCapacityRemaining implements Serializable {

   private static final long serialVersionUID = -6790154457612078533L;

   private final int deployedVmsCount;
   private final int availableRoom;
   private final int remainingCapacity;
   private final int capacity;
   private final int poweredOnCount;

   /**
    * remainingCapacity is 100 minus capacity.
    */
   public VMCapacityRemaining(int deployedVmsCount, int availableRoom, int remainingCapacity, int capacity, int poweredOnCount) {
      this.deployedVmsCount = deployedVmsCount;
      this.availableRoom = availableRoom;
      this.remainingCapacity = remainingCapacity;
      this.capacity = capacity;
      this.poweredOnCount = poweredOnCount;
   }

   public int getDeployedVmsCount() {
      return deployedVmsCount;
   }

   public int getAvailableRoom() {
      return availableRoom;
   }

   public int getRemainingCapacity() {
      return remainingCapacity;
   }

   public int getCapacity() {
      return capacity;
   }

   public int getPoweredOnCount() {
      return poweredOnCount;
   }
}
