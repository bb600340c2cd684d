/*
 * Calls the static methods of VcopsControlClient against a ControllerStub that each test starts
 * in-process on a free loopback port, with its log directory in a temporary folder. Before the
 * stub starts, the system properties controller.rmi.host and controller.rmi.port are set to that
 * same address, and after each test the stub is stopped. The tests cover monitoring, resource
 * relationships, log files, maintenance, dynamic thresholds and fingerprints, then check how each
 * call behaves once the controller is gone.
 */
package com.galvarex.alive.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvarex.alive.common.controller.LogFileContent;
import com.galvarex.alive.common.controller.StartStopParam;
import com.galvarex.alive.common.logging.Log4jPropertiesConfig;
import com.galvarex.alive.common.util.CommonConstants.DTCalculationControlReturnState;
import com.galvarex.alive.common.util.CommonConstants.ResourceStatusEnum;
import com.galvarex.alive.stubs.controller.ControllerStub;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * VcopsControlClient against the controller stand-in, started in-process on a free loopback port.
 */
public class VcopsControlClientTest {
    @Rule
    public TemporaryFolder logDir = new TemporaryFolder(new File("target"));

    private ControllerStub controller;

    @Before
    public void startController() throws Exception {
        int port;
        // Binding port 0 makes the system pick a free port. The socket is closed at once so the
        // controller can bind that port itself.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("controller.rmi.host", "127.0.0.1");
        System.setProperty("controller.rmi.port", String.valueOf(port));
        controller = ControllerStub.start("127.0.0.1", port, logDir.getRoot());
    }

    @After
    public void stopController() throws Exception {
        // The field is null when a test has already stopped the controller itself.
        if (controller != null) {
            controller.stop();
        }
    }

    /**
     * Reads the status of one resource through the batch call and gives null when the result has
     * no entry for that id.
     */
    private static ResourceStatusEnum status(int resourceId) {
        return VcopsControlClient.getResourceStatuses(Collections.singleton(resourceId)).get(resourceId);
    }

    @Test
    public void startAndStopMonitorShowInResourceStatus() throws Exception {
        VcopsControlClient.startMonitor(new StartStopParam(57), true);
        assertEquals(ResourceStatusEnum.COLLECTING, status(57));
        assertEquals(Collections.singletonList(57), VcopsControlClient.getResourceIdsByStatus(ResourceStatusEnum.COLLECTING));

        VcopsControlClient.stopMonitor(new StartStopParam(Arrays.asList(57), Arrays.asList(7)));
        assertEquals(ResourceStatusEnum.NOT_COLLECTING, status(57));
    }

    @Test
    public void parentChildRelationshipsReadBack() {
        assertTrue(VcopsControlClient.addRemoveParentChildRelationship(1, Arrays.asList(2, 3), true));
        // Children are compared as sets because the order of the list is not asserted.
        assertEquals(new HashSet<Integer>(Arrays.asList(2, 3)), new HashSet<Integer>(VcopsControlClient.getChildResources(1)));
        assertEquals(Collections.singletonList(1), new ArrayList<Integer>(VcopsControlClient.getParentResources(3, null)));

        // Removing child 3 leaves only child 2, and resource 3 has no parent left.
        assertTrue(VcopsControlClient.addRemoveParentChildRelationship(1, Collections.singletonList(3), false));
        assertEquals(Collections.singletonList(2), new ArrayList<Integer>(VcopsControlClient.getChildResources(1)));
        assertTrue(VcopsControlClient.getParentResources(3, null).isEmpty());
    }

    @Test
    public void logFilesListReadAndDelete() throws Exception {
        File dir = logDir.newFolder("collector-1");
        List<String> lines = new ArrayList<String>();
        for (int i = 0; i < 300; i++) {
            lines.add("line " + i);
        }
        Files.write(new File(dir, "collector.log").toPath(), lines);

        assertEquals("collector.log", VcopsControlClient.retrieveCollectorLogFileInfos(1).iterator().next().getName());
        LogFileContent head = VcopsControlClient.retrieveCollectorLogFileContent(1, "collector.log", 0, 200, true);
        assertEquals(lines.subList(0, 200), head.getLines());
        LogFileContent tail = VcopsControlClient.retrieveCollectorLogFileContent(1, "collector.log", 0, 50, false);
        assertEquals(lines.subList(250, 300), tail.getLines());

        Properties levels = new Properties();
        levels.setProperty("log4j.rootLogger", "DEBUG, file");
        // A null result means success, both here and for the first delete. Deleting the same file
        // a second time returns a non-null value because the file is gone.
        assertNull(VcopsControlClient.sendCollectorLogFileConfig(1, new Log4jPropertiesConfig(levels)));
        assertEquals(levels, VcopsControlClient.retrieveCollectorLogFileConfig(1).getConfig().getProperties());

        assertNull(VcopsControlClient.deleteCollectorLogFile(1, "collector.log"));
        assertTrue(VcopsControlClient.retrieveCollectorLogFileInfos(1).isEmpty());
        assertNotNull(VcopsControlClient.deleteCollectorLogFile(1, "collector.log"));
    }

