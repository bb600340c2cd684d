package com.galvarex.alive.vm.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MetricStateCollectionTest {

	/** Six states as MetricTypeStateCollection builds them: 0 Good .. 3 Bad, 4 Unknown, 5 Powered Off. */
	private static MetricStateCollection newCollection(MetricType metricType) {
		MetricState[] states = new MetricState[6];
		String[] names = { "Good", "Abnormal", "Degraded", "Bad", "Unknown", "Powered Off" };
		for (int i = 0; i < states.length; i++) {
			states[i] = new MetricState(i, names[i], null, names[i], 0, 0, false);
		}
		return new MetricStateCollection(states, metricType);
	}

	private static String state(MetricStateCollection collection, Integer value) {
		MetricState metricState = collection.fromValue(value);
		return metricState != null ? metricState.getState() : null;
	}

	@Test
	public void higherIsBetterScaleMeetsAtEachThreshold() {
		// the health layout of MetricTypeStateCollection.initHealthStates: warning 75, immediate 50, critical 25
		MetricStateCollection health = newCollection(MetricType.HEALTH);
		health.initMetricState(0, 76, 100, false);
		health.initMetricState(1, 51, 75, false);
		health.initMetricState(2, 26, 50, false);
		health.initMetricState(3, 0, 25, false);

		assertEquals("Good", state(health, 76));
		assertEquals("Abnormal", state(health, 75));
		assertEquals("Abnormal", state(health, 51));
		assertEquals("Degraded", state(health, 50));
		assertEquals("Degraded", state(health, 26));
		assertEquals("Bad", state(health, 25));
		assertEquals("Bad", state(health, 0));
		assertNull(state(health, 101));
		assertEquals(0, health.getMinVal());
		assertEquals(25, health.getMinValUpper());
		assertEquals(100, health.getMaxVal());
	}

	@Test
	public void higherIsWorseScaleMeetsAtEachThreshold() {
		// the faults layout: warning 70, immediate 80, critical 90, Bad without cap
		MetricStateCollection faults = newCollection(MetricType.FAULTS);
		faults.initMetricState(0, 0, 69, false);
		faults.initMetricState(1, 70, 79, false);
		faults.initMetricState(2, 80, 89, false);
		faults.initMetricState(3, 90, Integer.MAX_VALUE, false);

		assertEquals("Good", state(faults, 69));
		assertEquals("Abnormal", state(faults, 70));
		assertEquals("Abnormal", state(faults, 79));
		assertEquals("Degraded", state(faults, 80));
		assertEquals("Degraded", state(faults, 89));
		assertEquals("Bad", state(faults, 90));
		assertEquals("Bad", state(faults, 5000));
		assertEquals(69, faults.getMinValUpper());
		assertEquals(Integer.MAX_VALUE, faults.getMaxVal());
	}

	@Test
	public void missingValuesAndDisabledStates() {
		MetricStateCollection faults = newCollection(MetricType.FAULTS);
		faults.initMetricState(0, 0, 69, false);
		faults.initMetricState(1, 70, 79, false);
		faults.initMetricState(2, 80, 89, true);
		faults.initMetricState(3, 90, Integer.MAX_VALUE, false);

		// no value and -1 are unknown, -2 is a powered-off entity
		assertEquals("Unknown", state(faults, null));
		assertEquals("Unknown", state(faults, -1));
		assertEquals("Powered Off", state(faults, -2));
		// a value in a disabled state falls to the next less severe enabled one
		assertEquals("Abnormal", state(faults, 85));
		assertEquals("Bad", state(faults, 90));
		assertEquals("Bad", faults.fromInt(3).getState());
		assertNull(faults.fromInt(6));

		MetricState[] checked = faults.getMetricStatesChecked();
		int[] ids = new int[checked.length];
		for (int i = 0; i < checked.length; i++) {
			ids[i] = checked[i].ordinal();
		}
		assertArrayEquals(new int[] { 0, 1, 3, 4, 5 }, ids);
	}
}
