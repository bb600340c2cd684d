package com.vmware.vim.binding.vim;

/** Stand-in for the VC binding's server identity (API version and instance UUID). */
public class AboutInfo {
	private final String apiVersion;
	private final String instanceUuid;

	public AboutInfo(String apiVersion, String instanceUuid) {
		this.apiVersion = apiVersion;
		this.instanceUuid = instanceUuid;
	}

	public String getApiVersion() {
		return apiVersion;
	}

	public String getInstanceUuid() {
		return instanceUuid;
	}
}
