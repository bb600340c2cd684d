package com.galvarex.alive.vm;

import static com.galvarex.alive.util.TestData.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvarex.alive.common.hibernate.AdminLog;
import com.galvarex.alive.common.hibernate.UserAccount;
import com.galvarex.alive.common.hibernate.dao.CommonBaseDAO;
import com.galvarex.alive.common.hibernate.dao.TagDAO;
import com.galvarex.alive.common.util.Pair;
import com.galvarex.alive.stubs.analytics.AnalyticsStandIn;
import com.galvarex.alive.stubs.controller.ControllerStub;
import com.galvarex.alive.ui.util.WebConstants;
import com.galvarex.alive.util.Action;
import com.galvarex.alive.util.DBConfig;
import com.galvarex.alive.util.DBUtils;
import com.galvarex.alive.util.DBUtilsTest;
import com.galvarex.alive.util.TestData;
import com.galvarex.alive.vm.manager.AuthManager;
import com.galvarex.alive.vm.manager.LicenseType;
import com.galvarex.alive.vm.manager.ServiceManagerClient;
import com.galvarex.alive.vm.manager.exception.InsufficientPermissionException;
import com.galvarex.alive.vm.manager.exception.InvalidUserException;
import com.galvarex.alive.vm.util.AlertList;
import com.galvarex.alive.vm.util.EntityInfoCluster;
import com.galvarex.alive.vm.util.EntityTypes;
import com.galvarex.alive.vm.util.HeatMapConfig;
import com.galvarex.alive.vm.util.HeatMapInfo;
import com.galvarex.alive.vm.util.MetricType;
import com.galvarex.alive.vm.util.OrderInfo;
import com.galvarex.alive.vm.util.SortOrder;
import com.galvarex.alive.vm.util.VMConstants;
import com.vmware.vcops.alerts.helper.AlertQuerySpecImpl;
import com.vmware.vcops.alerts.notifications.NotificationRule;
import com.vmware.vcops.common.hibernate.dao.GroupNamedSettingDAO;
import com.vmware.vcops.dto.alerts.AlertVolumeInfo;
import com.vmware.vcops.dto.alerts.DensityInfo;
import com.vmware.vcops.dto.alerts.StressInfo;
import com.vmware.vcops.dto.common.ComplianceInfo;
import com.vmware.vcops.dto.common.RiskInfo;
import com.vmware.vcops.dto.common.TimeRemainingChartData;
import com.vmware.vcops.dto.dashboard.VMProvisioningDistribution;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.Naming;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * The DataRetriever jobs through the program as AliveVmServer starts it: an in-memory database
 * holding a VC with a data center, a cluster, two hosts, three VMs, a datastore and three alerts; the
 * analytics stand-in holding their samples (core-analytics.csv); the controller stand-in.
 */
public class DataRetrieverImpl2Test {

	private static final String RES = "insert into ALIVERESOURCE (RESOURCE_ID, NAME, RESKND_ID, TYPE, STATE, COLLECTOR_ID) values (?, ?, ?, ?, 1, 1)";
	private static final String MAP = "insert into RESOURCEMAP (PARENT_RESOURCE_ID, CHILD_RESOURCE_ID) values (?, ?)";
	private static final String ARM = "insert into ADAPTERRESOURCEMAP (PARENT_ID, CHILD_ID, STATE) values (10, ?, 1)";
	private static final String IDENT = "insert into RESOURCEIDENTIFIER (RESOURCE_ID, RKIDENT_ID, STRINGVAL) values (?, ?, ?)";
	private static final String KEY = "insert into ATTRIBUTEKEY (ATTRKEY_ID, ATTR_KEY) values (?, ?)";
	private static final String ALERT = "insert into ALERT (ALERTID, RESOURCE_ID, STARTTIMEUTC, UPDATETIMEUTC, ALERTLEVEL, STATUSID, CONTROLSTATE, TYPE, SUBTYPE, INFO)"
			+ " values (?, ?, ?, ?, ?, 1, 0, ?, ?, ?)";
	private static final String ALARM = "insert into ALARM (RESOURCE_ID, SYMTOMID, STARTTIMEUTC, CANCELTIMEUTC) values (?, 1, ?, ?)";
	private static final String LOG = "insert into ADMINLOG (LOG_TIME, USERNAME, MESSAGE) values (?, 'admin', ?)";

