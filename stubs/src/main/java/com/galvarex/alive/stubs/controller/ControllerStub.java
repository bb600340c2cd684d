// Stand-in for the controller component (see the class comment below); not the real server.
package com.galvarex.alive.stubs.controller;

import com.galvarex.alive.common.adapter3.DiscoveryParam;
import com.galvarex.alive.common.adapter3.DiscoveryResult;
import com.galvarex.alive.common.adapter3.Relationships;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.ResourceStatusMap;
import com.galvarex.alive.common.adapter3.config.AlertTransmissionConfig;
import com.galvarex.alive.common.controller.AdapterDescribeIcons;
import com.galvarex.alive.common.controller.AdapterInstanceInfo;
import com.galvarex.alive.common.controller.AliveResourceInfo;
import com.galvarex.alive.common.controller.AliveSelfProgressInfo;
import com.galvarex.alive.common.controller.CollectorStateResult;
import com.galvarex.alive.common.controller.ControllerDiscovery;
import com.galvarex.alive.common.controller.ControllerStateResult;
import com.galvarex.alive.common.controller.LogFileContent;
import com.galvarex.alive.common.controller.LogFileResult;
import com.galvarex.alive.common.controller.StartStopParam;
import com.galvarex.alive.common.controller.SupportBundle;
import com.galvarex.alive.common.controller.TestParam;
import com.galvarex.alive.common.controller.TestResult;
import com.galvarex.alive.common.dataobject.DTHistoryInfo;
import com.galvarex.alive.common.dataobject.LogFileInfo;
import com.galvarex.alive.common.dataobject.ReplicationInfo;
import com.galvarex.alive.common.dataobject.events.EventBase;
import com.galvarex.alive.common.dt.DTCalcInfo;
import com.galvarex.alive.common.hibernate.dao.TagDAO;
import com.galvarex.alive.common.hibernate.util.ResourceInfo;
import com.galvarex.alive.common.logging.Log4jPropertiesConfig;
import com.galvarex.alive.common.rmi.RMIProperties;
import com.galvarex.alive.common.rmi.VcopsControlInterface;
import com.galvarex.alive.common.util.CommonConstants.DTCalculationControlReturnState;
import com.galvarex.alive.common.util.CommonConstants.ResourceStatusEnum;
import com.galvarex.alive.common.util.HealthTreeInfo;
import com.galvarex.alive.util.DBConfig;
import com.vmware.vcops.alerts.badges.NamedSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.NoSuchObjectException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

/**
 * Stand-in for the controller component, the server that VcopsControlClient reaches over RMI as
 * "VcopsControlInterface". It runs no collectors, adapters or analytics engine: it keeps in memory
 * what it is told (monitors started per resource, the resource cache, parent/child relationships,
 * maintenance, named settings and their group associations, events, cancelled alerts, dynamic-
 * threshold runs, fingerprints) and answers from that. Like the controller it shares the program's
 * database (conf/db.properties under WEB_CONF, default conf): its resource cache holds the stored
 * resources, deleting resources deletes their rows, and root-cause rankings come from the stored
 * alarms. Log files are the real files in the folder named by the system property
 * controller.logdir (default "logs"): sub-folder "analytics" and one "collector-N" per collector,
 * each with its log level settings in log4j.properties. Connection tests check what can be checked
 * from here: that the host resolves and the port accepts a connection.
 * Start: java com.galvarex.alive.stubs.controller.ControllerStub (host and port from conf/RMIProperties.properties, controller.rmi.*).
 */
public class ControllerStub extends UnicastRemoteObject implements VcopsControlInterface {
    private static final long serialVersionUID = 1L;
    private static Logger logger = Logger.getLogger(ControllerStub.class);
    private static final String LOG_CONFIG = "log4j.properties";
    private static final int GROUP_KIND_TYPE = 8;

    private final long startTime = System.currentTimeMillis();
    private final File logDir;
    private final Set<Integer> started = new HashSet<Integer>();
    private final Map<Integer, ResourceInfo> resources = new HashMap<Integer, ResourceInfo>();
    private final Map<Integer, Set<Integer>> children = new HashMap<Integer, Set<Integer>>();
    private final Set<Integer> inSchedule = new HashSet<Integer>();
    private final Set<Integer> manuallyMaintained = new HashSet<Integer>();
    private final Map<Integer, NamedSettings> namedSettings = new HashMap<Integer, NamedSettings>();
    private final Map<Integer, Integer> groupNamedSettings = new HashMap<Integer, Integer>();
    private final List<EventBase> events = new ArrayList<EventBase>();
    private final Set<Integer> cancelledAlerts = new HashSet<Integer>();
    private final Map<Integer, Integer> fingerprintBusinessIds = new HashMap<Integer, Integer>();
    private int lastProblemId;
    private long dtStartTime;
    private long dtEndTime;
    private final Set<Integer> dtResources = new HashSet<Integer>();
    private Registry registry;

