/*
 * Exercises VcopsDataClient and VcopsDataClientService over RMI against an AnalyticsStandIn server
 * loaded from the analytics-test-data.csv resource. startStandIn picks a free loopback port, sets
 * the analytics.rmi.host and analytics.rmi.port system properties to it, and then starts the
 * server and its registry; stopStandIn unexports both. One server serves all tests of this class.
 * VcopsDataClientDownTest calls the same helpers, so the static fields hold only the latest start.
 */
package com.galvarex.alive.rmi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.galvarex.alive.common.dataobject.DataPointList;
import com.galvarex.alive.common.dataobject.Threshold;
import com.galvarex.alive.stubs.analytics.AnalyticsStandIn;

public class VcopsDataClientTest
{
	static AnalyticsStandIn standIn;
	static Registry registry;

	/**
	 * Starts the analytics stand-in on a free loopback port and points the client at it.
	 */
	static void startStandIn() throws Exception {
		int port;
		// Port 0 lets the system pick an unused port; the socket is closed at once so the server
		// can bind that port.
		try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		System.setProperty("analytics.rmi.host", "127.0.0.1");
		System.setProperty("analytics.rmi.port", String.valueOf(port));
		standIn = new AnalyticsStandIn(new File(VcopsDataClientTest.class.getResource("/analytics-test-data.csv").toURI()));
		registry = AnalyticsStandIn.start(standIn, "127.0.0.1", port);
	}

	static void stopStandIn() throws Exception {
		UnicastRemoteObject.unexportObject(standIn, true);
		UnicastRemoteObject.unexportObject(registry, true);
	}

	@BeforeClass
	public static void setUp() throws Exception {
		startStandIn();
	}

	@AfterClass
	public static void tearDown() throws Exception {
		stopStandIn();
	}

	@Test
	public void seriesByMetricId() {
		// Both ends of the 2000 to 3000 window are kept, so the samples at 2000 and 3000 both come
		// back.
		DataPointList points = VcopsDataClient.getMetricData(AnalyticsStandIn.metricId(2, 3), 2000, 3000);
		assertArrayEquals(new long[] { 2000, 3000 }, points.getTimeStamps());
		assertArrayEquals(new double[] { 20, 30 }, points.getValues(), 0);
	}

	@Test
	public void seriesByResourceThroughService() throws Exception {
		Map<Integer, DataPointList> points = new VcopsDataClientService().getDataPoints(1, Collections.singleton(2), 0, 1500);
		assertEquals(1, points.size());
		assertArrayEquals(new double[] { 40 }, points.get(2).getValues(), 0);
	}

	@Test
	public void currentHealthsAndWorkloads() {
		// Id 9 has no data and is left out of the map; id 2 has a health but no workload.
		assertEquals("{1=80.0, 2=100.0}", VcopsDataClient.getCurrentHealthsFromMemory(Arrays.asList(1, 2, 9)).toString());
		assertEquals("{1=60.0}", VcopsDataClient.getCurrentWorkloadsFromMemory(Arrays.asList(1, 2)).toString());
	}

	@Test
	public void thresholdsFromMeanAndSpread() {
		Threshold threshold = VcopsDataClient.getDTThresholds(Collections.singletonMap(2, Collections.singletonMap(3, 2000L))).get(2).get(3);
		assertEquals(5, threshold.getLow(), 1e-9);
		assertEquals(25, threshold.getHigh(), 1e-9);
	}

	@Test
	public void sparkLine() {
		// The window starting at 0 holds all three samples: 10, 20 and 30.
		DataPointList points = VcopsDataClient.getSparkLineMetricDataDtAlarm(2, 3, 0, 3000, true, false).getDataList();
		assertArrayEquals(new double[] { 10, 20, 30 }, points.getValues(), 0);
	}
}
