package com.galvarex.alive.common.dataobject.vm;

/**
 * Constants shared by the analytics side and the service layer.
 */
public class VMConstants {

	/**
	 * The badge metrics. isCiqMetric marks the badges computed from the capacity (CIQ) adapter's
	 * data; the others come from the VC adapter's data.
	 */
	public static enum BadgeMetricEnum {
		HEALTH("badge|health", false),
		WORKLOAD("badge|workload", false),
		ANOMALY("badge|anomaly", false),
		FAULT("badge|fault", false),
		CRITICAL_STANDARDS("badge|critical_standards", false),
		RISK("badge|risk", true),
		TIME_REMAINING_CAPIQ("badge|time_remaining", true),
		TIME_REMAINING_STANDARD("badge|time_remaining_standard", false),
		CAPACITY_REMAINING("badge|capacity_remaining", true),
		STRESS("badge|stress", true),
		IMPORTANT_STANDARDS("badge|important_standards", false),
		EFFICIENCY("badge|efficiency", true),
		WASTE("badge|waste", true),
		DENSITY("badge|density", true);

		public final String metricKey;
		public final boolean isCiqMetric;

		private BadgeMetricEnum(String metricKey, boolean isCiqMetric) {
			this.metricKey = metricKey;
			this.isCiqMetric = isCiqMetric;
		}

		/**
		 * @return the badge whose metric key is the given one, null for an unknown or null key
		 */
		public static BadgeMetricEnum getAlertTypesEnumByMetricKey(String metricKey) {
			for (BadgeMetricEnum badge : values()) {
				if (badge.metricKey.equals(metricKey)) {
					return badge;
				}
			}
			return null;
		}
	}
}
