package com.vmware.vcops.dto.common;

import java.io.Serializable;

/**
 * Result of getRiskInfo of the DataRetriever. It crosses RMI, so it is serializable. No code in
 * this tree reads a member of it.
 */
public class RiskInfo implements Serializable {

   private static final long serialVersionUID = -8512907135470981163L;

   public RiskInfo() {
   }
}