    public ControllerStub(File logDir, RMIServerSocketFactory ssf) throws IOException {
        super(0, null, ssf);
        this.logDir = logDir;
    }

    /** Exports a stand-in under "VcopsControlInterface" in a new registry on host:port. */
    public static ControllerStub start(String host, int port, File logDir) throws IOException {
        System.setProperty("java.rmi.server.hostname", host);
        final InetAddress address = InetAddress.getByName(host);
        RMIServerSocketFactory ssf = p -> new ServerSocket(p, 50, address);
        ControllerStub stub = new ControllerStub(logDir, ssf);
        stub.registry = LocateRegistry.createRegistry(port, null, ssf);
        stub.registry.rebind("VcopsControlInterface", stub);
        logger.info("Controller stand-in on " + host + ":" + port + ", logs in " + logDir.getAbsolutePath());
        return stub;
    }

    public void stop() throws NoSuchObjectException {
        unexportObject(this, true);
        unexportObject(registry, true);
    }

    public static void main(String[] args) throws Exception {
        BasicConfigurator.configure();
        RMIProperties props = RMIProperties.getInstance();
        start(props.getRmiHost(RMIProperties.VCopsComponentEnum.CONTROLLER),
              props.getRmiPort(RMIProperties.VCopsComponentEnum.CONTROLLER),
              new File(System.getProperty("controller.logdir", "logs")));
        Thread.currentThread().join();
    }

    // ---- controller, collectors and the stand-in's own counts

    public boolean isInterfaceAvailable() {
        return true;
    }

    public synchronized ControllerStateResult getControllerState() {
        return new ControllerStateResult(startTime, started.size());
    }

    public synchronized AliveSelfProgressInfo getAliveSelfProgressInfo() {
        return new AliveSelfProgressInfo(started.size(), knownResources().size());
    }

    public synchronized AliveResourceInfo getAliveResourceInfo() {
        Set<Integer> maintained = new HashSet<Integer>(inSchedule);
        maintained.addAll(manuallyMaintained);
        return new AliveResourceInfo(knownResources().size(), started.size(), maintained.size());
    }

    /** The collectors are those with a log folder; none runs here, so none is up. */
    public Map<Integer, CollectorStateResult> getCollectorsState() {
        Map<Integer, CollectorStateResult> result = new TreeMap<Integer, CollectorStateResult>();
        File[] dirs = logDir.listFiles((dir, name) -> name.matches("collector-\\d+"));
        for (File dir : dirs == null ? new File[0] : dirs) {
            int id = Integer.parseInt(dir.getName().substring("collector-".length()));
            result.put(id, new CollectorStateResult(id, false));
        }
        return result;
    }

    public Collection<CollectorStateResult> getCollectorsInUpState() {
        List<CollectorStateResult> result = new ArrayList<CollectorStateResult>();
        for (CollectorStateResult state : getCollectorsState().values()) {
            if (state.isUp()) {
                result.add(state);
            }
        }
        return result;
    }

    public ControllerDiscovery performDiscovery(int collectorId, List<DiscoveryParam> discoveryParams, long timeout) {
        throw new IllegalStateException("Collector " + collectorId + " is not running, no discovery possible");
    }

    public AdapterDescribeIcons getAdapterDescribeIcons(Collection<String> defaultIcons) {
        // No adapter is described here, so none adds an icon to the defaults.
        return new AdapterDescribeIcons(new HashMap<String, byte[]>());
    }

    public ReplicationInfo getReplicationInfo() {
        return new ReplicationInfo(false);
    }

    // ---- monitors, resources, relationships

    public synchronized void startMonitor(StartStopParam startStopParam, boolean waitForResponse) {
        started.addAll(startStopParam.getResourceIds());
    }

    public synchronized void stopMonitor(StartStopParam startStopParam, boolean waitForResponse) {
        started.removeAll(startStopParam.getResourceIds());
    }

