/*
 * Tests ConnectionManagerImpl's table of admin VC connections, and LicenseManager reading licence
 * state through it. JUnit builds a new test object for each method, so each test gets an empty
 * manager, and seed refills the VC server before it.
 */
package com.galvarex.alive.vm.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

import com.galvarex.alive.common.exception.VcException;
import com.galvarex.alive.vm.manager.LicenseConstants.LicenseState;

public class ConnectionManagerImplTest {
	private final ConnectionManagerImpl connections = new ConnectionManagerImpl();

	@Before
	public void seed() throws Exception {
		VcStubSeed.seed();
	}

	@Test
	public void oneAdminConnectionPerVcUntilReset() throws Exception {
		VcConnectionIntf first = connections.createVc("127.0.0.1", "administrator", "secret");
		VcConnectionIntf second = connections.createVc("127.0.0.1", "administrator", "secret");
		connections.createVc("localhost", "administrator", "secret");
		// A second createVc for the same host replaces the first and closes it. localhost counts
		// as a host of its own, so two connections remain.
		assertEquals(2, connections.getAdminVcConn().size());
		assertSame(second, connections.getAdminVcConn("127.0.0.1"));
		assertFalse(first.vcConnectionStatus());
		connections.reset();
		assertEquals(0, connections.getAdminVcConn().size());
		try {
			// After reset an unknown host throws VcException instead of returning null.
			connections.getAdminVcConn("127.0.0.1");
			fail("connection kept after reset");
		} catch (VcException expected) {
		}
	}

	@Test
	public void licenceManagerReportsNoLicence() throws Exception {
		connections.createVc("127.0.0.1", "administrator", "secret");
		LicenseManager licences = new LicenseManager(connections, "alive-1");
		assertEquals(Collections.singletonMap("https://127.0.0.1/sdk", LicenseState.Unlicensed), licences.getLicenseState());
		assertEquals(0, licences.getLicensed().size());
		try {
			licences.reportVMUsage(Collections.singletonMap("11111111-2222-3333-4444-555555555555", 1));
			fail("usage reported for an unregistered entity");
		} catch (VcException expected) {
		}
	}
}
