package com.galvarex.alive.vm.util;

/**
 * A history range offered by the UI; getRange() is the value of the dateFilter URL parameter and
 * of the saved setting.
 */
public enum DateRange {
	LAST_6_HOUR("last6Hours"),
	LAST_7_DAYS("last7Days");

	private final String range;

	private DateRange(String range) {
		this.range = range;
	}

	public String getRange() {
		return range;
	}

	/**
	 * @return the range whose value is given, or null for an unknown value
	 */
	public static DateRange fromValue(String value) {
		for (DateRange dateRange : values()) {
			if (dateRange.range.equals(value)) {
				return dateRange;
			}
		}
		return null;
	}
}
