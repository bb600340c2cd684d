package com.galvarex.alive.vm.util;

/**
 * Copies every value of a metric into a badge state info, the way CriticalStandardsStateInfo
 * does: a null source leaves all values null, and the dt bounds arrive clamped at 0.
 */
final class StateInfoCopy {
	private StateInfoCopy() {
	}

	static void copy(MetricInfo from, MetricInfo to) {
		if (from != null) {
			to.setAttrkeyId(from.getAttrkeyId());
			to.setMetricName(from.getMetricName());
			to.setMetricFullName(from.getMetricFullName());
			to.setCurrentValue(from.getCurrentValue());
			to.setEntityState(from.getEntityState());
			to.setMetricUnit(from.getMetricUnit());
			to.setStringValue(from.getStringValue());
			to.setEventClass(from.getEventClass());
			to.setEventSubClass(from.getEventSubClass());
			to.setProperty(from.isProperty());
			to.setDtMin(from.getDtMin());
			to.setDtMax(from.getDtMax());
		}
	}
}
