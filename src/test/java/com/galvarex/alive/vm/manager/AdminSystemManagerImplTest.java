/*
 * Exercises AdminSystemManagerImpl against a freshly built appliance directory and the seeded VC
 * server. createBase builds the directory and seeds the VC server, and only then constructs the
 * single manager. All three tests share that manager, so stored hosting VC details and server
 * state carry over from one test to the next.
 */
package com.galvarex.alive.vm.manager;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

import com.galvarex.alive.vm.manager.exception.InvalidDetailsException;

public class AdminSystemManagerImplTest {
	private static AdminSystemManagerImpl manager;

	/** An appliance base under target/ with the script stand-ins, set before the class reads ALIVE_BASE. */
	@BeforeClass
	public static void createBase() throws Exception {
		File base = new File("target/alive-base").getAbsoluteFile();
		// Deleting first keeps files from an earlier run out of the new base. GroupManagerImplTest
		// also points ALIVE_BASE at this same directory.
		FileUtils.deleteDirectory(base);
		new File(base, "install").mkdirs();
		FileUtils.copyDirectory(new File("stubs/appliance"), new File(base, "user/conf/install"));
		// Every file copyDirectory just placed here is marked executable, so the copied scripts
		// can be run.
		for (File script : new File(base, "user/conf/install").listFiles()) {
			script.setExecutable(true);
		}
		System.setProperty("ALIVE_BASE", base.getPath());
		VcStubSeed.seed();
		manager = new AdminSystemManagerImpl();
	}

	private static VCRegistrationInfo hostingVc(String password) {
		VCRegistrationInfo info = new VCRegistrationInfo();
		info.url = "127.0.0.1";
		info.username = "administrator";
		info.password = password;
		return info;
	}

	@Test
	public void hostingVcDetailsAreStoredAndReadBack() throws Exception {
		manager.setHostingVcDetails(hostingVc("secret"));
		VCRegistrationInfo read = manager.getHostingVcDetails();
		assertEquals("127.0.0.1", read.url);
		assertEquals("administrator", read.username);
		assertEquals("secret", read.password);
		// The expected address comes from the seed data for the VM with VM_UUID.
		assertEquals("127.0.0.10", manager.getIP(VcStubSeed.VM_UUID));
	}

	@Test(expected = InvalidDetailsException.class)
	public void incompleteHostingVcDetailsAreRefused() throws Exception {
		// A null password alone is enough for the details to be refused.
		manager.setHostingVcDetails(hostingVc(null));
	}

	@Test
	public void serverStateIsSetAndRead() {
		manager.setServerState(ServerState.Registered);
		assertEquals(ServerState.Registered, manager.getServerState());
	}
}
