/*
 * Builds the JSON detail view for a host entity on top of the base detail object. getJsonObject
 * takes the base class's JSON and adds a "metricListDefault" array of seven labelled metrics and
 * an empty "metricListMore" array. It then tags the entity type and writes each metric again under
 * its own field-named key. The metric fields are filled only through the setters, so callers set
 * them before calling getJsonObject or toJsonString.
 */
package com.galvarex.alive.vm.util;

import com.galvarex.alive.ui.util.WebUtils;
import com.galvarex.alive.vm.DetailInfoBase;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntityInfoESX extends DetailInfoBase implements Serializable {
	private static final long serialVersionUID = 4253906725993960154L;

	/**
	 * Seven metric holders, all null until their setter is called; the version is a
	 * StringMetricInfo and the rest are MetricInfo.
	 */
	private MetricInfo	metricNumberOfVMs;
    private MetricInfo	metricTotalCPUAvailable;
    private MetricInfo	metricTotalMemoryAvailable;
    private MetricInfo	metricAvgCPUUse;
    private MetricInfo	metricAvgMemoryUse;
    private StringMetricInfo	metricVersion;
    private MetricInfo	metricAvgESXDensity;

	public EntityInfoESX() {
		super();		
	}

    public JSONObject getJsonObject() throws JSONException{
		JSONObject	jsonObject;

		// Starts from the base class's object so its keys are kept; any key added below with the
		// same name replaces the base value.
		jsonObject = super.getJsonObject();

		JSONArray	metricListArrayDefault = new JSONArray();
		JSONArray	metricListArrayMore = new JSONArray();
		
		// Each entry passes the raw field, which may be null, to customizeMetricInfo with a
		// display label, and calls getJsonObject on the result without a null check. The order of
		// these puts is the order of the array. The VM label uses the two-argument name lookup,
		// while the host labels below use the one-argument form.
		metricListArrayDefault.put(this.customizeMetricInfo(metricNumberOfVMs,"Number Of Running " + WebUtils.getEntityTypeName(EntityTypes.VM, true)).getJsonObject());
		metricListArrayDefault.put(this.customizeMetricInfo(metricTotalCPUAvailable, "Total CPU Capacity").getJsonObject());
		metricListArrayDefault.put(this.customizeMetricInfo(metricTotalMemoryAvailable, "Total Memory Capacity").getJsonObject());
		metricListArrayDefault.put(this.customizeMetricInfo(metricAvgCPUUse, "Total CPU Use").getJsonObject());
		metricListArrayDefault.put(this.customizeMetricInfo(metricAvgMemoryUse, "Total Memory Use").getJsonObject());
		metricListArrayDefault.put(this.customizeMetricInfo(metricVersion, WebUtils.getEntityTypeName(EntityTypes.ESX) + " Version").getJsonObject());
		metricListArrayDefault.put(this.customizeMetricInfo(metricAvgESXDensity, "Avg " + WebUtils.getEntityTypeName(EntityTypes.ESX) + " Density").getJsonObject());

		jsonObject.put("metricListDefault", metricListArrayDefault);
		// Sent as an empty array, since nothing is put into it in this class.
		jsonObject.put("metricListMore", metricListArrayMore);
		jsonObject.put("entityType", EntityTypes.ESX.getType());
		
		// org.json removes a key whose value is null, so an unset metric is left out of the object
		// rather than sent as JSON null.
		jsonObject.put("metricNumberOfVMs", this.metricNumberOfVMs != null ? this.metricNumberOfVMs.getJsonObject() : null);
		jsonObject.put("metricTotalCPUAvailable", this.metricTotalCPUAvailable != null ? this.metricTotalCPUAvailable.getJsonObject() : null);
		jsonObject.put("metricTotalMemoryAvailable", this.metricTotalMemoryAvailable != null ? this.metricTotalMemoryAvailable.getJsonObject() : null);
		jsonObject.put("metricAvgCPUUse", this.metricAvgCPUUse != null ? this.metricAvgCPUUse.getJsonObject() : null);
		jsonObject.put("metricAvgMemoryUse", this.metricAvgMemoryUse != null ? this.metricAvgMemoryUse.getJsonObject() : null);
		jsonObject.put("metricVersion", this.metricVersion != null ? this.metricVersion.getJsonObject() : null);
		jsonObject.put("metricAvgESXDensity", this.metricAvgESXDensity != null ? this.metricAvgESXDensity.getJsonObject() : null);

		return jsonObject;
	}

	/**
	 * Rebuilds the whole object on every call; nothing is cached between calls.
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

	public MetricInfo getMetricAvgCPUUse() {
		return metricAvgCPUUse;
	}

	public void setMetricAvgCPUUse(MetricInfo metricAvgCPUUse) {
		this.metricAvgCPUUse = metricAvgCPUUse;
	}

	public MetricInfo getMetricAvgMemoryUse() {
		return metricAvgMemoryUse;
	}

	public void setMetricAvgMemoryUse(MetricInfo metricAvgMemoryUse) {
		this.metricAvgMemoryUse = metricAvgMemoryUse;
	}
	
	public StringMetricInfo getMetricVersion() {
		return metricVersion;
	}

	public void setMetricVersion(StringMetricInfo metricVersion) {
		this.metricVersion = metricVersion;
	}

	public MetricInfo getMetricAvgESXDensity() {
		return metricAvgESXDensity;
	}

	/**
	 * Like the other setters, this stores the given reference as is; passing null drops the key
	 * from the next getJsonObject output.
	 */
	public void setMetricAvgESXDensity(MetricInfo metricAvgESXDensity) {
		this.metricAvgESXDensity = metricAvgESXDensity;
	}
}
