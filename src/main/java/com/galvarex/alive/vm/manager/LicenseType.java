package com.galvarex.alive.vm.manager;

/**
 * The licence edition; getType() is the text stored in the licenseType global setting.
 */
public enum LicenseType {
	UNLICENSED("unlicensed"), STANDARD("standard"), ADVANCED("advanced"), ENTERPRISE("enterprise");

	private final String type;

	private LicenseType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
