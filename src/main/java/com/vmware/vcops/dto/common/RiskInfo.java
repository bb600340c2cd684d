package com.vmware.vcops.dto.common;

import com.vmware.vcops.dto.dashboard.BadgeInfo;

import java.io.Serializable;

/**
 * The risk badge of a resource with the badges it is made of; the no-argument form carries none.
 */
public class RiskInfo implements Serializable {

   private static final long serialVersionUID = -8512907135470981163L;

   private BadgeInfo badgeInfo;

   public RiskInfo() {
   }

   public RiskInfo(BadgeInfo badgeInfo) {
      this.badgeInfo = badgeInfo;
   }

   public BadgeInfo getBadgeInfo() {
      return badgeInfo;
   }
}
