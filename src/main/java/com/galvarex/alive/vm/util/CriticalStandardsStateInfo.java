/*
 * Builds a MetricInfo copy by reading each value of an existing MetricInfo through its getters and
 * passing them to the superclass constructor; the JSON it produces is the superclass's, unchanged.
 */
package com.galvarex.alive.vm.util;

import org.json.JSONException;
import org.json.JSONObject;

public class CriticalStandardsStateInfo extends MetricInfo {
    private static final long serialVersionUID = 1847011671587566273L;

    public CriticalStandardsStateInfo(MetricInfo metricInfo) {
        // A null source gives an object whose reference values are all null and whose property
        // flag is false, instead of throwing.
        super(metricInfo != null ? metricInfo.getAttrkeyId(): null, 
              metricInfo != null ? metricInfo.getMetricName(): null,
              metricInfo != null ? metricInfo.getMetricFullName(): null, 
              metricInfo != null ? metricInfo.getCurrentValue(): null, 
              metricInfo != null ? metricInfo.getEntityState(): null, 
              metricInfo != null ? metricInfo.getMetricUnit(): null, 
              metricInfo != null ? metricInfo.getStringValue(): null, 
              metricInfo != null ? metricInfo.getEventClass(): null, 
              metricInfo != null ? metricInfo.getEventSubClass(): null, 
              metricInfo != null && metricInfo.isProperty(), 
              metricInfo != null ? metricInfo.getDtMin(): null, 
              metricInfo != null ? metricInfo.getDtMax(): null);
    }

      @Override
      public JSONObject getJsonObject() throws JSONException {
          // The superclass object is returned as is, with no keys added.
          JSONObject jsonObject = super.getJsonObject();
          return jsonObject;
      }

      @Override
      public String toJsonString() throws JSONException {
          return getJsonObject().toString();
      }
}
