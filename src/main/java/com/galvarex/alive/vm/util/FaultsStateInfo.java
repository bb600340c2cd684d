package com.galvarex.alive.vm.util;

/**
 * The faults badge value of an entity, a copy of its metric info.
 */
public class FaultsStateInfo extends MetricInfo {
	private static final long serialVersionUID = 4918220337166540629L;

	public FaultsStateInfo(MetricInfo metricInfo) {
		StateInfoCopy.copy(metricInfo, this);
	}
}
