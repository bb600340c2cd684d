/*
 * Checks which state MetricStateCollection gives a value. The collections come from
 * MetricTypeStateCollection, built from one policy with three threshold sets: general, VM and
 * group. All three sets hold the same numbers, but only the VM set turns off the fault badge's
 * immediate level, so FAULTS answers differently for a VM and for a host.
 */
package com.galvarex.alive.vm.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.vmware.vcops.alerts.badges.Badge;
import com.vmware.vcops.alerts.badges.BadgeThresholdSettings;
import com.vmware.vcops.alerts.badges.NamedSettings;

import org.junit.Test;

/**
 * The state of a value, through the collections MetricTypeStateCollection builds from a policy.
 */
public class MetricStateCollectionTest {

	/** Health: warning 75, immediate 50, critical 25; every other badge: 70, 80, 90. */
	private static BadgeThresholdSettings thresholds(boolean faultImmediateDisabled) {
		BadgeThresholdSettings settings = new BadgeThresholdSettings();
		for (Badge badge : Badge.values()) {
			// Values takes critical, immediate and warning in that order: 25, 50 and 75 for
			// health, and 90, 80 and 70 for every other badge.
			BadgeThresholdSettings.Values values = badge == Badge.HEALTH ? new BadgeThresholdSettings.Values(25, 50, 75) : new BadgeThresholdSettings.Values(90, 80, 70);
			values.setDisabledValueForImmediate(faultImmediateDisabled && badge == Badge.FAULT);
			settings.setValuesOfBadge(badge, values);
		}
		return settings;
	}

	private static MetricTypeStateCollection policy() {
		NamedSettings namedSettings = new NamedSettings();
		namedSettings.setBadgeThresholdSettings(thresholds(false));
		namedSettings.setVmBadgeThresholdSettings(thresholds(true));
		namedSettings.setGroupBadgeThresholdSettings(thresholds(false));
		return new MetricTypeStateCollection(namedSettings);
	}

	private static String state(MetricStateCollection collection, Integer value) {
		// A value outside the scale gives no state, and the helper passes that on as null.
		MetricState metricState = collection.fromValue(value);
		return metricState != null ? metricState.getState() : null;
	}

	@Test
	public void higherIsBetterScaleMeetsAtEachThreshold() {
		MetricStateCollection health = policy().getMetricStateCollection(MetricType.HEALTH, null);
		// Higher is better, and each threshold value already belongs to the worse state: 75 is
		// Abnormal, 50 Degraded and 25 Bad.
		assertEquals("Good", state(health, 76));
		assertEquals("Abnormal", state(health, 75));
		assertEquals("Abnormal", state(health, 51));
		assertEquals("Degraded", state(health, 50));
		assertEquals("Degraded", state(health, 26));
		assertEquals("Bad", state(health, 25));
		assertEquals("Bad", state(health, 0));
		// 101 is above the 0 to 100 scale, so it gets no state.
		assertNull(state(health, 101));
		assertEquals(0, health.getMinVal());
		// The lowest state's upper end is the critical threshold, 25.
		assertEquals(25, health.getMinValUpper());
		assertEquals(100, health.getMaxVal());
	}

	@Test
	public void higherIsWorseScaleMeetsAtEachThreshold() {
		// a workload component metric takes the workload layout and thresholds
		MetricStateCollection cpu = policy().getMetricStateCollection(MetricType.CPU, EntityTypes.CLUSTER);
		// Higher is worse: 70, 80 and 90 each open the next worse state, so the best state ends at
		// 69.
		assertEquals("Good", state(cpu, 69));
		assertEquals("Abnormal", state(cpu, 70));
		assertEquals("Abnormal", state(cpu, 79));
		assertEquals("Degraded", state(cpu, 80));
		assertEquals("Degraded", state(cpu, 89));
		assertEquals("Bad", state(cpu, 90));
		assertEquals("Bad", state(cpu, 5000));
		assertEquals(69, cpu.getMinValUpper());
		// The top state reaches Integer.MAX_VALUE, so 5000 is still Bad.
		assertEquals(Integer.MAX_VALUE, cpu.getMaxVal());
	}

	@Test
	public void missingValuesAndDisabledStates() {
		MetricTypeStateCollection policy = policy();
		MetricStateCollection faultsVM = policy.getMetricStateCollection(MetricType.FAULTS, EntityTypes.VM);
		// no value and -1 are unknown, -2 is a powered-off entity
		assertEquals("Unknown", state(faultsVM, null));
		assertEquals("Unknown", state(faultsVM, -1));
		assertEquals("Powered Off", state(faultsVM, -2));
		// in the VM scope the immediate threshold is off: its values fall to the next less severe state
		assertEquals("Abnormal", state(faultsVM, 85));
		assertEquals("Bad", state(faultsVM, 90));
		assertEquals("Degraded", state(policy.getMetricStateCollection(MetricType.FAULTS, EntityTypes.ESX), 85));
		// fromInt looks a state up by number: 3 is Bad and 6 matches none.
		assertEquals("Bad", faultsVM.fromInt(3).getState());
		assertNull(faultsVM.fromInt(6));

		MetricState[] checked = faultsVM.getMetricStatesChecked();
		int[] ids = new int[checked.length];
		for (int i = 0; i < checked.length; i++) {
			ids[i] = checked[i].ordinal();
		}
		// Ordinal 2 is the only gap in the checked states of this scope.
		assertArrayEquals(new int[] { 0, 1, 3, 4, 5 }, ids);
	}
}
