/*
 * Checks three VMDBUtil2 loaders against the vmdb test database: metric keys to ids, resource ids
 * to per-VC counts, and entity types to resource kind details. open runs once before all tests. It
 * opens the database and then adds VC identifier rows, which only the per-VC count test reads.
 * close shuts the database after the last test.
 */
package com.galvarex.alive.vm;

import static com.galvarex.alive.util.TestData.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.galvarex.alive.util.DBConfig;
import com.galvarex.alive.util.DBUtilsTest;
import com.galvarex.alive.util.TestData;
import com.galvarex.alive.vm.util.EntityType;
import com.galvarex.alive.vm.util.EntityTypes;
import com.galvarex.alive.vm.util.ResourceKindInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class VMDBUtil2Test {

	/**
	 * Parameters are the resource id, the identifier kind id and the string value, in the order
	 * the row(...) calls in open pass them.
	 */
	private static final String IDENT = "insert into RESOURCEIDENTIFIER (RESOURCE_ID, RKIDENT_ID, STRINGVAL) values (?, ?, ?)";

	@BeforeClass
	public static void open() throws Exception {
		// The database has to be open before TestData.insert can write into it.
		DBUtilsTest.openTestDatabase("vmdb");
		// VMs 1 and 2 belong to VC "a", VM 3 to VC "b" (identifier kind 2 is VMEntityVCID).
		TestData.insert(row(IDENT, 1, 2, "a"), row(IDENT, 2, 2, "a"), row(IDENT, 3, 2, "b"), row(IDENT, 3, 1, "vm-3"));
	}

	@AfterClass
	public static void close() {
		DBConfig.close();
	}

	@Test
	public void loadMetricsMapsStoredKeysToTheirIds() {
		// Only keys found in the store come back. The absent key, which also holds an apostrophe,
		// has to go through the lookup without an error and is left out of the map.
		Map<String, Integer> ids = VMDBUtil2.loadMetrics(new HashSet<String>(Arrays.asList("summary|category", "it's missing")));
		assertEquals(Integer.valueOf(2), ids.get("summary|category"));
		assertFalse(ids.containsKey("it's missing"));
	}

	@Test
	public void loadVCMapCountsTheGivenResourcesPerVC() {
		Map<String, Integer> expected = new HashMap<String, Integer>();
		expected.put("a", 2);
		expected.put("b", 1);
		// Resource 4 has no identifier rows, and resource 3's kind-1 row is not a VC id. That
		// gives a=2 from resources 1 and 2, and b=1 from resource 3.
		assertEquals(expected, VMDBUtil2.loadVCMap(Arrays.asList(1, 2, 3, 4)));
	}

	@Test
	public void loadEntityTypeToResKindInfoMapReadsTheVcResourceKinds() {
		Map<EntityType, ResourceKindInfo> map = VMDBUtil2.loadEntityTypeToResKindInfoMap();
		ResourceKindInfo vm = map.get(EntityTypes.VM);
		assertEquals(Arrays.<Object>asList(5, "VirtualMachine", "Virtual Machine", "VMWARE", "vm.png"),
				Arrays.<Object>asList(vm.getResourceKindId(), vm.getResourceKindKey(), vm.getResourceKindLocalizedName(),
						vm.getAdapterKindKey(), vm.getIcon()));
		assertEquals(Integer.valueOf(7), map.get(EntityTypes.VIRTUAL_CENTER).getResourceKindType());
		// An entity type without a resource kind in the database, such as WORLD, maps to null.
		assertNull(map.get(EntityTypes.WORLD));
	}
}
