package com.vmware.vcops.dto.dashboard;

import java.io.Serializable;

/**
 * Result of getWeatherMapInfo; the current view of the same map is the nested
 * WeatherMapCurrentView. Both cross RMI, so both are serializable.
 */
public class WeatherMapInfo implements Serializable {

   private static final long serialVersionUID = -3311093672465401829L;

   public WeatherMapInfo() {
   }

   public static class WeatherMapCurrentView implements Serializable {

      private static final long serialVersionUID = 7765512309948231470L;

      public WeatherMapCurrentView() {
      }
   }
}
