package com.vmware.vcops.dto.alerts;

import java.io.Serializable;

/**
 * Result of a dashboard or alert widget call of the DataRetriever. It crosses RMI, so it is
 * serializable. No code in this tree reads a member of it.
 */
public class CapacityTimeRemainingStandard implements Serializable {

   private static final long serialVersionUID = 9377833194751L;

   public CapacityTimeRemainingStandard() {
   }
}