	private static AnnotationConfigApplicationContext context;
	private static AnalyticsStandIn analytics;
	private static Registry analyticsRegistry;
	private static ControllerStub controller;
	private static int rmiPort;
	private static DataRetriever dr;
	private static UserAccount admin;
	private static UserAccount bob;

	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
			return socket.getLocalPort();
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		int analyticsPort = freePort(), controllerPort = freePort();
		rmiPort = freePort();
		System.setProperty("analytics.rmi.host", "127.0.0.1");
		System.setProperty("analytics.rmi.port", String.valueOf(analyticsPort));
		System.setProperty("controller.rmi.host", "127.0.0.1");
		System.setProperty("controller.rmi.port", String.valueOf(controllerPort));
		System.setProperty("alivevm_rmi_port", String.valueOf(rmiPort));
		analytics = new AnalyticsStandIn(new File(DataRetrieverImpl2Test.class.getResource("/core-analytics.csv").toURI()));
		analyticsRegistry = AnalyticsStandIn.start(analytics, "127.0.0.1", analyticsPort);
		File base = new File("target/core-test");
		controller = ControllerStub.start("127.0.0.1", controllerPort, new File(base, "logs"));

		// The checkout's conf, with the test database and console logging.
		File conf = new File(base, "conf");
		FileUtils.copyDirectory(new File("conf"), conf);
		FileUtils.writeStringToFile(new File(conf, "db.properties"), "db.url=jdbc:h2:mem:core;DB_CLOSE_DELAY=-1\n", "UTF-8");
		FileUtils.writeStringToFile(new File(conf, "log4j.properties"), "log4j.rootLogger=WARN, console\n"
				+ "log4j.appender.console=org.apache.log4j.ConsoleAppender\nlog4j.appender.console.layout=org.apache.log4j.SimpleLayout\n", "UTF-8");
		System.setProperty("WEB_CONF", conf.getPath());
		WebConstants.WEB_HOME = new File("web").getAbsolutePath();

		DBUtilsTest.openTestDatabase("core");
		TestData.insert(row(RES, 10, "vc1", 1, 7), row(RES, 11, "dc1", 2, null), row(RES, 12, "prod-cluster", 3, null),
				row(RES, 13, "esx-1", 4, null), row(RES, 14, "esx-2", 4, null), row(RES, 15, "vm-a", 5, null),
				row(RES, 16, "vm-b", 5, null), row(RES, 17, "vm-c", 5, null), row(RES, 18, "ds1", 6, null),
				row(MAP, 10, 11), row(MAP, 11, 12), row(MAP, 12, 13), row(MAP, 12, 14), row(MAP, 13, 15), row(MAP, 13, 16), row(MAP, 14, 17),
				row(MAP, 11, 18), row(ARM, 11), row(ARM, 12), row(ARM, 13), row(ARM, 14), row(ARM, 15), row(ARM, 16), row(ARM, 17), row(ARM, 18),
				row(IDENT, 15, 1, "vm-15"), row(IDENT, 15, 2, "vc1-uuid"), row(IDENT, 16, 1, "vm-16"), row(IDENT, 16, 2, "vc1-uuid"),
				row(IDENT, 17, 1, "vm-17"), row(IDENT, 17, 2, "vc1-uuid"),
				row(KEY, 101, "badge|health"), row(KEY, 102, "badge|workload"), row(KEY, 103, "badge|anomaly"), row(KEY, 104, "badge|risk"),
				row(KEY, 105, "badge|time_remaining_standard"), row(KEY, 106, "badge|capacity_remaining"), row(KEY, 107, "badge|stress"),
				row(KEY, 108, "badge|density"), row(KEY, 109, "badge|waste"), row(KEY, 111, "cpu|workload"), row(KEY, 112, "mem|workload"),
				row(ALERT, 901, 15, 2000L, 3000L, 4, 1, 1, "vm-a health dropped"),
				row(ALERT, 902, 13, 2000L, 3000L, 3, 1, 10, "esx-1 fault"),
				row(ALERT, 903, 12, 2000L, 3000L, 3, 1, 1, "prod-cluster density"),
				row(LOG, 1000L, "first"), row(LOG, 2000L, "second"),
				row(ALARM, 15, 1500L, null), row(ALARM, 17, 1500L, null), row(ALARM, 16, 100L, 500L),
				// the fault of alert 902: one alarm with two fault events
				row("insert into ALARM (ALARMID, RESOURCE_ID, SYMTOMID, ALARMLEVEL, STARTTIMEUTC, CANCELTIMEUTC) values (50, 13, 1, 3, 100, 500)"),
				row("insert into ALERTMAP (ALERTID, ALARMID) values (902, 50)"),
				row("insert into FAULTALARMINFO (ALARMID, EVENT_NAME, FAULT_CLASS) values (50, 'link down', 'net.Fault'), (50, 'link up', 'net.Fault')"),
				row("insert into NAMEDSETTINGS (ID, NAME, DISPLAY_ORDER, IS_DEFAULT) values (1, 'Default Policy', 2, TRUE), (2, 'Planning Policy', 1, FALSE)"),
				row("insert into USERACCOUNT (USERID, USERNAME, IS_ENABLED, IS_LOCKED, IS_SUPER_ADMIN) values (2, 'bob', TRUE, FALSE, FALSE)"));

