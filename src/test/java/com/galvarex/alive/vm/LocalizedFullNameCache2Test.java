/*
 * Checks that LocalizedFullNameCache2 loads localized names from an in-memory database. open()
 * stores two localized names, a "cpu" attribute group and a "usage" attribute of kind 5. The test
 * then loads a fresh cache and reads a resource-kind name, both by kind id and with a null id, and
 * the attribute's full name.
 */
package com.galvarex.alive.vm;

import static com.galvarex.alive.util.TestData.row;
import static org.junit.Assert.assertEquals;

import com.galvarex.alive.util.DBConfig;
import com.galvarex.alive.util.DBUtilsTest;
import com.galvarex.alive.util.TestData;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class LocalizedFullNameCache2Test {

	private static final String NAME = "insert into LOCALIZED_NAME (NAME_ID, ADAPTER_KIND_ID, LANG_ID, NAME, LONGNAME) values (?, 1, 1, ?, ?)";

	@BeforeClass
	public static void open() throws Exception {
		// The rows below go into the database opened here; close() releases it through DBConfig
		// once the class is done.
		DBUtilsTest.openTestDatabase("localized");
		// Attribute "usage" (id 50) in group "cpu" (id 40) of the VirtualMachine kind (id 5).
		TestData.insert(row(NAME, 30, "CPU", "CPU"), row(NAME, 31, "Usage", "Usage (%)"),
				row("insert into RESOURCEKINDATTRIBUTEGROUP (RESKINDATTRGRP_ID, RKATTRIBGROUP_KEY, RESKND_ID, ADAPTER_KIND_ID, NAME_ID) values (40, 'cpu', 5, 1, 30)"),
				row("insert into RESOURCEKINDATTRIBUTE (RKATTRIB_ID, RKATTRIB_KEY, RESKND_ID, ADAPTER_KIND_ID, NAME_ID, RESKINDATTRGRP_ID) values (50, 'usage', 5, 1, 31, 40)"));
	}

	@AfterClass
	public static void close() {
		DBConfig.close();
	}

	@Test
	public void loadCacheGivesLocalizedNames() {
		LocalizedFullNameCache2 cache = new LocalizedFullNameCache2();
		cache.loadCache();
		assertEquals("Virtual Machine", cache.getLocalizedName("VMWARE", 5, "VirtualMachine"));
		// A null kind id still resolves, through the key "VirtualMachine" alone.
		assertEquals("Virtual Machine", cache.getLocalizedName("VMWARE", null, "VirtualMachine"));
		// The full name joins the group's NAME and the attribute's NAME with a bar, so the
		// LONGNAME "Usage (%)" does not appear.
		assertEquals("CPU|Usage", cache.getLocalizedFullName(50).toString());
	}
}
