/*
 * A serializable bean of SNMP trap settings, stored as JSON by DefaultPluginServiceImpl.
 */
package com.vmware.vcops.api.plugins;

import java.io.Serializable;

/**
 * Where the SNMP plug-in sends its traps.
 */
public class SnmpPluginConfig implements Serializable {
	private static final long serialVersionUID = 1L;

	private String destinationHost;
	/**
	 * Port 162 and community "public" are the values getDefaultSnmpConfig keeps when the stored
	 * JSON lacks them.
	 */
	private int port = 162;
	private String community = "public";

	public SnmpPluginConfig() {
	}

	public String getDestinationHost() {
		return destinationHost;
	}

	public void setDestinationHost(String destinationHost) {
		this.destinationHost = destinationHost;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getCommunity() {
		return community;
	}

	public void setCommunity(String community) {
		this.community = community;
	}
}
