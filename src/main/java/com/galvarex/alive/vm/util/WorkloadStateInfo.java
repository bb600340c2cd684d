package com.galvarex.alive.vm.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The workload badge value of an entity, with the resource that bounds the workload and the time
 * the entity has been up since.
 */
public class WorkloadStateInfo extends MetricInfo {
	private static final long serialVersionUID = -8140290658893140561L;

	private final String boundBy;
	private final Long upSince;

	public WorkloadStateInfo(MetricInfo metricInfo, String boundBy, Long upSince) {
		StateInfoCopy.copy(metricInfo, this);
		this.boundBy = boundBy;
		this.upSince = upSince;
	}

	@Override
	public JSONObject getJsonObject(Boolean handleUnknown) throws JSONException {
		JSONObject jsonObject = super.getJsonObject(handleUnknown);
		jsonObject.put("boundBy", boundBy);
		jsonObject.put("upSince", upSince);
		return jsonObject;
	}
}
