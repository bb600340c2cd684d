package com.galvarex.alive.common.communication;

import java.io.Serializable;

/**
 * Distribution of a metric's values: bucket i holds the values from bounds[i] to bounds[i+1],
 * with its count and density (count / (total * width)).
 */
public class MetricHistogram implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final double[] bounds;
	private final int[] counts;
	private final double[] densities;

	public MetricHistogram(double[] bounds, int[] counts, double[] densities) {
		this.bounds = bounds;
		this.counts = counts;
		this.densities = densities;
	}

	public double[] getBounds() {
		return bounds;
	}

	public int[] getCounts() {
		return counts;
	}

	public double[] getDensities() {
		return densities;
	}
}
