package com.vmware.vcops.util;

/**
 * The criticality of an alert, by the alert level id stored with it.
 */
public enum CriticalityLevel {
	NONE(0, "None"),
	INFO(1, "Info"),
	WARNING(2, "Warning"),
	IMMEDIATE(3, "Immediate"),
	CRITICAL(4, "Critical");

	private final int id;
	private final String name;

	private CriticalityLevel(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the level of the given id, or null for a null or unknown id
	 */
	public static CriticalityLevel fromId(Integer id) {
		if (id != null) {
			for (CriticalityLevel level : values()) {
				if (level.id == id) {
					return level;
				}
			}
		}
		return null;
	}
}
