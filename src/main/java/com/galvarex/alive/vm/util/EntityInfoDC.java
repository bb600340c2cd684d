/*
 * Builds the JSON description of a data center for a detail view on top of the object from
 * DetailInfoBase.getJsonObject. MetricInfo holders are filled through the setters and read when
 * getJsonObject runs. Each metric it serializes is written both as a labelled entry in an ordered
 * default or more array and as an unlabelled value under its own key. The entityType key marks the
 * result as a data center.
 */
package com.galvarex.alive.vm.util;

import com.galvarex.alive.ui.util.WebUtils;
import com.galvarex.alive.vm.DetailInfoBase;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntityInfoDC extends DetailInfoBase implements Serializable {

	private static final long serialVersionUID = 4253906725993960154L;

	/**
	 * These holders start out null; the setters only store references, so the values in place when
	 * getJsonObject is called are the ones serialized.
	 */
	private MetricInfo metricNumberOfVMs;
	private MetricInfo metricTotalCPUAllocated;
	private MetricInfo metricTotalCPUUseAvg;
	private MetricInfo metricTotalMemoryAllocated;
	private MetricInfo metricTotalMemoryUseAvg;
	private MetricInfo metricTotalCPUWait;
	private MetricInfo metricAvgVMDensity;
	private MetricInfo metricNumberOfClusters;
	private MetricInfo metricNumberOfESXs;

	public EntityInfoDC() {}

	/**
	 * Extends the base object in place; any base key sharing a name with one written here is
	 * overwritten by JSONObject.put.
	 */
	public JSONObject getJsonObject() throws JSONException {
		JSONObject jsonObject = super.getJsonObject();

		// The default array holds five capacity and usage entries and the more array holds three,
		// in the order of the put calls, so moving a call moves that metric in the output.
		JSONArray metricListArrayDefault = new JSONArray();
		JSONArray metricListArrayMore = new JSONArray();

		// The running-count label comes from the plural entity name via WebUtils, so it follows
		// any renaming there.
		metricListArrayDefault.put(customizeMetricInfo(metricNumberOfVMs, "Number Of Running " + WebUtils.getEntityTypeName(EntityTypes.VM, true)).getJsonObject());
		metricListArrayDefault.put(customizeMetricInfo(metricTotalCPUAllocated, "Total CPU Capacity").getJsonObject());
		metricListArrayDefault.put(customizeMetricInfo(metricTotalCPUUseAvg, "Total CPU Usage").getJsonObject());
		metricListArrayDefault.put(customizeMetricInfo(metricTotalMemoryAllocated, "Total Memory Capacity").getJsonObject());
		metricListArrayDefault.put(customizeMetricInfo(metricTotalMemoryUseAvg, "Total Memory Usage").getJsonObject());

		// The density label uses the one-argument getEntityTypeName, while the running-count
		// labels pass true.
		metricListArrayMore.put(customizeMetricInfo(metricAvgVMDensity, "Avg " + WebUtils.getEntityTypeName(EntityTypes.VM) + " Density").getJsonObject());
		metricListArrayMore.put(customizeMetricInfo(metricNumberOfClusters, "Number Of Clusters").getJsonObject());
		// The host count sits in the more array here, not the default array, so a client reading
		// only the default array does not see it.
		metricListArrayMore.put(customizeMetricInfo(metricNumberOfESXs, "Number Of Running " + WebUtils.getEntityTypeName(EntityTypes.ESX, true)).getJsonObject());

		// The arrays are attached only after both are filled, so the stored arrays already hold
		// every entry.
		jsonObject.put("metricListDefault", metricListArrayDefault);
		jsonObject.put("metricListMore", metricListArrayMore);

		jsonObject.put("entityType", EntityTypes.DATA_CENTER.getType());
		// Each metric is also written raw under its field name; with org.json, a null value
		// removes the key, so a metric never set is simply absent rather than written as JSON
		// null.
		jsonObject.put("metricNumberOfVMs", metricNumberOfVMs != null ? metricNumberOfVMs.getJsonObject() : null);
		jsonObject.put("metricTotalCPUAllocated", metricTotalCPUAllocated != null ? metricTotalCPUAllocated.getJsonObject() : null);
		jsonObject.put("metricTotalCPUUseAvg", metricTotalCPUUseAvg != null ? metricTotalCPUUseAvg.getJsonObject() : null);
		jsonObject.put("metricTotalMemoryAllocated", metricTotalMemoryAllocated != null ? metricTotalMemoryAllocated.getJsonObject() : null);
		jsonObject.put("metricTotalMemoryUseAvg", metricTotalMemoryUseAvg != null ? metricTotalMemoryUseAvg.getJsonObject() : null);

		jsonObject.put("metricAvgVMDensity", metricAvgVMDensity != null ? metricAvgVMDensity.getJsonObject() : null);

		// The cluster and host counts follow the density entry under their own keys, matching the
		// metrics placed in the more array above.
		jsonObject.put("metricNumberOfClusters", metricNumberOfClusters != null ? metricNumberOfClusters.getJsonObject() : null);
		jsonObject.put("metricNumberOfESXs", metricNumberOfESXs != null ? metricNumberOfESXs.getJsonObject() : null);
		return jsonObject;
	}

	/**
	 * Calls getJsonObject again on each use, so repeated calls rebuild the arrays and look the
	 * labels up again.
	 */
	public String toJsonString() throws JSONException {
	    return getJsonObject().toString();
    }

	/**
	 * Simple accessors; stored references are shared with the caller, so a MetricInfo changed
	 * after being set is serialized with those changes.
	 */
	public MetricInfo getMetricNumberOfVMs() {
		return metricNumberOfVMs;
	}

	public void setMetricNumberOfVMs(MetricInfo metricNumberOfVMs) {
		this.metricNumberOfVMs = metricNumberOfVMs;
	}

	public MetricInfo getMetricTotalCPUAllocated() {
		return metricTotalCPUAllocated;
	}

	public void setMetricTotalCPUAllocated(MetricInfo metricTotalCPUAllocated) {
		this.metricTotalCPUAllocated = metricTotalCPUAllocated;
	}

	public MetricInfo getMetricTotalCPUUseAvg() {
		return metricTotalCPUUseAvg;
	}

	public void setMetricTotalCPUUseAvg(MetricInfo metricTotalCPUUseAvg) {
		this.metricTotalCPUUseAvg = metricTotalCPUUseAvg;
	}

	public MetricInfo getMetricTotalMemoryAllocated() {
		return metricTotalMemoryAllocated;
	}

	public void setMetricTotalMemoryAllocated(MetricInfo metricTotalMemoryAllocated) {
		this.metricTotalMemoryAllocated = metricTotalMemoryAllocated;
	}

	public MetricInfo getMetricTotalMemoryUseAvg() {
		return metricTotalMemoryUseAvg;
	}

	public void setMetricTotalMemoryUseAvg(MetricInfo metricTotalMemoryUseAvg) {
		this.metricTotalMemoryUseAvg = metricTotalMemoryUseAvg;
	}

	public MetricInfo getMetricTotalCPUWait() {
		return metricTotalCPUWait;
	}

	public void setMetricTotalCPUWait(MetricInfo metricTotalCPUWait) {
		this.metricTotalCPUWait = metricTotalCPUWait;
	}

	public MetricInfo getMetricAvgVMDensity() {
		return metricAvgVMDensity;
	}

	public void setMetricAvgVMDensity(MetricInfo metricAvgVMDensity) {
		this.metricAvgVMDensity = metricAvgVMDensity;
	}

	public MetricInfo getMetricNumberOfClusters() {
		return metricNumberOfClusters;
	}

	public void setMetricNumberOfClusters(MetricInfo metricNumberOfClusters) {
		this.metricNumberOfClusters = metricNumberOfClusters;
	}

	public MetricInfo getMetricNumberOfESXs() {
		return metricNumberOfESXs;
	}

	public void setMetricNumberOfESXs(MetricInfo metricNumberOfESXs) {
		this.metricNumberOfESXs = metricNumberOfESXs;
	}
}
