package com.galvarex.alive.vm.util;

import com.galvarex.alive.vm.util.VMConstants.VMState;

/**
 * A metric whose value is shown as text (a version, a state name): it renders as a property, so
 * the trimmed string value is its formatted value.
 */
public class StringMetricInfo extends MetricInfo {
	private static final long serialVersionUID = 1067318843609548913L;

	public StringMetricInfo(Integer attrkeyId, String metricName, String metricFullName, Double currentValue, String stringValue, VMState entityState, Integer eventClass, Integer eventSubClass) {
		super(attrkeyId, metricName, metricFullName, currentValue, entityState, null, stringValue, eventClass, eventSubClass, true, null, null);
	}
}
