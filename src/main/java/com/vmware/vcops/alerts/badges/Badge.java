package com.vmware.vcops.alerts.badges;

/**
 * The badges a policy sets thresholds and alerts for.
 */
public enum Badge {
	HEALTH,
	WORKLOAD,
	ANOMALY,
	FAULT,
	CRITICAL_STANDARDS,
	RISK,
	TIME_REMAINING,
	CAPACITY_REMAINING,
	STRESS,
	IMPORTANT_STANDARDS,
	EFFICIENCY,
	WASTE,
	DENSITY
}
