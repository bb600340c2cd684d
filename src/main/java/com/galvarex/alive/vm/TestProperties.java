package com.galvarex.alive.vm;

import java.util.Properties;

import com.galvarex.alive.common.rmi.RMIProperties;

/**
 * Settings of this program's own RMI service "alivevmrmi", read from TestProperties.properties
 * in the conf folder; a system property with the same key wins over the file.
 */
public class TestProperties
{
	private static Properties properties;

	private static synchronized String get(String key, String defaultValue) {
		if (properties == null) {
			properties = RMIProperties.load("TestProperties.properties");
		}
		return System.getProperty(key, properties.getProperty(key, defaultValue)).trim();
	}

	public static boolean isAlivevm_rmi_enabled() {
		return Boolean.parseBoolean(get("alivevm_rmi_enabled", "false"));
	}

	public static int getAlivevm_rmi_port() {
		return Integer.parseInt(get("alivevm_rmi_port", "1099"));
	}

	public static String getAlivevmRmiHost() {
		return get("alivevm_rmi_host", "127.0.0.1");
	}
}
