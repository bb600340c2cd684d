// Stand-in for the VC server at the far end of the VC binding: in memory, seeded from a data file (see the class comment).
package com.vmware.vim.stub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import com.vmware.vim.binding.impl.vim.ExtensionImpl;
import com.vmware.vim.binding.vim.AboutInfo;
import com.vmware.vim.binding.vim.AuthorizationManager.Role;
import com.vmware.vim.binding.vim.CustomFieldsManager;
import com.vmware.vim.binding.vim.Extension;
import com.vmware.vim.binding.vim.LicenseAssignmentManager.LicenseAssignment;
import com.vmware.vim.binding.vim.LicenseManager.LicenseInfo;
import com.vmware.vim.binding.vim.ServiceDirectory.ServiceEndpoint;
import com.vmware.vim.binding.vim.UserSession;
import com.vmware.vim.binding.vim.fault.AlreadyExists;
import com.vmware.vim.binding.vim.fault.InvalidLocale;
import com.vmware.vim.binding.vim.fault.InvalidLogin;
import com.vmware.vim.binding.vim.fault.LicenseEntityAlreadyExists;
import com.vmware.vim.binding.vim.fault.LicenseEntityNotFound;
import com.vmware.vim.binding.vim.fault.NoPermission;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.RuntimeFault;
import com.vmware.vim.binding.vmodl.fault.InvalidArgument;
import com.vmware.vim.binding.vmodl.fault.ManagedObjectNotFound;

/**
 * Stand-in for the VC server at the far end of the VC binding: one in-memory server that every VC
 * URL reaches; nothing goes on the network. It is seeded from a JSON file named by the system
 * property vcstub.data (default $WEB_CONF/vcstub.json): instanceUuid, apiVersion,
 * clockOffsetSeconds, users (name, password, privileges with "*" for all, optional entities the user
 * may see), inventory (id, type, parent, name, uuid, ip), customFields (key, name, value on the root
 * folder), extensions (key, version, subjectName, serverUrl) and endpoints (url, instanceUuid).
 * Sessions, tickets, views, extensions and the licence assignment manager's entities live in
 * memory. The licence assignment manager records entities and usage but assigns no licence.
 */
public class VcServerStub {
	public static final String ROOT = "group-d1";
	private static VcServerStub instance;

	private final String instanceUuid;
	private final String apiVersion;
	private final long clockOffsetMillis;
	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> inventory = new LinkedHashMap<String, JSONObject>();
	private final Map<Integer, String> fieldNames = new LinkedHashMap<Integer, String>();
	private final Map<Integer, String> rootValues = new LinkedHashMap<Integer, String>();
	private final Map<String, Extension> extensions = new LinkedHashMap<String, Extension>();
	private final List<ServiceEndpoint> endpoints = new ArrayList<ServiceEndpoint>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, String> tickets = new HashMap<String, String>();
	private final Map<String, Object[]> views = new HashMap<String, Object[]>();
	private int viewCount;
	private final Map<String, Object[]> licenseEntities = new LinkedHashMap<String, Object[]>();
	private final Map<String, String> licenseFiles = new HashMap<String, String>();

