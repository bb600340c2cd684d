/*
 * Checks the generated answers of MockDataRetrieverImpl through the DataRetriever interface: paged
 * VMs, a selected cluster added after its page, related entities per type, a VM's detail model
 * rendered to JSON, and per-entity alert counts. Each test calls its own instance held in a field.
 * open() prepares the in-memory database and metric states that rendering a parent entity's
 * colours reads, and close() releases the database after all tests.
 */
package com.galvarex.alive.vm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvarex.alive.util.DBConfig;
import com.galvarex.alive.util.DBUtilsTest;
import com.galvarex.alive.vm.util.EntityType;
import com.galvarex.alive.vm.util.EntityTypes;
import com.galvarex.alive.vm.util.MetricType;
import com.galvarex.alive.vm.util.VMUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The generated answers of MockDataRetrieverImpl. Rendering the parent entity of a detail model
 * reads the metric colours of the default policy, kept in an in-memory database.
 */
public class MockDataRetrieverImplTest {

	/**
	 * JUnit builds a new test object per test method, so no generated state is shared between
	 * tests.
	 */
	private final DataRetriever dataRetriever = new MockDataRetrieverImpl();

	@BeforeClass
	public static void open() throws Exception {
		DBUtilsTest.openTestDatabase("mockdataretriever");
		// Runs after the database opens, so the metric states are ready before any entity JSON is
		// rendered.
		VMUtils.initMetricStateCollection();
	}

	@AfterClass
	public static void close() {
		DBConfig.close();
	}

	@Test
	public void browsesTheGeneratedInventoryInPages() throws Exception {
		assertEquals(3, dataRetriever.getVirtualCenters(MetricType.HEALTH, null).getEntities().size());

		// Start 150 with count 20 over 160 generated VMs: the page is cut to the 10 left, its
		// first id 150.
		EntityList lastPage = dataRetriever.getEntitiesValues(null, EntityTypes.VM, null, false, MetricType.HEALTH, null, null, 150, 20, null, true);
		assertEquals(160, lastPage.getTotalCount());
		assertEquals(10, lastPage.getEntities().size());
		assertEquals(150, lastPage.getEntities().get(0).getId());

		// a selected entity outside the page comes after it
		EntityList withSelected = dataRetriever.getEntitiesValues(null, EntityTypes.CLUSTER, new Entity(4, EntityTypes.CLUSTER, null), false, null, null, null, 0, 2, null, true);
		// Start 0 and count 2 give clusters 0 and 1; cluster 4 is appended, yet the total stays 5,
		// not 6.
		assertEquals(5, withSelected.getTotalCount());
		assertEquals(Arrays.asList(0, 1, 4), ids(withSelected));

		// For one VC the map has an entry per related type: 12 hosts listed, 160 VMs counted in
		// all.
		Map<EntityType, EntityList> related = dataRetriever.getEntitiesValuesMap(
				Collections.singleton(new Entity(1, EntityTypes.VIRTUAL_CENTER, null)), MetricType.HEALTH, null, null);
		assertEquals(12, related.get(EntityTypes.ESX).getEntities().size());
		assertEquals(160, related.get(EntityTypes.VM).getTotalCount());
	}

	@Test
	public void detailOfAVmRendersItsSectionsAndParent() throws Exception {
		DetailInfoBase info = dataRetriever.getDetailInfoBase(new Entity(21, EntityTypes.VM, null), 0L, 1L, true);
		assertTrue(info instanceof DetailInfoVM);

		JSONObject json = new JSONObject(info.toJsonString());
		assertEquals("vm", json.getString("entityType"));
		assertEquals(5, json.getJSONArray("defaultMetrics").length());
		assertEquals("Network Reads", json.getJSONArray("networkMetrics").getJSONObject(0).getString("metricName"));
		assertEquals(10.0, json.getJSONObject("metricNumberOfCPUs").getDouble("currentValue"), 0.0);
		// The IP address metric is left out of the JSON.
		assertFalse(json.has("metricIPAddress"));
		assertEquals("ESX 5", json.getJSONObject("parentEntity").getString("name"));
	}

	@Test
	public void alertCountsAnnotateEachEntity() throws Exception {
		Entity vm = new Entity(22, EntityTypes.VM, null);
		// The call also sets each passed entity's parent, which the last assertion reads back from
		// the same vm object.
		Map<Entity, Integer> counts = dataRetriever.getEntitiesAlertCounts(Arrays.asList(vm, new Entity(8, EntityTypes.CLUSTER, null)));
		assertEquals(2, counts.size());
		assertEquals(Integer.valueOf(5), counts.get(vm));
		assertEquals(EntityTypes.VIRTUAL_CENTER, vm.getParentEntity().getEntityType());
	}

	/**
	 * Keeps the list's order, so assertions check order as well as members.
	 */
	private static List<Integer> ids(EntityList list) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Entity e : list.getEntities()) {
			ids.add(e.getId());
		}
		return ids;
	}
}
