/*
 * Checks through the example server which locale and health label three Accept-Language headers
 * lead to.
 */
package com.vmware.vcops.util;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.Test;

public class LocalizationUtilsTest {

	@Test
	public void requestGetsTheBundleOfItsAcceptedLocaleOrTheDefault() throws Exception {
		Locale defaultLocale = Locale.getDefault();
		// A JVM in en_US: no bundle of that code, so English is the fallback.
		Locale.setDefault(Locale.US);
		Server server = LocalizationExample.start(0);
		try {
			int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
			// fr-FR comes first but has no bundle, so the next accepted language, de, is used.
			assertEquals("locale=de health=Zustand", LocalizationExample.get(port, "fr-FR;q=0.9, de;q=0.8"));
			assertEquals("locale=en health=Health", LocalizationExample.get(port, "fr"));
			assertEquals("locale=ja health=\u30d8\u30eb\u30b9", LocalizationExample.get(port, "ja"));
		} finally {
			server.stop();
			// Restores the JVM default locale the test changed, also when an assertion fails.
			Locale.setDefault(defaultLocale);
		}
	}
}
