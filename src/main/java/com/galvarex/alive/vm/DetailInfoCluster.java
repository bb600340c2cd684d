/*
 * Cluster detail model: the constructor fixes CLUSTER as the type, and each setter files its
 * metric in the base class map under a string key spelled like the setter's field.
 */
package com.galvarex.alive.vm;

import com.galvarex.alive.vm.util.EntityTypes;
import com.galvarex.alive.vm.util.MetricInfo;

/**
 * Detail page model of a cluster. Each metric goes into the JSON object under its own key.
 */
public class DetailInfoCluster extends DetailInfoBase {
	private static final long serialVersionUID = 1198632154181889814L;

	public DetailInfoCluster() {
		// CLUSTER is used only while no entity with its own type has been set.
		super(EntityTypes.CLUSTER);
	}

	/**
	 * A second call replaces the first value, and passing null keeps the key out of the JSON.
	 */
	public void setMetricNumberOfVMs(MetricInfo metricNumberOfVMs) {
		setMetric("metricNumberOfVMs", metricNumberOfVMs);
	}

	public void setMetricNumberOfESXs(MetricInfo metricNumberOfESXs) {
		setMetric("metricNumberOfESXs", metricNumberOfESXs);
	}

	public void setMetricAvgVMDensity(MetricInfo metricAvgVMDensity) {
		setMetric("metricAvgVMDensity", metricAvgVMDensity);
	}

	public void setMetricTotalCPUAvailable(MetricInfo metricTotalCPUAvailable) {
		setMetric("metricTotalCPUAvailable", metricTotalCPUAvailable);
	}

	public void setMetricAvgVMCPU(MetricInfo metricAvgVMCPU) {
		setMetric("metricAvgVMCPU", metricAvgVMCPU);
	}

	public void setMetricTotalMemoryAvailable(MetricInfo metricTotalMemoryAvailable) {
		setMetric("metricTotalMemoryAvailable", metricTotalMemoryAvailable);
	}

	public void setMetricAvgVMMem(MetricInfo metricAvgVMMem) {
		setMetric("metricAvgVMMem", metricAvgVMMem);
	}
}