    /** Rows that hang on a resource, each statement taking the resource id for every parameter. */
    private static final String[] DELETE_RESOURCE = {
        "delete from RESOURCEMAP where PARENT_RESOURCE_ID = ? or CHILD_RESOURCE_ID = ?",
        "delete from ADAPTERRESOURCEMAP where PARENT_ID = ? or CHILD_ID = ?",
        "delete from RESOURCEIDENTIFIER where RESOURCE_ID = ?",
        "delete from GROUPRULE where RULEGROUP_ID in (select RULEGROUP_ID from RULEGROUP where RESOURCE_ID = ?)",
        "delete from RULEGROUP where RESOURCE_ID = ?",
        "delete from MEMBERSHIPINCLUSION where RESOURCE_ID = ? or REFERENCED_RESOURCE_ID = ?",
        "delete from NAMEDSETTINGSRESOURCE where RESOURCE_ID = ?",
        "delete from ALIVERESOURCE where RESOURCE_ID = ?" };
    /** A credential that no resource uses any more, each statement taking the credential id for every parameter. */
    private static final String[] DELETE_UNUSED_CREDENTIAL = {
        "delete from CREDENTIALFIELD where CRED_ID = ? and not exists (select 1 from ALIVERESOURCE where CRED_ID = ?)",
        "delete from CREDENTIAL where CRED_ID = ? and not exists (select 1 from ALIVERESOURCE where CRED_ID = ?)" };

    /** Forgets the resources and deletes their rows, and the credentials they alone used, from the database. */
    public synchronized void deleteResources(Collection<Integer> ids) throws SQLException {
        try (Connection db = database()) {
            if (db != null) {
                db.setAutoCommit(false);
                Set<Integer> credentials = new HashSet<Integer>();
                for (Integer id : ids) {
                    credentials.addAll(ids(db, "select CRED_ID from ALIVERESOURCE where RESOURCE_ID = ? and CRED_ID is not null", id));
                    update(db, DELETE_RESOURCE, id);
                }
                for (Integer credential : credentials) {
                    update(db, DELETE_UNUSED_CREDENTIAL, credential);
                }
                db.commit();
            }
        }
        started.removeAll(ids);
        inSchedule.removeAll(ids);
        manuallyMaintained.removeAll(ids);
        resources.keySet().removeAll(ids);
        children.keySet().removeAll(ids);
        groupNamedSettings.keySet().removeAll(ids);
        for (Set<Integer> kids : children.values()) {
            kids.removeAll(ids);
        }
    }

    public synchronized void updateExistingResourcesCache(Collection<ResourceInfo> resourceInfos) {
        for (ResourceInfo info : resourceInfos) {
            resources.put(info.resourceId, info);
        }
    }

    public synchronized ResourceKey getExistingResourceKeyById(int id) {
        ResourceInfo info = resource(id);
        return info == null ? null : keyOf(info);
    }

    public synchronized ResourceInfo getResourceInfo(ResourceKey resourceKey) {
        for (int pass = 0; pass < 2; pass++) {
            for (ResourceInfo info : (pass == 0 ? resources : resources()).values()) {
                if (keyOf(info).equals(resourceKey)) {
                    return info;
                }
            }
        }
        return null;
    }

    public synchronized AdapterInstanceInfo getAdapterInstanceInfo(int resourceId, int collectorId) {
        if (!knownResources().contains(resourceId)) {
            return null;
        }
        return new AdapterInstanceInfo(resourceId, collectorId, started.contains(resourceId), childrenOf(resourceId).size());
    }

    public synchronized boolean addRemoveParentChildRelationship(Integer parentId, Collection<Integer> childIds, boolean add) {
        Set<Integer> kids = children.computeIfAbsent(parentId, id -> new HashSet<Integer>());
        if (add) {
            kids.addAll(childIds);
        } else {
            kids.removeAll(childIds);
        }
        return true;
    }

    public synchronized boolean setParentChildRelationship(Integer parentId, Collection<Integer> childIds) {
        children.put(parentId, new HashSet<Integer>(childIds));
        return true;
    }

    /** Each relationship set replaces the children of its parent; keys not in the cache are left out. */
    public synchronized void processDiscoveryResult(DiscoveryResult discoveryResult, boolean autoDiscovery) {
        for (Relationships rels : discoveryResult.getRelationships()) {
            Integer parentId = idOf(rels.getParent());
            if (parentId == null) {
                continue;
            }
            Set<Integer> kids = new HashSet<Integer>();
            for (ResourceKey child : rels.getChildren()) {
                Integer childId = idOf(child);
                if (childId != null) {
                    kids.add(childId);
                }
            }
            children.put(parentId, kids);
        }
    }

    /** A kind filter keeps only the resources of that kind type in the cache. */
    public synchronized Collection<Integer> getChildResources(int parentId, Integer childResKindType) {
        List<Integer> result = new ArrayList<Integer>();
        for (Integer child : childrenOf(parentId)) {
            if (childResKindType == null || childResKindType.equals(kindTypeOf(child))) {
                result.add(child);
            }
        }
        return result;
    }

