/*
 * Loads one properties file into memory when constructed and answers lookups from it, with the
 * caller's default for any key not loaded. A shared instance for the program's own file is created
 * lazily on first request, and a read failure is logged rather than thrown.
 */
package com.galvarex.alive.vm;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Settings read from a properties file. The program's own settings are in
 * $WEB_CONF/aliveconfig.properties (WEB_CONF defaults to conf); a missing file or key gives the
 * caller's default.
 */
public class PropertyManagerImpl {
	private static final Logger logger = Logger.getLogger(PropertyManagerImpl.class);
	private static PropertyManagerImpl propertyManager;
	private final Properties properties = new Properties();

	public PropertyManagerImpl(String propertiesFile) {
		InputStream in = null;
		try {
			in = new FileInputStream(propertiesFile);
			properties.load(in);
		} catch (IOException e) {
			logger.warn("Settings file " + propertiesFile + " could not be read, defaults apply: " + e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					logger.debug("Closing " + propertiesFile + " failed", e);
				}
			}
		}
	}

	public static synchronized PropertyManagerImpl getPropertyManager() {
		if (propertyManager == null) {
			// WEB_CONF is read only on this first call; with it unset on a Unix system the path is
			// conf/aliveconfig.properties, relative to the working directory.
			propertyManager = new PropertyManagerImpl(System.getProperty("WEB_CONF", "conf") + File.separator + "aliveconfig.properties");
		}
		return propertyManager;
	}

	public String getProperty(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}
}
