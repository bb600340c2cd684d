package com.galvarex.alive.vm.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The states of one metric type's scale, indexed by id: 0 Good, 1 Abnormal, 2 Degraded, 3 Bad
 * cover value ranges; 4 Unknown and 5 Powered Off stand for a missing value (null or -1) and a
 * powered-off entity (-2).
 */
public class MetricStateCollection implements Serializable {
	private static final long serialVersionUID = 7723019364425402315L;

	private static final int GOOD = 0;
	private static final int BAD = 3;
	private static final int UNKNOWN = 4;
	private static final int POWERED_OFF = 5;
	private static final int POWERED_OFF_VALUE = -2;

	private final MetricState[] metricStates;
	private final MetricType metricType;

	public MetricStateCollection(MetricState[] metricStates, MetricType metricType) {
		this.metricStates = metricStates;
		this.metricType = metricType;
	}

	/**
	 * Sets the inclusive bounds of state id and whether it is disabled.
	 */
	public void initMetricState(int id, int minBound, int maxBound, boolean disabled) {
		metricStates[id].setBounds(minBound, maxBound, disabled);
	}

	/**
	 * @return the state of the given id, or null for a null or unknown id
	 */
	public MetricState fromInt(Integer id) {
		if (id == null || id < 0 || id >= metricStates.length) {
			return null;
		}
		return metricStates[id];
	}

	/**
	 * The state of a value. Null and -1 give Unknown, -2 gives Powered Off. Otherwise the state
	 * among Good..Bad whose bounds hold the value; when that state is disabled, the nearest less
	 * severe enabled one (Good is never disabled). A value that no range holds gives null.
	 */
	public MetricState fromValue(Integer value) {
		if (value == null || value < 0) {
			return fromInt(value != null && value == POWERED_OFF_VALUE ? POWERED_OFF : UNKNOWN);
		}
		for (int id = GOOD; id <= BAD && id < metricStates.length; id++) {
			MetricState metricState = metricStates[id];
			if (value >= metricState.getMinBound() && value <= metricState.getMaxBound()) {
				while (metricState.isDisabled() && metricState.ordinal() > GOOD) {
					metricState = metricStates[metricState.ordinal() - 1];
				}
				return metricState;
			}
		}
		return null;
	}

	/**
	 * @return the lowest value of the scale (the smallest lower bound of Good..Bad)
	 */
	public int getMinVal() {
		return getLowestState().getMinBound();
	}

	/**
	 * @return the upper bound of the state that starts at the lowest value of the scale
	 */
	public int getMinValUpper() {
		return getLowestState().getMaxBound();
	}

	/**
	 * @return the highest value of the scale (the largest upper bound of Good..Bad)
	 */
	public int getMaxVal() {
		int max = Integer.MIN_VALUE;
		for (int id = GOOD; id <= BAD; id++) {
			max = Math.max(max, metricStates[id].getMaxBound());
		}
		return max;
	}

	/**
	 * @return the enabled states in id order
	 */
	public MetricState[] getMetricStatesChecked() {
		List<MetricState> checked = new ArrayList<MetricState>();
		for (MetricState metricState : metricStates) {
			if (!metricState.isDisabled()) {
				checked.add(metricState);
			}
		}
		return checked.toArray(new MetricState[checked.size()]);
	}

	private MetricState getLowestState() {
		MetricState lowest = metricStates[GOOD];
		for (int id = GOOD + 1; id <= BAD; id++) {
			if (metricStates[id].getMinBound() < lowest.getMinBound()) {
				lowest = metricStates[id];
			}
		}
		return lowest;
	}
}