    public synchronized Collection<Integer> getParentResources(int childId, Integer parentType) {
        List<Integer> result = new ArrayList<Integer>();
        for (Map.Entry<Integer, Set<Integer>> entry : children.entrySet()) {
            if (entry.getValue().contains(childId) && (parentType == null || parentType.equals(kindTypeOf(entry.getKey())))) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    /** The groups of that group type (resource kind) that no other group holds. */
    public synchronized Collection<Integer> getRootGroups(int groupTypeId) {
        List<Integer> result = new ArrayList<Integer>();
        for (ResourceInfo info : resources().values()) {
            if (Integer.valueOf(groupTypeId).equals(info.resourceKindId) && getParentResources(info.resourceId, GROUP_KIND_TYPE).isEmpty()) {
                result.add(info.resourceId);
            }
        }
        return result;
    }

    public synchronized HealthTreeInfo getHealthTreeInfoById(Integer resourceId, boolean checkForBadgeHealth) {
        return healthTree(resourceId, new HashSet<Integer>());
    }

    /** No engine computes health here, so each node's health stays unknown. */
    private HealthTreeInfo healthTree(int resourceId, Set<Integer> seen) {
        HealthTreeInfo node = new HealthTreeInfo(resourceId, null);
        seen.add(resourceId);
        for (Integer child : childrenOf(resourceId)) {
            if (!seen.contains(child)) {
                node.getChildren().add(healthTree(child, seen));
            }
        }
        return node;
    }

    // ---- maintenance and status

    /** A schedule sent here is taken as in force until removed or resumed. */
    public synchronized void updateMaintenanceSchedule(Collection<Integer> ids) {
        inSchedule.addAll(ids);
    }

    public synchronized void removeInScheduleResources(Collection<Integer> ids) {
        inSchedule.removeAll(ids);
    }

    public synchronized void resumeMonitoringFromMaintenance(Collection<Integer> ids) {
        inSchedule.removeAll(ids);
        manuallyMaintained.removeAll(ids);
    }

    public synchronized void addOrUpdateManuallyMaintainedResources(Collection<Integer> ids) {
        manuallyMaintained.addAll(ids);
    }

    public synchronized void removeManuallyMaintainedResources(Collection<Integer> ids) {
        manuallyMaintained.removeAll(ids);
    }

    /** A resource collects when it is started and not in maintenance. */
    public synchronized ResourceStatusMap getResourceStatuses(Collection<Integer> ids) {
        ResourceStatusMap result = new ResourceStatusMap();
        for (Integer id : ids) {
            boolean collecting = started.contains(id) && !inSchedule.contains(id) && !manuallyMaintained.contains(id);
            result.put(id, collecting ? ResourceStatusEnum.COLLECTING : ResourceStatusEnum.NOT_COLLECTING);
        }
        return result;
    }

    public synchronized Collection<Integer> getResourceIdsByStatus(ResourceStatusEnum status) {
        List<Integer> result = new ArrayList<Integer>();
        for (Map.Entry<Integer, ResourceStatusEnum> entry : getResourceStatuses(knownResources()).entrySet()) {
            if (entry.getValue() == status) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    // ---- named settings, events, alerts

    public synchronized void saveOrUpdateNamedSettings(NamedSettings settings) {
        namedSettings.put(settings.getId(), settings);
    }

    public synchronized void deleteNamedSettings(int namedSettingsId) {
        namedSettings.remove(namedSettingsId);
        groupNamedSettings.values().removeIf(id -> id == namedSettingsId);
    }

    public synchronized void reorderNamedSettingsPriority(List<Integer> namedSettingsIds) {
        for (int i = 0; i < namedSettingsIds.size(); i++) {
            NamedSettings settings = namedSettings.get(namedSettingsIds.get(i));
            if (settings != null) {
                settings.setPriority(i + 1);
            }
        }
    }

    public synchronized void associateNamedSettings(int groupId, int namedSettingsId) {
        groupNamedSettings.put(groupId, namedSettingsId);
    }

    public synchronized void deassociateNamedSettings(int groupId) {
        groupNamedSettings.remove(groupId);
    }

    public synchronized void addEvent(EventBase event) {
        events.add(event);
    }

    public synchronized void addChangeEvent(EventBase event) {
        events.add(event);
    }

    public synchronized void cancelAlert(Collection<Integer> resourceIds, Collection<Integer> alertIds) {
        cancelledAlerts.addAll(alertIds);
    }

    /** Counts the alerts cancelled by this call; one cancelled before is not counted again. */
    public synchronized int cancelFaultEvent(Map<Integer, Collection<Integer>> resIdToAlertIdsMap, String username) {
        int count = 0;
        for (Collection<Integer> alertIds : resIdToAlertIdsMap.values()) {
            for (Integer alertId : alertIds) {
                if (cancelledAlerts.add(alertId)) {
                    count++;
                }
            }
        }
        logger.info(username + " cancelled " + count + " alerts");
        return count;
    }

    // ---- connection tests

    public TestResult testAlertPlugin(AlertTransmissionConfig alertConfig) {
        Map<String, Integer> targets = new LinkedHashMap<String, Integer>();
        targets.put(alertConfig.getHost(), alertConfig.getPort());
        return check(targets, 10000);
    }

    /** Tests the hosts among the identifiers: URLs, host names and addresses, with a numeric identifier as port. */
    public TestResult testMonitor(TestParam testParam) {
        Map<String, Integer> targets = new LinkedHashMap<String, Integer>();
        int port = -1;
        for (String value : testParam.getRKIdentifiers().values()) {
            String v = value == null ? "" : value.trim();
            if (v.contains("://")) {
                URI uri = URI.create(v);
                int defaultPort = "https".equals(uri.getScheme()) ? 443 : "http".equals(uri.getScheme()) ? 80 : -1;
                targets.put(uri.getHost(), uri.getPort() > 0 ? uri.getPort() : defaultPort);
            } else if (v.matches("\\d{1,5}")) {
                port = Integer.parseInt(v);
            } else if (v.matches("localhost|[\\w-]+(\\.[\\w-]+)+")) {
                targets.put(v, null);
            }
        }
        if (targets.isEmpty()) {
            return new TestResult("No host to test among the identifiers");
        }
        for (Map.Entry<String, Integer> target : targets.entrySet()) {
            if (target.getValue() == null) {
                target.setValue(port);
            }
        }
        return check(targets, (int) Math.min(testParam.getTimeout(), Integer.MAX_VALUE));
    }

    private static TestResult check(Map<String, Integer> targets, int timeout) {
        for (Map.Entry<String, Integer> target : targets.entrySet()) {
            String where = target.getKey() + ":" + target.getValue();
            try {
                InetAddress address = InetAddress.getByName(target.getKey());
                if (target.getValue() > 0) {
                    try (Socket socket = new Socket()) {
                        socket.connect(new InetSocketAddress(address, target.getValue()), timeout);
                    }
                }
            } catch (SocketTimeoutException e) {
                return new TestResult("Timed out connecting to " + where, true);
            } catch (IOException e) {
                return new TestResult("Cannot reach " + where + ": " + e);
            }
        }
        return new TestResult();
    }

    // ---- log files

    public LogFileResult retrieveCollectorLogFileConfig(int collectorId) throws IOException {
        return readConfig(collectorDir(collectorId));
    }

    public LogFileResult retrieveAnalyticsLogFileConfig() throws IOException {
        return readConfig(analyticsDir());
    }

    public void sendCollectorLogFileConfig(int collectorId, Log4jPropertiesConfig config) throws IOException {
        writeConfig(collectorDir(collectorId), config);
    }

    public void sendAnalyticsLogFileConfig(Log4jPropertiesConfig config) throws IOException {
        writeConfig(analyticsDir(), config);
    }

    public Collection<LogFileInfo> retrieveCollectorLogFileInfos(int collectorId) throws IOException {
        return listLogs(collectorDir(collectorId));
    }

    public Collection<LogFileInfo> retrieveAnalyticsLogFileInfos() throws IOException {
        return listLogs(analyticsDir());
    }

    public void deleteCollectorLogFile(int collectorId, String fileName) throws IOException {
        Files.delete(logFile(collectorDir(collectorId), fileName).toPath());
    }

    public void deleteAnalyticsLogFile(String fileName) throws IOException {
        Files.delete(logFile(analyticsDir(), fileName).toPath());
    }

    public LogFileContent retrieveCollectorLogFileContent(int collectorId, String fileName, int linePosition, int lineReadLimit, boolean seekFromStart) throws IOException {
        return readLines(logFile(collectorDir(collectorId), fileName), linePosition, lineReadLimit, seekFromStart);
    }

    public LogFileContent retrieveAnalyticsLogFileContent(String fileName, int linePosition, int lineReadLimit, boolean seekFromStart) throws IOException {
        return readLines(logFile(analyticsDir(), fileName), linePosition, lineReadLimit, seekFromStart);
    }

    /** A zip of the collector's log folder. */
    public SupportBundle getSupportBundle(int collectorId, long timeout) throws IOException {
        File dir = collectorDir(collectorId);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : dir.listFiles()) {
                if (file.isFile()) {
                    zip.putNextEntry(new ZipEntry(dir.getName() + "/" + file.getName()));
                    Files.copy(file.toPath(), zip);
                    zip.closeEntry();
                }
            }
        }
        return new SupportBundle(dir.getName() + ".zip", bytes.toByteArray());
    }

    private File collectorDir(int collectorId) throws FileNotFoundException {
        return existingDir(new File(logDir, "collector-" + collectorId));
    }

    private File analyticsDir() throws FileNotFoundException {
        return existingDir(new File(logDir, "analytics"));
    }

    private static File existingDir(File dir) throws FileNotFoundException {
        if (!dir.isDirectory()) {
            throw new FileNotFoundException("No log folder " + dir.getName());
        }
        return dir;
    }

    /** Only a plain file name is taken, so nothing outside the folder is reached. */
    private static File logFile(File dir, String fileName) throws FileNotFoundException {
        File file = new File(dir, new File(fileName).getName());
        if (!file.isFile() || file.getName().equals(LOG_CONFIG)) {
            throw new FileNotFoundException("No log file " + fileName);
        }
        return file;
    }

    private static Collection<LogFileInfo> listLogs(File dir) {
        List<LogFileInfo> result = new ArrayList<LogFileInfo>();
        for (File file : dir.listFiles()) {
            if (file.isFile() && !file.getName().equals(LOG_CONFIG)) {
                result.add(new LogFileInfo(file.getName(), file.length(), file.lastModified()));
            }
        }
        return result;
    }

    /** From the start, linePosition is the first line read; from the end, the number of last lines skipped. */
    private static LogFileContent readLines(File file, int linePosition, int lineReadLimit, boolean seekFromStart) throws IOException {
        List<String> all = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        int end = seekFromStart ? Math.min(all.size(), linePosition + lineReadLimit) : Math.max(0, all.size() - linePosition);
        int from = seekFromStart ? Math.min(linePosition, end) : Math.max(0, end - lineReadLimit);
        return new LogFileContent(new ArrayList<String>(all.subList(from, end)), from, all.size());
    }

    private static LogFileResult readConfig(File dir) throws IOException {
        Properties props = new Properties();
        File file = new File(dir, LOG_CONFIG);
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                props.load(in);
            }
        }
        return new LogFileResult(new Log4jPropertiesConfig(props));
    }

