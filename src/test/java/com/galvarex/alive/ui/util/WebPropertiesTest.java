/*
 * Checks that WebProperties.loadProperties reads its settings from the file named by
 * WebConstants.WEB_PROPFILENAME in the folder given by the WEB_CONF system property. It also
 * checks that the method returns false and keeps the defaults when that file is absent. Each test
 * points WEB_CONF at a temporary folder, and the value from before the test is put back
 * afterwards.
 */
package com.galvarex.alive.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WebPropertiesTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Read as each test instance is created, which is before the test changes the property.
	 */
	private final String webConf = System.getProperty("WEB_CONF");

	@After
	public void restoreWebConf() {
		if (webConf == null) {
			System.clearProperty("WEB_CONF");
		} else {
			System.setProperty("WEB_CONF", webConf);
		}
	}

	@Test
	public void loadsTheConfFolderValues() throws Exception {
		File conf = folder.newFolder("conf");
		Files.write(new File(conf, WebConstants.WEB_PROPFILENAME).toPath(),
				("ldapSyncInterval=2\nvmReloadEnvInfoInterval=3600000\nallowAdapterInstanceRegistrationForVA=true\ntextDisplay_root=/srv/text\nfreqForStackTracing=5000\n")
						.getBytes(StandardCharsets.ISO_8859_1));
		System.setProperty("WEB_CONF", conf.getAbsolutePath());

		WebProperties properties = new WebProperties();
		assertTrue(properties.loadProperties());
		// hours in the file, milliseconds in the program
		assertEquals(7200000L, properties.getLdapSyncInterval());
		assertEquals(3600000, properties.getVMReloadEnvInfoInterval());
		assertTrue(properties.isAdapterInstanceModificationtionAllowedForVA());
		assertEquals("/srv/text", properties.getTextDisplayWidgetRoot());
		assertEquals(5000, properties.getFreq());
		// No key in the file sets this value, yet it still reads as 3600000.
		assertEquals(3600000, properties.getTimeInterval());
	}

	@Test
	public void missingFileKeepsTheDefaults() throws Exception {
		System.setProperty("WEB_CONF", folder.newFolder("empty").getAbsolutePath());
		WebProperties properties = new WebProperties();
		assertFalse(properties.loadProperties());
		// After the failed load the interval stays at 0.
		assertEquals(0L, properties.getLdapSyncInterval());
	}
}
