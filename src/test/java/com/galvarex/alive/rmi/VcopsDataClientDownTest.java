/*
 * Checks that VcopsDataClient falls back to a null or empty result from each query when its
 * analytics server is down, and that it reaches the server again once that server is restarted. It
 * uses the start and stop helpers of VcopsDataClientTest, and each test stops what it started.
 */
package com.galvarex.alive.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

public class VcopsDataClientDownTest
{
	@Test
	public void serverDownGivesEachMethodsDefault() throws Exception {
		VcopsDataClientTest.startStandIn();
		assertTrue(VcopsDataClient.isInterfaceAvailable());
		VcopsDataClientTest.stopStandIn();

		// Once the server is stopped no call throws: each one returns its own default, either null
		// or an empty collection.
		assertFalse(VcopsDataClient.isInterfaceAvailable());
		assertNull(VcopsDataClient.getMetricData(1L, 0, 0));
		assertNull(VcopsDataClient.getResourcesBreachTime(Collections.singleton(1)));
		assertTrue(VcopsDataClient.getWorkloadBreachTime(1).isEmpty());
		assertTrue(VcopsDataClient.getCurrentHealthsFromMemory(Collections.singleton(1)).isEmpty());
		assertTrue(VcopsDataClient.getResourceDetails(Collections.singleton(1L)).isEmpty());
		assertNull(VcopsDataClient.getEffectivePolicy(1));
	}

	@Test
	public void reconnectsAfterRestart() throws Exception {
		VcopsDataClientTest.startStandIn();
		assertEquals(1, VcopsDataClient.getCurrentHealthsFromMemory(Collections.singleton(2)).size());
		VcopsDataClientTest.stopStandIn();
		VcopsDataClientTest.startStandIn();
		assertEquals(1, VcopsDataClient.getCurrentHealthsFromMemory(Collections.singleton(2)).size());
		VcopsDataClientTest.stopStandIn();
	}
}
