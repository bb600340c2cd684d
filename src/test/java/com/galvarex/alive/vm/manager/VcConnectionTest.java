/*
 * Tests VcConnection against the VC server seeded before each test. It covers joining an existing
 * session, reading inventory and linked VCs, registering the extension, checking privileges and
 * licensing. Most tests log in through VcStubSeed.connect. sessionUserAndInventory instead
 * attaches a second connection to the admin's session id, so the two share one server session.
 */
package com.galvarex.alive.vm.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;

import com.galvarex.alive.common.exception.UserPrivilegeException;
import com.galvarex.alive.common.exception.VcException;
import com.galvarex.alive.vm.manager.LicenseConstants.LicenseState;
import com.galvarex.alive.vm.manager.exception.ExtensionExistsException;
import com.vmware.licensecheck.SerialNumException;
import com.vmware.vim.binding.vim.fault.InvalidLogin;

public class VcConnectionTest {

	@Before
	public void seed() throws Exception {
		VcStubSeed.seed();
	}

	@Test
	public void sessionUserAndInventory() throws Exception {
		VcConnection admin = VcStubSeed.connect("administrator", "secret");
		VcConnection attached = new VcConnection();
		// Initialising with a session id joins that login, so getSessionUser reports the admin
		// rather than a new user.
		attached.init(VcStubSeed.URL, admin.getSessionId());
		assertEquals("administrator", attached.getSessionUser());
		assertEquals(new HashSet<String>(Arrays.asList("datacenter-2", "host-9", "vm-10")), attached.getInventory());
		// Linked VCs by host: only a port and /sdk are stripped.
		assertEquals("127.0.0.2", attached.getLinkedVCs().get("linked-2"));
		assertEquals("127.0.0.3", attached.getLinkedVCs().get("linked-3"));
		admin.logout();
		// Logging the admin out ends the shared session, so the attached connection reports itself
		// down too.
		assertFalse(attached.vcConnectionStatus());
	}

	@Test(expected = InvalidLogin.class)
	public void wrongPasswordIsRefused() throws Exception {
		VcStubSeed.connect("administrator", "wrong");
	}

	@Test
	public void extensionRegistration() throws Exception {
		VcConnection vc = VcStubSeed.connect("administrator", "secret");
		assertTrue(vc.registerExtension("https://127.0.0.1/alive/viClientConfig.xml", false));
		// The key comes from a default ExtensionInfo, and the registration just made is found
		// under it.
		String key = new ExtensionInfo().getKey();
		assertEquals("https://127.0.0.1/alive/viClientConfig.xml", vc.getExtension(key).getServer()[0].getUrl());
		// The client URL is the server URL's directory plus VCOPS_NGC_FILENAME, held at index 1 of
		// the client list.
		assertEquals("https://127.0.0.1/alive/" + VcConnection.VCOPS_NGC_FILENAME, vc.getExtension(key).getClient()[1].getUrl());
		try {
			vc.registerExtension("https://127.0.0.1/alive/viClientConfig.xml", false);
			fail("registered twice");
		} catch (ExtensionExistsException expected) {
		}
		assertTrue(vc.unregisterExtension());
		assertFalse(vc.isExtensionRegistered());
	}

	@Test
	public void adminPrivilegeCheckNamesTheMissingPrivilege() throws Exception {
		VcStubSeed.connect("administrator", "secret").checkAdminPrivilege();
		try {
			VcStubSeed.connect("operator", "op").checkAdminPrivilege();
			fail("operator passed the admin check");
		} catch (UserPrivilegeException e) {
			// The operator lacks exactly one privilege that the admin check requires, and the
			// exception names it.
			assertEquals(Collections.singleton("Extension.Register"), e.getMissingPrivileges());
		}
	}

	@Test
	public void noLicenceIsGranted() throws Exception {
		VcConnection vc = VcStubSeed.connect("administrator", "secret");
		vc.registerEntity("alive-1", "product", "1.0", "Alive", 1, null, null);
		assertEquals(LicenseType.UNLICENSED, vc.getLicenseType("alive-1"));
		assertEquals(LicenseState.Unlicensed, vc.getLicenseState("alive-1"));
		// A registration with a licence key is accepted; the failure only comes when usage is
		// reported under it.
		vc.registerEntity("alive-2", "product", "1.0", "Alive", 1, null, "00000-11111-22222-33333-44444");
		try {
			vc.reportVMUsage("alive-2", 3);
			fail("usage reported under an unchecked key");
		} catch (VcException e) {
			// The SerialNumException sits two causes deep, wrapped once more before it reaches the
			// VcException.
			assertTrue(e.getCause().getCause() instanceof SerialNumException);
		}
	}
}