    private static void writeConfig(File dir, Log4jPropertiesConfig config) throws IOException {
        try (OutputStream out = new FileOutputStream(new File(dir, LOG_CONFIG))) {
            config.getProperties().store(out, null);
        }
    }

    // ---- what needs an engine

    /**
     * Records a run over the resources known now. No engine computes thresholds here, so a run
     * ends as it starts and is never found running.
     */
    public synchronized DTCalculationControlReturnState startDTCalculation(boolean force) {
        dtStartTime = System.currentTimeMillis();
        dtResources.clear();
        dtResources.addAll(knownResources());
        dtEndTime = System.currentTimeMillis();
        logger.info("Dynamic-threshold run over " + dtResources.size() + " resources (force " + force + ")");
        return DTCalculationControlReturnState.STARTED;
    }

    public DTCalculationControlReturnState getDTCalculationState() {
        return DTCalculationControlReturnState.NOT_RUNNING;
    }

    public synchronized DTCalcInfo getDTCalculationInfo() {
        return new DTCalcInfo(DTCalculationControlReturnState.NOT_RUNNING, dtStartTime, dtEndTime);
    }

    /** The end of the recorded run for each of the resources it covered. */
    public synchronized DTHistoryInfo getDTHistoryInfo(Collection<Integer> resourceIds) {
        Map<Integer, Long> times = new HashMap<Integer, Long>();
        for (Integer id : resourceIds) {
            if (dtResources.contains(id)) {
                times.put(id, dtEndTime);
            }
        }
        return new DTHistoryInfo(times);
    }

