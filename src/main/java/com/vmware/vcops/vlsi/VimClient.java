/*
 * Wraps one VcClientStub connection. The service instance content is fetched from the server on
 * first request and cached, and each manager getter turns the reference that content holds for a
 * manager type name into a managed object of the same connection. VimClientFactory builds these
 * clients, either sharing a session through the cookie of another client or logging in through the
 * session manager returned here.
 */
package com.vmware.vcops.vlsi;

import com.vmware.vim.binding.vim.AuthorizationManager;
import com.vmware.vim.binding.vim.CustomFieldsManager;
import com.vmware.vim.binding.vim.ExtensionManager;
import com.vmware.vim.binding.vim.SearchIndex;
import com.vmware.vim.binding.vim.ServiceDirectory;
import com.vmware.vim.binding.vim.ServiceInstance;
import com.vmware.vim.binding.vim.ServiceInstanceContent;
import com.vmware.vim.binding.vim.SessionManager;
import com.vmware.vim.binding.vim.view.ViewManager;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.query.PropertyCollector;
import com.vmware.vim.stub.VcClientStub;

/**
 * A client of one VC server session: reads the service content once and hands out the server's
 * managers as managed objects of that session.
 */
public class VimClient {
	private final VcClientStub connection;
	/**
	 * Cached service content: null until the first getServiceInstanceContent call, then reused for
	 * the rest of this client's life.
	 */
	private ServiceInstanceContent content;

	/**
	 * Package-private, so clients are created only inside this package, which is where
	 * VimClientFactory builds them.
	 */
	VimClient(VcClientStub connection) {
		this.connection = connection;
	}

	/** The session cookie, shared by clients created from this one. */
	String getSessionCookie() {
		return connection.getCookie();
	}

	public ServiceInstance getServiceInstance() {
		return connection.getServiceInstance();
	}

	/**
	 * Synchronized so that concurrent first calls fetch the content once; after that every call
	 * returns the same object without asking the server again.
	 */
	public synchronized ServiceInstanceContent getServiceInstanceContent() {
		if (content == null) {
			content = getServiceInstance().retrieveContent();
		}
		return content;
	}

	public ManagedObject getManagedObject(ManagedObjectReference ref) {
		return connection.getManagedObject(ref);
	}

	/**
	 * Every public manager getter goes through here and casts the result to the interface that
	 * matches the type name it passed, so a type string and its cast must be changed together.
	 */
	private ManagedObject getManager(String type) {
		return getManagedObject(getServiceInstanceContent().getManager(type));
	}

	public SessionManager getSessionManager() {
		return (SessionManager) getManager("SessionManager");
	}

	public PropertyCollector getPropertyCollector() {
		return (PropertyCollector) getManager("PropertyCollector");
	}

	public ViewManager getViewManager() {
		return (ViewManager) getManager("ViewManager");
	}

	public CustomFieldsManager getCustomFieldsManager() {
		return (CustomFieldsManager) getManager("CustomFieldsManager");
	}

	public ExtensionManager getExtensionManager() {
		return (ExtensionManager) getManager("ExtensionManager");
	}

	public ServiceDirectory getServiceDirectory() {
		return (ServiceDirectory) getManager("ServiceDirectory");
	}

	public AuthorizationManager getAuthorizationManager() {
		return (AuthorizationManager) getManager("AuthorizationManager");
	}

	public com.vmware.vim.binding.vim.LicenseManager getLicenseManager() {
		return (com.vmware.vim.binding.vim.LicenseManager) getManager("LicenseManager");
	}

	public SearchIndex getSearchIndex() {
		return (SearchIndex) getManager("SearchIndex");
	}
}
