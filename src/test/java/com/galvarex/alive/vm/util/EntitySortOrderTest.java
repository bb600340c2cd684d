/*
 * Checks the orders that EntitySortOrder comparators and StackedBarChartEntityWrapper's comparator
 * give on small lists. Each sort in the first test works on the list the previous sort left
 * behind. Every expected order there follows from the keys alone, because no two entities tie.
 */
package com.galvarex.alive.vm.util;

import static org.junit.Assert.assertEquals;

import com.galvarex.alive.vm.Entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class EntitySortOrderTest {

	private static Entity entity(int id, String name, Entity parent) {
		// Only the id, the name and the parent differ between the test entities.
		Entity entity = new Entity(id, name, null, EntityTypes.VM, true, null, false);
		entity.setParentEntity(parent);
		return entity;
	}

	private static List<String> names(List<Entity> entities) {
		List<String> names = new ArrayList<String>();
		for (Entity entity : entities) {
			names.add(entity.getName());
		}
		return names;
	}

	@Test
	public void sortsByNameOrByParentThenName() {
		Entity hostB = entity(1, "host-b", null);
		Entity hostA = entity(2, "Host-a", null);
		List<Entity> vms = new ArrayList<Entity>(Arrays.asList(entity(3, "vm2", hostA), entity(4, "VM3", hostB), entity(5, "vm1", hostB)));

		Collections.sort(vms, EntitySortOrder.NAME.getComparator());
		// Names compare without regard to case, so VM3 sorts after vm2.
		assertEquals(Arrays.asList("vm1", "vm2", "VM3"), names(vms));
		Collections.sort(vms, EntitySortOrder.PARENT_AND_NAME.getComparator());
		// Parents come first and also ignore case: Host-a's vm2, then host-b's vm1 and VM3.
		assertEquals(Arrays.asList("vm2", "vm1", "VM3"), names(vms));
		Collections.sort(vms, EntitySortOrder.PARENT_AND_NAME_DESC.getComparator());
		// Descending reverses both keys: host-b comes before Host-a, and VM3 comes before vm1.
		assertEquals(Arrays.asList("VM3", "vm1", "vm2"), names(vms));
	}

	@Test
	public void stackedSegmentsSortAscendingWithoutValuesLast() {
		List<StackedBarChartEntityWrapper> nodes = new ArrayList<StackedBarChartEntityWrapper>();
		for (Double value : new Double[] { 4096.0, null, 2048.0, -1.0, 3072.0 }) {
			Entity entity = entity(1, "n", null);
			entity.setMetricInfo(new MetricInfo(value));
			nodes.add(new StackedBarChartEntityWrapper(entity, "usage", 1));
		}
		Collections.sort(nodes, new StackedBarChartEntityWrapper.StackedBarChartEntityComparator());
		List<Double> values = new ArrayList<Double>();
		for (StackedBarChartEntityWrapper node : nodes) {
			values.add(node.getMetricValue());
		}
		// Real values sort ascending, and null and -1 go last. Their expected order, null then -1,
		// is also the order they were added in.
		assertEquals(Arrays.asList(2048.0, 3072.0, 4096.0, null, -1.0), values);
	}
}
