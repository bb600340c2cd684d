/*
 * Builds the JSON view of the top-level world entity: getJsonObject starts from the superclass's
 * object, adds two ordered arrays of labelled metrics (a "default" set of five and a "more" set of
 * four), then writes each of the ten MetricInfo fields again under its own key. The fields are
 * filled only through the setters, so they must be set before serialization. toJsonString renders
 * that same object as text.
 */
package com.galvarex.alive.vm.util;

import com.galvarex.alive.ui.util.WebUtils;
import com.galvarex.alive.vm.DetailInfoBase;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntityInfoWORLD extends DetailInfoBase implements Serializable {
	private static final long serialVersionUID = 4253906725993960154L;
	/**
	 * Any of these metric slots may stay null. The per-key output below checks for null, but the
	 * array-building calls pass each field unchanged to the inherited customizeMetricInfo.
	 */
	private MetricInfo metricNumberOfVMs;
	private MetricInfo metricTotalCPUAllocated;
	private MetricInfo metricTotalCPUUseAvg;
	private MetricInfo metricTotalMemoryAllocated;
	private MetricInfo metricTotalMemoryUseAvg;
	private MetricInfo metricTotalCPUWait;
	private MetricInfo metricAvgVMDensity;
	private MetricInfo metricNumberOfDataCenters;
	private MetricInfo metricNumberOfClusters;
	private MetricInfo metricNumberOfESXs;

    @Override
    public JSONObject getJsonObject() throws JSONException { 
		// Starting from the superclass result keeps whatever base fields it writes; any key put
		// below with the same name overwrites the base value.
		JSONObject jsonObject = super.getJsonObject();

    	// Both arrays keep insertion order, so the order of the put calls is the order in which
    	// the metrics are listed. The labels for the VM count, VM density and host count come from
    	// WebUtils.getEntityTypeName, so they change with whatever name it returns for those
    	// entity types.
    	JSONArray metricListArrayDefault = new JSONArray();
    	JSONArray metricListArrayMore = new JSONArray();

    	// basic metrics
		metricListArrayDefault.put(customizeMetricInfo(metricNumberOfVMs, "Number Of Running " + WebUtils.getEntityTypeName(EntityTypes.VM, true)).getJsonObject());
		metricListArrayDefault.put(customizeMetricInfo(metricTotalCPUAllocated, "Total CPU Capacity").getJsonObject());
		metricListArrayDefault.put(customizeMetricInfo(metricTotalCPUUseAvg, "Total CPU Usage").getJsonObject());
		metricListArrayDefault.put(customizeMetricInfo(metricTotalMemoryAllocated, "Total Memory Capacity").getJsonObject());
		metricListArrayDefault.put(customizeMetricInfo(metricTotalMemoryUseAvg, "Total Memory Usage").getJsonObject());
		
    	// add more metrics
		metricListArrayMore.put(customizeMetricInfo(metricAvgVMDensity, "Avg " + WebUtils.getEntityTypeName(EntityTypes.VM) + " Density").getJsonObject());
		metricListArrayMore.put(customizeMetricInfo(metricNumberOfDataCenters, "Number Of Datacenters").getJsonObject());
		metricListArrayMore.put(customizeMetricInfo(metricNumberOfClusters, "Number Of Clusters").getJsonObject());
		metricListArrayMore.put(customizeMetricInfo(metricNumberOfESXs, "Number Of Running " + WebUtils.getEntityTypeName(EntityTypes.ESX, true)).getJsonObject());
    	
		// metricTotalCPUWait is put into neither array; it appears only under its own key further
		// down.
		jsonObject.put("metricListDefault", metricListArrayDefault);
		jsonObject.put("metricListMore", metricListArrayMore);

    	// Tags the payload with the type key of the WORLD constant.
    	jsonObject.put("entityType", EntityTypes.WORLD.getType());
    	// Each metric is also written flat under its field name. A null field becomes put(key,
    	// null), which org.json treats as removing the key, so an unset metric leaves no entry
    	// rather than a JSON null.
    	jsonObject.put("metricNumberOfVMs", this.metricNumberOfVMs != null ? this.metricNumberOfVMs.getJsonObject() : null);
    	jsonObject.put("metricTotalCPUAllocated", this.metricTotalCPUAllocated != null ?this.metricTotalCPUAllocated.getJsonObject() : null);
    	jsonObject.put("metricTotalCPUUseAvg", this.metricTotalCPUUseAvg != null ? this.metricTotalCPUUseAvg.getJsonObject() : null);
    	jsonObject.put("metricTotalMemoryAllocated", this.metricTotalMemoryAllocated != null ? this.metricTotalMemoryAllocated.getJsonObject() : null);
    	jsonObject.put("metricTotalMemoryUseAvg", this.metricTotalMemoryUseAvg != null ? this.metricTotalMemoryUseAvg.getJsonObject() : null);
    	jsonObject.put("metricTotalCPUWait", this.metricTotalCPUWait != null ? this.metricTotalCPUWait.getJsonObject() : null);
    	jsonObject.put("metricAvgVMDensity", this.metricAvgVMDensity != null ? this.metricAvgVMDensity.getJsonObject() : null);
    	jsonObject.put("metricNumberOfDataCenters", this.metricNumberOfDataCenters != null ? this.metricNumberOfDataCenters.getJsonObject() : null);
    	jsonObject.put("metricNumberOfClusters", this.metricNumberOfClusters != null ? this.metricNumberOfClusters.getJsonObject() : null);
    	jsonObject.put("metricNumberOfESXs", this.metricNumberOfESXs != null ? this.metricNumberOfESXs.getJsonObject() : null);
        
        return jsonObject;
    }

    @Override
    public String toJsonString() throws JSONException
    {
        // Rebuilds the whole object on every call, so the text always reflects the current field
        // values and any MetricInfo changes made since.
        return getJsonObject().toString();
    }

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

	public MetricInfo getMetricNumberOfDataCenters() {
		return metricNumberOfDataCenters;
	}

	public void setMetricNumberOfDataCenters(MetricInfo metricNumberOfDataCenters) {
		this.metricNumberOfDataCenters = metricNumberOfDataCenters;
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
