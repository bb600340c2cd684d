package com.galvarex.alive.vm.util;

import com.galvarex.alive.vm.util.VMConstants.VMState;

/**
 * One bar of the detail page's workload bars: a rounded workload value with its normal range and
 * the two marks drawn on the bar.
 */
public class BarMetricChart extends MetricInfo {
	private static final long serialVersionUID = 3201868842016590433L;

	private final Double lowerMark;
	private final Double upperMark;

	public BarMetricChart(Integer attrkeyId, String metricName, String metricFullName, Double currentValue, VMState entityState, String stringValue,
			Integer eventClass, Integer eventSubClass, Double dtMin, Double dtMax, Double lowerMark, Double upperMark, MetricUnit metricUnit) {
		super(attrkeyId, metricName, metricFullName, currentValue, entityState, metricUnit, stringValue, eventClass, eventSubClass, false, dtMin, dtMax);
		this.lowerMark = lowerMark;
		this.upperMark = upperMark;
	}
}
