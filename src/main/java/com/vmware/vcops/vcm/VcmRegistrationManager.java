/*
 * Declares registering, listing, connection-testing and unregistering of VCM registrations;
 * unregistering goes by display name.
 */
package com.vmware.vcops.vcm;

import java.util.List;

public interface VcmRegistrationManager {
	public void registerVcm(VcmRegistrationInfo registration) throws Exception;
	public abstract List<VcmRegistrationInfo> getRegisteredVcmServers();
	public abstract void testVcmConnection(VcmRegistrationInfo registration);
	public abstract void unregisterVcm(String displayName);
}
