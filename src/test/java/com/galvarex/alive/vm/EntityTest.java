package com.galvarex.alive.vm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvarex.alive.util.DBConfig;
import com.galvarex.alive.util.DBUtilsTest;
import com.galvarex.alive.vm.util.EntityTypes;
import com.galvarex.alive.vm.util.MetricInfo;
import com.galvarex.alive.vm.util.MetricType;
import com.galvarex.alive.vm.util.VMUtils;

import java.util.Collections;
import java.util.HashSet;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The JSON an entity renders; the colours of its key metrics come from the default policy of an
 * in-memory database.
 */
public class EntityTest {

	@BeforeClass
	public static void open() throws Exception {
		DBUtilsTest.openTestDatabase("entity");
		VMUtils.initMetricStateCollection();
	}

	@AfterClass
	public static void close() {
		DBConfig.close();
	}

	@Test
	public void entityJson() throws Exception {
		Entity entity = new Entity(57, "web'01", null, EntityTypes.VM, null, null, MetricType.HEALTH, new MetricInfo(90.0),
				true, 7, null, false, Collections.singletonMap(MetricType.HEALTH, new MetricInfo(90.0)));
		JSONObject json = entity.getJsonObject();
		assertEquals("web`01", json.getString("name"));
		assertEquals("vm", json.getString("entityType"));
		assertEquals(7, json.getInt("alertsCount"));
		JSONObject keyMetrics = json.getJSONObject("keyMetrics");
		assertEquals("health", keyMetrics.getString("currentMetricType"));
		assertEquals("green", keyMetrics.getJSONObject("health").getString("color"));
		// one entry a base metric type, with or without a value
		assertEquals(new HashSet<MetricType>(VMUtils.getBasemetrics(null).values()).size(), keyMetrics.length() - 1);

		entity.setRestricted(true);
		json = entity.getJsonObject();
		assertEquals("Restricted", json.getString("name"));
		assertEquals(true, json.getBoolean("restricted"));
		assertFalse(new Entity(1, null).getJsonObject().has("alertsCount"));
	}

	/** The tooltip of an entity without a metric type: its value is labelled VALUE, with a sparkline. */
	@Test
	public void infoWithoutMetricType() {
		Entity entity = new Entity(58, "disk-01", null, EntityTypes.VM, null, null, null,
				new MetricInfo(6, "Usage", null, 40.0, null, null, null, null), true, 0, null, false);
		String info = entity.getInfo();
		assertTrue(info.contains("VALUE:</td><td><b>40"));
		assertTrue(info.contains("attrkeyId=6"));
	}
}