    @Test
    public void controllerAndCollectorState() throws Exception {
        // The empty collector-2 folder makes collector 2 known but not up. Starting two resources
        // gives a started resource count of 2.
        logDir.newFolder("collector-2");
        VcopsControlClient.startMonitor(new StartStopParam(Arrays.asList(10, 11)));

        assertTrue(VcopsControlClient.isInterfaceAvailable());
        assertNull(VcopsControlClient.getControllerState().getErrorMsg());
        assertEquals(2, VcopsControlClient.getControllerState().getStartedResourceCount());
        assertFalse(VcopsControlClient.getCollectorsState().get(2).isUp());
        assertTrue(VcopsControlClient.getCollectorsInUpState().isEmpty());
    }

    @Test
    public void maintenanceRoundTrip() throws Exception {
        // Scheduled maintenance and manual maintenance each stop collection for resource 57, and
        // resuming or removing the resource returns it to COLLECTING.
        VcopsControlClient.startMonitor(new StartStopParam(57));
        VcopsControlClient.updateMaintenanceSchedule(57);
        assertEquals(ResourceStatusEnum.NOT_COLLECTING, status(57));
        VcopsControlClient.resumeMonitoringFromMaintenance(Collections.singleton(57));
        assertEquals(ResourceStatusEnum.COLLECTING, status(57));

        VcopsControlClient.addOrUpdateManuallyMaintainedResources(Collections.singleton(57));
        assertEquals(ResourceStatusEnum.NOT_COLLECTING, status(57));
        VcopsControlClient.removeManuallyMaintainedResources(Collections.singleton(57));
        assertEquals(ResourceStatusEnum.COLLECTING, status(57));
    }

    @Test
    public void dynamicThresholdRunAndFingerprintsReadBack() throws Exception {
        VcopsControlClient.startMonitor(new StartStopParam(57));
        // Only resource 57 is started here, and of the two ids asked about, the history map is
        // expected to hold 57.
        assertEquals(DTCalculationControlReturnState.STARTED, VcopsControlClient.startDTCalculation(false));
        // the run covered the started resource only
        assertTrue(ReflectionToStringBuilder.toString(VcopsControlClient.getDTHistoryInfo(Arrays.asList(57, 58))).contains("{57="));

        // The new fingerprint gets id 1 for business service 7, tier 3. Deleting it under service
        // 8 fails with a "FAIL:" prefix, deleting it under 7 succeeds, and after that activating
        // its version fails.
        String report = VcopsControlClient.generateManualFingerprint(new Date(0), 3, 7, "slow logins", "web tier", 6, 60);
        assertTrue(report, report.startsWith("Fingerprint 1 of business service 7, tier 3"));
        assertEquals("Fingerprint 1 version 2 deactivated", VcopsControlClient.deactivateFingerprintVersion(1, 2, 7));
        assertTrue(VcopsControlClient.deleteFingerprint(1, 8).startsWith("FAIL:"));
        assertEquals("Fingerprint 1 deleted", VcopsControlClient.deleteFingerprint(1, 7));
        assertTrue(VcopsControlClient.activateFingerprintVersion(1, 2, 7).startsWith("FAIL:"));
    }

    @Test
    public void controllerDownStartStopRethrowOthersGiveDefaults() throws Exception {
        // This call runs while the controller is still up, so the checks below run after a
        // connection that worked.
        VcopsControlClient.isInterfaceAvailable();
        controller.stop();
        // Clearing the field keeps stopController from stopping the controller a second time.
        controller = null;

        // With the controller down, startMonitor and stopMonitor throw. The other calls return
        // fallback values: false, empty collections, an error message in the controller state, 0
        // cancelled events and a "FAIL:" string.
        try {
            VcopsControlClient.startMonitor(new StartStopParam(57));
            fail("startMonitor must rethrow");
        } catch (Exception expected) {
        }
        try {
            VcopsControlClient.stopMonitor(new StartStopParam(57));
            fail("stopMonitor must rethrow");
        } catch (Exception expected) {
        }
        assertFalse(VcopsControlClient.isInterfaceAvailable());
        assertTrue(VcopsControlClient.getChildResources(1).isEmpty());
        assertFalse(VcopsControlClient.addRemoveParentChildRelationship(1, Arrays.asList(2), true));
        assertTrue(VcopsControlClient.getResourceStatuses(Arrays.asList(57)).isEmpty());
        assertTrue(VcopsControlClient.getControllerState().getErrorMsg() != null);
        assertEquals(0, VcopsControlClient.cancelFaultEvent(Collections.singletonMap(57, Arrays.asList(1)), "admin"));
        assertTrue(VcopsControlClient.deleteFingerprint(1, 2).startsWith("FAIL:"));
    }
}
