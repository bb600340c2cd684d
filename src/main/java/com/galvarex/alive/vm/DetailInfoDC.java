/*
 * Data center detail model: DATA_CENTER is the fallback type, and each setter stores its metric in
 * the base class map, adding the cluster count and the allocated and average-use CPU and memory
 * figures to the VM and host counts.
 */
package com.galvarex.alive.vm;

import com.galvarex.alive.vm.util.EntityTypes;
import com.galvarex.alive.vm.util.MetricInfo;

/**
 * Detail page model of a data center. Each metric goes into the JSON object under its own key.
 */
public class DetailInfoDC extends DetailInfoBase {
	private static final long serialVersionUID = 5519331467742185932L;

	public DetailInfoDC() {
		super(EntityTypes.DATA_CENTER);
	}

	/**
	 * metricNumberOfVMs is the same key the cluster, datastore and host models use.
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

	public void setMetricNumberOfClusters(MetricInfo metricNumberOfClusters) {
		setMetric("metricNumberOfClusters", metricNumberOfClusters);
	}

	/**
	 * The key is a string literal, so renaming the setter leaves the JSON key as it is.
	 */
	public void setMetricTotalCPUAllocated(MetricInfo metricTotalCPUAllocated) {
		setMetric("metricTotalCPUAllocated", metricTotalCPUAllocated);
	}

	public void setMetricTotalCPUUseAvg(MetricInfo metricTotalCPUUseAvg) {
		setMetric("metricTotalCPUUseAvg", metricTotalCPUUseAvg);
	}

	public void setMetricTotalMemoryAllocated(MetricInfo metricTotalMemoryAllocated) {
		setMetric("metricTotalMemoryAllocated", metricTotalMemoryAllocated);
	}

	public void setMetricTotalMemoryUseAvg(MetricInfo metricTotalMemoryUseAvg) {
		setMetric("metricTotalMemoryUseAvg", metricTotalMemoryUseAvg);
	}
}
