/*
 * Runs GroupManager through a full server start: a controller on a free local port, an H2
 * in-memory database configured from a copy of conf, and four VMs with name and CPU properties.
 * start sets system properties before ControllerStub.start and AliveVmServer.start run. It inserts
 * the rows once the context is up and fills the controller client's resource cache. stop closes
 * everything and puts the saved properties back. All tests share one context and database, so each
 * creates group types under names of its own.
 */
package com.galvarex.alive.vm.manager.group;

import static com.galvarex.alive.util.TestData.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvarex.alive.common.hibernate.util.ResourceInfo;
import com.galvarex.alive.rmi.VcopsControlClient;
import com.galvarex.alive.stubs.controller.ControllerStub;
import com.galvarex.alive.util.DBConfig;
import com.galvarex.alive.util.TestData;
import com.galvarex.alive.vm.AliveVmServer;
import com.galvarex.alive.vm.manager.exception.DuplicateNameException;
import com.galvarex.alive.vm.manager.exception.GroupTypeNonEmptyException;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * The groupManager bean of a started context, on an in-memory database holding three VMs with
 * name and CPU properties, with the controller stand-in running.
 */
public class GroupManagerImplTest {
	/**
	 * Properties saved in start and restored in stop. ALIVE_HOME is among them although start
	 * never sets it.
	 */
	private static final String[] DIRS = { "WEB_CONF", "ALIVE_BASE", "ALIVE_HOME" };
	private static final Map<String, String> saved = new HashMap<String, String>();
	private static ControllerStub controller;
	private static AnnotationConfigApplicationContext context;
	private static GroupManager manager;

	@BeforeClass
	public static void start() throws Exception {
		int port;
		// Port 0 lets the system pick a free port. The socket is closed at once so the controller
		// can bind the same port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// Set before the controller and the context start, since the port is only known here.
		System.setProperty("controller.rmi.host", "127.0.0.1");
		System.setProperty("controller.rmi.port", String.valueOf(port));
		File base = new File("target/groups-base").getAbsoluteFile();
		FileUtils.deleteDirectory(base);
		controller = ControllerStub.start("127.0.0.1", port, new File(base, "logs"));

		File conf = new File(base, "conf");
		FileUtils.copyDirectory(new File("conf"), conf);
		// Replaces the copied db.properties with a named H2 in-memory database. DB_CLOSE_DELAY=-1
		// keeps it for the life of the JVM even while no connection is open, so the rows inserted
		// below stay put.
		FileUtils.writeStringToFile(new File(conf, "db.properties"), "db.url=jdbc:h2:mem:groups;DB_CLOSE_DELAY=-1\n", "UTF-8");
		// Sends only warnings and above, and only to the console.
		FileUtils.writeStringToFile(new File(conf, "log4j.properties"), "log4j.rootLogger=WARN, console\n"
				+ "log4j.appender.console=org.apache.log4j.ConsoleAppender\n"
				+ "log4j.appender.console.layout=org.apache.log4j.SimpleLayout\n", "UTF-8");
		// Each value is saved before any is changed. A null entry means the property was unset,
		// and stop clears it again.
		for (String dir : DIRS) {
			saved.put(dir, System.getProperty(dir));
		}
		System.setProperty("WEB_CONF", conf.getPath());
		// AdminSystemManagerImpl, also in the context, reads ALIVE_BASE once per JVM: the base its own test prepares
		System.setProperty("ALIVE_BASE", new File("target/alive-base").getAbsolutePath());
		// The inserts below run only after this, on the database the started context opened.
		context = AliveVmServer.start(base.getPath());
		manager = context.getBean("groupManager", GroupManager.class);

		// Only the id and name vary per VM; the other columns are the same fixed values for all
		// four.
		String vm = "INSERT INTO ALIVERESOURCE (RESOURCE_ID, NAME, RESKND_ID, COLLECTOR_ID, STATE, CREATION_TIME) VALUES (?, ?, 5, 1, 1, 0)";
		String property = "INSERT INTO RESOURCEPROPERTY (RESOURCE_ID, ATTRKEY_ID, STRINGVALUE, VALUE) VALUES (?, ?, ?, ?)";
		// Attribute key 100 is summary|name and 101 is config|cpu. Names go in STRINGVALUE and CPU
		// counts in VALUE, so web-01 has 4 CPUs, web-02 has 2, db-01 has 8 and web-04 has 6.
		TestData.insert(row("INSERT INTO ATTRIBUTEKEY (ATTRKEY_ID, ATTR_KEY) VALUES (?, ?)", 100, "summary|name"),
				row("INSERT INTO ATTRIBUTEKEY (ATTRKEY_ID, ATTR_KEY) VALUES (?, ?)", 101, "config|cpu"),
				row(vm, 101, "web-01"), row(vm, 102, "web-02"), row(vm, 103, "db-01"), row(vm, 104, "web-04"),
				row(property, 101, 100, "web-01", null), row(property, 102, 100, "web-02", null), row(property, 103, 100, "db-01", null),
				row(property, 104, 100, "web-04", null),
				row(property, 101, 101, null, 4.0), row(property, 102, 101, null, 2.0), row(property, 103, 101, null, 8.0),
				row(property, 104, 101, null, 6.0));
		// web-04 is stored only: the controller loads it from the database.
		List<ResourceInfo> vms = new ArrayList<ResourceInfo>();
		for (Object[] r : new Object[][] { { 101, "web-01" }, { 102, "web-02" }, { 103, "db-01" } }) {
			ResourceInfo info = new ResourceInfo();
			info.resourceId = (Integer) r[0];
			info.name = (String) r[1];
			info.adapterKindKey = "VMWARE";
			info.resourceKindKey = "VirtualMachine";
			vms.add(info);
		}
		// Loads the three ResourceInfo records into VcopsControlClient's cache of existing
		// resources.
		VcopsControlClient.updateExistingResourcesCache(vms);
	}

