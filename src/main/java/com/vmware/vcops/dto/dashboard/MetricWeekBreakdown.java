/*
 * Holds a two-dimensional Double grid together with a time-range text and a named setting id, set
 * through the constructor or the setters. The getters and setters pass the array itself, not a
 * copy, so a caller's edits to it show up here too.
 */
package com.vmware.vcops.dto.dashboard;

import java.io.Serializable;

public class MetricWeekBreakdown implements Serializable {

   private static final long serialVersionUID = -5821751420633048070L;
   private Double[][] data;
   private String timeRangeInfo;
   private Integer namedSettingId;
   
   public MetricWeekBreakdown() {
   }
   
   public MetricWeekBreakdown(Double[][] data, String timeRangeInfo, Integer namedSettingId) {
      this.data = data;
      this.timeRangeInfo = timeRangeInfo;
      this.namedSettingId = namedSettingId;
   }

   public Double[][] getData() {
      return data;
   }

   public void setData(Double[][] data) {
      this.data = data;
   }
   
   public String getTimeRangeInfo() {
      return timeRangeInfo;
   }

   public void setTimeRangeInfo(String timeRangeInfo) {
      this.timeRangeInfo = timeRangeInfo;
   }

   public Integer getNamedSettingId() {
      return namedSettingId;
   }

   public void setNamedSettingId(Integer namedSettingId) {
      this.namedSettingId = namedSettingId;
   }
}