    /**
     * One ranking per symptom and resource, for the alarms on the resource and below it that were
     * active in the window (and at alarmsActivityTime when given): the share of the window the
     * symptom was active there.
     */
    public Collection<TagDAO.RootCauseRanking> getRootCauseRankings(int resourceId, long startTime, long endTime, Long alarmsActivityTime, TagDAO.RootCauseGroupType groupType, boolean useCache) throws SQLException {
        Map<List<Integer>, Double> shares = new LinkedHashMap<List<Integer>, Double>();
        try (Connection db = database()) {
            if (db == null) {
                return new ArrayList<TagDAO.RootCauseRanking>();
            }
            Set<Integer> below = new HashSet<Integer>(Collections.singleton(resourceId));
            List<Integer> next = new ArrayList<Integer>(below);
            while (!next.isEmpty()) {
                List<Integer> children = ids(db, "select CHILD_RESOURCE_ID from RESOURCEMAP where PARENT_RESOURCE_ID = ?", next.remove(0));
                for (Integer child : children) {
                    if (below.add(child)) {
                        next.add(child);
                    }
                }
            }
            double window = Math.max(1, endTime - startTime);
            try (PreparedStatement alarms = db.prepareStatement("select RESOURCE_ID, SYMTOMID, STARTTIMEUTC, CANCELTIMEUTC from ALARM"
                    + " where RESOURCE_ID = ? and SYMTOMID is not null and STARTTIMEUTC <= ? and (CANCELTIMEUTC is null or CANCELTIMEUTC >= ?)")) {
                for (Integer id : below) {
                    alarms.setInt(1, id);
                    alarms.setLong(2, alarmsActivityTime == null ? endTime : Math.min(endTime, alarmsActivityTime));
                    alarms.setLong(3, alarmsActivityTime == null ? startTime : Math.max(startTime, alarmsActivityTime));
                    try (ResultSet rs = alarms.executeQuery()) {
                        while (rs.next()) {
                            long cancel = rs.getObject(4) == null ? endTime : Math.min(endTime, rs.getLong(4));
                            double share = (cancel - Math.max(startTime, rs.getLong(3))) / window;
                            shares.merge(Arrays.asList(rs.getInt(1), rs.getInt(2)), share, (a, b) -> Math.min(1, a + b));
                        }
                    }
                }
            }
        }
        List<TagDAO.RootCauseRanking> rankings = new ArrayList<TagDAO.RootCauseRanking>();
        for (Map.Entry<List<Integer>, Double> share : shares.entrySet()) {
            rankings.add(new TagDAO.RootCauseRanking(share.getKey().get(0), share.getKey().get(1), share.getValue()));
        }
        return rankings;
    }

