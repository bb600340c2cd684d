package com.vmware.vcops.dto.common;

import java.io.Serializable;

/**
 * Result of a dashboard or alert widget call of the DataRetriever. It crosses RMI, so it is
 * serializable. No code in this tree reads a member of it.
 */
public class TimeRemainingChartData implements Serializable {

   private static final long serialVersionUID = 20736732617706L;

   public TimeRemainingChartData() {
   }
}
