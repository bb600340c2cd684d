package com.galvarex.alive.vm.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The time remaining badge value of an entity, with the resource that runs out first, the days
 * left and the time of the breach (epoch milliseconds).
 */
public class TimeRemainingStateInfo extends MetricInfo {
	private static final long serialVersionUID = 2954316612970386021L;

	private final String boundBy;
	private final Double daysRemaining;
	private final Long breachTime;

	public TimeRemainingStateInfo(MetricInfo metricInfo, String boundBy, Double daysRemaining, Long breachTime) {
		StateInfoCopy.copy(metricInfo, this);
		this.boundBy = boundBy;
		this.daysRemaining = daysRemaining;
		this.breachTime = breachTime;
	}

	@Override
	public JSONObject getJsonObject(Boolean handleUnknown) throws JSONException {
		JSONObject jsonObject = super.getJsonObject(handleUnknown);
		jsonObject.put("boundBy", boundBy);
		jsonObject.put("daysRemaining", daysRemaining);
		jsonObject.put("breachTime", breachTime);
		return jsonObject;
	}
}
