package com.galvarex.alive.vm.util;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The workload chart of one entity, rendered for the UI.
 */
public interface WorkloadChartData extends Serializable {
	JSONObject getJsonObject() throws JSONException;
}
