package com.vmware.vcops.vcm;

import com.galvarex.alive.stubs.vcm.VcmSqlServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The connection test (DBCP and jTDS, validated with "select 1") against the SQL Server stand-in.
 */
public class VcmConnectionManagerTest {
    private VcmSqlServerStub sqlServer;
    private int port;

    @Before
    public void startSqlServer() throws Exception {
        sqlServer = new VcmSqlServerStub("vcm", "secret");
        port = sqlServer.start(0);
    }

    @After
    public void stopSqlServer() throws Exception {
        sqlServer.stop();
    }

    private VcmRegistrationInfo registration(String password) {
        return new VcmRegistrationInfo("VCM-test", "127.0.0.1", String.valueOf(port), "VCM", "", "vcm", password,
                VcmAuthenticationMethod.SqlAuthentication, "");
    }

    @Test
    public void rightPasswordConnects() {
        VcmConnectionManager.testConnection(registration("secret"));
    }

    @Test(expected = VcmRegistrationException.class)
    public void wrongPasswordIsRefused() {
        VcmConnectionManager.testConnection(registration("wrong"));
    }
}
