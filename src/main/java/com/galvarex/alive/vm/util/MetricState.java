package com.galvarex.alive.vm.util;

import java.awt.Color;
import java.io.Serializable;

/**
 * One state of a metric scale (Good, Abnormal, ...): its id, label, colour and the inclusive
 * bounds of the values it covers. States are equal when their ids are.
 */
public class MetricState implements Serializable {
	private static final long serialVersionUID = -6129807730167722716L;

	private final int id;
	private final String state;
	private final Color color;
	private final String colorName;
	private int minBound;
	private int maxBound;
	private boolean disabled;

	public MetricState(int id, String state, Color color, String colorName, int minBound, int maxBound, boolean disabled) {
		this.id = id;
		this.state = state;
		this.color = color;
		this.colorName = colorName;
		this.minBound = minBound;
		this.maxBound = maxBound;
		this.disabled = disabled;
	}

	public int ordinal() {
		return id;
	}

	public String getState() {
		return state;
	}

	public Color getColor() {
		return color;
	}

	public String getColorName() {
		return colorName;
	}

	public int getMinBound() {
		return minBound;
	}

	public int getMaxBound() {
		return maxBound;
	}

	public boolean isDisabled() {
		return disabled;
	}

	void setBounds(int minBound, int maxBound, boolean disabled) {
		this.minBound = minBound;
		this.maxBound = maxBound;
		this.disabled = disabled;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof MetricState && ((MetricState) other).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
