/*
 * Helpers shared by the VC tests. seed loads the JSON resource into the in-memory VC server and
 * returns it, and connect logs a new VcConnection in with a user name and password against URL.
 */
package com.galvarex.alive.vm.manager;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

import com.vmware.vim.stub.VcServerStub;

/** Seeds the in-memory VC server with src/test/resources/vcstub-test.json. */
class VcStubSeed {
	static final String URL = "https://127.0.0.1/sdk";
	static final String VM_UUID = "4210aaaa-0000-0000-0000-000000000010";

	static VcServerStub seed() throws Exception {
		InputStream in = VcStubSeed.class.getResourceAsStream("/vcstub-test.json");
		try {
			return VcServerStub.seed(IOUtils.toString(in, StandardCharsets.UTF_8));
		} finally {
			// The stream is closed even when reading or seeding throws.
			in.close();
		}
	}

	static VcConnection connect(String user, String password) throws Exception {
		VcConnection vc = new VcConnection();
		vc.init(URL, user, password);
		return vc;
	}
}
