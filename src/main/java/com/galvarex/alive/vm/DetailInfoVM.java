/*
 * Detail model of a VM entity: metrics go through the inherited setMetric under literal keys,
 * while the ESX parent version is held in a field of its own and is joined to the JSON only when
 * getJsonObject is called.
 */
package com.galvarex.alive.vm;

import com.galvarex.alive.vm.util.EntityTypes;
import com.galvarex.alive.vm.util.MetricInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail page model of a virtual machine. Each metric goes into the JSON object under its own key.
 */
public class DetailInfoVM extends DetailInfoBase {
	private static final long serialVersionUID = 2207701710320286940L;

	/**
	 * Kept outside the metric keys, so it reaches the JSON only through the override below.
	 */
	private Double parentVersion;

	public DetailInfoVM() {
		super(EntityTypes.VM);
	}

	@Override
	public JSONObject getJsonObject() throws JSONException {
		JSONObject jsonObject = super.getJsonObject();
		// Must run after the base object is built, since it adds to that object; org.json drops
		// the key when the value is null and throws JSONException for a NaN or infinite value.
		jsonObject.put("parentVersion", parentVersion);
		return jsonObject;
	}

	public void setMetricNumberOfCPUs(MetricInfo metricNumberOfCPUs) {
		setMetric("metricNumberOfCPUs", metricNumberOfCPUs);
	}

	public void setMetricTotalCPU(MetricInfo metricTotalCPU) {
		setMetric("metricTotalCPU", metricTotalCPU);
	}

	public void setMetricMemory(MetricInfo metricMemory) {
		setMetric("metricMemory", metricMemory);
	}

	public void setMetricCpuShares(MetricInfo metricCpuShares) {
		setMetric("metricCpuShares", metricCpuShares);
	}

	public void setMetricMemoryShares(MetricInfo metricMemoryShares) {
		setMetric("metricMemoryShares", metricMemoryShares);
	}

	public void setMetricMemoryLimit(MetricInfo metricMemoryLimit) {
		setMetric("metricMemoryLimit", metricMemoryLimit);
	}

	public void setMetricMemoryReserved(MetricInfo metricMemoryReserved) {
		setMetric("metricMemoryReserved", metricMemoryReserved);
	}

	public void setMetricCPULimit(MetricInfo metricCPULimit) {
		setMetric("metricCPULimit", metricCPULimit);
	}

	public void setMetricCPUReserved(MetricInfo metricCPUReserved) {
		setMetric("metricCPUReserved", metricCPUReserved);
	}

	public void setMetricIPAddress(MetricInfo metricIPAddress) {
		setMetric("metricIPAddress", metricIPAddress);
	}

	/**
	 * @param parentVersion version of the ESX host the VM runs on, null when unknown
	 */
	public void setParentVersion(Double parentVersion) {
		this.parentVersion = parentVersion;
	}
}
