package com.vmware.vcops.dto.alerts;

import java.io.Serializable;

/**
 * Result of a dashboard or alert widget call of the DataRetriever. It crosses RMI, so it is
 * serializable. No code in this tree reads a member of it.
 */
public class CapacityTimeRemainingAdvanced implements Serializable {

   private static final long serialVersionUID = 13893967375451L;

   public CapacityTimeRemainingAdvanced() {
   }
}