	/** The server every URL reaches, seeded on first use from the file named by vcstub.data. */
	public static synchronized VcServerStub get() {
		if (instance == null) {
			String path = System.getProperty("vcstub.data", System.getProperty("WEB_CONF", "conf") + File.separator + "vcstub.json");
			try {
				instance = new VcServerStub(new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8)));
			} catch (IOException e) {
				throw new RuntimeFault("vim.fault.HostConnectFault: no VC seed at " + path);
			}
		}
		return instance;
	}

	/** Replaces the server by a fresh one holding the given seed (JSON text). */
	public static synchronized VcServerStub seed(String json) {
		instance = new VcServerStub(new JSONObject(json));
		return instance;
	}

	private VcServerStub(JSONObject seed) {
		instanceUuid = seed.optString("instanceUuid", UUID.randomUUID().toString());
		apiVersion = seed.optString("apiVersion", "5.0");
		clockOffsetMillis = seed.optLong("clockOffsetSeconds", 0) * 1000;
		for (JSONObject o : list(seed, "users")) {
			users.put(o.getString("name"), o);
		}
		for (JSONObject o : list(seed, "inventory")) {
			inventory.put(o.getString("id"), o);
		}
		for (JSONObject o : list(seed, "customFields")) {
			fieldNames.put(o.getInt("key"), o.getString("name"));
			if (o.has("value")) {
				rootValues.put(o.getInt("key"), o.getString("value"));
			}
		}
		for (JSONObject o : list(seed, "extensions")) {
			ExtensionImpl ext = new ExtensionImpl();
			ext.setKey(o.getString("key"));
			ext.setVersion(o.optString("version", null));
			ext.setSubjectName(o.optString("subjectName", null));
			ext.setServer(new Extension.ServerInfo[] { new ExtensionImpl.ServerInfoImpl(o.optString("serverUrl", null), null, null, null, null, null) });
			extensions.put(ext.getKey(), ext);
		}
		for (JSONObject o : list(seed, "endpoints")) {
			endpoints.add(new ServiceEndpoint(o.getString("url"), o.getString("instanceUuid")));
		}
	}

	private static List<JSONObject> list(JSONObject seed, String name) {
		List<JSONObject> result = new ArrayList<JSONObject>();
		JSONArray array = seed.optJSONArray(name);
		for (int i = 0; array != null && i < array.length(); i++) {
			result.add(array.getJSONObject(i));
		}
		return result;
	}

	// ---- identity and clock

	public AboutInfo about() {
		return new AboutInfo(apiVersion, instanceUuid);
	}

	public synchronized Calendar currentTime(String session) {
		user(session);
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(System.currentTimeMillis() + clockOffsetMillis);
		return now;
	}

	// ---- sessions

	public synchronized String user(String session) {
		String user = session == null ? null : sessions.get(session);
		if (user == null) {
			throw new RuntimeFault("vim.fault.NotAuthenticated");
		}
		return user;
	}

	public synchronized UserSession login(String userName, String password, String locale) {
		// A null locale is rejected with InvalidLocale, whereas VC treats the login locale as
		// optional and falls back to its default.
		checkLocale(locale);
		JSONObject user = users.get(userName);
		if (user == null || !user.optString("password").equals(password)) {
			throw new InvalidLogin("Cannot complete login due to an incorrect user name or password.");
		}
		return open(userName);
	}

	public synchronized UserSession loginBySessionTicket(String ticket) {
		String userName = ticket == null ? null : tickets.remove(ticket);
		if (userName == null) {
			throw new InvalidLogin("Invalid or used session ticket.");
		}
		return open(userName);
	}

	private UserSession open(String userName) {
		String key = UUID.randomUUID().toString();
		sessions.put(key, userName);
		return new UserSession(key, userName);
	}

	public synchronized void logout(String session) {
		user(session);
		sessions.remove(session);
	}

	public synchronized UserSession currentSession(String session) {
		return new UserSession(session, user(session));
	}

	public synchronized String acquireSessionTicket(String session, String serviceKey) {
		String userName = user(session);
		boolean known = serviceKey != null && serviceKey.startsWith(instanceUuid + "/");
		for (ServiceEndpoint endpoint : endpoints) {
			known |= serviceKey != null && serviceKey.startsWith(endpoint.getInstanceUuid() + "/");
		}
		if (!known) {
			throw new InvalidArgument("Unknown service " + serviceKey);
		}
		String ticket = UUID.randomUUID().toString();
		tickets.put(ticket, userName);
		return ticket;
	}

	public synchronized UserSession impersonateUser(String session, String userName, String locale) {
		require(session, "Sessions.ImpersonateUser");
		checkLocale(locale);
		if (!users.containsKey(userName)) {
			throw new InvalidLogin("Unknown user " + userName);
		}
		sessions.put(session, userName);
		return new UserSession(session, userName);
	}

	private static void checkLocale(String locale) {
		if (locale == null || !locale.matches("[a-z]{2}(_[A-Z]{2})?")) {
			throw new InvalidLocale("Invalid locale " + locale);
		}
	}

	// ---- privileges and roles

	private Set<String> privileges(String userName) {
		Set<String> result = new HashSet<String>();
		JSONArray array = users.get(userName).optJSONArray("privileges");
		for (int i = 0; array != null && i < array.length(); i++) {
			result.add(array.getString(i));
		}
		return result;
	}

	private void require(String session, String privilege) {
		Set<String> held = privileges(user(session));
		if (!held.contains("*") && !held.contains(privilege)) {
			throw new NoPermission("Permission to perform this operation was denied: " + privilege);
		}
	}

	/** The session user's role: -1 (all privileges) for "*", else a role of the user's own privileges. */
	public synchronized int[] effectiveRole(String session, String folder) {
		String userName = user(session);
		entity(session, folder);
		return new int[] { privileges(userName).contains("*") ? -1 : roleId(userName) };
	}

	/**
	 * Each seeded user gets its own role, numbered 1000 plus its position in the seed (the third
	 * user gets 1002); in VC, roles are defined apart from users and shared between them.
	 */
	private int roleId(String userName) {
		return 1000 + new ArrayList<String>(users.keySet()).indexOf(userName);
	}

	public synchronized Role[] roleList(String session) {
		user(session);
		List<Role> roles = new ArrayList<Role>();
		for (String userName : users.keySet()) {
			Set<String> held = privileges(userName);
			held.remove("*");
			roles.add(new Role(roleId(userName), held.toArray(new String[held.size()])));
		}
		return roles.toArray(new Role[roles.size()]);
	}

	// ---- inventory and properties

	/** The seed entry of a visible inventory object (the root folder has an empty one). */
	public synchronized JSONObject entity(String session, String id) {
		String userName = user(session);
		JSONObject entity = ROOT.equals(id) ? new JSONObject().put("type", "Folder") : inventory.get(id);
		JSONArray visible = users.get(userName).optJSONArray("entities");
		if (entity == null || (visible != null && !ROOT.equals(id) && !visible.toList().contains(id))) {
			throw new ManagedObjectNotFound("The object " + id + " has already been deleted or has not been completely created");
		}
		return entity;
	}

	private boolean isUnder(String id, String container, boolean recursive) {
		String parent = inventory.get(id).optString("parent", ROOT);
		if (parent.equals(container)) {
			return true;
		}
		return recursive && inventory.containsKey(parent) && isUnder(parent, container, true);
	}

	/** The visible objects of the given types in the container, or below it when recursive. */
	private List<ManagedObjectReference> contents(String session, ManagedObjectReference container, Set<String> types, boolean recursive) {
		List<ManagedObjectReference> result = new ArrayList<ManagedObjectReference>();
		for (Map.Entry<String, JSONObject> e : inventory.entrySet()) {
			String type = e.getValue().getString("type");
			// Types must match exactly, so a view asked for a base type such as ManagedEntity
			// lists nothing here, whereas a VC container view also includes objects of subtypes.
			if (types.contains(type) && isUnder(e.getKey(), container.getValue(), recursive)) {
				try {
					entity(session, e.getKey());
					result.add(new ManagedObjectReference(type, e.getKey()));
				} catch (ManagedObjectNotFound hidden) {
					// not visible to this user
				}
			}
		}
		return result;
	}

	public synchronized ManagedObjectReference createContainerView(String session, ManagedObjectReference container, Set<String> types, boolean recursive) {
		entity(session, container.getValue());
		String id = "session[" + session + "]view-" + (++viewCount);
		views.put(id, new Object[] { container, types, recursive, session });
		return new ManagedObjectReference("ContainerView", id);
	}

	public synchronized void destroyView(String session, ManagedObjectReference view) {
		user(session);
		if (views.remove(view.getValue()) == null) {
			throw new ManagedObjectNotFound("No view " + view.getValue());
		}
	}

	/** Whether the object is an inventory object (a ManagedEntity) rather than a manager or view. */
	public synchronized boolean isEntity(ManagedObjectReference mor) {
		return ROOT.equals(mor.getValue()) || inventory.containsKey(mor.getValue());
	}

	/** One property of one object: "view" of a container view, "field" of the custom-field manager, "customValue" and "name" of an entity. */
	@SuppressWarnings("unchecked")
	public synchronized Object property(String session, ManagedObjectReference mor, String path) {
		user(session);
		Object[] view = views.get(mor.getValue());
		if (view != null && "view".equals(path)) {
			List<ManagedObjectReference> refs = contents((String) view[3], (ManagedObjectReference) view[0], (Set<String>) view[1], (Boolean) view[2]);
			return refs.toArray(new ManagedObjectReference[refs.size()]);
		}
		if ("CustomFieldsManager".equals(mor.getType()) && "field".equals(path)) {
			List<CustomFieldsManager.FieldDef> defs = new ArrayList<CustomFieldsManager.FieldDef>();
			for (Map.Entry<Integer, String> e : fieldNames.entrySet()) {
				defs.add(new CustomFieldsManager.FieldDef(e.getKey(), e.getValue()));
			}
			return defs.toArray(new CustomFieldsManager.FieldDef[defs.size()]);
		}
		if (isEntity(mor) && "customValue".equals(path)) {
			entity(session, mor.getValue());
			List<CustomFieldsManager.Value> values = new ArrayList<CustomFieldsManager.Value>();
			// Only the root folder carries custom values, taken from the seed; every other entity
			// reports an empty list.
			for (Map.Entry<Integer, String> e : ROOT.equals(mor.getValue()) ? rootValues.entrySet() : new HashMap<Integer, String>().entrySet()) {
				values.add(new CustomFieldsManager.StringValue(e.getKey(), e.getValue()));
			}
			return values.toArray(new CustomFieldsManager.Value[values.size()]);
		}
		if (isEntity(mor) && "name".equals(path)) {
			return entity(session, mor.getValue()).optString("name", mor.getValue());
		}
		// An unsupported path raises InvalidArgument here, where VC raises InvalidProperty; the
		// property name appears only in the message.
		throw new InvalidArgument("InvalidProperty " + path + " of " + mor);
	}

	public synchronized ManagedObjectReference findByUuid(String session, ManagedObjectReference datacenter, String uuid, boolean vmSearch, Boolean instanceUuid) {
		user(session);
		String type = vmSearch ? "VirtualMachine" : "HostSystem";
		String field = Boolean.TRUE.equals(instanceUuid) ? "instanceUuid" : "uuid";
		for (ManagedObjectReference mor : contents(session, datacenter == null ? new ManagedObjectReference("Folder", ROOT) : datacenter, java.util.Collections.singleton(type), true)) {
			if (uuid != null && uuid.equalsIgnoreCase(inventory.get(mor.getValue()).optString(field))) {
				return mor;
			}
		}
		return null;
	}

	public synchronized String guestIp(String session, String vm) {
		return entity(session, vm).optString("ip", null);
	}

	public synchronized ServiceEndpoint[] endpoints(String session) {
		user(session);
		return endpoints.toArray(new ServiceEndpoint[endpoints.size()]);
	}

	// ---- extensions

	public synchronized Extension findExtension(String session, String key) {
		user(session);
		return extensions.get(key);
	}

	public synchronized void registerExtension(String session, Extension ext, boolean update) {
		require(session, update ? "Extension.Update" : "Extension.Register");
		if (update != extensions.containsKey(ext.getKey())) {
			throw update ? new InvalidArgument("No extension " + ext.getKey()) : new InvalidArgument("Extension " + ext.getKey() + " is already registered");
		}
		extensions.put(ext.getKey(), ext);
	}

	public synchronized void unregisterExtension(String session, String key) {
		require(session, "Extension.Unregister");
		if (extensions.remove(key) == null) {
			throw new InvalidArgument("No extension " + key);
		}
	}

	// ---- licence assignment: entities and usage are recorded, no licence is assigned

	public synchronized void registerEntity(String session, String entityId, String productName, String productVersion, String displayName, int cost, Calendar expireTime, String key) {
		require(session, "Global.Licenses");
		if (licenseEntities.containsKey(entityId)) {
			throw new LicenseEntityAlreadyExists(entityId);
		}
		licenseEntities.put(entityId, new Object[] { key, 0, productName, productVersion, displayName, cost, expireTime });
	}

	/**
	 * One assignment per registered entity. Its licence carries only the key the entity was
	 * registered with (none when registered without one): no edition, no capacity, no expiry.
	 */
	public synchronized LicenseAssignment[] queryAssignedLicenses(String session, String entityId) {
		user(session);
		Object[] entity = licenseEntities.get(entityId);
		if (entity == null) {
			// A null entity id matches nothing and returns no assignment here, whereas VC returns
			// the assignments of all entities when the id is unset.
			return new LicenseAssignment[0];
		}
		LicenseInfo info = entity[0] == null ? null : new LicenseInfo((String) entity[0], null, null, 0, (Integer) entity[1]);
		return new LicenseAssignment[] { new LicenseAssignment(entityId, info) };
	}

	public synchronized void updateUsage(String session, String entityId, int usage) {
		require(session, "Global.Licenses");
		if (!licenseEntities.containsKey(entityId)) {
			throw new LicenseEntityNotFound(entityId);
		}
		licenseEntities.get(entityId)[1] = usage;
	}

	public synchronized void unregisterEntity(String session, String entityId) {
		require(session, "Global.Licenses");
		if (licenseEntities.remove(entityId) == null) {
			throw new LicenseEntityNotFound(entityId);
		}
	}

	public synchronized void uploadLicenseFile(String session, String name, String content) {
		require(session, "Global.Licenses");
		if (licenseFiles.containsKey(name)) {
			throw new AlreadyExists(name);
		}
		licenseFiles.put(name, content);
	}
}
