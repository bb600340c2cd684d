/*
 * Drives the ConfigurationManager bean end to end. start copies the conf folder into
 * target/config-base, points its db.properties at an H2 in-memory database, starts a
 * ControllerStub on a free port, starts the program through AliveVmServer.start, and saves three
 * adapter instances. stop closes the context, the database and the stub, then restores the
 * recorded WEB_CONF, ALIVE_BASE and ALIVE_HOME values. All tests share that context and database,
 * so rows one test adds stay visible to the others; map builds the field maps that the save and
 * connection-test calls take.
 */
package com.galvarex.alive.vm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvarex.alive.common.hibernate.Credential;
import com.galvarex.alive.common.hibernate.GlobalSettings;
import com.galvarex.alive.common.hibernate.UserAccount;
import com.galvarex.alive.common.hibernate.Version;
import com.galvarex.alive.common.util.CommonConstants.ResourceStatusEnum;
import com.galvarex.alive.common.util.EmailFilterPluginUtils.EmailFilterAlertPluginConfig;
import com.galvarex.alive.rmi.VcopsControlClient;
import com.galvarex.alive.stubs.controller.ControllerStub;
import com.galvarex.alive.util.DBConfig;
import com.galvarex.alive.util.TestData;
import com.galvarex.alive.vm.ConfigurationManager.UserAccountUpdateStatusEnum;
import com.galvarex.alive.vm.manager.exception.AdapterConnectionException;
import com.galvarex.alive.vm.util.AdapterInstanceInfo;
import com.galvarex.alive.vm.util.AdapterInstanceInfoList;
import com.galvarex.alive.vm.util.AdapterKindInfo;
import com.galvarex.alive.vm.util.CredentialInfo;
import com.galvarex.alive.vm.util.IdentifierInfo;
import com.galvarex.alive.vm.util.ResourceInfo;
import com.galvarex.alive.vm.util.ResourceInfoList;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * The ConfigurationManager bean of the started program (test conf: in-memory database), with the
 * controller stand-in in-process on a free loopback port. Collector 2 holds the three adapter
 * instances the fixture saves; the other cases work on collector 1.
 */
public class ConfigurationManagerImplTest {
	private static ControllerStub controller;
	private static int controllerPort;
	private static AnnotationConfigApplicationContext context;
	private static ConfigurationManager cm;
	private static final String[] DIRS = { "WEB_CONF", "ALIVE_BASE", "ALIVE_HOME" };
	private static final Map<String, String> saved = new HashMap<String, String>();
	/**
	 * Ids of the adapter instances that start saves, in save order: index 0 is vc-b, 1 is vc-a and
	 * 2 is vc-c, so sorting by name differs from id order.
	 */
	private static final List<Integer> instances = new ArrayList<Integer>();

	@BeforeClass
	public static void start() throws Exception {
		File base = new File("target/config-base").getAbsoluteFile();
		FileUtils.deleteDirectory(base);
		File conf = new File(base, "conf");
		FileUtils.copyDirectory(new File("conf"), conf);
		// Replaces the copied db.properties so the program opens an H2 in-memory database named
		// config; DB_CLOSE_DELAY=-1 keeps it alive while no connection is open.
		FileUtils.writeStringToFile(new File(conf, "db.properties"), "db.url=jdbc:h2:mem:config;DB_CLOSE_DELAY=-1\n", "UTF-8");
		controllerPort = freePort();
		// The controller address goes into system properties before the program starts, and
		// testAdapterConnection later reaches the same port.
		System.setProperty("controller.rmi.host", "127.0.0.1");
		System.setProperty("controller.rmi.port", String.valueOf(controllerPort));
		controller = ControllerStub.start("127.0.0.1", controllerPort, new File(base, "logs"));
		// Recorded before any of them changes, so stop can restore each one or clear it if it was
		// unset; ALIVE_HOME is only recorded and restored.
		for (String dir : DIRS) {
			saved.put(dir, System.getProperty(dir));
		}
		System.setProperty("WEB_CONF", conf.getPath());
		// AdminSystemManagerImpl, also in the context, reads ALIVE_BASE once per JVM: the base its own test prepares
		System.setProperty("ALIVE_BASE", new File("target/alive-base").getAbsolutePath());
		context = AliveVmServer.start(base.getPath());
		cm = context.getBean(ConfigurationManager.class);

		// Collector 2 is inserted directly as a non-local collector, next to the seeded local
		// collector 1.
		TestData.insert(TestData.row("insert into COLLECTOR (COLL_ID, NAME, IS_LOCAL) values (?, ?, ?)", 2, "remote", false));
		for (String name : new String[] { "vc-b", "vc-a", "vc-c" }) {
			// Each save uses collector 2 and adapter kind 1. Identifier form keys 3 and 4 come
			// back as AUTODISCOVERY and PROCESSCHANGEEVENTS, and credential fields 1 and 2 come
			// back as USER and PASSWORD, with pw- plus the name as the password.
			instances.add(cm.saveAdapterInstance(new ResourceInfo(null, name, 2, null, 1, null, null, null),
					map("resourceIdentifier_3", "true", "resourceIdentifier_4", "false"),
					map("credentialField_1", "admin", "credentialField_2", "pw-" + name)));
		}
	}

