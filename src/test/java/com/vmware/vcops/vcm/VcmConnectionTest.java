/*
 * Checks the JDBC URL built from a registration, and that a connection test against a closed port
 * fails with that registration attached.
 */
package com.vmware.vcops.vcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.net.ServerSocket;

import org.junit.Test;

public class VcmConnectionTest {

	@Test
	public void jdbcUrlCarriesPortInstanceAndWindowsDomain() {
		VcmRegistrationInfo sql = new VcmRegistrationInfo("vcm", " dbhost ", "1433", "VCM", "INST1", "sa", "pw",
				VcmAuthenticationMethod.SqlAuthentication, null);
		// The spaces around the host are trimmed and the instance is added as a URL property.
		assertEquals("jdbc:jtds:sqlserver://dbhost:1433/VCM;instance=INST1", sql.getJdbcUrl());

		VcmRegistrationInfo windows = new VcmRegistrationInfo("vcm", "dbhost", "", "VCM", "", "user", "pw",
				VcmAuthenticationMethod.fromMethodName("windows authentication"), "");
		// Empty port and instance are left out; Windows authentication with an empty domain adds
		// the property domain=.
		assertEquals("jdbc:jtds:sqlserver://dbhost/VCM;domain=.", windows.getJdbcUrl());
	}

	@Test
	public void testConnectionRefusedWhenNothingListens() throws Exception {
		int port;
		// Binding port 0 and closing the socket again yields a port that nothing listens on right
		// afterwards.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		VcmRegistrationInfo info = new VcmRegistrationInfo("vcm", "127.0.0.1", String.valueOf(port), "VCM", "", "sa", "pw",
				VcmAuthenticationMethod.SqlAuthentication, null);
		try {
			VcmConnectionManager.testConnection(info);
			fail("a connection to a closed port must be refused");
		} catch (VcmRegistrationException e) {
			assertEquals(info, e.getRegistration());
		}
	}
}
