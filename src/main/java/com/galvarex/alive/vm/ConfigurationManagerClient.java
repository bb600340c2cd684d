package com.galvarex.alive.vm;

/**
 * Hands out the ConfigurationManager of this program. ConfigurationManager is not a remote
 * interface, so there is no stub to look up: the start registers the bean it created.
 */
public class ConfigurationManagerClient {

	private static volatile ConfigurationManager configurationManager;

	/**
	 * Registers the ConfigurationManager created in this process; null drops the registration.
	 */
	public static void setConfigurationManager(ConfigurationManager manager) {
		configurationManager = manager;
	}

	/**
	 * @throws IllegalStateException when none has been registered
	 */
	public static ConfigurationManager getConfigurationManager() {
		ConfigurationManager manager = configurationManager;
		if (manager == null) {
			throw new IllegalStateException("No ConfigurationManager has been registered");
		}
		return manager;
	}
}