	@AfterClass
	public static void stop() throws Exception {
		// The null checks cover a start that failed before setting context or controller.
		// DBConfig.close runs after the context has closed.
		if (context != null) {
			context.close();
		}
		DBConfig.close();
		if (controller != null) {
			controller.stop();
		}
		for (String dir : DIRS) {
			if (saved.get(dir) == null) {
				System.clearProperty(dir);
			} else {
				System.setProperty(dir, saved.get(dir));
			}
		}
	}

	/**
	 * Stores a rules-managed type; the returned type carries the id the manager assigned, which
	 * later lookups use.
	 */
	private static GroupType rulesType(String name) throws Exception {
		GroupType spec = new GroupType();
		spec.name = name;
		spec.managedBy = GroupType.ManagedBy.Rules;
		return manager.createGroupType(spec);
	}

	private static Rule rule(String property, Rule.Condition condition, String value) {
		Rule rule = new Rule();
		rule.property = property;
		rule.condition = condition;
		rule.value = value;
		return rule;
	}

	/**
	 * Every rule inside one RuleGroup must hold, and a VM matches when any of the groups matches,
	 * as the hierarchy test below works through.
	 */
	private static RuleGroup ruleGroup(Rule... rules) {
		RuleGroup ruleGroup = new RuleGroup();
		ruleGroup.rules = Arrays.asList(rules);
		return ruleGroup;
	}

	/**
	 * Always builds a dynamic group under the given type. definition may be null, as the Batch
	 * groups pass it.
	 */
	private static Group group(GroupType type, String name, MembershipDefinition definition) {
		Group spec = new Group();
		spec.groupTypeId = type.id;
		spec.name = name;
		spec.dynamic = true;
		spec.membershipDefinition = definition;
		return manager.createGroup(spec);
	}

