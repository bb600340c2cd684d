/*
 * Badge value that copies an existing MetricInfo into itself and adds five capacity figures. It
 * appends those figures to the JSON that MetricInfo builds.
 */
package com.galvarex.alive.vm.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The capacity remaining badge value of an entity, with the capacity figures shown beside it.
 */
public class CapacityStateInfo extends MetricInfo {
	private static final long serialVersionUID = -1509046178434722985L;

	private final double capacityUsed;
	private final double capacityRemaining;
	private final String remainingPercentText;
	private final String remainingText;
	private final String boundBy;

	public CapacityStateInfo(MetricInfo metricInfo, double capacityUsed, double capacityRemaining, String remainingPercentText, String remainingText, String boundBy) {
		// The implicit no-argument MetricInfo constructor runs first. StateInfoCopy.copy then
		// receives metricInfo and this object to fill the inherited state.
		StateInfoCopy.copy(metricInfo, this);
		this.capacityUsed = capacityUsed;
		this.capacityRemaining = capacityRemaining;
		this.remainingPercentText = remainingPercentText;
		this.remainingText = remainingText;
		this.boundBy = boundBy;
	}

	@Override
	public JSONObject getJsonObject(Boolean handleUnknown) throws JSONException {
		// Starts from the parent's JSON, which applies handleUnknown. Putting the capacity keys
		// afterwards means any parent key with the same name is replaced.
		JSONObject jsonObject = super.getJsonObject(handleUnknown);
		jsonObject.put("capacityUsed", capacityUsed);
		jsonObject.put("capacityRemaining", capacityRemaining);
		jsonObject.put("remainingPercentText", remainingPercentText);
		jsonObject.put("remainingText", remainingText);
		// With org.json, putting a null value removes the key, so a null boundBy or null text
		// field is left out of the object.
		jsonObject.put("boundBy", boundBy);
		return jsonObject;
	}
}
