package com.vmware.vcops.dto.dashboard;

import com.galvarex.alive.vm.util.MetricInfo;

import java.io.Serializable;
import java.util.Collection;

/**
 * A badge value together with the values of the badges it is made of, for example risk with time
 * remaining, capacity remaining and stress.
 */
public class BadgeInfo implements Serializable {

   private static final long serialVersionUID = 3187760152297146409L;

   private final MetricInfo badgeMetricInfo;
   private final Collection<MetricInfo> componentMetricInfos;

   public BadgeInfo(MetricInfo badgeMetricInfo, Collection<MetricInfo> componentMetricInfos) {
      this.badgeMetricInfo = badgeMetricInfo;
      this.componentMetricInfos = componentMetricInfos;
   }

   public MetricInfo getBadgeMetricInfo() {
      return badgeMetricInfo;
   }

   public Collection<MetricInfo> getComponentMetricInfos() {
      return componentMetricInfos;
   }
}