	/**
	 * Keeps the order the manager returned, so the list comparisons check order as well.
	 */
	private static List<Integer> ids(Collection<Group> groups) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Group group : groups) {
			ids.add(group.id);
		}
		return ids;
	}

	@Test
	public void groupTypesAreCreatedListedRenamedAndKeptUnique() throws Exception {
		GroupType type = rulesType("Apps");
		// The listed type is found by id and has to keep its Rules setting.
		assertTrue(manager.getGroupTypes().stream().anyMatch(t -> t.id.equals(type.id) && t.managedBy == GroupType.ManagedBy.Rules));

		type.name = "Applications";
		manager.updateGroupType(type);
		assertEquals("Applications", manager.getGroupType(type.id).name);
		try {
			// The name now belongs to the renamed type, so a new type under it is refused.
			rulesType("Applications");
			fail("a second type of the same name");
		} catch (DuplicateNameException expected) {
		}
	}

	@Test
	public void groupMembersFollowRulesAndGroupsFormAHierarchy() throws Exception {
		// web VMs with more than 2 CPUs, or the VM named db-01
		List<RuleGroup> rules = Arrays.asList(
				ruleGroup(rule("summary|name", Rule.Condition.LIKE, "web%"), rule("config|cpu", Rule.Condition.GREATER_THAN, "2")),
				ruleGroup(rule("summary|name", Rule.Condition.EQUALS, "db-01")));
		// web-01 (4 CPUs) and web-04 (6) match the first group, while web-02 (2) fails
		// GREATER_THAN 2. db-01 matches the second group but is left out because 103 is in the
		// definition's third list. The result is expected in ascending id order.
		assertEquals(Arrays.asList(101, 104), new ArrayList<Integer>(
				manager.resolveMembers(new MembershipDefinition(rules, null, Arrays.asList(103)))));

		GroupType type = rulesType("Tiers");
		Group web = group(type, "Web tier", new MembershipDefinition(rules, null, null));
		// Without that third list, db-01 is a member. 104 counts too, although it is not in the
		// controller client's cache.
		assertEquals(new HashSet<Integer>(Arrays.asList(101, 103, 104)), new HashSet<Integer>(manager.getGroupMembers(web)));
		// Reading back by id returns the stored name and both rule groups.
		Group read = manager.getGroup(web.id);
		assertEquals("Web tier", read.name);
		assertEquals(2, read.membershipDefinition.ruleGroups.size());

		// A definition made only of child group ids: All tiers holds Web tier.
		Group all = group(type, "All tiers", new MembershipDefinition(null, Arrays.asList(web.id), null));
		assertEquals(Arrays.asList(web.id), ids(manager.getChildGroups(all)));
		assertEquals(Arrays.asList(all.id), ids(manager.getParentGroups(web.id)));
		// Web tier has a parent, so All tiers is the type's only root.
		assertEquals(Arrays.asList(all.id), ids(manager.getRootGroups(type)));
		assertEquals(2, manager.getGroups(type).size());
	}

	@Test
	public void nonEmptyGroupTypeIsRemovedOnlyWithForce() throws Exception {
		GroupType type = rulesType("Batch");
		Group batch = group(type, "Batch jobs", null);
		// Nightly jobs is created and removed in one step, which leaves only Batch jobs.
		manager.removeGroup(group(type, "Nightly jobs", null));
		assertEquals(Arrays.asList(batch.id), ids(manager.getGroups(type)));
		try {
			// false means no force, and a type that still holds a group is refused.
			manager.removeGroupType(type.id, false);
			fail("a type with groups removed without force");
		} catch (GroupTypeNonEmptyException expected) {
		}
		manager.removeGroupType(type.id, true);
		assertNull(manager.getGroupType(type.id));
		// The forced removal is expected to take Batch jobs with it. The controller client then
		// has no resource key for that group's id.
		assertNull(VcopsControlClient.getExistingResourceKeyById(batch.id));
	}

	@Test
	public void incompleteGroupSpecIsRefused() {
		Group noName = new Group();
		Group withId = new Group();
		withId.id = 5;
		withId.name = "Given id";
		// A spec with no name and one with an id already set are both refused.
		for (Group spec : new Group[] { noName, withId }) {
			try {
				manager.createGroup(spec);
				fail("incomplete spec accepted");
			} catch (IllegalArgumentException expected) {
			}
		}
	}
}
