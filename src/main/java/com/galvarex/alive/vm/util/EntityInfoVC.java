/*
 * Builds the JSON detail view for the virtual-center entity type, adding eleven metric fields to
 * the base detail object. getJsonObject takes the base class's JSON and places six labelled
 * metrics in "metricListDefault" and four in "metricListMore". It then tags the type and writes
 * every field again under its own key. One field, CPU wait, is left out of both lists. The fields
 * are filled through the setters before getJsonObject or toJsonString is called.
 */
package com.galvarex.alive.vm.util;

import com.galvarex.alive.ui.util.WebUtils;
import com.galvarex.alive.vm.DetailInfoBase;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntityInfoVC extends DetailInfoBase implements Serializable {
	private static final long serialVersionUID = 4253906725993960154L;

	/**
	 * Eleven holders, all null until set; the version is a StringMetricInfo and every other field
	 * is a MetricInfo.
	 */
	private MetricInfo	metricNumberOfVMs;
    private MetricInfo	metricTotalCPUAllocated;
    private MetricInfo	metricTotalCPUUseAvg;
    private MetricInfo	metricTotalMemoryAllocated;
    private MetricInfo	metricTotalMemoryUseAvg;
    /**
     * Appears in neither labelled list; it reaches the JSON only under its own
     * "metricTotalCPUWait" key.
     */
    private MetricInfo	metricTotalCPUWait;
    private StringMetricInfo	metricVersion;
    private MetricInfo	metricAvgVMDensity;
    private MetricInfo	metricNumberOfDataCenters;
    private MetricInfo	metricNumberOfClusters;
    private MetricInfo	metricNumberOfESXs;

	public EntityInfoVC() {
		super();		
	}

    public JSONObject getJsonObject() throws JSONException{
		JSONObject	jsonObject;

		// Starts from the base class's object so its keys survive; keys added below with matching
		// names overwrite the base values.
		jsonObject = super.getJsonObject();

		JSONArray	metricListArrayDefault = new JSONArray();
		JSONArray	metricListArrayMore = new JSONArray();
		
		// Same pattern as the other detail types: the raw, possibly null field and a label go into
		// customizeMetricInfo, and the result is dereferenced directly. The put order fixes the
		// array order. The version label is fixed text, while the VM and host labels come from
		// WebUtils.
		metricListArrayDefault.put(this.customizeMetricInfo(metricNumberOfVMs, "Number Of Running " + WebUtils.getEntityTypeName(EntityTypes.VM, true)).getJsonObject());
		metricListArrayDefault.put(this.customizeMetricInfo(metricTotalCPUAllocated, "Total CPU Capacity").getJsonObject());
		metricListArrayDefault.put(this.customizeMetricInfo(metricTotalCPUUseAvg, "Total CPU Usage").getJsonObject());
		metricListArrayDefault.put(this.customizeMetricInfo(metricTotalMemoryAllocated, "Total Memory Capacity").getJsonObject());
		metricListArrayDefault.put(this.customizeMetricInfo(metricTotalMemoryUseAvg, "Total Memory Usage").getJsonObject());
		metricListArrayDefault.put(this.customizeMetricInfo(metricVersion, "vCenter Server Version").getJsonObject());
		// From here on, entries go to the secondary list instead. The density label uses the
		// one-argument name lookup, while the running-host count uses the two-argument form.
		metricListArrayMore.put(this.customizeMetricInfo(metricAvgVMDensity, "Avg " + WebUtils.getEntityTypeName(EntityTypes.VM) + " Density").getJsonObject());
		metricListArrayMore.put(this.customizeMetricInfo(metricNumberOfDataCenters, "Number Of Datacenters").getJsonObject());
		metricListArrayMore.put(this.customizeMetricInfo(metricNumberOfClusters, "Number Of Clusters").getJsonObject());
		metricListArrayMore.put(this.customizeMetricInfo(metricNumberOfESXs, "Number Of Running " + WebUtils.getEntityTypeName(EntityTypes.ESX, true)).getJsonObject());

		jsonObject.put("metricListDefault", metricListArrayDefault);
		jsonObject.put("metricListMore", metricListArrayMore);
		// The tag is VIRTUAL_CENTER's type value, which differs from the tags the host and VM
		// classes write. A consumer can therefore tell which metric layout it received.
		jsonObject.put("entityType", EntityTypes.VIRTUAL_CENTER.getType());
		
		// org.json removes a key when given null, so each unset field is absent from the object
		// rather than present as JSON null.
		jsonObject.put("metricNumberOfVMs", this.metricNumberOfVMs != null ? this.metricNumberOfVMs.getJsonObject() : null);
		jsonObject.put("metricTotalCPUAllocated", this.metricTotalCPUAllocated != null ? this.metricTotalCPUAllocated.getJsonObject() : null);
		jsonObject.put("metricTotalCPUUseAvg", this.metricTotalCPUUseAvg != null ? this.metricTotalCPUUseAvg.getJsonObject() : null);
		jsonObject.put("metricTotalMemoryAllocated", this.metricTotalMemoryAllocated != null ? this.metricTotalMemoryAllocated.getJsonObject() : null);
		jsonObject.put("metricTotalMemoryUseAvg", this.metricTotalMemoryUseAvg != null ? this.metricTotalMemoryUseAvg.getJsonObject() : null);
		// This is the only place CPU wait is serialized.
		jsonObject.put("metricTotalCPUWait", this.metricTotalCPUWait != null ? this.metricTotalCPUWait.getJsonObject() : null);
		jsonObject.put("metricVersion", this.metricVersion != null ? this.metricVersion.getJsonObject() : null);
		jsonObject.put("metricAvgVMDensity", this.metricAvgVMDensity != null ? this.metricAvgVMDensity.getJsonObject() : null);
		jsonObject.put("metricNumberOfDataCenters", this.metricNumberOfDataCenters != null ? this.metricNumberOfDataCenters.getJsonObject() : null);
		jsonObject.put("metricNumberOfClusters", this.metricNumberOfClusters != null ? this.metricNumberOfClusters.getJsonObject() : null);
		jsonObject.put("metricNumberOfESXs", this.metricNumberOfESXs != null ? this.metricNumberOfESXs.getJsonObject() : null);

		return jsonObject;
	}

	/**
	 * Builds a fresh object on every call, so changes made through the setters show up in the next
	 * string.
	 */
	public String toJsonString() throws JSONException {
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

	/**
	 * A value set here affects only the standalone "metricTotalCPUWait" key, not either labelled
	 * list.
	 */
	public void setMetricTotalCPUWait(MetricInfo metricTotalCPUWait) {
		this.metricTotalCPUWait = metricTotalCPUWait;
	}

	public StringMetricInfo getMetricVersion() {
		return metricVersion;
	}

	public void setMetricVersion(StringMetricInfo metricVersion) {
		this.metricVersion = metricVersion;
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

	/**
	 * Stores the given reference as is; passing null removes the key from the next getJsonObject
	 * output.
	 */
	public void setMetricNumberOfESXs(MetricInfo metricNumberOfESXs) {
		this.metricNumberOfESXs = metricNumberOfESXs;
	}
}
