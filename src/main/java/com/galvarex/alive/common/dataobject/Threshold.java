package com.galvarex.alive.common.dataobject;

import java.io.Serializable;

/**
 * Lower and upper bound of the normal range of a metric.
 */
public class Threshold implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final double low;
	private final double high;

	public Threshold(double low, double high) {
		this.low = low;
		this.high = high;
	}

	public double getLow() {
		return low;
	}

	public double getHigh() {
		return high;
	}
}
