package com.vmware.vcops.dto.dashboard;

import com.galvarex.alive.common.dataobject.DataPointList;

import java.io.Serializable;
import java.util.Map;

/**
 * Health of an entity's children over a time range (child resource id -> its health series); the
 * current view of the same map is the nested WeatherMapCurrentView. Both cross RMI, so both are
 * serializable.
 */
public class WeatherMapInfo implements Serializable {

   private static final long serialVersionUID = -3311093672465401829L;

   private final Map<Integer, DataPointList> healthSeries;

   public WeatherMapInfo(Map<Integer, DataPointList> healthSeries) {
      this.healthSeries = healthSeries;
   }

   public Map<Integer, DataPointList> getHealthSeries() {
      return healthSeries;
   }

   /**
    * Current health of an entity's children: child resource id -> health.
    */
   public static class WeatherMapCurrentView implements Serializable {

      private static final long serialVersionUID = 7765512309948231470L;

      private final Map<Integer, Double> healths;

      public WeatherMapCurrentView(Map<Integer, Double> healths) {
         this.healths = healths;
      }

      public Map<Integer, Double> getHealths() {
         return healths;
      }
   }
}
