/*
 * Contract of one signed-in VC connection: the connection manager creates, reconnects and logs
 * these out, the auth manager reads their inventories, and the licence manager reports usage and
 * reads licence states through them.
 */
package com.galvarex.alive.vm.manager;

import java.util.Calendar;
import java.util.Set;

import com.galvarex.alive.common.exception.VcException;
import com.vmware.vim.binding.vim.Extension;
import com.vmware.vim.binding.vim.fault.InvalidLocale;
import com.vmware.vim.binding.vim.fault.InvalidLogin;
import com.vmware.vim.binding.vim.fault.NoPermission;

/**
 * A signed-in connection to one VC server, as the connection and licence managers use it.
 */
public interface VcConnectionIntf {
	String getVcURL();

	/**
	 * Key under which the auth manager groups inventories and the licence manager looks up VM
	 * counts.
	 */
	String getVcUUID() throws VcException;

	/**
	 * A false answer makes the connection manager call reconnect before handing out an admin
	 * connection.
	 */
	boolean vcConnectionStatus();

	void reconnect() throws VcException, InvalidLogin, NoPermission, InvalidLocale;

	void logout();

	Set<String> getInventory() throws VcException;

	Set<String> getLinkedVCUrls();

	String acquireSessionTicket(String vcUrl);

	Set<String> getVCOpsPrivileges();

	void checkAdminPrivilege() throws VcException;

	void registerEntity(String entityId, String productName, String productVersion, String displayName, int cost, Calendar expireTime, String key) throws VcException;

	void reportVMUsage(String entityId, int vmUsage) throws VcException;

	int getLicenseCapacity(String entityId) throws VcException;

	LicenseType getLicenseType(String entityId) throws VcException;

	LicenseConstants.LicenseState getLicenseState(String entityId) throws VcException;

	void unregisterEntity(String entityId) throws VcException;

	void uploadLicenseFile() throws VcException, Exception;

	Extension getExtension(String extensionKey) throws VcException;
}
