/*
 * Immutable serializable value that holds a series, the bounds of its window and a text for the
 * range; each getter returns what the constructor was given.
 */
package com.vmware.vcops.dto.dashboard;

import com.galvarex.alive.common.dataobject.DataPointList;

import java.io.Serializable;

/**
 * Anomaly count series of an entity over a time window.
 */
public class AnomaliesInfo implements Serializable {

   private static final long serialVersionUID = 1092476380036517732L;

   private final DataPointList dataPointList;
   /**
    * Nothing here checks that startTime comes before endTime or that the series points fall
    * between them.
    */
   private final long startTime;
   private final long endTime;
   private final String timeRangeInfo;

   public AnomaliesInfo(DataPointList dataPointList, long startTime, long endTime, String timeRangeInfo) {
      this.dataPointList = dataPointList;
      this.startTime = startTime;
      this.endTime = endTime;
      this.timeRangeInfo = timeRangeInfo;
   }

   public DataPointList getDataPointList() {
      return dataPointList;
   }

   public long getStartTime() {
      return startTime;
   }

   public long getEndTime() {
      return endTime;
   }

   public String getTimeRangeInfo() {
      return timeRangeInfo;
   }
}