	@AfterClass
	public static void stop() throws Exception {
		context.close();
		DBConfig.close();
		controller.stop();
		for (String dir : DIRS) {
			if (saved.get(dir) == null) {
				System.clearProperty(dir);
			} else {
				System.setProperty(dir, saved.get(dir));
			}
		}
	}

	/**
	 * Port 0 lets the system choose an unused port and the socket is closed on return. The caller
	 * may then bind the port itself, as the controller does, or use it as a port nobody listens
	 * on, as adapterConnectionTested does.
	 */
	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	@SuppressWarnings("unchecked")
	private static <K> Map<K, String> map(Object... keysAndValues) {
		Map<K, String> map = new HashMap<K, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((K) keysAndValues[i], (String) keysAndValues[i + 1]);
		}
		return map;
	}

	@Test
	public void theStartRegistersTheOneBean() {
		assertTrue(cm instanceof ConfigurationManagerImpl);
		assertSame(cm, ConfigurationManagerClient.getConfigurationManager());
	}

	@Test
	public void catalogs() throws Exception {
		assertEquals(2, cm.getCollectors().size());
		assertEquals(Integer.valueOf(1), cm.getLocalCollectorId());
		AdapterKindInfo vmware = cm.getAdapterKindInfo("VMWARE");
		assertEquals(Integer.valueOf(1), vmware.getAdapterKindId());
		assertEquals(Integer.valueOf(1), vmware.getResourceKindId());
		assertNull(cm.getAdapterKindInfo("NO_SUCH_ADAPTER"));
		boolean listed = false;
		for (AdapterKindInfo info : cm.getAdapterKindInfos()) {
			listed |= info.getAdapterKindId() == 1 && "VC Adapter".equals(info.getAdapterKindName());
		}
		assertTrue(listed);

		// The relations come back as JSON text; each entry of attributePackages is an array whose
		// second element is the package name.
		JSONObject relations = new JSONObject(cm.getResourceKindRelations(1));
		assertEquals("All Attributes", relations.getJSONArray("attributePackages").getJSONArray(0).getString(1));
		assertEquals(1, relations.getInt("defaultAttributePackageId"));
		assertTrue(relations.getBoolean("hasCredentialKind"));
		assertEquals(2, relations.getJSONArray("resourceKindIdentifiers").length());

		JSONObject edit = new JSONObject(cm.getResourceEditInfo(instances.get(1)));
		assertEquals("vc-a", edit.getJSONObject("defaults").getString("resourceName"));
		assertEquals(2, edit.getJSONObject("defaults").getInt("collectorId"));
		// The program's own resource carries the product name, which no seed holds here.
		assertNull(cm.getVcopsAppEntity());
	}

	@Test
	public void adapterInstancesAndResourcesInPages() throws Exception {
		// The third and fourth arguments act as start offset and page size. Sorted by name
		// ascending, the three are vc-a, vc-b and vc-c, so offset 2 with size 2 holds only vc-c
		// while the total stays 3.
		AdapterInstanceInfoList page2 = cm.getAdapterInstanceInfoList(2, 1, 2, 2, "adapterInstanceName", "asc");
		assertEquals(3, page2.getTotalCount());
		assertEquals(1, page2.getAdapterInstanceInfo().size());
		assertEquals("vc-c", page2.getAdapterInstanceInfo().get(0).getName());
		assertEquals(Integer.valueOf(3), cm.getAdapterInstancesCount(2, 1, 2, 2));

		// In descending order, offset 0 with size 2 gives vc-c and vc-b, and offset 2 gives the
		// remaining vc-a.
		ResourceInfoList resources = cm.getResourceInfoList(2, 1, 0, 2, "resourceName", "desc");
		assertEquals(3, resources.getTotalCount());
		assertEquals("vc-c", resources.getResourceInfo().get(0).getName());
		assertEquals("vc-b", resources.getResourceInfo().get(1).getName());
		assertEquals("vc-a", cm.getResourceInfoList(2, 1, 2, 2, "resourceName", "desc").getResourceInfo().get(0).getName());

		ResourceInfo info = cm.getResourceInfo(instances.get(0));
		assertEquals(2, info.getCollectorId());
		assertEquals(1, info.getAdapterKindId());
		assertEquals(Collections.singletonList(instances.get(0)), cm.getAIChildrenIds(instances.get(0), true));
	}

	@Test
	public void adapterInstanceSavedStartedAndRemoved() throws Exception {
		// Kept off collector 2 so the paging counts of 3 there stay true while this instance
		// exists.
		Integer id = cm.saveAndStartAdapterInstance(new ResourceInfo(null, "vc01", 1, null, 1, null, null, null),
				map("resourceIdentifier_3", "true"), map("credentialField_1", "admin", "credentialField_2", "pw"));
		assertEquals(ResourceStatusEnum.COLLECTING, VcopsControlClient.getResourceStatuses(Collections.singleton(id)).get(id));

		assertEquals(1, cm.deleteResources(new String[] { "1", id.toString() }).getAllResources().size());
		// an id that is no adapter instance of the kind removes nothing
		assertFalse(cm.removeAdapterInstance(id + 1000, "VMWARE"));
		assertTrue(cm.removeAdapterInstance(id, "VMWARE"));
		// Once removed, the instance is no longer collecting, whatever status the controller
		// reports instead.
		assertNotEquals(ResourceStatusEnum.COLLECTING, VcopsControlClient.getResourceStatuses(Collections.singleton(id)).get(id));
		assertFalse(cm.removeAdapterInstance(id, "NO_SUCH_ADAPTER"));
	}

	@Test
	public void adapterConnectionTested() throws Exception {
		AdapterInstanceInfo instance = new AdapterInstanceInfo(null, "vc01", 1, null, 1, null, null, null, null);
		AdapterKindInfo kind = new AdapterKindInfo(1, null, 1);
		Map<String, String> credentials = map("credentialField_1", "admin", "credentialField_2", "pw");
		// The third map is keyed by Integer, unlike the String form keys of the saves; its entries
		// 3 and 4 give the host and port to try. This call passes because the ControllerStub
		// listens on controllerPort.
		cm.testAdapterConnection(instance, kind, map(3, "127.0.0.1", 4, String.valueOf(controllerPort)), credentials);
		try {
			// freePort returns a port whose socket is already closed, so the connection fails with
			// AdapterConnectionException.
			cm.testAdapterConnection(instance, kind, map(3, "127.0.0.1", 4, String.valueOf(freePort())), credentials);
			fail("a closed port was reached");
		} catch (AdapterConnectionException e) {
			assertTrue(e.getMessage().startsWith("Cannot reach"));
		}
	}

	@Test
	public void credentialsAndIdentifiers() throws Exception {
		Map<String, String> fields = new HashMap<String, String>();
		// There is one entry per credential field, keyed here by its kind name, USER or PASSWORD.
		for (CredentialInfo info : cm.getCredentialInfos(instances.get(1))) {
			fields.put(info.getCredKind(), info.getCredFieldValue());
		}
		assertEquals(map("USER", "admin", "PASSWORD", "pw-vc-a"), fields);
		assertEquals(2, cm.getCredentialInfos("VMWARE").size());

		// A second save under the name cred-test returns the same id and fills in fields left out
		// of the passed map from the stored row, so PASSWORD comes back as secret.
		Integer credentialId = cm.saveOrUpdateCredentials(1, "cred-test", map("USER", "u", "PASSWORD", "secret"));
		Map<String, String> readBack = map("USER", "u2");
		assertEquals(credentialId, cm.saveOrUpdateCredentials(1, "cred-test", readBack));
		assertEquals("secret", readBack.get("PASSWORD"));
		cm.deleteCredentials(credentialId);
		assertNull(cm.getHbObject(Credential.class, credentialId));

		assertEquals(2, cm.getIdentifierInfos(1).size());
		Map<String, String> values = new HashMap<String, String>();
		for (IdentifierInfo info : cm.getIdentifierInfoValues(instances.get(1))) {
			values.put(info.getIdentKindFieldName(), info.getIdentFieldValue());
		}
		// The form values true and false saved for vc-a come back under the identifier kind names.
		assertEquals(map("AUTODISCOVERY", "true", "PROCESSCHANGEEVENTS", "false"), values);
	}

	@Test
	public void userAccounts() throws Exception {
		// Taken first because other tests share the database, and uiStateAndSettings adds an
		// account of its own.
		int before = cm.getUserAccountsCount(null, true);
		// The first argument is the account id as text: an empty string adds a new account, and an
		// existing id updates that account.
		assertEquals(UserAccountUpdateStatusEnum.SUCCESS,
				cm.addUpdateUserAccount("", "jdoe", "pw", "John", "Doe", "ops", true, false, false, true).getStatus());
		UserAccount smith = cm.addUpdateUserAccount("", "jsmith", "pw2", "Jane", "Smith", "ops", true, false, false, true).getUserAccount();
		assertEquals(UserAccountUpdateStatusEnum.NOT_UNIQUE, cm.addUpdateUserAccount(smith.getUserId().toString(), "jdoe", null,
				"Jane", "Smith", "ops", true, false, false, false).getStatus());
		// A new account under a taken name is refused and stores nothing (counted below).
		assertEquals(UserAccountUpdateStatusEnum.NOT_UNIQUE,
				cm.addUpdateUserAccount("", "jdoe", "other", "J", "D", null, true, false, false, true).getStatus());

		// With a password, the account is returned only when the password matches; the
		// one-argument form finds it by name alone.
		UserAccount jdoe = cm.getUserAccount("jdoe", "pw");
		assertEquals("John", jdoe.getFirstName());
		assertNull(cm.getUserAccount("jdoe", "wrong"));
		assertEquals(jdoe.getUserId(), cm.getUserAccount("jdoe").getUserId());
		assertEquals(Integer.valueOf(before + 2), cm.getUserAccountsCount(null, true));
		assertEquals("jdoe", cm.getUserAccounts(null, 0, 10, "userName", "asc", true).get(0).getUserName());

		UserAccount admin = cm.getSuperAdminUserAccount();
		// The answer is JSON text: an empty result and a message for the super admin, and result
		// ok for an ordinary account.
		assertEquals("{\"result\":\"\",\"msg\":\"Not allowed to remove superadmin account.\"}", cm.removeUserAccount(admin.getUserId(), null));
		assertEquals("{\"result\":\"ok\",\"msg\":\"\"}", cm.removeUserAccount(jdoe.getUserId(), null));
		cm.removeUserAccount(smith.getUserId(), null);
		assertNull(cm.getUserAccount("jdoe"));
	}

	@Test
	public void uiStateAndSettings() throws Exception {
		cm.addUpdateUserAccount("", "uiuser", "pw", "Ui", "User", null, true, false, false, true);
		UserAccount user = cm.getUserAccount("uiuser");
		assertNotNull(cm.getUserAccountSetting(user));
		// The page name and key are joined by an underscore into the key dashboard_widget7, which
		// is read back from the page's JSON state.
		cm.saveUiState(user, "dashboard", "widget7", "{\"w\":300}");
		assertEquals("{\"w\":300}", new JSONObject(cm.getUIState(user, "dashboard").getState()).getString("dashboard_widget7"));
		cm.removeUiState(user, "dashboard", "widget7");
		assertFalse(new JSONObject(cm.getUIState(user, "dashboard").getState()).has("dashboard_widget7"));
		assertNull(cm.getUIState(null, "dashboard"));
	}

	@Test
	public void settingsVersionSymptomsPluginAndLicence() throws Exception {
		assertEquals("50", cm.getGlobalSetting("rootCauseGroupsToShow").getFieldValue());
		cm.saveHbObject(new GlobalSettings("configTestSetting", "{}"));
		assertEquals("{}", cm.getGlobalSetting("configTestSetting").getFieldValue());
		Version version = new Version();
		version.setVersion("1.0.0");
		cm.saveHbObject(version);
		assertEquals("1.0.0", cm.getVersion().getVersion());
		assertFalse(cm.getSymptomInfos().isEmpty());

		EmailFilterAlertPluginConfig config = new EmailFilterAlertPluginConfig();
		config.setHost("127.0.0.1");
		config.setPort(1143);
		config.setUserName("alerts");
		assertNotNull(cm.saveEmailFilterAlertPluginConfig(config));
		assertEquals("127.0.0.1", cm.getEmailFilterAlertPluginConfig().getHost());
		assertEquals(1143, cm.getEmailFilterAlertPluginConfig().getPort());

		// The test database holds no licence, so each licence query returns false or an empty
		// result.
		assertFalse(cm.hasLicense());
		assertFalse(cm.isExpired());
		assertFalse(cm.isOverused());
		assertTrue(cm.getUnlicensed().isEmpty());
		assertTrue(cm.getLicenseState().isEmpty());
	}
}
