package com.galvarex.alive.vm.util;

import java.awt.Paint;
import java.io.Serializable;
import java.util.List;

/**
 * The state borders of a metric scale for drawing a chart: the border values in ascending order,
 * one more colour than borders, and whether lower values are the worse ones.
 */
public class ThresholdBorders implements Serializable {
	private static final long serialVersionUID = -2372958380004427766L;

	private final List<Double> thresholds;
	private final List<Paint> colors;
	private final boolean lessIsBad;

	public ThresholdBorders(List<Double> thresholds, List<Paint> colors, boolean lessIsBad) {
		this.thresholds = thresholds;
		this.colors = colors;
		this.lessIsBad = lessIsBad;
	}
}
