package com.galvarex.alive.common.rmi;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Host and port of the RMI registry of each other server component, read from
 * RMIProperties.properties in the conf folder (system property WEB_CONF, else ./conf). A system
 * property with the same key as a file entry wins over the file, e.g. -Danalytics.rmi.port=1100.
 */
public class RMIProperties
{
	private static Logger logger = Logger.getLogger(RMIProperties.class);

	public static final String FILE_NAME = "RMIProperties.properties";

	public enum VCopsComponentEnum
	{
		ANALYTICS("analytics"), CONTROLLER("controller");

		private final String key;

		private VCopsComponentEnum(String key) {
			this.key = key;
		}
	}

	private static RMIProperties instance;

	private final Properties properties;

	private RMIProperties(Properties properties) {
		this.properties = properties;
	}

	public static synchronized RMIProperties getInstance() {
		if (instance == null) {
			instance = new RMIProperties(load(FILE_NAME));
		}
		return instance;
	}

	/**
	 * Loads a properties file from the conf folder. A missing or unreadable file is logged and
	 * gives empty properties.
	 */
	public static Properties load(String fileName) {
		String confDir = System.getProperty("WEB_CONF", "conf");
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(new File(confDir, fileName))) {
			props.load(in);
		} catch (Exception e) {
			logger.warn("Cannot read " + fileName + " in " + confDir + ": " + e.getMessage());
		}
		return props;
	}

	private String get(String key, String defaultValue) {
		return System.getProperty(key, properties.getProperty(key, defaultValue)).trim();
	}

	public String getRmiHost(VCopsComponentEnum component) {
		return get(component.key + ".rmi.host", "127.0.0.1");
	}

	public int getRmiPort(VCopsComponentEnum component) {
		return Integer.parseInt(get(component.key + ".rmi.port", "1099"));
	}
}
