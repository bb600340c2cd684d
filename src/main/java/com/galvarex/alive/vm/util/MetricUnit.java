package com.galvarex.alive.vm.util;

/**
 * The unit a metric value is shown in: getName() is the text written after a number, getUnit()
 * the key the UI receives.
 */
public enum MetricUnit {
	PERCENT("%", "percent"),
	GHz("GHz", "ghz"),
	MHz("MHz", "mhz"),
	GB("GB", "gb"),
	MB("MB", "mb"),
	KB("KB", "kb"),
	KBPs("KBps", "kbps"),
	Mbps("Mbps", "mbps"),
	Ms("ms", "ms"),
	IOPs("IOPS", "iops"),
	DAY("days", "day");

	private final String name;
	private final String unit;

	private MetricUnit(String name, String unit) {
		this.name = name;
		this.unit = unit;
	}

	public String getName() {
		return name;
	}

	public String getUnit() {
		return unit;
	}
}
