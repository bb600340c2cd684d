package com.vmware.vcops.dto.dashboard;

import java.io.Serializable;

/**
 * Result of a dashboard or alert widget call of the DataRetriever. It crosses RMI, so it is
 * serializable. No code in this tree reads a member of it.
 */
public class VMProvisioningDistribution implements Serializable {

   private static final long serialVersionUID = 11491255268146L;

   public VMProvisioningDistribution() {
   }
}
