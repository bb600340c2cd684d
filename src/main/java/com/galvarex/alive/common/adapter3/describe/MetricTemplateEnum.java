package com.galvarex.alive.common.adapter3.describe;

import com.galvarex.alive.common.dataobject.vm.VMConstants.BadgeMetricEnum;

/**
 * Metric templates: the metric keys a resource kind of some sort is described with. A key's parts
 * separated by '|' are attribute groups, nested left to right, and the attribute last.
 */
public enum MetricTemplateEnum {
	/** A group carries the badges. */
	GROUP(badgeKeys());

	private final String[] metricKeys;

	private MetricTemplateEnum(String[] metricKeys) {
		this.metricKeys = metricKeys;
	}

	public String[] getMetricKeys() {
		return metricKeys.clone();
	}

	private static String[] badgeKeys() {
		BadgeMetricEnum[] badges = BadgeMetricEnum.values();
		String[] keys = new String[badges.length];
		for (int i = 0; i < badges.length; i++) {
			keys[i] = badges[i].metricKey;
		}
		return keys;
	}
}
