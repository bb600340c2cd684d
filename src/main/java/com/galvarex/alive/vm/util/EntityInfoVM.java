/*
 * Builds the JSON detail view for a VM entity, adding ten metric fields to the base detail object.
 * Unlike the fixed text used for the other entity types, the labels here are looked up by key in a
 * message bundle. All ten metrics go into "metricListDefault", "metricListMore" stays empty, and
 * each field is also written under its own key. The fields are set through the setters before
 * getJsonObject or toJsonString is called.
 */
package com.galvarex.alive.vm.util;

import com.galvarex.alive.ui.util.MessageBundleVariable;
import com.galvarex.alive.vm.DetailInfoBase;

import java.io.Serializable;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntityInfoVM extends DetailInfoBase implements Serializable {

	private static final long serialVersionUID = 4253906725993960154L;

	/**
	 * Ten holders, all of type MetricInfo including the IP address, and all null until set.
	 */
	private MetricInfo	metricNumberOfCPUs;
    private MetricInfo	metricTotalCPU;
    private MetricInfo	metricMemory;
    private MetricInfo	metricCpuShares;
    private MetricInfo	metricMemoryShares;
    private MetricInfo	metricMemoryLimit;
    private MetricInfo	metricMemoryReserved;
    private MetricInfo	metricCPULimit;
    private MetricInfo	metricCPUReserved;
    private MetricInfo	metricIPAddress;
	public EntityInfoVM() {
		super();		
	}

    public JSONObject getJsonObject() throws JSONException{
		JSONObject	jsonObject;

		// Starts from the base class's object so its keys are kept; keys added below with the same
		// names replace the base values.
		jsonObject = super.getJsonObject();

		JSONArray	metricListArrayDefault = new JSONArray();
		JSONArray	metricListArrayMore = new JSONArray();
		
		// Fetched once per call and reused for every label. Properties.getProperty returns null
		// for an absent key, so a key missing from the bundle passes a null label to
		// customizeMetricInfo.
		Properties messageBundle = MessageBundleVariable.get();
		
		// Each entry pairs the raw, possibly null field with its bundle label, and
		// customizeMetricInfo's result is dereferenced without a null check. The put order sets
		// the array order. Renaming a "tabDetail_" key here needs the same key in the bundle, or
		// the label becomes null.
		metricListArrayDefault.put(this.customizeMetricInfo(metricNumberOfCPUs, messageBundle.getProperty("tabDetail_numberOfCPUs")).getJsonObject());
		metricListArrayDefault.put(this.customizeMetricInfo(metricTotalCPU, messageBundle.getProperty("tabDetail_total")).getJsonObject());
		metricListArrayDefault.put(this.customizeMetricInfo(metricMemory, messageBundle.getProperty("tabDetail_memory")).getJsonObject());
		metricListArrayDefault.put(this.customizeMetricInfo(metricCpuShares, messageBundle.getProperty("tabDetail_cpuShares")).getJsonObject());
		metricListArrayDefault.put(this.customizeMetricInfo(metricMemoryShares, messageBundle.getProperty("tabDetail_memShares")).getJsonObject());
		metricListArrayDefault.put(this.customizeMetricInfo(metricMemoryLimit, messageBundle.getProperty("tabDetail_memoryLimit")).getJsonObject());
		metricListArrayDefault.put(this.customizeMetricInfo(metricMemoryReserved, messageBundle.getProperty("tabDetail_memoryReserved")).getJsonObject());
		metricListArrayDefault.put(this.customizeMetricInfo(metricCPULimit, messageBundle.getProperty("tabDetail_cpuLimit")).getJsonObject());
		metricListArrayDefault.put(this.customizeMetricInfo(metricCPUReserved, messageBundle.getProperty("tabDetail_cpuReserved")).getJsonObject());
		metricListArrayDefault.put(this.customizeMetricInfo(metricIPAddress, messageBundle.getProperty("tabDetail_ipAddress")).getJsonObject());
		
		jsonObject.put("metricListDefault", metricListArrayDefault);
		// Always an empty array in this class, since every metric goes into the default list.
		jsonObject.put("metricListMore", metricListArrayMore);
		// The VM type tag lets a consumer tell this layout apart from the host and virtual-center
		// objects.
		jsonObject.put("entityType", EntityTypes.VM.getType());
		
		// org.json removes a key whose value is null, so an unset metric is left out rather than
		// written as JSON null.
		jsonObject.put("metricNumberOfCPUs", this.metricNumberOfCPUs != null ? this.metricNumberOfCPUs.getJsonObject() : null);
		jsonObject.put("metricTotalCPU", this.metricTotalCPU != null ? this.metricTotalCPU.getJsonObject() : null);
		jsonObject.put("metricMemory", this.metricMemory != null ? this.metricMemory.getJsonObject() : null);
		jsonObject.put("metricCpuShares", this.metricCpuShares != null ? this.metricCpuShares.getJsonObject() : null);
		jsonObject.put("metricMemoryShares", this.metricMemoryShares != null ? this.metricMemoryShares.getJsonObject() : null);
		jsonObject.put("metricMemoryLimit", this.metricMemoryLimit != null ? this.metricMemoryLimit.getJsonObject() : null);
		jsonObject.put("metricMemoryReserved", this.metricMemoryReserved != null ? this.metricMemoryReserved.getJsonObject() : null);
		jsonObject.put("metricCPULimit", this.metricCPULimit != null ? this.metricCPULimit.getJsonObject() : null);
		jsonObject.put("metricCPUReserved", this.metricCPUReserved != null ? this.metricCPUReserved.getJsonObject() : null);
		jsonObject.put("metricIPAddress", this.metricIPAddress != null ? this.metricIPAddress.getJsonObject() : null);
		
		return jsonObject;
	}

	/**
	 * Rebuilds the object and fetches the bundle again on every call; nothing is cached.
	 */
	public String toJsonString() throws JSONException {
		return getJsonObject().toString();
	}

	public MetricInfo getMetricNumberOfCPUs() {
		return metricNumberOfCPUs;
	}

	public void setMetricNumberOfCPUs(MetricInfo metricNumberOfCPUs) {
		this.metricNumberOfCPUs = metricNumberOfCPUs;
	}

	public MetricInfo getMetricTotalCPU() {
		return metricTotalCPU;
	}

	public void setMetricTotalCPU(MetricInfo metricTotalCPU) {
		this.metricTotalCPU = metricTotalCPU;
	}

	public MetricInfo getMetricMemory() {
		return metricMemory;
	}

	public void setMetricMemory(MetricInfo metricMemory) {
		this.metricMemory = metricMemory;
	}

	public MetricInfo getMetricCpuShares() {
		return metricCpuShares;
	}

	public void setMetricCpuShares(MetricInfo metricCpuShares) {
		this.metricCpuShares = metricCpuShares;
	}

	public MetricInfo getMetricMemoryShares() {
		return metricMemoryShares;
	}

	public void setMetricMemoryShares(MetricInfo metricMemoryShares) {
		this.metricMemoryShares = metricMemoryShares;
	}
	
	public MetricInfo getMetricMemoryLimit() {
		return metricMemoryLimit;
	}

	public void setMetricMemoryLimit(MetricInfo metricMemoryLimit) {
		this.metricMemoryLimit = metricMemoryLimit;
	}

	public MetricInfo getMetricMemoryReserved() {
		return metricMemoryReserved;
	}

	public void setMetricMemoryReserved(MetricInfo metricMemoryReserved) {
		this.metricMemoryReserved = metricMemoryReserved;
	}
	
	public MetricInfo getMetricCPULimit() {
		return metricCPULimit;
	}

	public void setMetricCPULimit(MetricInfo metricCPULimit) {
		this.metricCPULimit = metricCPULimit;
	}
	
	public MetricInfo getMetricCPUReserved() {
		return metricCPUReserved;
	}

	public void setMetricCPUReserved(MetricInfo metricCPUReserved) {
		this.metricCPUReserved = metricCPUReserved;
	}
	
	public MetricInfo getMetricIPAddress() {
		return metricIPAddress;
	}

	/**
	 * Like every setter here, this stores the reference as given; null makes getJsonObject omit
	 * the "metricIPAddress" key.
	 */
	public void setMetricIPAddress(MetricInfo metricIPAddress) {
		this.metricIPAddress = metricIPAddress;
	}
}
