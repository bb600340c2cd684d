package com.vmware.vcops.dto.alerts;

import com.galvarex.alive.common.dataobject.DataPointList;

import java.io.Serializable;

/**
 * New alerts of a resource: their series over the asked time range, and the prediction of one
 * point a day for the days asked after it, each at the series' mean.
 */
public class AlertVolumeInfo implements Serializable {

   private static final long serialVersionUID = 25752795619035L;

   private final DataPointList history;
   private final DataPointList prediction;

   public AlertVolumeInfo(DataPointList history, DataPointList prediction) {
      this.history = history;
      this.prediction = prediction;
   }

   public DataPointList getHistory() {
      return history;
   }

   public DataPointList getPrediction() {
      return prediction;
   }
}