    /** Records a fingerprint under a new problem id and answers its report. */
    public synchronized String generateManualFingerprint(Date eventDate, int tierId, int businessId, String reason, String desc, int intervalCount, int intervalDuration) {
        fingerprintBusinessIds.put(++lastProblemId, businessId);
        return "Fingerprint " + lastProblemId + " of business service " + businessId + ", tier " + tierId + ", at " + eventDate
                + ": " + reason + " (" + desc + "), " + intervalCount + " intervals of " + intervalDuration;
    }

    public synchronized String deleteFingerprint(Integer problemId, Integer businessId) {
        String done = fingerprint(problemId, businessId, "deleted");
        fingerprintBusinessIds.remove(problemId);
        return done;
    }

    public String deleteFingerprintBranch(Integer problemId, Integer branchId, Integer businessId) {
        return fingerprint(problemId, businessId, "branch " + branchId + " deleted");
    }

    public String deactivateFingerprintBranch(Integer problemId, Integer branchId, Integer businessId) {
        return fingerprint(problemId, businessId, "branch " + branchId + " deactivated");
    }

    public String deleteFingerprintVersion(Integer problemId, Integer versionId, Integer businessId) {
        return fingerprint(problemId, businessId, "version " + versionId + " deleted");
    }

    public String deactivateFingerprintVersion(Integer problemId, Integer versionId, Integer businessId) {
        return fingerprint(problemId, businessId, "version " + versionId + " deactivated");
    }

    public String activateFingerprintVersion(Integer problemId, Integer versionId, Integer businessId) {
        return fingerprint(problemId, businessId, "version " + versionId + " activated");
    }

    /** What was done to a recorded fingerprint of the business service; an unknown one is refused. */
    private synchronized String fingerprint(Integer problemId, Integer businessId, String done) {
        if (businessId == null || !businessId.equals(fingerprintBusinessIds.get(problemId))) {
            throw new IllegalArgumentException("No fingerprint " + problemId + " of business service " + businessId);
        }
        return "Fingerprint " + problemId + " " + done;
    }

    // ---- notifications with nothing to keep here: logged

    public void manualDescribe() { note("manualDescribe"); }
    public void configureAlertPlugin(Integer instanceId) { note("configureAlertPlugin " + instanceId); }
    public void deleteAlertPlugin(Integer instanceId) { note("deleteAlertPlugin " + instanceId); }
    public void synchronizeBusinessServiceConfigWithResource(Collection<Integer> ids) { note("synchronizeBusinessServiceConfigWithResource " + ids); }
    public void reloadBusinessServiceCache(Collection<Integer> ids, long time) { note("reloadBusinessServiceCache " + ids); }
    public void removeBusinessServiceCache(Collection<Integer> ids, long time) { note("removeBusinessServiceCache " + ids); }
    public void lockBusinessServiceThreads() { note("lockBusinessServiceThreads"); }
    public void unlockBusinessServiceThreads() { note("unlockBusinessServiceThreads"); }
    public void updateResources(Collection<Integer> ids) { note("updateResources " + ids); }
    public void updateAttributePackage(int attrPkgId) { note("updateAttributePackage " + attrPkgId); }
    public void updateSMAttributePackage(Collection<Integer> ids) { note("updateSMAttributePackage " + ids); }
    public void updateCredential(int credentialId) { note("updateCredential " + credentialId); }
    public void loadResourceCaches(Collection<Integer> ids, boolean force) { note("loadResourceCaches " + ids); }
    public void loadAttributeThresholds(Map<Integer, Set<Integer>> resourceMap) { note("loadAttributeThresholds " + resourceMap.keySet()); }
    public void reloadProperties() { note("reloadProperties"); }
    public void reloadLicenseType() { note("reloadLicenseType"); }
    public void reloadVASetup() { note("reloadVASetup"); }

