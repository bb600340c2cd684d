/*
 * Builds the JSON description of a datastore for a detail view by extending the object from
 * DetailInfoBase.getJsonObject. Ten MetricInfo holders are set through accessors and read when
 * getJsonObject runs. Display labels come from the Properties returned by
 * MessageBundleVariable.get instead of literal text. Each metric is written both as a labelled
 * entry in a default or more array and as an unlabelled value under its own key. The waste metric
 * is included only when WebConstants.isAdvanced returns true.
 */
package com.galvarex.alive.vm.util;

import com.galvarex.alive.ui.util.MessageBundleVariable;
import com.galvarex.alive.ui.util.WebConstants;
import com.galvarex.alive.vm.DetailInfoBase;

import java.io.Serializable;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntityInfoDS extends DetailInfoBase implements Serializable {

	private static final long serialVersionUID = -7061798517138624971L;

	/**
	 * All holders start null and are read only at serialization time, so setters must run before
	 * getJsonObject or toJsonString.
	 */
	private MetricInfo metricNumberOfVMs;
	private MetricInfo metricNumberOfESXs;
	private MetricInfo metricTotalCapacity;
	private MetricInfo metricCapacityUsage;
	private MetricInfo metricTotalVMSpaceUsage;
	private MetricInfo metricTotalVMProvisioned;
	private MetricInfo metricTotalShared;
	private MetricInfo metricTotalWaste;
	private MetricInfo metricTotalUsage;
	private MetricInfo metricTotalLatency;

	public EntityInfoDS() {}

	/**
	 * Keys added here overwrite any same-named keys from the base object, since JSONObject.put
	 * replaces existing entries.
	 */
	public JSONObject getJsonObject() throws JSONException {
		JSONObject jsonObject = super.getJsonObject();

		JSONArray metricListArrayDefault = new JSONArray();
		JSONArray metricListArrayMore = new JSONArray();

		// The bundle is fetched once per call and reused for every label, so all labels in one
		// result come from the same Properties object.
		Properties messageBundle = MessageBundleVariable.get();
		// Properties.getProperty returns null for a key the bundle lacks, so a missing tabDetail_
		// entry reaches customizeMetricInfo as a null label.
		metricListArrayDefault.put(customizeMetricInfo(metricNumberOfVMs, messageBundle.getProperty("tabDetail_numberOfVMs")).getJsonObject());
		metricListArrayDefault.put(customizeMetricInfo(metricNumberOfESXs, messageBundle.getProperty("tabDetail_numberOfESXs")).getJsonObject());
		metricListArrayDefault.put(customizeMetricInfo(metricTotalCapacity, messageBundle.getProperty("tabDetail_totalCapacity")).getJsonObject());
		metricListArrayDefault.put(customizeMetricInfo(metricCapacityUsage, messageBundle.getProperty("tabDetail_capacityUsage")).getJsonObject());
		metricListArrayDefault.put(customizeMetricInfo(metricTotalVMSpaceUsage, messageBundle.getProperty("tabDetail_totalVMSpaceUsage")).getJsonObject());
		// The more array starts here; it gets four entries, or five when advanced mode adds the
		// waste metric.
		metricListArrayMore.put(customizeMetricInfo(metricTotalVMProvisioned, messageBundle.getProperty("tabDetail_totalVMProvisioned")).getJsonObject());
		metricListArrayMore.put(customizeMetricInfo(metricTotalShared, messageBundle.getProperty("tabDetail_totalShared")).getJsonObject());
		// The waste entry is placed between shared and usage only in advanced mode; otherwise
		// usage directly follows shared, so positions after this point shift by one.
		if (WebConstants.isAdvanced()) {
			metricListArrayMore.put(customizeMetricInfo(metricTotalWaste, messageBundle.getProperty("tabDetail_totalWaste")).getJsonObject());
		}
		metricListArrayMore.put(customizeMetricInfo(metricTotalUsage, messageBundle.getProperty("tabDetail_totalUsage")).getJsonObject());
		metricListArrayMore.put(customizeMetricInfo(metricTotalLatency, messageBundle.getProperty("tabDetail_totalLatency")).getJsonObject());

		// Both arrays are attached after they are complete, holding five default entries and four
		// or five more entries.
		jsonObject.put("metricListDefault", metricListArrayDefault);
		jsonObject.put("metricListMore", metricListArrayMore);

		jsonObject.put("entityType", EntityTypes.DATASTORE.getType());
		// Raw copies under each field name; org.json removes the key when the value is null, so an
		// unset metric leaves no key at all.
		jsonObject.put("metricNumberOfVMs", metricNumberOfVMs != null ? metricNumberOfVMs.getJsonObject() : null);
		jsonObject.put("metricNumberOfESXs", metricNumberOfESXs != null ? metricNumberOfESXs.getJsonObject() : null);
		jsonObject.put("metricTotalCapacity", metricTotalCapacity != null ? metricTotalCapacity.getJsonObject() : null);
		jsonObject.put("metricCapacityUsage", metricCapacityUsage != null ? metricCapacityUsage.getJsonObject() : null);
		jsonObject.put("metricTotalVMSpaceUsage", metricTotalVMSpaceUsage != null ? metricTotalVMSpaceUsage.getJsonObject() : null);
		jsonObject.put("metricTotalVMProvisioned", metricTotalVMProvisioned != null ? metricTotalVMProvisioned.getJsonObject() : null);
		jsonObject.put("metricTotalShared", metricTotalShared != null ? metricTotalShared.getJsonObject() : null);
		// Advanced mode is checked again with the same condition as above, so the raw waste key
		// follows the same rule as the labelled waste entry.
		if (WebConstants.isAdvanced()) {
			jsonObject.put("metricTotalWaste", metricTotalWaste != null ? metricTotalWaste.getJsonObject() : null);
		}
		jsonObject.put("metricTotalUsage", metricTotalUsage != null ? metricTotalUsage.getJsonObject() : null);
		jsonObject.put("metricTotalLatency", metricTotalLatency != null ? metricTotalLatency.getJsonObject() : null);
		return jsonObject;
	}

	/**
	 * Rebuilds the object each time, including a fresh bundle lookup and advanced-mode check, so
	 * the string can change between calls if those change.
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

	public MetricInfo getMetricNumberOfESXs() {
		return metricNumberOfESXs;
	}

	public void setMetricNumberOfESXs(MetricInfo metricNumberOfESXs) {
		this.metricNumberOfESXs = metricNumberOfESXs;
	}

	public MetricInfo getMetricTotalCapacity() {
		return metricTotalCapacity;
	}

	public void setMetricTotalCapacity(MetricInfo metricTotalCapacity) {
		this.metricTotalCapacity = metricTotalCapacity;
	}

	public MetricInfo getMetricCapacityUsage() {
		return metricCapacityUsage;
	}

	public void setMetricCapacityUsage(MetricInfo metricCapacityUsage) {
		this.metricCapacityUsage = metricCapacityUsage;
	}

	public MetricInfo getMetricTotalVMSpaceUsage() {
		return metricTotalVMSpaceUsage;
	}

	public void setMetricTotalVMSpaceUsage(MetricInfo metricTotalVMSpaceUsage) {
		this.metricTotalVMSpaceUsage = metricTotalVMSpaceUsage;
	}

	public MetricInfo getMetricTotalVMProvisioned() {
		return metricTotalVMProvisioned;
	}

	public void setMetricTotalVMProvisioned(MetricInfo metricTotalVMProvisioned) {
		this.metricTotalVMProvisioned = metricTotalVMProvisioned;
	}

	public MetricInfo getMetricTotalShared() {
		return metricTotalShared;
	}

	public void setMetricTotalShared(MetricInfo metricTotalShared) {
		this.metricTotalShared = metricTotalShared;
	}

	/**
	 * The waste setter can be called in any mode, but the value is serialized only when advanced
	 * mode is on at getJsonObject time.
	 */
	public MetricInfo getMetricTotalWaste() {
		return metricTotalWaste;
	}

	public void setMetricTotalWaste(MetricInfo metricTotalWaste) {
		this.metricTotalWaste = metricTotalWaste;
	}

	public MetricInfo getMetricTotalUsage() {
		return metricTotalUsage;
	}

	public void setMetricTotalUsage(MetricInfo metricTotalUsage) {
		this.metricTotalUsage = metricTotalUsage;
	}

	/**
	 * Accessors store and return references without copying or checking for null.
	 */
	public MetricInfo getMetricTotalLatency() {
		return metricTotalLatency;
	}

	public void setMetricTotalLatency(MetricInfo metricTotalLatency) {
		this.metricTotalLatency = metricTotalLatency;
	}
}