		context = AliveVmServer.start();
		dr = DataRetrieverClient.getDataRetriever();
		// Loads the metric ids of this database, should an earlier start in this JVM have loaded another's.
		assertTrue(dr.isDataReady());
		admin = account(1);
		bob = account(2);
	}

	private static UserAccount account(final int id) throws Exception {
		return DBUtils.executeReadOnlyAction(new Action<UserAccount>() {
			public UserAccount execute(CommonBaseDAO dao) {
				return (UserAccount) dao.findByPK(UserAccount.class, id);
			}
		});
	}

	@AfterClass
	public static void stop() throws Exception {
		DataRetrieverClient.setDataRetriever(null);
		UnicastRemoteObject.unexportObject((DataRetrieverImpl2) dr, true);
		context.close();
		controller.stop();
		UnicastRemoteObject.unexportObject(analytics, true);
		UnicastRemoteObject.unexportObject(analyticsRegistry, true);
		DBConfig.close();
	}

	private static AuthManager auth() {
		return ServiceManagerClient.getAuthManager();
	}

	@Before
	public void signInAdmin() {
		auth().setUser(admin);
	}

	private static Entity entity(int id) throws Exception {
		return dr.getEntityById(id, MetricType.HEALTH);
	}

	/** Another JVM reaches the server by its RMI name. */
	@Test
	public void boundAsAlivevmrmi() throws Exception {
		DataRetriever remote = (DataRetriever) Naming.lookup("rmi://127.0.0.1:" + rmiPort + "/alivevmrmi");
		assertTrue(remote.isDataReady());
		assertEquals("second", remote.getAdminLog(0, 1, false).get(0).getMessage());
		// The inherited interfaces are remote too: each call reaches the server, whose thread has no user.
		assertEquals(3, remote.getAlertsCount(AlertQuerySpecImpl.newQuery().build()));
		assertEquals(Integer.valueOf(901), remote.getAlertConfig(901).getAlert().getAlertId());
		assertEquals(2, remote.getAllNamedSettings().size());
		assertNotNull(remote.getDefaultEmailConfig());
		assertNotNull(remote.getAnomalyList(901, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null)
				.getAnomalyInfoList());
		try {
			remote.getEnvironmentInfo(11);
			fail("no user on the server's thread");
		} catch (IllegalStateException expected) {
			assertTrue(expected.getCause() instanceof InvalidUserException);
		}
	}

	/** The VMs below the cluster, a page of two in name order (no comparator given), and the impact map. */
	@Test
	public void inventoryPagedInNameOrder() throws Exception {
		assertEquals(1, dr.getVirtualCenters(MetricType.HEALTH, null).getTotalCount());
		EntityList page = dr.getEntitiesValues(entity(12), EntityTypes.VM, null, true, MetricType.HEALTH, null, null, 0, 2, null, true);
		assertEquals(3, page.getTotalCount());
		assertEquals(Arrays.asList("vm-a", "vm-b"), names(page.getEntities()));
		assertEquals(1, dr.getEntities(entity(13), EntityTypes.VM, null, "vm-b", 0, 10).getTotalCount());
		// vm-d below esx-1 does not exist any more (its status parent): left out
		assertEquals(Arrays.asList("vm-a", "vm-b"), names(dr.getEntities(entity(13), EntityTypes.VM, null, null, 0, 10).getEntities()));
		assertTrue(dr.getEntitiesValuesMap(Collections.singleton(entity(12)), MetricType.WORKLOAD, null, null).containsKey(EntityTypes.ESX));
	}

	private static <T> T first(Collection<T> items) {
		return items.iterator().next();
	}

	private static List<String> names(List<Entity> entities) {
		List<String> names = new java.util.ArrayList<String>();
		for (Entity e : entities) {
			names.add(e.getName());
		}
		return names;
	}

	/** The path from the VC down to a VM, its health, and a missing resource. */
	@Test
	public void hierarchyPathAndMetricValues() throws Exception {
		assertEquals(Arrays.asList("vc1", "dc1", "prod-cluster", "esx-1", "vm-a"), names(Arrays.asList(dr.getEntityHierarchyPath(entity(15)))));
		assertEquals(20.0, dr.getMetricValues(15, Collections.singleton(MetricType.HEALTH)).get(MetricType.HEALTH).getCurrentValue(), 0);
		assertNull(dr.getResourceChildren(null));
		assertNull(dr.getResourceById(99));
		assertNull(dr.getMetricIdByType(MetricType.TIME_REMAINING));
	}

	/** Detail pages of a VM and of a host; none for an unknown id; the summary of a cluster. */
	@Test
	public void detailInfoOfVmAndHost() throws Exception {
		assertNotNull(dr.getDetailInfoBase(entity(15), 0, 3000, true));
		assertNotNull(dr.getDetailInfoBase(entity(13), 0, 3000, true));
		assertNull(dr.getDetailInfoBase(new Entity(99, EntityTypes.ESX, null), 0, 3000, true));
		// the cluster's provisioned CPU and memory per VM, in the units shown
		EntityInfoCluster cluster = (EntityInfoCluster) dr.getEntityInfoBase(entity(12), 0, 3000, true);
		assertEquals(2.0, cluster.getMetricAvgVMCPU().getCurrentValue(), 1e-9);
		assertEquals(4.0, cluster.getMetricAvgVMMem().getCurrentValue(), 1e-9);
	}

	/** Capacity of a host (soonest breach first), time remaining, risk, capacity remaining; a user without the VM may not see it. */
	@Test
	public void capacityAndTimeRemaining() throws Exception {
		assertEquals(2, dr.getCapacityInfos(entity(13), 0L, 3000L, true).size());
		assertEquals(2, dr.getDaysRemainingInfo(13).getCharts().size());
		Collection<TimeRemainingChartData> charts = dr.getCapacityTimeRemainingChartDatas(12, 0, 3000, "");
		assertEquals(1, charts.size());
		assertEquals(120.0, first(charts).getMetricInfo().getCurrentValue(), 0);
		// vm-a follows the standard model: its CPU workload when alert 901 began, and the series in the range.
		TimeRemainingChartData cpu = first(dr.getCapacityTimeRemainingStandard(901, 0, 3000, "").getCharts());
		assertEquals(20.0, cpu.getMetricInfo().getCurrentValue(), 0);
		assertEquals(3, cpu.getDataPointList().length());
		assertNull(dr.getCapacityTimeRemainingAdvanced(901, 0, 3000, ""));
		// The cluster follows the advanced model: risk with capacity remaining.
		RiskInfo risk = dr.getRiskInfo(12);
		assertEquals(10.0, risk.getBadgeInfo().getBadgeMetricInfo().getCurrentValue(), 0);
		assertEquals(65.0, first(risk.getBadgeInfo().getComponentMetricInfos()).getCurrentValue(), 0);
		assertNull(dr.getRiskInfo(16));
		assertNotNull(dr.getVMCapacityRemaining(12));
		assertNull(dr.getCapacityRemainingInfo(999));
		auth().setUser(bob);
		try {
			dr.getDaysRemainingInfo(15);
			fail();
		} catch (InsufficientPermissionException e) {
			// bob has no connection to the VC of vm-a
		}
	}

	/** Density, provisioning and waste of the cluster; none for an unknown alert. */
	@Test
	public void efficiency() throws Exception {
		assertEquals(1.5, first(dr.getDensityChartInfos(12, 0, 3000, "")).getMetricInfo().getCurrentValue(), 0);
		DensityInfo density = dr.getDensityInfo(903, 0, 3000, "");
		assertEquals(70.0, density.getDensityMetricInfo().getCurrentValue(), 0);
		assertEquals(1, first(density.getCharts()).getDataPointList().length());
		VMProvisioningDistribution vms = dr.getVMProvisioningDistribution(12);
		assertEquals(3, vms.getDeployed());
		assertEquals(2, vms.getPoweredOn());
		assertEquals(4.0, first(dr.getReclaimableWaste(12).getMetricInfos()).getCurrentValue(), 0);
		assertEquals(1.0, first(dr.getReclaimableWasteChart(12).getMetricInfos()).getCurrentValue(), 0);
		assertEquals(4.0, first(dr.getWasteInfo(903).getMetricInfos()).getCurrentValue(), 0);
		assertNull(dr.getReclaimableWaste(13));
		assertNull(dr.getWasteInfo(999));
		assertNull(dr.getDensityInfo(901, 0, 3000, ""));
	}

	/** Stress of a VM and the weekly breakdown of a host (no metric type: workload); none for an unknown alert. */
	@Test
	public void stress() throws Exception {
		assertEquals(Integer.valueOf(12), dr.getStressedObject(15).getCpu());
		assertNotNull(dr.getMetricWeekBreakdown(13, null, 6, "6 weeks", TimeZone.getTimeZone("UTC")));
		assertNull(dr.getStressInfo(999, 6, "6 weeks", TimeZone.getTimeZone("UTC")));
		// Each indicator peaks where its own samples do, not where the stress metric does (60 at 9AM).
		Map<String, String> peaks = new HashMap<String, String>();
		for (StressInfo.WorkloadIndicatorInfo i : dr.getStressInfo(901, 6, "6 weeks", TimeZone.getTimeZone("UTC")).getWorkloadIndicators())
			peaks.put(i.getMetricName(), i.getPeakHourForWeek());
		assertEquals("35% @ 8AM on Thursday.", peaks.get("stress|percent|cpu"));
		assertEquals("20% @ 7AM on Thursday.", peaks.get("stress|percent|mem"));
	}

	/** Storage and network tabs; none for a type without them. */
	@Test
	public void disksAndNetworks() throws Exception {
		assertNotNull(dr.getDetailInfoDisks(entity(13), 0, 20, OrderInfo.NAME, SortOrder.ASC, VMConstants.DiskTab.DATASTORES));
		assertNull(dr.getDetailInfoDisks(entity(10), 0, 20, OrderInfo.NAME, SortOrder.ASC, VMConstants.DiskTab.DATASTORES));
		assertNotNull(dr.getDetailInfoNetworks(entity(15), 0, 10, false));
		assertNull(dr.getDetailInfoNetworks(entity(18), 0, 10, false));
	}

	/** The mashup of vm-a with its host, and the health sparkline with its threshold band. */
	@Test
	public void mashupAndSparkline() throws Exception {
		assertNotNull(dr.getDetailInfoMashup(entity(15), entity(13), MetricType.HEALTH, null, null, null, null, true,
				new Pair<Long, Long>(0L, 3000L), true, false, false, true, null));
		assertEquals(3, dr.getSparklineData(15, 101, 0, 3000, true, false).length());
		assertNull(dr.getSparklineData(15, 999, 0, 3000, true, false));
	}

	/** Root-cause settings and groups. */
	@Test
	public void rootCause() throws Exception {
		assertEquals(50, dr.getRootCauseGroupsToShow());
		assertNotNull(dr.getRootCauseResources(15, null));
		// the controller ranks the alarms below the host that were active in the window (1000-3000)
		List<TagDAO.RootCauseGroup> groups = dr.getRootCauseDataSymptom(13, 1000, 3000, null, TagDAO.RootCauseGroupType.RESOURCE, false);
		assertEquals(Integer.valueOf(15), groups.get(0).groupId);
		assertEquals(0.75, groups.get(0).rank, 1e-9);
		assertEquals(1, groups.size());
	}

	/** The alert list paged, an alert's details; none for an unknown alert. */
	@Test
	public void alertListAndDetails() throws Exception {
		AlertList page = dr.getAlertList(null, null, null, null, null, null, null, null, null, null, false, null, null,
				new Pair<Long, Long>(0L, 5000L), null, new String[] { "startTimeUtc" }, new String[] { "desc" }, 0, 1);
		assertEquals(1, page.getAlerts().size());
		assertEquals(Integer.valueOf(3), page.getTotalCount());
		// of VMs only: the total counts vm-a's alert alone
		page = dr.getAlertList(null, null, null, null, null, null, null, null, null, null, false, null, Collections.singleton(5),
				new Pair<Long, Long>(0L, 5000L), null, new String[] { "startTimeUtc" }, new String[] { "desc" }, 0, 25);
		assertEquals(Integer.valueOf(1), page.getTotalCount());
		assertEquals("Virtual Machine", dr.getAlertDetailsInfoBase(901, false).getResourceKindName());
		assertNull(dr.getAlertDetailsInfoBase(999, false));
	}

	/** Anomalies of an alert and of a VM, alert volume, weather map. */
	@Test
	public void anomaliesAndHealthTrends() throws Exception {
		assertNotNull(dr.getAnomalyList(901, null, null, null, null, null, null, null, null, 0, 25, true, null, "startTimeUTC", "desc", false));
		assertNotNull(dr.getAnomaliesInfo(15, 0, 3000, ""));
		// esx-2's CPU workload leaves its band at 3000 only: one new alert in six points, predicted at 1/6 a day for 7 days.
		AlertVolumeInfo volume = dr.getAlertVolumeInfo(14, 0, 3000, 7, "");
		assertEquals(1.0, volume.getHistory().getValues()[5], 0);
		assertEquals(7, volume.getPrediction().length());
		assertEquals(1.0 / 6, volume.getPrediction().getValues()[6], 1e-9);
		assertEquals(20.0, dr.getWeatherMapCurrentView(13, MetricType.HEALTH).getHealths().get(15), 0);
		assertNull(dr.getWeatherMapInfo(13, MetricType.HEALTH, 3600000, 12, ""));
		assertNull(dr.getWeatherMapCurrentView(15, MetricType.HEALTH));
	}

	/** Heat-map configurations and the cells of one. */
	@Test
	public void heatMap() throws Exception {
		List<HeatMapConfig> configs = dr.getHeatMapConfigs(true);
		assertFalse(configs.isEmpty());
		assertNotNull(dr.getHeatMapInfos(configs.get(0).getId(), null));
		// config 1: VMs by cluster, found above each VM
		assertTrue(dr.getHeatMapInfos(1, null).contains(new HeatMapInfo(new Entity(15, EntityTypes.VM, null),
				new Entity(12, EntityTypes.CLUSTER, null), null, null, null, false, false)));
		assertEquals(configs.size(), dr.searchHeatMapConfigs(configs, null).size());
	}

	/** The admin log newest first, all of it without a count. */
	@Test
	public void adminLog() throws Exception {
		assertEquals("second", dr.getAdminLog(0, 1, false).get(0).getMessage());
		assertEquals(2, dr.getAdminLog(0, 0, true).size());
	}

	/** Localized names; an unknown kind keeps its key. */
	@Test
	public void localizedNames() throws Exception {
		assertEquals("Host", dr.getLocalizedName("VMWARE", 4, "HostSystem"));
		assertEquals("Nothing", dr.getLocalizedName("VMWARE", 99, "Nothing"));
		assertFalse(dr.getResourceKindFilterList().isEmpty());
	}

	/** Counts below the data center; bob may not see a VM's. */
	@Test
	public void environmentInfo() throws Exception {
		assertNotNull(dr.getEnvironmentInfo(11).getEnvironmentInfoMap());
		auth().setUser(bob);
		try {
			dr.getEnvironmentInfo(15);
			fail();
		} catch (InsufficientPermissionException e) {
			// expected
		}
	}

	/** Notification rules of a plug-in instance. */
	@Test
	public void notificationRules() throws Exception {
		dr.saveRules(Arrays.asList(new NotificationRule("ops", "ops@example.com")), 5);
		assertEquals(1, dr.rulesOfInstance(5).size());
		assertEquals(1, dr.deleteRules(dr.rulesOfInstance(5), 5));
	}

	/** CIQ settings need an administrator; the stored licence type sets the edition. */
	@Test
	public void globalSettings() throws Exception {
		dr.saveCiqGlobalSettings(dr.getCiqGlobalSettings());
		auth().setUser(bob);
		try {
			dr.saveCiqGlobalSettings(dr.getCiqGlobalSettings());
			fail();
		} catch (RuntimeException e) {
			assertEquals("User has no privilege to save CIQ global settings", e.getMessage());
		}
		assertFalse(WebConstants.isAdvanced());
		try {
			// the licence path here yields no licence: storing that type leaves every edition off
			dr.saveLicenseType(LicenseType.UNLICENSED);
			dr.saveVASetup(false);
			assertFalse(WebConstants.isStandard() || WebConstants.isAdvanced() || WebConstants.isEnterprise() || WebConstants.isVASetup());
		} finally {
			WebConstants.setVASetup(true);
		}
	}

	/** An administrator cancels a fault; bob may not. */
	@Test
	public void cancelFaultEvent() throws Exception {
		dr.cancelFaultEvent(13, 902);
		auth().setUser(bob);
		try {
			dr.cancelFaultEvent(13, 902);
			fail();
		} catch (RuntimeException e) {
			assertEquals("User has no admin privilege and cannot cancel faults", e.getMessage());
		}
	}

	/** Application components (no discovery adapter here), compliance needs an entity type. */
	@Test
	public void applicationComponentsAndCompliance() throws Exception {
		assertTrue(dr.getVinEnabledVCs().isEmpty());
		assertNull(dr.getEntityComplianceInfo(15, null, null, MetricType.CRITICAL_STANDARDS));
		// two active templates, read from text metrics
		ComplianceInfo compliance = dr.getEntityComplianceInfo(15, null, EntityTypes.VM, MetricType.CRITICAL_STANDARDS);
		assertEquals(2, compliance.complianceTemplates.size());
		// PCI has no checks yet, and still shows
		assertTrue(compliance.toJsonString().contains("PCI DSS"));
		assertFalse(dr.isVCMRegistered());
	}

	/** The workload chart and the faults of a host. */
	@Test
	public void workloadChartAndFaults() throws Exception {
		assertNotNull(dr.getEntityWorkloadChartInfo(13));
		assertNull(dr.getAlertWorkloadChartInfo(999));
		// one fault for alert 902, however many events its alarm holds
		assertEquals(1, dr.getFaultInfos(13).size());
	}

	/** The effective policy comes from the analytics component; only an administrator saves one. */
	@Test
	public void policies() throws Exception {
		assertEquals("Default Policy", dr.getEffectivePolicy(15).getName());
		// policy 2 with resource 16, in the interface's order.
		dr.associateNamedSettings(2, 16);
		assertEquals(Integer.valueOf(2), DBUtils.executeReadOnlyAction(new Action<Integer>() {
			public Integer execute(CommonBaseDAO dao) {
				return new GroupNamedSettingDAO(dao.getHbSession()).getAssociatedNamedSettingsId(16);
			}
		}));
		// the analytics component shares the association
		assertEquals("Planning Policy", dr.getEffectivePolicy(16).getName());
		auth().setUser(bob);
		try {
			dr.deleteNamedSettings(1);
			fail();
		} catch (RuntimeException e) {
			assertEquals("User has no privilege to delete named settings", e.getMessage());
		}
	}
}
