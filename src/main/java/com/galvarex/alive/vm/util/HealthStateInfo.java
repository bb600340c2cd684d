package com.galvarex.alive.vm.util;

/**
 * The health badge value of an entity, a copy of its metric info.
 */
public class HealthStateInfo extends MetricInfo {
	private static final long serialVersionUID = 6203858016339047151L;

	public HealthStateInfo(MetricInfo metricInfo) {
		StateInfoCopy.copy(metricInfo, this);
	}
}
