package com.galvarex.alive.vm.manager;

/**
 * The fixed description of the program's extension (plug-in) on a VC server: its key, vendor,
 * version and the privileges it registers.
 */
public class ExtensionInfo {
	private static final String KEY = "com.galvarex.alive";
	private static final String PRIVILEGE_GROUP = "Alive";

	public String getKey() {
		return KEY;
	}

	public String getDescription() {
		return "Monitoring of the virtual infrastructure";
	}

	public String getCompany() {
		return "Galvarex";
	}

	public String getType() {
		return KEY;
	}

	public String getVersion() {
		return "1.0";
	}

	public String getClientURL() {
		return "";
	}

	public String[] getAdminEmails() {
		return new String[0];
	}

	public String[] getPrivilegeId() {
		return new String[] { PRIVILEGE_GROUP + ".View", PRIVILEGE_GROUP + ".Admin" };
	}

	public String getPrivilegeGroup() {
		return PRIVILEGE_GROUP;
	}

	public String getSubject() {
		return "CN=" + KEY;
	}
}
