/*
 * ESX host detail model: ESX is the fallback type, and each setter files one metric in the base
 * class map, including the host version, which is carried as a MetricInfo like the numeric
 * figures.
 */
package com.galvarex.alive.vm;

import com.galvarex.alive.vm.util.EntityTypes;
import com.galvarex.alive.vm.util.MetricInfo;

/**
 * Detail page model of an ESX host. Each metric goes into the JSON object under its own key.
 */
public class DetailInfoESX extends DetailInfoBase {
	private static final long serialVersionUID = 4091574637007043083L;

	public DetailInfoESX() {
		// ESX is reported only when the entity set carries no type of its own.
		super(EntityTypes.ESX);
	}

	public void setMetricNumberOfVMs(MetricInfo metricNumberOfVMs) {
		setMetric("metricNumberOfVMs", metricNumberOfVMs);
	}

	public void setMetricTotalCPUAvailable(MetricInfo metricTotalCPUAvailable) {
		setMetric("metricTotalCPUAvailable", metricTotalCPUAvailable);
	}

	public void setMetricTotalMemoryAvailable(MetricInfo metricTotalMemoryAvailable) {
		setMetric("metricTotalMemoryAvailable", metricTotalMemoryAvailable);
	}

	public void setMetricAvgCPUUse(MetricInfo metricAvgCPUUse) {
		setMetric("metricAvgCPUUse", metricAvgCPUUse);
	}

	public void setMetricAvgMemoryUse(MetricInfo metricAvgMemoryUse) {
		setMetric("metricAvgMemoryUse", metricAvgMemoryUse);
	}

	public void setMetricVersion(MetricInfo metricVersion) {
		setMetric("metricVersion", metricVersion);
	}

	/**
	 * Calling this again replaces the stored density metric under the same key.
	 */
	public void setMetricAvgESXDensity(MetricInfo metricAvgESXDensity) {
		setMetric("metricAvgESXDensity", metricAvgESXDensity);
	}
}
