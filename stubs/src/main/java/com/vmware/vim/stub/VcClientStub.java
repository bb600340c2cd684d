// Stand-in for the VC binding's client connection to the in-memory VC server (see the class comment).
package com.vmware.vim.stub;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import com.vmware.vim.binding.vim.AuthorizationManager;
import com.vmware.vim.binding.vim.CustomFieldsManager;
import com.vmware.vim.binding.vim.Extension;
import com.vmware.vim.binding.vim.ExtensionManager;
import com.vmware.vim.binding.vim.Folder;
import com.vmware.vim.binding.vim.LicenseAssignmentManager;
import com.vmware.vim.binding.vim.LicenseManager;
import com.vmware.vim.binding.vim.SearchIndex;
import com.vmware.vim.binding.vim.ServiceDirectory;
import com.vmware.vim.binding.vim.ServiceInstance;
import com.vmware.vim.binding.vim.ServiceInstanceContent;
import com.vmware.vim.binding.vim.SessionManager;
import com.vmware.vim.binding.vim.UserSession;
import com.vmware.vim.binding.vim.VirtualMachine;
import com.vmware.vim.binding.vim.view.View;
import com.vmware.vim.binding.vim.view.ViewManager;
import com.vmware.vim.binding.vmodl.DynamicProperty;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.TypeName;
import com.vmware.vim.binding.vmodl.fault.ManagedObjectNotFound;
import com.vmware.vim.binding.vmodl.query.PropertyCollector;

/**
 * Stand-in for the VC binding's client connection: holds the session cookie of one client and
 * hands out the managed objects of the in-memory VC server ({@link VcServerStub}) that any URL
 * reaches. Clients sharing a cookie share the server session.
 */
public class VcClientStub {
	private final VcServerStub server;
	private String cookie;

	public VcClientStub(String cookie) {
		this.server = VcServerStub.get();
		this.cookie = cookie;
	}

	public String getCookie() {
		return cookie;
	}

	public ServiceInstance getServiceInstance() {
		return (ServiceInstance) getManagedObject(new ManagedObjectReference("ServiceInstance", "ServiceInstance"));
	}

	public ManagedObject getManagedObject(final ManagedObjectReference ref) {
		String type = ref.getType();
		if (type.equals("ServiceInstance")) {
			return new ServiceInstance() {
				public ManagedObjectReference _getRef() { return ref; }
				public ServiceInstanceContent retrieveContent() { return new ServiceInstanceContent(server.about()); }
				public Calendar currentTime() { return server.currentTime(cookie); }
			};
		} else if (type.equals("SessionManager")) {
			return new SessionManager() {
				public ManagedObjectReference _getRef() { return ref; }
				public UserSession login(String userName, String password, String locale) { return keep(server.login(userName, password, locale)); }
				public UserSession loginBySessionTicket(String ticket) { return keep(server.loginBySessionTicket(ticket)); }
				public void logout() { server.logout(cookie); cookie = null; }
				public UserSession getCurrentSession() { return server.currentSession(cookie); }
				public String acquireSessionTicket(String serviceKey) { return server.acquireSessionTicket(cookie, serviceKey); }
				public UserSession impersonateUser(String userName, String locale) { return server.impersonateUser(cookie, userName, locale); }
			};
		} else if (type.equals("PropertyCollector")) {
			return new PropertyCollector() {
				public ManagedObjectReference _getRef() { return ref; }
				public ObjectContent[] retrieveContents(FilterSpec[] specSet) { return retrieve(specSet); }
			};
		} else if (type.equals("ViewManager")) {
			return new ViewManager() {
				public ManagedObjectReference _getRef() { return ref; }
				public ManagedObjectReference createContainerView(ManagedObjectReference container, TypeName[] types, boolean recursive) {
					Set<String> names = new HashSet<String>();
					for (TypeName t : types) {
						names.add(t.getName());
					}
					return server.createContainerView(cookie, container, names, recursive);
				}
			};
		} else if (type.equals("ContainerView")) {
			return new View() {
				public ManagedObjectReference _getRef() { return ref; }
				public void destroy() { server.destroyView(cookie, ref); }
			};
		} else if (type.equals("CustomFieldsManager")) {
			return new CustomFieldsManager() {
				public ManagedObjectReference _getRef() { return ref; }
			};
		} else if (type.equals("ExtensionManager")) {
			return new ExtensionManager() {
				public ManagedObjectReference _getRef() { return ref; }
				public Extension findExtension(String key) { return server.findExtension(cookie, key); }
				public void registerExtension(Extension extension) { server.registerExtension(cookie, extension, false); }
				public void updateExtension(Extension extension) { server.registerExtension(cookie, extension, true); }
				public void unregisterExtension(String key) { server.unregisterExtension(cookie, key); }
			};
		} else if (type.equals("ServiceDirectory")) {
			return new ServiceDirectory() {
				public ManagedObjectReference _getRef() { return ref; }
				public ServiceEndpoint[] queryServiceEndpointList() { return server.endpoints(cookie); }
			};
		} else if (type.equals("AuthorizationManager")) {
			return new AuthorizationManager() {
				public ManagedObjectReference _getRef() { return ref; }
				public Role[] getRoleList() { return server.roleList(cookie); }
			};
		} else if (type.equals("SearchIndex")) {
			return new SearchIndex() {
				public ManagedObjectReference _getRef() { return ref; }
				public ManagedObjectReference findByUuid(ManagedObjectReference dc, String uuid, boolean vmSearch, Boolean instanceUuid) {
					return server.findByUuid(cookie, dc, uuid, vmSearch, instanceUuid);
				}
			};
		} else if (type.equals("LicenseManager")) {
			return new LicenseManager() {
				public ManagedObjectReference _getRef() { return ref; }
				public ManagedObjectReference getLicenseAssignmentManager() { return new ManagedObjectReference("LicenseAssignmentManager", "LicenseAssignmentManager"); }
			};
		} else if (type.equals("LicenseAssignmentManager")) {
			return new LicenseAssignmentManager() {
				public ManagedObjectReference _getRef() { return ref; }
				public void registerEntity(String entityId, String productName, String productVersion, String displayName, int cost, Calendar expireTime, String key) {
					server.registerEntity(cookie, entityId, productName, productVersion, displayName, cost, expireTime, key);
				}
				public LicenseAssignment[] queryAssignedLicenses(String entityId) { return server.queryAssignedLicenses(cookie, entityId); }
				public void updateUsage(String entityId, int usage) { server.updateUsage(cookie, entityId, usage); }
				public void unregisterEntity(String entityId) { server.unregisterEntity(cookie, entityId); }
				public void uploadLicenseFile(LicenseFileDescriptor file) { server.uploadLicenseFile(cookie, file.getName(), file.getContent()); }
			};
		} else if (type.equals("Folder")) {
			server.entity(cookie, ref.getValue());
			return new Folder() {
				public ManagedObjectReference _getRef() { return ref; }
				public int[] getEffectiveRole() { return server.effectiveRole(cookie, ref.getValue()); }
			};
		} else if (type.equals("VirtualMachine")) {
			server.entity(cookie, ref.getValue());
			return new VirtualMachine() {
				public ManagedObjectReference _getRef() { return ref; }
				public Summary getSummary() { return new Summary(new GuestSummary(server.guestIp(cookie, ref.getValue()))); }
			};
		}
		throw new ManagedObjectNotFound("No managed object " + ref);
	}

