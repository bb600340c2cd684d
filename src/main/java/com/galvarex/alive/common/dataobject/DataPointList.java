package com.galvarex.alive.common.dataobject;

import java.io.Serializable;
import java.util.List;

/**
 * A time series: timestamps (ms) with their values, in the order given, and an optional band of
 * low and high thresholds per point (set through DataPoint.setThreshold).
 */
public class DataPointList implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final long[] timeStamps;
	private final double[] values;
	double[] lowThresholds;
	double[] highThresholds;

	public DataPointList(List<Long> timeStamps, List<Double> values) {
		if (timeStamps.size() != values.size()) {
			throw new IllegalArgumentException("timestamps and values differ in length");
		}
		this.timeStamps = new long[timeStamps.size()];
		this.values = new double[values.size()];
		for (int i = 0; i < this.timeStamps.length; i++) {
			this.timeStamps[i] = timeStamps.get(i);
			this.values[i] = values.get(i);
		}
	}

	public int length() {
		return values.length;
	}

	public long[] getTimeStamps() {
		return timeStamps;
	}

	public double[] getValues() {
		return values;
	}

	/**
	 * A cursor placed before the first point: call next() before reading it.
	 */
	public DataPoint begin() {
		return new DataPoint(this);
	}
}
