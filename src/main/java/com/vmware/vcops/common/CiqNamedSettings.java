package com.vmware.vcops.common;

import java.io.Serializable;

/**
 * The capacity settings of a policy.
 */
public class CiqNamedSettings implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * How time remaining is computed: REAL_TIME is the standard calculation, TREND the one over
	 * the history of the capacity analysis.
	 */
	public enum TimeRemainingCalculationType {
		REAL_TIME, TREND
	}

	private TimeRemainingCalculationType timeRemainingCalcType = TimeRemainingCalculationType.REAL_TIME;

	public CiqNamedSettings() {
	}

	public TimeRemainingCalculationType getTimeRemainingCalcType() {
		return timeRemainingCalcType;
	}

	public void setTimeRemainingCalcType(TimeRemainingCalculationType timeRemainingCalcType) {
		this.timeRemainingCalcType = timeRemainingCalcType;
	}
}
