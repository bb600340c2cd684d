package com.vmware.vcops.dto.alerts;

import java.io.Serializable;

/**
 * Result of a dashboard or alert widget call of the DataRetriever. It crosses RMI, so it is
 * serializable. No code in this tree reads a member of it.
 */
public class DensityInfo implements Serializable {

   private static final long serialVersionUID = 2873773303471L;

   public DensityInfo() {
   }
}
