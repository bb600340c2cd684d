/*
 * Contract for the administrative settings of a deployment: the analytics VM's IP address, the
 * hosting VC's connection details, the server state, repair of the vApp, and lookup of a guest
 * VM's IP by UUID. The setters declare detail, permission, certificate and VC exceptions, so
 * callers learn why a value was rejected.
 */
package com.galvarex.alive.vm.manager;

import com.galvarex.alive.common.exception.VcException;
import com.galvarex.alive.common.security.UntrustedCertificateException;
import com.galvarex.alive.vm.manager.exception.IPAddressNotFoundException;
import com.galvarex.alive.vm.manager.exception.InsufficientPermissionException;
import com.galvarex.alive.vm.manager.exception.InvalidDetailsException;
import com.galvarex.alive.vm.manager.exception.InvalidStateException;
import com.galvarex.alive.vm.manager.exception.RepairFailedException;

public interface AdminSystemManager
{
	public String getAnalyticsVMIPAddress();
	
	public void setAnalyticsVMIPAddress(String ipAddress) throws InvalidDetailsException, VcException;

	public VCRegistrationInfo getHostingVcDetails();
	
	public void setHostingVcDetails(VCRegistrationInfo vcDetails) throws InvalidDetailsException, InsufficientPermissionException, UntrustedCertificateException, VcException;
	
	public void repairvApp() throws InvalidStateException, InvalidDetailsException, RepairFailedException, VcException;

	public ServerState getServerState();
	
	public void setServerState(ServerState newState);

	public String getIP(String uuid) throws IPAddressNotFoundException;
}
