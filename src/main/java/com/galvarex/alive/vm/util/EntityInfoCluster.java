/*
 * Builds the JSON description of a cluster for a detail view by extending the object produced by
 * DetailInfoBase.getJsonObject. Seven MetricInfo holders are filled through the setters and read
 * only when getJsonObject runs. Each holder appears twice in the output: once, with a display
 * label, in one of two ordered arrays (default and more), and once unlabeled under its own key.
 * The entityType key tags the result as a cluster.
 */
package com.galvarex.alive.vm.util;

import com.galvarex.alive.ui.util.WebUtils;
import com.galvarex.alive.vm.DetailInfoBase;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntityInfoCluster extends DetailInfoBase implements Serializable {

	private static final long serialVersionUID = 4253906725993960154L;

	/**
	 * Each holder stays null until its setter is called, and getJsonObject reads the current
	 * values, so every setter must run before serializing.
	 */
	private MetricInfo metricNumberOfESXs;
	private MetricInfo metricNumberOfVMs;
	private MetricInfo metricTotalCPUAvailable;
	private MetricInfo metricTotalMemoryAvailable;

	private MetricInfo metricAvgVMDensity;
	private MetricInfo metricAvgVMCPU;
	private MetricInfo metricAvgVMMem;

	public EntityInfoCluster() {}

	/**
	 * Starts from the base class object, so keys written here replace any base keys of the same
	 * name, because JSONObject.put overwrites.
	 */
	public JSONObject getJsonObject() throws JSONException {
		JSONObject jsonObject = super.getJsonObject();

		// The default array gets four labelled metrics and the more array gets three, in the order
		// of the put calls below, so reordering those calls reorders the arrays.
		JSONArray metricListArrayDefault = new JSONArray();
		JSONArray metricListArrayMore = new JSONArray();

		// The label is built at call time from the plural entity type name, so a change in
		// WebUtils naming changes these labels too.
		metricListArrayDefault.put(customizeMetricInfo(metricNumberOfESXs, "Number Of Running " + WebUtils.getEntityTypeName(EntityTypes.ESX, true)).getJsonObject());
		metricListArrayDefault.put(customizeMetricInfo(metricNumberOfVMs, "Number Of Running " + WebUtils.getEntityTypeName(EntityTypes.VM, true)).getJsonObject());
		metricListArrayDefault.put(customizeMetricInfo(metricTotalCPUAvailable, "Total CPU Capacity").getJsonObject());
		metricListArrayDefault.put(customizeMetricInfo(metricTotalMemoryAvailable, "Total Memory Capacity").getJsonObject());

		// These labels use the one-argument getEntityTypeName overload, while the running-count
		// labels above pass true.
		metricListArrayMore.put(customizeMetricInfo(metricAvgVMDensity, "Avg " + WebUtils.getEntityTypeName(EntityTypes.VM) + " Density").getJsonObject());
		metricListArrayMore.put(customizeMetricInfo(metricAvgVMCPU, "Avg " + WebUtils.getEntityTypeName(EntityTypes.VM) + " CPU").getJsonObject());
		metricListArrayMore.put(customizeMetricInfo(metricAvgVMMem, "Avg " + WebUtils.getEntityTypeName(EntityTypes.VM) + " Mem").getJsonObject());

		// Both arrays are stored after they are fully built; adding to them after these puts still
		// changes the stored arrays, because JSONObject keeps the array reference.
		jsonObject.put("metricListDefault", metricListArrayDefault);
		jsonObject.put("metricListMore", metricListArrayMore);

		jsonObject.put("entityType", EntityTypes.CLUSTER.getType());
		// Unlabelled copies for direct lookup by key; with org.json, putting a null value removes
		// the key, so an unset metric leaves its key out rather than writing a JSON null.
		jsonObject.put("metricNumberOfESXs", metricNumberOfESXs != null ? metricNumberOfESXs.getJsonObject() : null);
		jsonObject.put("metricNumberOfVMs", metricNumberOfVMs != null ? metricNumberOfVMs.getJsonObject() : null);
		jsonObject.put("metricTotalCPUAvailable", metricTotalCPUAvailable != null ? metricTotalCPUAvailable.getJsonObject() : null);
		jsonObject.put("metricTotalMemoryAvailable", metricTotalMemoryAvailable != null ? metricTotalMemoryAvailable.getJsonObject() : null);

		jsonObject.put("metricAvgVMDensity", metricAvgVMDensity != null ? metricAvgVMDensity.getJsonObject() : null);
		jsonObject.put("metricAvgVMCPU", metricAvgVMCPU != null ? metricAvgVMCPU.getJsonObject() : null);
		jsonObject.put("metricAvgVMMem", metricAvgVMMem != null ? metricAvgVMMem.getJsonObject() : null);
		return jsonObject;
	}

	/**
	 * Rebuilds the whole object on each call, so the string reflects the setters called up to that
	 * moment.
	 */
	public String toJsonString() throws JSONException {
	    return getJsonObject().toString();
    }

	/**
	 * Plain accessors; none of them copies or validates the MetricInfo it stores or returns.
	 */
	public MetricInfo getMetricNumberOfESXs() {
		return metricNumberOfESXs;
	}

	public void setMetricNumberOfESXs(MetricInfo metricNumberOfESXs) {
		this.metricNumberOfESXs = metricNumberOfESXs;
	}

	public MetricInfo getMetricNumberOfVMs() {
		return metricNumberOfVMs;
	}

	public void setMetricNumberOfVMs(MetricInfo metricNumberOfVMs) {
		this.metricNumberOfVMs = metricNumberOfVMs;
	}

	public MetricInfo getMetricTotalCPUAvailable() {
		return metricTotalCPUAvailable;
	}

	public void setMetricTotalCPUAvailable(MetricInfo metricTotalCPUAvailable) {
		this.metricTotalCPUAvailable = metricTotalCPUAvailable;
	}

	public MetricInfo getMetricTotalMemoryAvailable() {
		return metricTotalMemoryAvailable;
	}

	public void setMetricTotalMemoryAvailable(MetricInfo metricTotalMemoryAvailable) {
		this.metricTotalMemoryAvailable = metricTotalMemoryAvailable;
	}

	public MetricInfo getMetricAvgVMDensity() {
		return metricAvgVMDensity;
	}

	public void setMetricAvgVMDensity(MetricInfo metricAvgVMDensity) {
		this.metricAvgVMDensity = metricAvgVMDensity;
	}

	public MetricInfo getMetricAvgVMCPU() {
		return metricAvgVMCPU;
	}

	public void setMetricAvgVMCPU(MetricInfo metricAvgVMCPU) {
		this.metricAvgVMCPU = metricAvgVMCPU;
	}

	public MetricInfo getMetricAvgVMMem() {
		return metricAvgVMMem;
	}

	public void setMetricAvgVMMem(MetricInfo metricAvgVMMem) {
		this.metricAvgVMMem = metricAvgVMMem;
	}
}
