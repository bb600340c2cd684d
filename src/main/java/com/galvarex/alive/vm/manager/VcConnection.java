/*
 * Wraps one VimClient connection to a VC server and offers session, extension, inventory,
 * privilege and license operations over it. init either connects and logs in with a user name and
 * password, or adopts an existing session id and falls back to a session-ticket login; reconnect
 * repeats whichever path init took, using the values stored then. Most public methods are
 * synchronized and share the vimClient field, which logout sets to null; getVcVersion, getVcUUID
 * and getCiqUUID check for this and throw VcException. Property reads go through the property
 * collector, both in getProperty and in the nested VCInventory. License methods go through the
 * license assignment manager and check keys with LicenseChecker against files under the WEB_CONF
 * system property.
 */
package com.galvarex.alive.vm.manager;

import com.galvarex.alive.common.exception.UserPrivilegeException;
import com.galvarex.alive.common.exception.VcException;
import com.galvarex.alive.common.security.SecurityCertificateUtil;
import com.galvarex.alive.vm.PropertyManagerImpl;
import com.galvarex.alive.vm.manager.LicenseConstants.LicenseState;
import com.galvarex.alive.vm.manager.exception.ExtensionExistsException;
import com.vmware.licensecheck.DLFException;
import com.vmware.licensecheck.LicenseAttributes;
import com.vmware.licensecheck.LicenseChecker;
import com.vmware.licensecheck.SerialNumException;
import com.vmware.vcops.vlsi.VimClient;
import com.vmware.vcops.vlsi.VimClientFactory;
import com.vmware.vim.binding.impl.vim.DescriptionImpl;
import com.vmware.vim.binding.impl.vim.ExtensionImpl;
import com.vmware.vim.binding.impl.vim.KeyValueImpl;
import com.vmware.vim.binding.impl.vim.LicenseAssignmentManager_Impl;
import com.vmware.vim.binding.impl.vmodl.TypeNameImpl;
import com.vmware.vim.binding.vim.AuthorizationManager;
import com.vmware.vim.binding.vim.AuthorizationManager.Role;
import com.vmware.vim.binding.vim.CustomFieldsManager;
import com.vmware.vim.binding.vim.CustomFieldsManager.FieldDef;
import com.vmware.vim.binding.vim.Description;
import com.vmware.vim.binding.vim.Extension;
import com.vmware.vim.binding.vim.Extension.ClientInfo;
import com.vmware.vim.binding.vim.Extension.ResourceInfo;
import com.vmware.vim.binding.vim.Extension.ServerInfo;
import com.vmware.vim.binding.vim.ExtensionManager;
import com.vmware.vim.binding.vim.Folder;
import com.vmware.vim.binding.vim.KeyValue;
import com.vmware.vim.binding.vim.LicenseAssignmentManager;
import com.vmware.vim.binding.vim.LicenseAssignmentManager.LicenseFileDescriptor;
import com.vmware.vim.binding.vim.ServiceDirectory;
import com.vmware.vim.binding.vim.ServiceDirectory.ServiceEndpoint;
import com.vmware.vim.binding.vim.ServiceInstance;
import com.vmware.vim.binding.vim.SessionManager;
import com.vmware.vim.binding.vim.UserSession;
import com.vmware.vim.binding.vim.fault.AlreadyExists;
import com.vmware.vim.binding.vim.fault.InvalidLocale;
import com.vmware.vim.binding.vim.fault.InvalidLogin;
import com.vmware.vim.binding.vim.fault.LicenseEntityAlreadyExists;
import com.vmware.vim.binding.vim.fault.LicenseEntityNotFound;
import com.vmware.vim.binding.vim.fault.NoPermission;
import com.vmware.vim.binding.vim.view.View;
import com.vmware.vim.binding.vim.view.ViewManager;
import com.vmware.vim.binding.vmodl.DynamicProperty;
import com.vmware.vim.binding.vmodl.KeyAnyValue;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.RuntimeFault;
import com.vmware.vim.binding.vmodl.TypeName;
import com.vmware.vim.binding.vmodl.fault.InvalidArgument;
import com.vmware.vim.binding.vmodl.fault.InvalidType;
import com.vmware.vim.binding.vmodl.fault.ManagedObjectNotFound;
import com.vmware.vim.binding.vmodl.query.PropertyCollector;
import com.vmware.vim.binding.vmodl.query.PropertyCollector.FilterSpec;
import com.vmware.vim.binding.vmodl.query.PropertyCollector.ObjectContent;
import com.vmware.vim.binding.vmodl.query.PropertyCollector.ObjectSpec;
import com.vmware.vim.binding.vmodl.query.PropertyCollector.PropertySpec;
import com.vmware.vim.binding.vmodl.query.PropertyCollector.SelectionSpec;
import com.vmware.vim.binding.vmodl.query.PropertyCollector.TraversalSpec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class VcConnection implements VcConnectionIntf {
	private static final Logger log = Logger.getLogger(VcConnection.class);
	/**
	 * Set once by the static block below and passed to every createVimClient call, so a change to
	 * the property takes effect only after the class is loaded again.
	 */
	private static boolean isCertCheckEnabled;
	final static int SESSION_TIMEOUT = -1;
	/**
	 * Appended to a VC instance UUID to name the service a ticket is acquired for; a UUID u gives
	 * "u/VIMAPI".
	 */
	final static String VIM_ENDPOINT = "/VIMAPI";
	/**
	 * Cookie name used by getCookie; a sessionId of abc gives the cookie text
	 * vmware_soap_session="abc".
	 */
	final static String VC_SESSION_ID = "vmware_soap_session";
	/**
	 * Name of the custom field on the root folder whose value getCiqUUID returns.
	 */
	final static String CIQ_UUID_CUSTOM_FIELD = "ciq_vc_server_id";
	/**
	 * Evaluated at class load from the ALIVE_HOME system property; if that property is unset,
	 * string concatenation makes the path start with the text "null".
	 */
	static String EXTENSION_LOCALE = System.getProperty("ALIVE_HOME") + File.separator + "extension" + File.separator + "locale";
	/**
	 * Client type of the second ClientInfo, built by createNgcClientInfo.
	 */
	final static String VSPHERE_CLIENT_TYPE = "vsphere-client-serenity";
	/**
	 * Appended to the directory part of the server extension URL to form the plugin download URL.
	 */
	final static String VCOPS_NGC_FILENAME = "vcops-ngc.zip";
	final static String VCOPS_NGC_DESCRIPTION = "VMware vCenter Operations plugin for vSphere client";

	/**
	 * Stays empty until an init call stores the URL; every connect path parses this value as a
	 * URI.
	 */
	private String vcUrl = "";
	/**
	 * Caches filled lazily by getVcUUID and getCiqUUID and never reset, so they keep their values
	 * across logout and reconnect.
	 */
	private String vcUUID = null;
	private String ciqUUID = null;
	/**
	 * Live client; replaced by connect and connectWithSession and set to null by logout.
	 */
	private VimClient vimClient = null;
	/**
	 * Assigned before the server call in impersonateUser, so it holds the requested user even when
	 * impersonation fails.
	 */
	private ImpersonatedUser impersonatedUser = null;
	private String username;
	/**
	 * Kept so reconnect can log in again; stays null when init was given a session id.
	 */
	private String password;
	/**
	 * Either the value passed to init(url, sessionId) or the key of the session created by login.
	 */
	private String sessionId;
	/**
	 * Chooses the reconnect path: true reuses sessionId, false logs in again with the stored
	 * credentials.
	 */
	private boolean useSessionId = false;

	static {
		// The property defaults to "true", so checking stays on unless the value is set to
		// something other than "true" in any letter case.
		String certCheckEnabled = PropertyManagerImpl.getPropertyManager().getProperty("certCheckEnabled", "true");
		isCertCheckEnabled = certCheckEnabled.equalsIgnoreCase("true");
	}

	/**
	 * Credentials are stored before connecting so reconnect can reuse them; connect may retry, and
	 * login runs only after a client exists.
	 */
	public void init(String vcUrl, String userName, String passwd) throws VcException, InvalidLogin, NoPermission, InvalidLocale
	{
		this.vcUrl = vcUrl;
		this.username = userName;
		this.password = passwd;
		connect();
		login(userName, passwd);
	}

	/**
	 * No user name is stored here, so getSessionUser later fills username from the server's
	 * current session.
	 */
	public void init(String vcUrl, String sessionId) throws VcException, InvalidLogin, NoPermission
	{
		this.vcUrl = vcUrl;
		this.sessionId = sessionId;
		this.useSessionId = true;
		connectWithSession();
	}
	
	private synchronized void login(String userName, String passwd) throws InvalidLogin, InvalidLocale
	{
		// The locale is fixed at en_US.
		vimClient.getSessionManager().login(userName, passwd, "en_US");
		// The key of the new session replaces any earlier sessionId, so getSessionId and getCookie
		// reflect this login.
		sessionId = vimClient.getSessionManager().getCurrentSession().getKey();
	}

	/**
	 * Reconnect against VC
	 * @throws VcException
	 * @throws NoPermission 
	 * @throws InvalidLogin 
	 * @throws InvalidLocale 
	 */
	public synchronized void reconnect() throws VcException, InvalidLogin, NoPermission, InvalidLocale
	{
		// Dropping the old client first means that if connect fails on every attempt, vimClient
		// stays null and the instance reads as disconnected.
		logout();
		if (!this.useSessionId) {
			connect();
			login(this.username, this.password);
		}
		else
		{
			connectWithSession();
		}
	}

	/**
	 * Get VC version
	 * @return
	 * @throws VcException 
	 */
	public synchronized String getVcVersion() throws VcException
	{
		String version = null;
		if (vimClient != null)
		{
			// Read from the server on every call, unlike the UUID below, which is cached.
			version = vimClient.getServiceInstanceContent().getAbout().getApiVersion();
		}
		else
		{
			throw new VcException("VC is not connected.");
		}
		return version;
	}

	/**
	 * Get VC UUID
	 * @return
	 * @throws VcException
	 */
	public synchronized String getVcUUID() throws VcException{
		// Once set, the value is returned without asking the server again, even after reconnect to
		// another URL.
		if (vcUUID == null) {
			if (vimClient != null){
				vcUUID = vimClient.getServiceInstanceContent().getAbout().getInstanceUuid();
			}
			else
			{
				throw new VcException("VC is not connected.");
			}
		}
		return vcUUID;
	}

	/**
	 * Get CIQ UUID, stored in a custom field of the root folder
	 * @return
	 * @throws VcException 
	 */
	public synchronized String getCiqUUID() throws VcException {
		if (ciqUUID == null) {
			if (vimClient != null) {
				// When the custom field is not defined, key is null, ciqUUID stays null and the
				// next call repeats both lookups.
				Integer key = getCustomFieldKey(CIQ_UUID_CUSTOM_FIELD);
				if (key != null) {
					ciqUUID = getCustomFieldValue(key);
				}
			} else {
				throw new VcException("VC is not connected.");
			}
		}
		return ciqUUID;
	}

	/**
	 * Reads the customValue array of the root folder and returns the first entry whose key
	 * matches; the cast assumes that entry holds a string value. Returns null when nothing
	 * matches.
	 */
	private String getCustomFieldValue(int key) throws VcException
	{
		CustomFieldsManager.Value[] fieldValues = (CustomFieldsManager.Value[]) getProperty(vimClient.getServiceInstanceContent().getRootFolder(), "customValue");
		if (fieldValues != null) {
			for (CustomFieldsManager.Value fieldValue : fieldValues) {
				if (fieldValue.getKey() == key) {
					return ((CustomFieldsManager.StringValue) fieldValue).getValue();
				}
			}
		}
		return null;
	}

	/**
	 * Scans the field definitions held by the custom fields manager; the first definition with an
	 * equal name wins, and null means none matched or none exist.
	 */
	private Integer getCustomFieldKey(String fieldName) throws VcException
	{
		FieldDef[] cFieldDefs = (FieldDef[]) getProperty(vimClient.getCustomFieldsManager()._getRef(), "field");
		Integer key = null;
		if (cFieldDefs != null) {
			for (FieldDef cFieldDef : cFieldDefs) {
				if (cFieldDef.getName().equals(fieldName)) {
					key = cFieldDef.getKey();
					break;
				}
			}
		}
		return key;
	}

	/**
	 * Builds a filter for a single property of a single object with no traversal, then returns the
	 * value of the first returned property whose name equals the requested one. Collector failures
	 * are logged and wrapped in VcException; a missing entry yields null.
	 */
	private Object getProperty(ManagedObjectReference mor, String property) throws VcException
	{
		PropertySpec pSpec = new PropertySpec();
		pSpec.setType(new TypeNameImpl(mor.getType()));
		pSpec.setPathSet(new String[]{property});

		ObjectSpec oSpec = new ObjectSpec();
		oSpec.setObj(mor);

		FilterSpec pfSpec = new FilterSpec();
		pfSpec.setPropSet(new PropertySpec[]{pSpec});
		pfSpec.setObjectSet(new ObjectSpec[]{oSpec});

		ObjectContent[] ocs = null;
		try {
			ocs = vimClient.getPropertyCollector().retrieveContents(new FilterSpec[]{pfSpec});
		} catch (Exception e) {
			log.error("Unable to retrieve property <" + property + "> from VC because of", e);
			throw new VcException(e);
		}

		if (ocs != null) {
			for (ObjectContent oc : ocs) {
				DynamicProperty[] dps = oc.getPropSet();
				if (dps != null) {
					for (DynamicProperty dp : dps) {
						if (property.equals(dp.getName())) {
							return dp.getVal();
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Get VC URL passed in at connection time
	 * @return
	 */
	public synchronized String getVcURL()
	{
		return this.vcUrl;
	}

	/**
	 * Uses a server time request as a liveness probe, so a null client or any failure of that call
	 * reads as false.
	 */
	public synchronized boolean vcConnectionStatus(){
		return getServerTime() != null;
	}
	
	/**
	 * Logout of VC
	 */
	public synchronized void logout()
	{
		// Logout errors are only logged at debug level, and the client is dropped either way;
		// username, password and sessionId are kept so reconnect can use them.
		if (vimClient != null) {
			try {
				vimClient.getSessionManager().logout();
			} catch (Throwable e) {
				if (log.isDebugEnabled()) {
					log.debug("Logout failed: " + e.toString());
				}
			}
			vimClient = null;
		}
	}
	
	/**
	 * Opens a separate client to the given URL, which can be a different VC, only to read its
	 * instance UUID, then asks the current session for a ticket for uuid plus VIM_ENDPOINT. A
	 * ticket obtained this way suits the loginBySessionTicket fallback in connectWithSession. Any
	 * failure, including a null current client, is logged and returns null.
	 */
	public String acquireSessionTicket(String vcUrl) {
		try {
			SessionManager sManager = vimClient.getSessionManager();
			URI vcUri = new URI(vcUrl);
			VimClient tempClient = VimClientFactory.getInstance().createVimClient(vcUri, isCertCheckEnabled);
			String uuid = tempClient.getServiceInstanceContent().getAbout().getInstanceUuid();
			return sManager.acquireSessionTicket(uuid + VIM_ENDPOINT);
		} catch (Exception e) {
			log.error("Exception acquiring session ticket for VC:" + vcUrl, e);
			return null;
		}
	}
	
	public String getPassword() {
		return this.password;
	}


	/**
	 * Get the current logged in user
	 * 
	 * @return
	 * @throws VcException 
	 */
	public synchronized String getSessionUser() throws VcException
	{
		// After a credential login this keeps the name passed to init; in session mode it is
		// fetched once from the server. If the server reports no current session, username stays
		// null, null is returned and the lookup is tried again next time.
		if(this.username == null){
			try {
				UserSession session = vimClient.getSessionManager().getCurrentSession();
				if (session != null) {
					this.username = session.getUserName();
				}
			} catch (Throwable e) {
				log.error("Error retrieving session user: " + e.getMessage(), e);				
				throw new VcException ( e );
			}
		}
		return this.username;
	}
	
	public String getSessionId() {
		return this.sessionId;
	}
	
	/**
	 * Impersonates user on VC.
	 * @param userName
	 * @param locale
	 * @throws VcException
	 * @throws InvalidLogin
	 */
	public synchronized void impersonateUser(String userName, String locale) throws VcException, InvalidLogin {
		// Store impersonated user value first
		this.impersonatedUser = new ImpersonatedUser(userName, locale);
		// InvalidLocale and RuntimeFault are wrapped in VcException, while InvalidLogin is logged
		// and passed through unchanged so callers can tell a failed login apart.
		try
		{
			getSessionManager().impersonateUser(userName, locale);
		} catch (InvalidLocale e) {
			throw new VcException(e);
		} catch (RuntimeFault e) {
			throw new VcException(e);
		} catch (InvalidLogin e) {
			log.error("Invalid login: " + e.getMessage(), e);
			throw e;
		}
	}
	
	/**
	 * Returns the last requested impersonation, or null when impersonateUser was never called.
	 */
	public ImpersonatedUser getImpersonatedUser() {
		return this.impersonatedUser;
	}
	
	/**
	 * Registers extension
	 * 
	 * @param aliveServerExtUrl
	 * @param force
	 * @return
	 * @throws VcException
	 */
	public synchronized boolean registerExtension(String aliveServerExtUrl, boolean force) throws VcException {
		// Builds the full extension before the lookup, which also reads the locale files. An
		// existing key without force raises ExtensionExistsException; with force, the existing
		// registration is updated. Returns true on success; any other failure is logged and
		// wrapped in VcException.
		try
		{
			ExtensionInfo extInfo = new ExtensionInfo();
			Extension ext = createExtension(aliveServerExtUrl, extInfo);
			ExtensionManager extMgr = vimClient.getExtensionManager();
			if (extMgr.findExtension(extInfo.getKey()) != null) {
				String msg = "Extension " + extInfo.getKey() + " already exists.";
				if (!force) {
					msg = msg + " Use force option to update extension.";
					log.error(msg);
					throw new ExtensionExistsException(msg);
				} else {
					msg = msg + " Updating it.";
					log.info(msg);
					extMgr.updateExtension(ext);
				}
			} else {
				if (log.isInfoEnabled()) {
					log.info("Registering extension " + extInfo.getKey() + ".");
				}
				extMgr.registerExtension(ext);
			}
			return true;
		} catch(ExtensionExistsException ee) {
			throw ee;
		} catch (Exception e) {
			log.error("Could not register extension: " + e.toString(), e);
			throw new VcException(e.getMessage(), e);
		}
	}
	
	/**
	 * Unregister extension
	 * 
	 * @return
	 */
	public synchronized boolean unregisterExtension() {
		// A key that is not registered counts as success, so the method returns true either way;
		// false means the lookup or the unregister call failed.
		try
		{
			ExtensionManager extMgr = vimClient.getExtensionManager();
			ExtensionInfo extInfo = new ExtensionInfo();
			
			if (extMgr.findExtension(extInfo.getKey()) != null) {
				if (log.isInfoEnabled()) {
					log.info("Unregistering extension " + extInfo.getKey() + ".");
				}
				extMgr.unregisterExtension(extInfo.getKey());
			} else {
				if (log.isInfoEnabled()) {
					log.info("Extension " + extInfo.getKey() + " does not exist. Doing nothing.");
				}
			}
			return true;
		} catch (Exception e) {
			log.error("Could not unregister extension: " + e.toString(), e);
			return false;
		}
	}

	/**
	 * Lookup failures are logged and reported as false, the same answer as a key that is not
	 * registered.
	 */
	public synchronized boolean isExtensionRegistered() {
		try {
			ExtensionManager extMgr = vimClient.getExtensionManager();
			ExtensionInfo extInfo = new ExtensionInfo();
			if (extMgr.findExtension(extInfo.getKey()) == null) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			log.error("Could not find extension: " + e.toString(), e);
			return false;
		}
	}
	
	private VimClient getVimClient() {
		return this.vimClient;
	}
	

	/**
	 * A new helper is built for each call, so every call creates and destroys its own container
	 * view.
	 */
	public synchronized Set<String> getInventory() throws VcException
	{
		VCInventory inventory = new VCInventory(getVimClient());
		return inventory.getInventory();
	}
	
	private String getCookie() {
		return VC_SESSION_ID + "=\"" + sessionId + "\"";
	}
	
	/**
	 * Returns the text between the first and the last double quote, so vmware_soap_session="abc"
	 * gives abc; text with no quote makes substring(0, -1) throw StringIndexOutOfBoundsException.
	 */
	private String getSessionFromCookie(String cookie) {
		int startIndex = cookie.indexOf("\"");
		int endIndex = cookie.lastIndexOf("\"");
		return cookie.substring(startIndex + 1, endIndex);
	}
	
	private synchronized void connectWithSession() throws VcException
	{			
		VimClient tempClient = null;
		try {
			URI uri = new URI(vcUrl);
			// First treats sessionId as an existing vCenter session and wraps a client around it.
			// The current session is read from the server; a dead session fails here and sends
			// control to the ticket path.
			tempClient = VimClientFactory.getInstance().createVimClient(uri, sessionId, isCertCheckEnabled);
			// Builds the working client from the temporary one, which carries the session.
			vimClient = VimClientFactory.getInstance().createVimClient(uri, tempClient, isCertCheckEnabled);
			// This VcException is caught by the Throwable handler below, so a session the server
			// no longer knows moves control to the ticket path.
			if (vimClient.getSessionManager().getCurrentSession() == null) {
				throw new VcException("Session is not valid.");
			}
			log.info("sessionUser is " + getSessionUser());
		} catch (Throwable e) {
			log.debug("Attempting to login to peer VC using temporary ticket");
			try {
				URI uri = new URI(vcUrl);
				tempClient = VimClientFactory.getInstance().createVimClient(uri, isCertCheckEnabled);
				// sessionId keeps the value that was passed in; it is not replaced with the key of
				// the session this login creates.
				tempClient.getSessionManager().loginBySessionTicket(sessionId);
				vimClient = VimClientFactory.getInstance().createVimClient(uri, tempClient, isCertCheckEnabled);
				getSessionUser();
			} catch (Exception ex) {
				log.info("Exception connecting to VC with url:"+vcUrl, ex);
				// The original exception and the URL go to SecurityCertificateUtil, which decides
				// what exception is thrown.
				throw SecurityCertificateUtil.wrapException(vcUrl, ex);
			}
		}
		// Queries the server only when username is still null, because getSessionUser caches it.
		getSessionUser();
	}
	
	/**
	 * Both variants return sorted sets and turn lookup errors into an empty or partly filled set;
	 * see getLinkedVCInternal.
	 */
	public Set<String> getLinkedVCIds() {
		return getLinkedVCInternal(true);
	}
	
	public Set<String> getLinkedVCUrls() {
		return getLinkedVCInternal(false);
	}
	
	public Map<String, String> getLinkedVCs() throws Exception {
		Map<String, String> vcs = new HashMap<String, String>();
		ServiceDirectory sDir = vimClient.getServiceDirectory();
		ServiceEndpoint[] vcList = sDir.queryServiceEndpointList();
		if(vcList != null && vcList.length != 0){
			for(ServiceEndpoint vc: vcList)
			{
				String vcUrl = vc.getUrl().trim();
				
				String regex = "(:\\d+)?/sdk";
				if(vcUrl.matches("\\S+" + regex))
				{
					vcUrl = vcUrl.replaceAll(regex, "");
					if(vcUrl.contains("https://")){
						vcUrl = vcUrl.replaceAll("https://", "");
					}
					vcs.put(vc.getInstanceUuid(), vcUrl);
				}
			}
		}
		return vcs;
	}
	
	/**
	 * The flag picks UUIDs when true and raw URLs when false. An error is logged at info level,
	 * and whatever was added before it is returned.
	 */
	private Set<String> getLinkedVCInternal(boolean id) {
		Set<String> vcs = new TreeSet<String>();
		try {
			ServiceDirectory sDir = vimClient.getServiceDirectory();
			ServiceEndpoint[] vcList = sDir.queryServiceEndpointList();
			if(vcList != null && vcList.length != 0){
				for(ServiceEndpoint vc: vcList)
				{
					if(id)
					{
						vcs.add(vc.getInstanceUuid());
					}
					else
					{
						vcs.add(vc.getUrl());
					}
				}
			}
		} catch(Exception e) {
			log.info("Error obtaining linked VC List", e);
		}
		
		return vcs;
	}
	

	/**
	 * Only creates the client; logging in is the caller's job. It tries up to three times with 500
	 * ms pauses, so a failing server costs about one second of sleep before the third failure is
	 * wrapped and thrown.
	 */
	private synchronized void connect() throws VcException
	{	
		int maxAttempts = 3;
		long sleepIntervalBetweenAttemptsMilliseconds = 500;
		// The loop ends only through break on success or through the throw on the last attempt.
		for (int attempt = 1; ; attempt++) {
			try {
				URI uri = new URI(vcUrl);
				vimClient = VimClientFactory.getInstance().createVimClient(uri, isCertCheckEnabled);
				// If we get here, we have connected	
				break;
			} catch (Exception e) {
				if (log.isDebugEnabled()) {
					log.debug("Failure #" + attempt + " to connect vcUrl = " + vcUrl);
					log.debug("connect to VC error: " + e.getMessage(), e);
				}
				if (attempt < maxAttempts) {
					log.debug("Sleeping " + sleepIntervalBetweenAttemptsMilliseconds + " milliseconds before retrying.");
					// An interrupt during the pause is ignored and the next attempt runs anyway.
					try { Thread.sleep(sleepIntervalBetweenAttemptsMilliseconds); } catch (InterruptedException ie) {}
				} else {
					throw SecurityCertificateUtil.wrapException(vcUrl, e);
				}
			}
		}
	}

	private SessionManager getSessionManager() throws VcException, RuntimeFault {
		return vimClient.getSessionManager();
	}

	/**
	 * Combines the fixed values from ExtensionInfo with the given server URL. The extension gets
	 * two client entries (the client URL from ExtensionInfo and the plugin zip), one privilege per
	 * id in a single group, the current time as last heartbeat, and locale resources only when
	 * some were found.
	 */
	private Extension createExtension(String serverExtUrl, ExtensionInfo extInfo) {
		// Build the extension description to send to VC
		Description description = new DescriptionImpl(extInfo.getKey(), extInfo.getDescription());
		
		Extension.ServerInfo serverInfo = new ExtensionImpl.ServerInfoImpl(
				serverExtUrl,
				description,
				extInfo.getCompany(),
				extInfo.getType(),
				extInfo.getAdminEmails(),
				null);

		Extension.ClientInfo eci = new ExtensionImpl.ClientInfoImpl(
				extInfo.getVersion(),
				description,
				extInfo.getCompany(),
				extInfo.getType(),
				extInfo.getClientURL());

		ClientInfo ngcPluginInfo = createNgcClientInfo(serverExtUrl, extInfo);
		
		String [] privIdArray = extInfo.getPrivilegeId(); 
		// One PrivilegeInfo per privilege id, in the same order as the ids.
		Extension.PrivilegeInfo[] epiArray = new Extension.PrivilegeInfo[privIdArray.length];
		int i=0;
		for(String privilege:privIdArray)
		{
			Extension.PrivilegeInfo privilegeInfo = new ExtensionImpl.PrivilegeInfoImpl(privilege, extInfo.getPrivilegeGroup());
			epiArray[i++] = privilegeInfo;
		}
		
		Extension ext = new ExtensionImpl();
		ext.setDescription(description);
		ext.setCompany(extInfo.getCompany());
		ext.setKey(extInfo.getKey());
		ext.setVersion(extInfo.getVersion());
		ext.setLastHeartbeatTime(Calendar.getInstance());
		ext.setPrivilegeList(epiArray);
		ext.setClient(new ClientInfo[] {eci,ngcPluginInfo});
		ext.setServer(new ServerInfo[] {serverInfo});
		ext.setSubjectName(extInfo.getSubject());
		Extension.ResourceInfo[] infos = createExtensionResourceInfo();
		// An empty result leaves the resource list unset instead of sending an empty array.
		if (infos.length != 0)
		{
			ext.setResourceList(infos);
		}
		return ext;
	}

	private ClientInfo createNgcClientInfo(String serverExtUrl, ExtensionInfo extInfo) {
		Description description = new DescriptionImpl(extInfo.getKey(), VCOPS_NGC_DESCRIPTION);
		
		String ngcPluginUrl = serverExtUrl.substring(0, serverExtUrl.lastIndexOf('/') + 1);
		ngcPluginUrl += VCOPS_NGC_FILENAME;
		
		log.debug("vC Ops plugin URL for NGC is constructed as: " + ngcPluginUrl);
		
		ClientInfo ngcPluginInfo = new ExtensionImpl.ClientInfoImpl(
				extInfo.getVersion(),
				description,
				extInfo.getCompany(),
				VSPHERE_CLIENT_TYPE,
				ngcPluginUrl);

		return ngcPluginInfo;
	}

	/**
	 * Each subdirectory name of the locale directory is used as a locale, and each .vmsg file
	 * inside it becomes one resource whose module is the file name without the suffix, so
	 * en/plugin.vmsg gives locale en and module plugin. Files with no entries are skipped. Any
	 * error, such as a missing directory making list() return null, is logged and the resources
	 * gathered so far are returned.
	 */
	private ResourceInfo[] createExtensionResourceInfo() {
		List<ResourceInfo> extensionResourceInfoList = new ArrayList<ResourceInfo>(); 
		try
		{
			File localeDir = new File(EXTENSION_LOCALE);
			// Entry point is the locale directories of EXTENSION_LOCALE, en, zh_CN etc.
			String[] subdirs = localeDir.list();
			for (String subdir : subdirs) {
				File subdirectory = new File(localeDir, subdir);
				if (subdirectory.isDirectory()) {
					String[] files = subdirectory.list();
					for (String file : files) {
						File localeFile = new File(subdirectory, file);	
						String filePath = localeFile.getPath();
						String vmsg = ".vmsg";
						if( localeFile.isFile() && filePath.endsWith(vmsg)) {
							KeyValue[] data = readProperties(filePath);
							if (data.length != 0) {
								ResourceInfo info = new ExtensionImpl.ResourceInfoImpl();
								info.setLocale(subdir);
								info.setModule(file.replace(vmsg, ""));
								info.setData(data);
								extensionResourceInfoList.add(info);
							}
						}
					}
				}
			}
		} catch (Throwable e) {
			log.error("create extension resource info failed: " + e.getMessage());
		}
		return extensionResourceInfoList.toArray(new ResourceInfo[extensionResourceInfoList.size()]);
	}

	/**
	 * Returns null when there is no client or the call fails; used by vcConnectionStatus and as
	 * the current time for license expiry checks.
	 */
	private Calendar getServerTime() {
		if (vimClient != null) {
			ServiceInstance si = vimClient.getServiceInstance();
			try {
				return si.currentTime();
			} catch (Exception e) {			
				log.debug("Get server time failed due to " + e.getMessage());
				return null;
			}
		}
		return null;
	}

	/**
	 * Loads a Java properties file and turns each entry into a KeyValue, in the order of the
	 * propertyNames enumeration. The stream is closed in finally and close errors are ignored;
	 * load errors propagate as IOException.
	 */
	private KeyValue[] readProperties(String filePath) throws IOException
	{	
		Properties props = new Properties();
		FileInputStream input = null;
		try {
			input = new FileInputStream(filePath);
			props.load(input);
		}
		finally {
			if (input != null)
				try {
					input.close();
				} catch (Exception e) {}
		}

		KeyValue[] ret = new KeyValue[props.size()];
		int i = 0;
		for (Enumeration<?> names = props.propertyNames(); names.hasMoreElements();) {
			String key = (String) names.nextElement();

			ret[i] = new KeyValueImpl();

			ret[i].setKey(key);
			ret[i].setValue(props.getProperty(key));
			i++;
		}

		return ret;
	}

	/**
	 * User when impersonating another user
	 *
	 */
	public static class ImpersonatedUser {
		/**
		 * Both values are stored exactly as passed, null included, and cannot change afterwards.
		 */
		private final String userName;
		private final String locale;
		public String getUserName() {
			return userName;
		}
		public String getLocale() {
			return locale;
		}
		public ImpersonatedUser(String userName, String locale) {
			
			this.userName = userName;
			this.locale = locale;
		}
	}

	/**
	 * Collects managed object ids by creating a container view under the root folder, retrieving
	 * its contents with the property collector, then destroying the view.
	 */
	private static class VCInventory {
		/**
		 * The container view is created recursively over these types, so nested entities of any of
		 * them are included.
		 */
		static final TypeName[] INVENTORY_TYPES = new TypeName[] {
			new TypeNameImpl("VirtualMachine"),
			new TypeNameImpl("HostSystem"),
			new TypeNameImpl("ClusterComputeResource"),
			new TypeNameImpl("ResourcePool"),
			new TypeNameImpl("Datacenter"),
			new TypeNameImpl("Folder"),
			new TypeNameImpl("Datastore")
		};
		
		private VimClient vimClient;
		
		public VCInventory(VimClient client) {
			this.vimClient = client;
		}
		
		/**
		 * The view is destroyed in finally, so it is released even when retrieval fails. The
		 * HashSet drops repeated ids. If the view could not be created, the object spec is null,
		 * so retrieval is expected to fail with VcException and destroyView returns early.
		 */
		public Set<String> getInventory() throws VcException
		{
			FilterSpec spec = getSpec();
			PropertyCollector mgr = vimClient.getPropertyCollector();
			ObjectContent[] contents = null;
			try
			{
				contents = mgr.retrieveContents(new FilterSpec[]{spec});		
			} catch (Exception e) {
				log.error("property colletor retrieving data error: " + e.getMessage());
				throw new VcException(e);
			} finally {
				destroyView(spec);
			}
			Set<String> moids = new HashSet<String>();
			if(contents != null)
			{
				for(ObjectContent o : contents)
				{
					String moid = o.getObj().getValue();
					moids.add(moid);
				}
			}

			return moids;
		}
		
		/**
		 * Returns without a server call when there is no view reference to destroy; destroy errors
		 * are only logged at debug level.
		 */
		private void destroyView(FilterSpec spec)
		{
			ObjectSpec[] objectSet = spec.getObjectSet();
			if (objectSet == null || objectSet.length == 0 || objectSet[0] == null || objectSet[0].getObj() == null) {
				return;
			}
			try {
				((View) vimClient.getManagedObject(objectSet[0].getObj())).destroy();
			} catch (Exception e) {
				log.debug("Inventory query destroying container view error: " + e.getMessage());
			}
		}

		/**
		 * Returns null when the container view cannot be created; getInventory then sends a filter
		 * whose only object spec is null.
		 */
		private ObjectSpec createContainerViewObjectSpec() 
		{
			ManagedObjectReference root = vimClient.getServiceInstanceContent().getRootFolder();
			ViewManager viewManager = vimClient.getViewManager();
			ManagedObjectReference view = null;
			try
			{
				view = viewManager.createContainerView(root, INVENTORY_TYPES, true);
			} catch(RuntimeFault e) {
				log.error("Inventory query creating container view error: " + e.getMessage());
				return null;
			}
			TraversalSpec containerViewTraversalSpec = new TraversalSpec();
			containerViewTraversalSpec.setName("containerViewTraversalSpec");
			containerViewTraversalSpec.setType(new TypeNameImpl("ContainerView"));
			// The traversal follows the view's "view" property, which lists the objects the view
			// contains; the empty select set stops the traversal there.
			containerViewTraversalSpec.setPath("view");
			containerViewTraversalSpec.setSkip(false);
			SelectionSpec[] selectSet = new SelectionSpec[]{};
			containerViewTraversalSpec.setSelectSet(selectSet);

			// Now create the object specification
			ObjectSpec ospec = new ObjectSpec();
			ospec.setObj(view);
			ospec.setSkip(false);

			ospec.setSelectSet(new SelectionSpec[] {containerViewTraversalSpec});

			return ospec;
		}
		
		private FilterSpec getSpec()
		{
			ObjectSpec objectSpec = createContainerViewObjectSpec();

			FilterSpec propertyFilterSpec = new FilterSpec();
			propertyFilterSpec.setObjectSet(new ObjectSpec[]{objectSpec});
			propertyFilterSpec.setPropSet(getPropertySpec());
			return propertyFilterSpec;
		}
		
		/**
		 * With all set to false and an empty path set, only object references come back, with no
		 * property values. The type ManagedEntity covers every type in INVENTORY_TYPES, since each
		 * is a ManagedEntity subtype.
		 */
		private PropertySpec[] getPropertySpec()
		{
			PropertySpec pspec = new PropertySpec();
			pspec.setAll(false);
			pspec.setType(new TypeNameImpl("ManagedEntity"));
			pspec.setPathSet(new String[]{ });

			return new PropertySpec[]{pspec};
		}
	}
	
	/**
	 * Returns the subset of the extension's privilege ids that the current session holds on the
	 * root folder; the initial capacity of 2 is only a sizing hint.
	 */
	@Override
	public Set<String> getVCOpsPrivileges()
	{
		Set<String> privSet = new HashSet<String>(2); 
		ExtensionInfo extInfo = new ExtensionInfo();
		String[] vcOpsPrivs = extInfo.getPrivilegeId();
		
		for (String vcOpsPriv: vcOpsPrivs) {
			privSet.add(vcOpsPriv);
		}

		return getVCOpsPrivilegesInternal(privSet);
	}

	/**
	 * Reads the session's effective role ids on the root folder and all role definitions, then
	 * adds each requested privilege that appears in the privilege list of any effective role. For
	 * example, with requested {A, B}, one role holding A and another holding B give {A, B}. Any
	 * error is logged and the set gathered so far is returned.
	 */
	private Set<String> getVCOpsPrivilegesInternal(Set<String> privileges) {
		Set <String> retSet = new HashSet<String>();
		
		ManagedObjectReference rootFolder = vimClient.getServiceInstanceContent().getRootFolder();
		AuthorizationManager authManager = vimClient.getAuthorizationManager();
		
		try {
			Folder rootFolderMO = (Folder) vimClient.getManagedObject(rootFolder);
			int [] effectiveRoles = rootFolderMO.getEffectiveRole();
			Role[] roleList = authManager.getRoleList();
			
			boolean breakWhile = false;
			// The loop body runs exactly once, because breakWhile is set after the for loop.
			// Setting breakWhile in the privilege scan leaves only the innermost loop, so later
			// roles are still checked. A role id of -1 is the only case that stops the role scan
			// early.
			while(!breakWhile)
			{
				for (int roleId : effectiveRoles) {
					if (roleId == -1) {
						// special case in vCenter, which indicate the user has complete access
						// no need to check any further
						retSet.addAll(privileges);
						breakWhile = true;
						break;
					}
					
					for (Role role : roleList) {
						if (role.getRoleId() == roleId) {
							String privs[] = role.getPrivilege();
							List<String> privList = Arrays.asList(privs);
							for (String privilege: privileges) {
								if (privList.contains(privilege)) {
									retSet.add(privilege);
									// Stops scanning privileges once every requested privilege has
									// been found.
									if (retSet.size() == privileges.size()) {
										breakWhile = true;
										break;
									}
								}
							}
							
						}
					}
				}
				breakWhile = true;
			}
			
		} catch (Exception e) {
			log.error(e);	
		}	
		
		return retSet;
	}
	
	/**
	 * Requires all three privileges; the missing ones are computed by removing those found and
	 * passed to UserPrivilegeException. If only Extension.Register is found, the exception lists
	 * Extension.Unregister and Global.Licenses. A failed lookup returns an empty set, so it shows
	 * up as all three missing.
	 */
	@Override
	public void checkAdminPrivilege() throws VcException {
		Set<String> adminPrivSet = new HashSet<String>();
		adminPrivSet.add("Extension.Register");
		adminPrivSet.add("Extension.Unregister");
		adminPrivSet.add("Global.Licenses");

		Set<String> retPriv = getVCOpsPrivilegesInternal(adminPrivSet);
		if (!retPriv.containsAll(adminPrivSet)) {
			adminPrivSet.removeAll(retPriv);
			throw new UserPrivilegeException("", vcUrl, username, adminPrivSet, null);
		}
	}

	/*
	 * License Management APIs
	 */
	
	private LicenseAssignmentManager getLicenseAssignmentManager() throws VcException {
		// Resolves the assignment manager reference held by the license manager; every fault is
		// wrapped in VcException, and a null result also throws, so callers never receive null.
		com.vmware.vim.binding.vim.LicenseManager licenseManager = vimClient.getLicenseManager();
		LicenseAssignmentManager licAssgnManager = null;
		
		try {
			licAssgnManager = (LicenseAssignmentManager) vimClient.getManagedObject(licenseManager.getLicenseAssignmentManager());
		} catch (InvalidType e) {
			throw new VcException(e);
		} catch (InvalidArgument e) {
			throw new VcException(e);
		} catch (ManagedObjectNotFound e) {
			throw new VcException(e);
		} catch (RuntimeFault e) {
			throw new VcException(e);
		}
		
		if(licAssgnManager != null) {
			return licAssgnManager;
		}else{
			throw new VcException("Failed to get LicenseAssignmentManager!");
		}

	}
	
	/**
	 * An entity that is already registered is logged at debug level and treated as success, so
	 * calling this again for the same id does not fail.
	 */
	@Override
	public void registerEntity(String entityId, String productName, String productVersion, String displayName, int cost,
			Calendar expireTime, String key) throws VcException {
		
		LicenseAssignmentManager licAssgnManager = getLicenseAssignmentManager();
		try {
			licAssgnManager.registerEntity(entityId, productName, productVersion, displayName, cost, expireTime, key);
		} catch (LicenseEntityAlreadyExists e) {
			log.debug("Entity Already Exists!");
		} catch (RuntimeFault e) {
			throw new VcException(e);
		}
		
	}
	
	/**
	 * Needs at least one assignment for the entity and looks only at the first. A non-empty key is
	 * checked against the license files under WEB_CONF before usage is sent; a missing assigned
	 * license or key skips that check and still reports usage. Any Exception raised inside is
	 * wrapped in a new VcException.
	 */
	@Override
	public void reportVMUsage(String entityId, int vmUsage) throws VcException {
		LicenseAssignmentManager licAssgnManager = getLicenseAssignmentManager();
		try {
			LicenseAssignmentManager.LicenseAssignment[] assignments = licAssgnManager.queryAssignedLicenses(entityId);

			if (assignments == null || assignments.length == 0) {
				throw new VcException("Entity Not Found");
			}

			String licenseKey = null;
			
			if(null != assignments[0].getAssignedLicense())
		 		licenseKey = assignments[0].getAssignedLicense().getLicenseKey();
			
			if (licenseKey != null)
			{
				// An empty key is rejected, while a null key skips the check entirely.
				if (licenseKey.equals("")) {
					throw new VcException("VC: " + vcUrl + " reports an empty license key.");
				}
				LicenseChecker lc = new LicenseChecker();
				LicenseAttributes licAttr = null;
				try {
					String dlfPath = "dir://" + System.getProperty("WEB_CONF");
					licAttr = lc.checkSerial(licenseKey, "5.0", "VMware vCenter Operations", dlfPath);
				} catch (DLFException e) {
					throw new VcException(e);
				} catch (SerialNumException e) {
					throw new VcException(e);
				}
				licAttr.getCount();
			}
			log.debug("VConn:Reporting Usage for " + entityId + ". No of VMs " + vmUsage);
			licAssgnManager.updateUsage(entityId, vmUsage);
		} catch (Exception e) {
			throw new VcException(e);
		}
	}
	
	/**
	 * Starts from a capacity of 1, which is returned when there is no key; otherwise it returns
	 * the count from the checked key. A missing entity throws VcException, which passes through
	 * because only RuntimeFault is caught at the end.
	 */
	@Override
	public int getLicenseCapacity(String entityId) throws VcException {
		int licenseCapacity = 1;
		LicenseAssignmentManager licAssgnManager = getLicenseAssignmentManager();
		try {
			LicenseAssignmentManager.LicenseAssignment[] assignments = licAssgnManager.queryAssignedLicenses(entityId);

			if (assignments == null || assignments.length == 0) {
				throw new VcException("Entity Not Found");
			}

			String licenseKey = null;
			
			if(null != assignments[0].getAssignedLicense())
		 		licenseKey = assignments[0].getAssignedLicense().getLicenseKey();
			
			if (licenseKey != null)
			{
				if (licenseKey.equals("")) {
					throw new VcException("VC: " + vcUrl + " reports an empty license key.");
				}
				LicenseChecker lc = new LicenseChecker();
				LicenseAttributes licAttr = null;
				try
				{
					String dlfPath = "dir://" + System.getProperty("WEB_CONF");
					licAttr = lc.checkSerial(licenseKey, "5.0", "VMware vCenter Operations", dlfPath);
				} catch (DLFException e) {
					// error code 4 means the license has expired
					if(e.getErrorCode() == 4) {
						log.error("Vcops license is expired, returning license capacity as 1");
						return licenseCapacity;
					}
					else {
						throw new VcException(e);
					}
				} catch (SerialNumException e) {
					throw new VcException(e);
				}
				licenseCapacity = licAttr.getCount();
			}
	
			return licenseCapacity;
			
		} catch (RuntimeFault e) {
            throw new VcException(e);
        }
	}
	
	/**
	 * Maps the edition key of the first assignment by exact string match. No assignment, no
	 * assigned license (which leaves ""), null or any other value gives UNLICENSED.
	 */
	@Override
	public LicenseType getLicenseType(String entityId) throws VcException
	{
		LicenseAssignmentManager licAssgnManager = getLicenseAssignmentManager();
	
		try {
			LicenseAssignmentManager.LicenseAssignment[] assignments = licAssgnManager.queryAssignedLicenses(entityId);

			if (assignments == null || assignments.length == 0) {
				log.error("Could not find license info in vCentre so assuming vcops is unlicensed");				
				return LicenseType.UNLICENSED;
			}

			String licenseType = "";
			
			if(null != assignments[0].getAssignedLicense())
		 		licenseType = assignments[0].getAssignedLicense().getEditionKey();
			
			log.debug("License Type: " + licenseType);
			if(null == licenseType)
				return LicenseType.UNLICENSED;
			else if(licenseType.equals("vco.standard"))
				return LicenseType.STANDARD;
			else if(licenseType.equals("vco.advanced"))
                return LicenseType.ADVANCED;
			else if(licenseType.equals("vco.enterprise"))
                return LicenseType.ENTERPRISE;
			else
				return LicenseType.UNLICENSED;
			
		} catch (RuntimeFault e) {
            throw new VcException(e);
        }
    }
	
	
	/**
	 * Decides in order: no assignment or empty key gives Unlicensed; a passed expiration gives
	 * Expired; usage above a positive total gives Overlicensed; otherwise Licensed. For example,
	 * total 10 and used 12 give Overlicensed, while a total of 0 skips the usage check.
	 */
	@Override
	public LicenseState getLicenseState(String entityId) throws VcException {
		LicenseAssignmentManager licAssgnManager = getLicenseAssignmentManager();
		
		try {
			LicenseAssignmentManager.LicenseAssignment[] assignments = licAssgnManager.queryAssignedLicenses(entityId);

			if (assignments == null || assignments.length == 0) {
				log.error("Could not find license info in vCentre so assuming vcops is unlicensed");				
				return LicenseState.Unlicensed;
			}

			String licenseKey = "";
			
			if(null != assignments[0].getAssignedLicense())
		 		licenseKey = assignments[0].getAssignedLicense().getLicenseKey();
		
			if(null == licenseKey || licenseKey.equals("")) {
				return LicenseState.Unlicensed;
			}

			LicenseState ls = LicenseState.Licensed;
			// The assigned license is non-null here, because otherwise licenseKey would still be
			// empty and the method would have returned above.
			KeyAnyValue[] kvs = assignments[0].getAssignedLicense().getProperties();
			Calendar expTime = null;
			Calendar curTime = null;
			
			if(null != kvs) {
				for(KeyAnyValue kv:kvs) {
					// The first expirationDate entry wins, and its value is cast to Calendar.
					if(null!=kv && kv.getKey().equals("expirationDate")){
						expTime = (Calendar)kv.getValue();
						break;
					}
				}
			}
			
			curTime = getServerTime();
			
			// When the server time or the expiration property is missing, the key is checked
			// against the local license files and compared with this JVM's clock instead of the
			// server's.
			if (curTime == null || expTime == null) {
				LicenseChecker lc = new LicenseChecker();
				LicenseAttributes licAttr = null;
				try {
					String dlfPath = "dir://" + System.getProperty("WEB_CONF");
					licAttr = lc.checkSerial(licenseKey, "5.0", "VMware vCenter Operations", dlfPath);
					expTime = (Calendar) licAttr.getExpirationDate();
					curTime = Calendar.getInstance();
					
					if (curTime != null && expTime != null) {
						if (curTime.after(expTime)) {
							ls = LicenseState.Expired;
							return ls;
						}
					}
				} catch (DLFException e) {
					// The same error code that getLicenseCapacity treats as expired maps to
					// Expired here; other checker errors are wrapped.
					if(e.getErrorCode() == 4){
						ls = LicenseState.Expired;
						return ls;
					}
					else throw new VcException(e);
				} catch (SerialNumException e) {
					throw new VcException(e);
				}
			} else {
				if (curTime.after(expTime)) {
					ls = LicenseState.Expired;
					return ls;
				}
			}
			
			int total = assignments[0].getAssignedLicense().getTotal();
			int used = assignments[0].getAssignedLicense().getUsed();
			
			if(total > 0) {
				if(used > total)
					ls = LicenseState.Overlicensed;
			}
			
			return ls;
		} catch (RuntimeFault e) {
            throw new VcException(e);
        }
	}
	
	/**
	 * Unlike registerEntity, a missing entity is an error here and is wrapped in VcException.
	 */
	@Override
	public void unregisterEntity(String entityId) throws VcException {
		LicenseAssignmentManager licAssgnManager = getLicenseAssignmentManager();
		try{
			licAssgnManager.unregisterEntity(entityId);
		} catch (LicenseEntityNotFound e) {
            throw new VcException(e);
        } catch (RuntimeFault e) {
            throw new VcException(e);
        }
	}
	
	/**
	 * Uploads the standard, advanced and enterprise license files in that order, each from
	 * WEB_CONF. A file already on the server is tolerated, whether reported as AlreadyExists or as
	 * a RuntimeFault with the message vim.fault.AlreadyExists in any case. A missing or unreadable
	 * file is rethrown and stops the uploads that follow.
	 */
	@Override
	public void uploadLicenseFile() throws VcException, Exception{
		LicenseAssignmentManager licAssgnManager = getLicenseAssignmentManager();
		
		try {
			String stdDLFFullPath = System.getProperty("WEB_CONF") + File.separator + LicenseConstants.stdDLFFileName;
			File file = new File(stdDLFFullPath);
			// The one-argument readFileToString decodes the file with the platform default
			// charset.
			String stdDLFContent = FileUtils.readFileToString(file);
			LicenseFileDescriptor stdDLFFileDesc = new LicenseAssignmentManager_Impl.LicenseFileDescriptorImpl();
			stdDLFFileDesc.setName(LicenseConstants.stdDLFFileName);
			stdDLFFileDesc.setContent(stdDLFContent);
			log.debug("Uploading Standard DLF file!");
			licAssgnManager.uploadLicenseFile(stdDLFFileDesc);
		}catch (AlreadyExists e) {
			log.debug("DLF file already exists");
		} catch (FileNotFoundException e) {
			log.error("cannot find license file with exception " + e.getMessage());
			throw e;
		} catch (IOException e) {
			log.error("IO error with exception " + e.getMessage());
			throw e;
		} catch (RuntimeFault e) {
			if (!e.getMessage().equalsIgnoreCase("vim.fault.AlreadyExists")) {
				throw new VcException(e);
			} else {
				log.debug("Standard DLF file Already Exists!");
			}
		}
		try {
			String advDLFFullPath = System.getProperty("WEB_CONF") + File.separator + LicenseConstants.advDLFFileName;
			File file = new File(advDLFFullPath);
			String advDLFContent = FileUtils.readFileToString(file);
			LicenseFileDescriptor advDLFFileDesc = new LicenseAssignmentManager_Impl.LicenseFileDescriptorImpl();
			advDLFFileDesc.setName(LicenseConstants.advDLFFileName);
			advDLFFileDesc.setContent(advDLFContent);
			log.debug("Uploading Adbvance DLF file!");
			licAssgnManager.uploadLicenseFile(advDLFFileDesc);
		} catch (AlreadyExists e) {
			log.debug("DLF file already exists");
		} catch (FileNotFoundException e) {
			log.error("cannot find license file with exception " + e.getMessage());
			throw e;
		} catch (IOException e) {
			log.error("IO error with exception " + e.getMessage());
			throw e;
		} catch (RuntimeFault e) {
			if (!e.getMessage().equalsIgnoreCase("vim.fault.AlreadyExists")) {
				throw new VcException(e);
			} else {
				log.debug("Advance DLF file Already Exists!");
			}
		}
		try {
			String entDLFFullPath = System.getProperty("WEB_CONF") + File.separator + LicenseConstants.entDLFFileName;
			File file = new File(entDLFFullPath);
			String entDLFContent = FileUtils.readFileToString(file);
			LicenseFileDescriptor entDLFFileDesc = new LicenseAssignmentManager_Impl.LicenseFileDescriptorImpl();
			entDLFFileDesc.setName(LicenseConstants.entDLFFileName);
			entDLFFileDesc.setContent(entDLFContent);
			log.debug("Uploading Enterprise DLF file!");
			licAssgnManager.uploadLicenseFile(entDLFFileDesc);
		} catch (AlreadyExists e) {
			log.debug("Enterprise DLF file already exists");
		} catch (FileNotFoundException e) {
			log.error("cannot find license file with exception " + e.getMessage());
			throw e;
		} catch (IOException e) {
			log.error("IO error with exception " + e.getMessage());
			throw e;
		} catch (RuntimeFault e) {
			if (!e.getMessage().equalsIgnoreCase("vim.fault.AlreadyExists")) {
				throw new VcException(e);
			}else {
				log.debug("Eneterprise DLF file Already Exists!");
			}
		}
	}
	
	/**
	 * Returns the extension registered under the key, or null when there is none, the same null
	 * case registerExtension tests for; lookup failures are wrapped in VcException.
	 */
	@Override
	/**
	 * Get extension from vCenter.
	 */
	public Extension getExtension(String extensionKey) throws VcException {
		try {
			ExtensionManager extManager = vimClient.getExtensionManager();
			Extension extension = extManager.findExtension(extensionKey);
			return extension;
		} catch (Exception  e) {
			throw new VcException(e);
		}
		
	}

	/**
	 * Exercises a credential login, session user, inventory, UUID and session ticket, then prints
	 * details of one extension and logs out.
	 */
	public static void main(String args[]) throws Exception
	{
		 String password = "<password>";
		 String userName  = "administrator";
		 String vcUrl     = "https://vcenter-host.example/sdk";
		 String aliveUrl  = "https://alive-host.example/viClientConfig.xml";

		 VcConnection vc = new VcConnection();
		 vc.init(vcUrl, userName, password);
		 String user = vc.getSessionUser();
		 Set<String> linkedVCs = vc.getInventory();
		 String vcuuid = vc.getVcUUID();
		 String sessionTicket = vc.acquireSessionTicket(vcUrl);
		 try {
			 Extension extn = vc.getExtension("com.vmware.CapacityIQ");
			 if (extn == null) {
				 System.out.println("No extension");
			 } else {
				 System.out.println("Got extension");
				 System.out.println("Key = " + extn.getKey());
				 System.out.println("Subject name = " + extn.getSubjectName());
				 System.out.println("Version = " + extn.getVersion());
				 ServerInfo[] serverInfo = extn.getServer();
				 // The host is printed only when exactly one server entry exists.
				 if (serverInfo == null || serverInfo.length != 1) {
					 System.out.println("No server info found");
				 } else {
					 URL url = new URL(serverInfo[0].getUrl());
					 System.out.println("Server hostname = " + url.getHost());
				 }
			 }
		 } catch (Exception e) {
			 System.out.println("Got exception: " + e);
		 }
		 vc.logout();
	}
}
