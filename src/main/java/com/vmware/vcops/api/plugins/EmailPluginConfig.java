/*
 * A serializable bean of SMTP settings that DefaultPluginServiceImpl writes to JSON and reads
 * back, each field under a JSON key of the same name.
 */
package com.vmware.vcops.api.plugins;

import java.io.Serializable;

/**
 * How the e-mail plug-in sends its messages.
 */
public class EmailPluginConfig implements Serializable {
	private static final long serialVersionUID = 1L;

	private String smtpHost;
	/**
	 * Stays 25 unless set; getDefaultEmailConfig keeps this value when the stored JSON has no
	 * usable smtpPort.
	 */
	private int smtpPort = 25;
	/**
	 * False unless set; a stored config missing this key also reads back as false.
	 */
	private boolean secureConnection;
	/**
	 * userName, password and the sender fields are null unless set; a key missing from the stored
	 * JSON reads back as null.
	 */
	private String userName;
	private String password;
	private String senderAddress;
	private String senderName;

	public EmailPluginConfig() {
	}

	public String getSmtpHost() {
		return smtpHost;
	}

	public void setSmtpHost(String smtpHost) {
		this.smtpHost = smtpHost;
	}

	public int getSmtpPort() {
		return smtpPort;
	}

	public void setSmtpPort(int smtpPort) {
		this.smtpPort = smtpPort;
	}

	public boolean isSecureConnection() {
		return secureConnection;
	}

	public void setSecureConnection(boolean secureConnection) {
		this.secureConnection = secureConnection;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSenderAddress() {
		return senderAddress;
	}

	public void setSenderAddress(String senderAddress) {
		this.senderAddress = senderAddress;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}
}
