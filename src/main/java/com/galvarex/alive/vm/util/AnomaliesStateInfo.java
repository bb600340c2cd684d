package com.galvarex.alive.vm.util;

/**
 * The anomalies badge value of an entity, a copy of its metric info.
 */
public class AnomaliesStateInfo extends MetricInfo {
	private static final long serialVersionUID = -3377521706446092871L;

	public AnomaliesStateInfo(MetricInfo metricInfo) {
		StateInfoCopy.copy(metricInfo, this);
	}
}
