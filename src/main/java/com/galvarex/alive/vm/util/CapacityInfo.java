package com.galvarex.alive.vm.util;

import com.galvarex.alive.common.util.MetricDataDecompositionObject.MetricDataDecompositionItem;

import java.io.Serializable;

/**
 * Capacity of one metric of an entity: its current value, its forecast (null when none was
 * computed), the forecast settings and the time the figures were taken.
 */
public class CapacityInfo implements Serializable {
	private static final long serialVersionUID = 1958813924630497167L;

	private MetricInfo metricInfo;
	private final MetricDataDecompositionItem decompositionItem;
	private final CapacityConfig capacityConfig;
	private Long alertGenerationTime;

	public CapacityInfo(MetricInfo metricInfo, MetricDataDecompositionItem decompositionItem, CapacityConfig capacityConfig) {
		this.metricInfo = metricInfo;
		this.decompositionItem = decompositionItem;
		this.capacityConfig = capacityConfig;
	}

	public MetricDataDecompositionItem getDecompositionItem() {
		return decompositionItem;
	}

	public void setMetricInfo(MetricInfo metricInfo) {
		this.metricInfo = metricInfo;
	}

	public void setAlertGenerationTime(Long alertGenerationTime) {
		this.alertGenerationTime = alertGenerationTime;
	}
}
