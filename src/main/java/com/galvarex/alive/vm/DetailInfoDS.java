/*
 * Datastore detail model: DATASTORE is the fallback type, single metrics such as capacity, usage
 * and latency go into the base class map, and disk space is the one list of metrics this subtype
 * adds.
 */
package com.galvarex.alive.vm;

import com.galvarex.alive.vm.util.EntityTypes;
import com.galvarex.alive.vm.util.MetricInfo;

import java.util.List;

/**
 * Detail page model of a datastore. Each metric goes into the JSON object under its own key.
 */
public class DetailInfoDS extends DetailInfoBase {
	private static final long serialVersionUID = 7954175633102230650L;

	public DetailInfoDS() {
		// DATASTORE applies only while no entity with its own type has been set.
		super(EntityTypes.DATASTORE);
	}

	public void setMetricNumberOfVMs(MetricInfo metricNumberOfVMs) {
		setMetric("metricNumberOfVMs", metricNumberOfVMs);
	}

	public void setMetricNumberOfESXs(MetricInfo metricNumberOfESXs) {
		setMetric("metricNumberOfESXs", metricNumberOfESXs);
	}

	public void setMetricTotalCapacity(MetricInfo metricTotalCapacity) {
		setMetric("metricTotalCapacity", metricTotalCapacity);
	}

	public void setMetricCapacityUsage(MetricInfo metricCapacityUsage) {
		setMetric("metricCapacityUsage", metricCapacityUsage);
	}

	public void setMetricTotalVMSpaceUsage(MetricInfo metricTotalVMSpaceUsage) {
		setMetric("metricTotalVMSpaceUsage", metricTotalVMSpaceUsage);
	}

	public void setMetricTotalVMProvisioned(MetricInfo metricTotalVMProvisioned) {
		setMetric("metricTotalVMProvisioned", metricTotalVMProvisioned);
	}

	public void setMetricTotalShared(MetricInfo metricTotalShared) {
		setMetric("metricTotalShared", metricTotalShared);
	}

	/**
	 * Total usage and capacity usage are separate keys, so setting one leaves the other unchanged.
	 */
	public void setMetricTotalUsage(MetricInfo metricTotalUsage) {
		setMetric("metricTotalUsage", metricTotalUsage);
	}

	public void setMetricTotalLatency(MetricInfo metricTotalLatency) {
		setMetric("metricTotalLatency", metricTotalLatency);
	}

	/**
	 * The list becomes a JSON array under its key; null items stay as null entries, and a null
	 * list leaves the key out entirely.
	 */
	public void setDiskSpaceMetrics(List<MetricInfo> diskSpaceMetrics) {
		setMetricList("diskSpaceMetrics", diskSpaceMetrics);
	}
}
