/*
 * Reads web.properties from the directory named by the WEB_CONF system property into per-instance
 * settings. Each field keeps its initializer default until loadProperties succeeds, and callers
 * then read the values through the getters. The LDAP interval is stored in milliseconds, converted
 * from hours in the file.
 */
package com.galvarex.alive.ui.util;

import java.io.File;
import java.io.Serializable;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.log4j.Logger;

public class WebProperties implements Serializable {
	private static final long serialVersionUID = 5386470321908215542L;

	private final static Logger logger = Logger.getLogger(WebProperties.class);

	private static final String PROPERTY_LDAP_SYNC_INTERVAL = "ldapSyncInterval";
	private static final String PROPERTY_VM_RELOAD_ENV_INFO_INTERVAL = "vmReloadEnvInfoInterval";
	private static final String PROPERTY_TEXT_DISPLAY_WIDGET_ROOT = "textDisplay_root";
	/**
	 * Zero before loading; after a successful load it holds milliseconds.
	 */
	private long ldapSyncInterval = 0;
	private int vmReloadEnvInfoInterval = 0;
	private boolean adapterInstanceModificationtionAllowedForVA = false;
	private String textDisplayWidgetRoot = null;
	/**
	 * These initializers match the defaults passed to getInt in loadProperties, so a failed load
	 * and a missing key give the same values.
	 */
	private int timeInterval = 3600000;
	private int freq = 60000;

	public void setFreq(int freqValue) {
		freq = freqValue;
	}

	public int getFreq() {
		return freq;
	}

	public void setTimeInterval(int timeIntervalValue) {
		timeInterval = timeIntervalValue;
	}

	public int getTimeInterval() {
		return timeInterval;
	}

	public long getLdapSyncInterval() {
		return ldapSyncInterval;
	}

	public int getVMReloadEnvInfoInterval() {
		return vmReloadEnvInfoInterval;
	}

	public boolean isAdapterInstanceModificationtionAllowedForVA() {
		return adapterInstanceModificationtionAllowedForVA;
	}

	public String getTextDisplayWidgetRoot() {
		return textDisplayWidgetRoot;
	}

	public boolean loadProperties() {
		boolean result = false;
		try {
			// If WEB_CONF is unset the name becomes "null/web.properties" and the load throws
			// ConfigurationException.
			String fileName = System.getProperty("WEB_CONF") + File.separator + WebConstants.WEB_PROPFILENAME;
			PropertiesConfiguration props = new PropertiesConfiguration();
			props.load(fileName);
			// The file value counts hours: ldapSyncInterval=2 gives 7200000, and a missing key
			// gives 3600000.
			ldapSyncInterval = 3600000L * props.getLong(PROPERTY_LDAP_SYNC_INTERVAL, 1);
			// A missing key yields 0.
			vmReloadEnvInfoInterval = props.getInt(PROPERTY_VM_RELOAD_ENV_INFO_INTERVAL, 0);
			// The property key, allowAdapterInstanceRegistrationForVA, differs from the field
			// name.
			adapterInstanceModificationtionAllowedForVA = props.getBoolean("allowAdapterInstanceRegistrationForVA", Boolean.FALSE);

			// Null when the key is absent.
			textDisplayWidgetRoot = props.getString(PROPERTY_TEXT_DISPLAY_WIDGET_ROOT, null);
			timeInterval = props.getInt("timeIntervalForStackTracing", 3600000);
			freq = props.getInt("freqForStackTracing", 60000);

			if (logger.isDebugEnabled()) {
				logger.debug("Value of " + PROPERTY_TEXT_DISPLAY_WIDGET_ROOT + " is " + textDisplayWidgetRoot);
			}
			// Reached only if every read succeeded; a value that cannot be converted throws
			// Commons Configuration's runtime ConversionException, which this catch does not
			// handle.
			result = true;

		} catch (ConfigurationException e) {
			// A failing load happens before any assignment, so all fields keep their previous
			// values; the message is logged as an error and the stack trace at info level.
			logger.error(e.getMessage());
			logger.info(e.getMessage(), e);
		}
		return result;
	}
}