	private UserSession keep(UserSession session) {
		cookie = session.getKey();
		return session;
	}

	/**
	 * Unlike the VC property collector, this one ignores PropertySpec.all and returns only the
	 * listed paths, so a spec with all set and no path set yields objects with an empty property
	 * set.
	 */
	private PropertyCollector.ObjectContent[] retrieve(PropertyCollector.FilterSpec[] specSet) {
		java.util.List<PropertyCollector.ObjectContent> result = new java.util.ArrayList<PropertyCollector.ObjectContent>();
		for (PropertyCollector.FilterSpec filter : specSet) {
			Set<ManagedObjectReference> objects = new java.util.LinkedHashSet<ManagedObjectReference>();
			for (PropertyCollector.ObjectSpec os : filter.getObjectSet()) {
				if (!os.isSkip()) {
					objects.add(os.getObj());
				}
				traverse(os.getObj(), os.getSelectSet(), objects);
			}
			for (ManagedObjectReference obj : objects) {
				for (PropertyCollector.PropertySpec ps : filter.getPropSet()) {
					String specType = ps.getType().getName();
					// Type matching is exact except for ManagedEntity, whereas VC also matches
					// objects whose type is a subtype of the spec's type.
					if (specType.equals(obj.getType()) || (specType.equals("ManagedEntity") && server.isEntity(obj))) {
						String[] paths = ps.getPathSet() == null ? new String[0] : ps.getPathSet();
						DynamicProperty[] props = new DynamicProperty[paths.length];
						for (int i = 0; i < paths.length; i++) {
							props[i] = new DynamicProperty(paths[i], server.property(cookie, obj, paths[i]));
						}
						result.add(new PropertyCollector.ObjectContent(obj, props));
						break;
					}
				}
			}
		}
		return result.toArray(new PropertyCollector.ObjectContent[result.size()]);
	}

	/** Follows each traversal spec whose type is the object's type along its property path. */
	private void traverse(ManagedObjectReference obj, PropertyCollector.SelectionSpec[] selectSet, Set<ManagedObjectReference> objects) {
		// Only TraversalSpec entries are followed; a bare SelectionSpec, which VC resolves by name
		// to a traversal spec elsewhere in the filter, is ignored here.
		for (int i = 0; selectSet != null && i < selectSet.length; i++) {
			if (selectSet[i] instanceof PropertyCollector.TraversalSpec) {
				PropertyCollector.TraversalSpec ts = (PropertyCollector.TraversalSpec) selectSet[i];
				if (ts.getType().getName().equals(obj.getType())) {
					// The path's value is cast to a reference array, and the server here returns
					// one only for a container view's "view" property, while VC can traverse any
					// property that holds references.
					for (ManagedObjectReference next : (ManagedObjectReference[]) server.property(cookie, obj, ts.getPath())) {
						if (!ts.isSkip()) {
							objects.add(next);
						}
						traverse(next, ts.getSelectSet(), objects);
					}
				}
			}
		}
	}
}
