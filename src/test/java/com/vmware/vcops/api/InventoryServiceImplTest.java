package com.vmware.vcops.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.galvarex.alive.vm.DataRetriever;
import com.galvarex.alive.vm.DataRetrieverClient;
import com.galvarex.alive.vm.MockDataRetrieverImpl;
import com.galvarex.alive.vm.VMResource;
import com.galvarex.alive.vm.util.EntityTypes;

import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The inventory tree over the generated graph of MockDataRetrieverImpl, exported as "alivevmrmi"
 * on a loopback registry that DataRetrieverClient finds through the TestProperties settings.
 */
public class InventoryServiceImplTest {

	private static Registry registry;
	private static DataRetriever exported;
	private final InventoryService inventory = new InventoryServiceImpl();

	@BeforeClass
	public static void exportMock() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		System.setProperty("alivevm_rmi_host", "127.0.0.1");
		System.setProperty("alivevm_rmi_port", String.valueOf(port));
		registry = LocateRegistry.createRegistry(port);
		exported = new MockDataRetrieverImpl();
		registry.rebind(DataRetrieverClient.RMI_NAME, UnicastRemoteObject.exportObject(exported, 0));
		DataRetrieverClient.setDataRetriever(null);
	}

	@AfterClass
	public static void unexport() throws Exception {
		UnicastRemoteObject.unexportObject(exported, true);
		UnicastRemoteObject.unexportObject(registry, true);
		System.clearProperty("alivevm_rmi_port");
	}

	@Test
	public void hierarchySubtreeAndChildPages() throws Exception {
		// the first accepted parent of each level is followed: cluster, data center, virtual center
		List<VMResource> hierarchy = inventory.getResourceHierarchy(resource(21));
		assertEquals(List.of(1, 4, 8), ids(hierarchy));

		VMResource tree = inventory.getResourceTree(resource(4), Collections.singleton(EntityTypes.DATASTORE));
		assertEquals("[DATA CENTER]MockDataCenter1[4]\n"
				+ "  [CLUSTER]MockCluster[8]\n"
				+ "    [HOST]MockHost1[11]\n"
				+ "      [VM]MockVM1[21]\n"
				+ "      [VM]MockVM2[22]\n"
				+ "    [HOST]MockHost2[12]\n"
				+ "      [VM]MockVM3[23]\n"
				+ "      [VM]MockVM4[24]\n"
				+ "      [VM]MockVM5[25]", tree.toString());

		assertEquals(List.of(24, 25), ids(inventory.getResourceChildren(resource(12), 1, 3)));
		assertEquals(List.of(-1), ids(inventory.getResourceChildren(null)));
		assertEquals(List.of(1, 2, 3), ids(inventory.getResourceChildren(inventory.getWorldObject())));
		assertEquals(List.of(5), ids(inventory.getResourceChildren(resource(4), List.of(EntityTypes.CLUSTER))));
	}

	@Test
	public void pagesOutsideTheChildrenAndANullResourceAreRefused() {
		try {
			inventory.getResourceChildren(resource(8), 1, 3);
			fail();
		} catch (IndexOutOfBoundsException expected) {
		}
		try {
			inventory.getResourceHierarchy(null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void unreachableDataRetrieverGivesNoAnswer() throws Exception {
		String port = System.getProperty("alivevm_rmi_port");
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty("alivevm_rmi_port", String.valueOf(socket.getLocalPort()));
		}
		try {
			assertNull(inventory.getResourceHierarchy(resource(21)));
			assertNull(inventory.getResourceChildren(resource(8)));
		} finally {
			System.setProperty("alivevm_rmi_port", port);
		}
	}

	private static VMResource resource(int id) {
		return new VMResource(id, null, null, null, null, null);
	}

	private static List<Integer> ids(List<VMResource> resources) {
		List<Integer> ids = new ArrayList<Integer>();
		for (VMResource r : resources) {
			ids.add(r.getId());
		}
		return ids;
	}
}