    private static void note(String what) {
        logger.info("Told: " + what);
    }

    // ---- helpers

    /**
     * The program's database as conf/db.properties under WEB_CONF names it, or null (logged) while
     * it does not exist: the program creates it, the controller only opens it.
     */
    public static Connection database() {
        try {
            Properties settings = DBConfig.settings(new File(System.getProperty("WEB_CONF", "conf")));
            return DriverManager.getConnection(settings.getProperty("db.url") + ";IFEXISTS=TRUE", settings.getProperty("db.user", "sa"),
                    settings.getProperty("db.password", ""));
        } catch (IOException | SQLException e) {
            logger.warn("No database: " + e.getMessage());
            return null;
        }
    }

    /** The ids a query gives, its parameters all bound to the value. */
    private static List<Integer> ids(Connection db, String sql, int value) throws SQLException {
        List<Integer> result = new ArrayList<Integer>();
        try (PreparedStatement query = bind(db.prepareStatement(sql), value); ResultSet rs = query.executeQuery()) {
            while (rs.next()) {
                result.add(rs.getInt(1));
            }
        }
        return result;
    }

    private static void update(Connection db, String[] statements, int value) throws SQLException {
        for (String sql : statements) {
            try (PreparedStatement statement = bind(db.prepareStatement(sql), value)) {
                statement.executeUpdate();
            }
        }
    }

    private static PreparedStatement bind(PreparedStatement statement, int value) throws SQLException {
        for (int i = 1; i <= statement.getParameterMetaData().getParameterCount(); i++) {
            statement.setInt(i, value);
        }
        return statement;
    }

    /** The resource cache, with the resources stored in the database loaded into it as the controller loads them. */
    private Map<Integer, ResourceInfo> resources() {
        try (Connection db = database()) {
            if (db != null) {
                try (PreparedStatement query = db.prepareStatement("select r.RESOURCE_ID, r.NAME, r.TYPE, rk.RESKND_ID, rk.RESKND_KEY, rk.TYPE, ak.ADAPTER_KEY"
                        + " from ALIVERESOURCE r left join RESOURCEKIND rk on rk.RESKND_ID = r.RESKND_ID left join ADAPTERKIND ak on ak.ADAPTER_KIND_ID = rk.ADAPTER_KIND_ID");
                        ResultSet rs = query.executeQuery()) {
                    while (rs.next()) {
                        ResourceInfo info = new ResourceInfo();
                        info.resourceId = rs.getInt(1);
                        info.name = rs.getString(2);
                        info.resourceType = (Integer) rs.getObject(3);
                        info.resourceKindId = (Integer) rs.getObject(4);
                        info.resourceKindKey = rs.getString(5);
                        info.resourceKindType = (Integer) rs.getObject(6);
                        info.adapterKindKey = rs.getString(7);
                        resources.put(info.resourceId, info);
                    }
                }
            }
        } catch (SQLException e) {
            logger.warn("Cannot load the stored resources: " + e.getMessage());
        }
        return resources;
    }

    private Set<Integer> knownResources() {
        Set<Integer> known = new HashSet<Integer>(resources().keySet());
        known.addAll(started);
        return known;
    }

    private Set<Integer> childrenOf(Integer parentId) {
        return children.getOrDefault(parentId, Collections.<Integer>emptySet());
    }

    private Integer idOf(ResourceKey key) {
        ResourceInfo info = getResourceInfo(key);
        return info == null ? null : info.resourceId;
    }

    private static ResourceKey keyOf(ResourceInfo info) {
        return new ResourceKey(info.name, info.adapterKindKey, info.resourceKindKey);
    }

    /** From the cache, else from the database. */
    private ResourceInfo resource(Integer resourceId) {
        return resources.containsKey(resourceId) ? resources.get(resourceId) : resources().get(resourceId);
    }

    private Integer kindTypeOf(Integer resourceId) {
        ResourceInfo info = resource(resourceId);
        return info == null ? null : info.resourceKindType;
    }
}
