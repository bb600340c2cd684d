package com.galvarex.alive.vm.manager;

/**
 * Hands out the service managers the start registered: the VC connection manager, the
 * authentication manager and the licence manager.
 */
public class ServiceManagerClient {
	private static ConnectionManager connectionManager;
	private static AuthManager authManager;
	private static LicenseManager licenseManager;

	/** Registers the managers built over the given connection manager (entityId: see LicenseManager). */
	public static synchronized void register(ConnectionManager connections, String entityId) {
		connectionManager = connections;
		authManager = new AuthManager(connections);
		licenseManager = new LicenseManager(connections, entityId);
	}

	public static synchronized ConnectionManager getConnectionManager() {
		return connectionManager;
	}

	/** null until registered. */
	public static synchronized AuthManager getAuthManager() {
		return authManager;
	}

	public static synchronized LicenseManager getLicenseManager() {
		return licenseManager;
	}
}
