/*
 * Starts the whole program once for the class and drives its VcmRegistrationManager bean against
 * servers in the same process. start builds target/vcm-base with a copy of conf, an in-memory H2
 * database and log paths moved under the base. It then starts ControllerStub on a free loopback
 * port named by system properties and a VcmSqlServerStub with the login vcm/secret, and finally
 * the program with AliveVmServer.start. Tests reach beans through the static context. stop closes
 * the context, the database and both servers, then puts back the saved system properties.
 */
package com.vmware.vcops.vcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvarex.alive.common.util.CommonConstants.ResourceStatusEnum;
import com.galvarex.alive.rmi.VcopsControlClient;
import com.galvarex.alive.stubs.controller.ControllerStub;
import com.galvarex.alive.stubs.vcm.VcmSqlServerStub;
import com.galvarex.alive.ui.util.WebConstants;
import com.galvarex.alive.util.DBConfig;
import com.galvarex.alive.vm.AliveVmServer;
import com.galvarex.alive.vm.ConfigurationManager;
import com.galvarex.alive.vm.util.AdapterInstanceInfo;

import java.io.File;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * The VcmRegistrationManager bean of the started program (test conf: in-memory database), with the
 * controller stand-in and the VCM SQL Server stand-in in-process on free loopback ports.
 */
public class VcmRegistrationManagerImplTest {
    private static final String[] DIRS = { "WEB_CONF", "ALIVE_BASE", "ALIVE_HOME" };
    /**
     * Values of DIRS before start; null marks a property that was unset, which stop then clears
     * again.
     */
    private static final Map<String, String> saved = new HashMap<String, String>();
    private static File base;
    private static ControllerStub controller;
    private static VcmSqlServerStub sqlServer;
    private static int sqlPort;
    private static AnnotationConfigApplicationContext context;

    @BeforeClass
    public static void start() throws Exception {
        base = new File("target/vcm-base").getAbsoluteFile();
        // Removing the base first keeps the data and logs of an earlier run out of this one.
        FileUtils.deleteDirectory(base);
        File conf = new File(base, "conf");
        FileUtils.copyDirectory(new File("conf"), conf);
        // DB_CLOSE_DELAY=-1 keeps the in-memory H2 database alive while no connection is open, so
        // registrations outlive the context restart in the first test.
        FileUtils.writeStringToFile(new File(conf, "db.properties"), "db.url=jdbc:h2:mem:vcm;DB_CLOSE_DELAY=-1\n", "UTF-8");
        File log4j = new File(conf, "log4j.properties");
        String logSettings = FileUtils.readFileToString(log4j, "UTF-8");
        // Relative log paths become absolute under the base: =logs/x.log turns into =<absolute
        // base path>/logs/x.log, since the URI path of an existing directory ends with a slash.
        FileUtils.writeStringToFile(log4j, logSettings.replace("=logs/", "=" + base.toURI().getPath() + "logs/"), "UTF-8");
        // The RMI host and port are set before the program starts, so that it reaches
        // ControllerStub on the port chosen here.
        int controllerPort = freePort();
        System.setProperty("controller.rmi.host", "127.0.0.1");
        System.setProperty("controller.rmi.port", String.valueOf(controllerPort));
        controller = ControllerStub.start("127.0.0.1", controllerPort, new File(base, "logs"));
        sqlServer = new VcmSqlServerStub("vcm", "secret");
        sqlPort = sqlServer.start(0);
        // Saved before being overwritten below; ALIVE_HOME is only saved and restored, never set.
        for (String dir : DIRS) {
            saved.put(dir, System.getProperty(dir));
        }
        System.setProperty("WEB_CONF", conf.getPath());
        System.setProperty("ALIVE_BASE", new File("target/alive-base").getAbsolutePath());
        context = AliveVmServer.start(base.getPath());
    }

    @AfterClass
    public static void stop() throws Exception {
        context.close();
        DBConfig.close();
        controller.stop();
        sqlServer.stop();
        for (String dir : DIRS) {
            if (saved.get(dir) == null) {
                System.clearProperty(dir);
            } else {
                System.setProperty(dir, saved.get(dir));
            }
        }
    }

    /**
     * The port is known to be free only when the socket closes; another process could take it
     * before it is used.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static VcmRegistrationManager manager() {
        return context.getBean(VcmRegistrationManager.class);
    }

    /**
     * Every registration points at the SQL server started in start, with the vcm login, no
     * instance and an empty domain.
     */
    private static VcmRegistrationInfo registration(String displayName, String dbName, String password) {
        return new VcmRegistrationInfo(displayName, "127.0.0.1", String.valueOf(sqlPort), dbName, "", "vcm", password,
                VcmAuthenticationMethod.SqlAuthentication, "");
    }

    private static List<AdapterInstanceInfo> vcmAdapterInstances() throws Exception {
        ConfigurationManager cm = context.getBean(ConfigurationManager.class);
        Integer vcmKind = cm.getAdapterKindInfo(VcmConstants.VCM_ADAPTER_KIND).getAdapterKindId();
        return cm.getAdapterInstanceInfoList(cm.getLocalCollectorId(), vcmKind, null, null, null, null).getAdapterInstanceInfo();
    }

    @Test
    public void registerReplaceRestartAndUnregister() throws Exception {
        // Clearing the flag first makes the next assertion show that registerVcm set it.
        WebConstants.setVCMAvailable(false);
        manager().registerVcm(registration("VCM-prod", "VCM", "secret"));
        assertTrue(WebConstants.isVCMAvailable());
        List<AdapterInstanceInfo> instances = vcmAdapterInstances();
        assertEquals(1, instances.size());
        Integer id = instances.get(0).getId();
        // The controller reports the new adapter instance as collecting.
        assertEquals(ResourceStatusEnum.COLLECTING, VcopsControlClient.getResourceStatuses(Collections.singleton(id)).get(id));

        // the same display name replaces the registration and keeps its adapter instance
        VcmRegistrationInfo prod = registration("VCM-prod", "VCM2", "secret");
        manager().registerVcm(prod);
        assertEquals(Arrays.asList(prod), manager().getRegisteredVcmServers());
        assertEquals(id, vcmAdapterInstances().get(0).getId());

        // Restarting the program must read the replaced registration back from the database.
        context.close();
        context = AliveVmServer.start(base.getPath());
        assertEquals(Arrays.asList(prod), manager().getRegisteredVcmServers());

        manager().unregisterVcm("VCM-prod");
        assertTrue(manager().getRegisteredVcmServers().isEmpty());
        assertFalse(WebConstants.isVCMAvailable());
        // its rows are gone: a fresh manager reads no registration back
        VcmRegistrationManagerImpl fresh = new VcmRegistrationManagerImpl();
        fresh.setConfigurationManager(context.getBean(ConfigurationManager.class));
        assertTrue(fresh.getRegisteredVcmServers().isEmpty());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        try {
            manager().testVcmConnection(registration("VCM-bad", "VCM", "wrong"));
            fail();
        } catch (VcmRegistrationException expected) {
        }
        // The same registration with the right password must pass.
        manager().testVcmConnection(registration("VCM-bad", "VCM", "secret"));
    }

    @Test(expected = VcmRegistrationException.class)
    public void unregisteringAnUnknownNameIsRefused() {
        manager().unregisterVcm("VCM-unknown");
    }
}
