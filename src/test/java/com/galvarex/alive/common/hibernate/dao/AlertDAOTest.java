/*
 * Seeds one database for the whole class with a host and two VMs, their alarms, alerts and root
 * causes, then checks read queries of AlertDAO, TagDAO and ResourceAttributeKeyDAO against that
 * data. Each test runs its queries inside DBUtils.executeReadOnlyAction, builds the DAOs on the
 * Hibernate session of the CommonBaseDAO it is handed, returns the raw results out of the action
 * and asserts on them afterwards. No test writes, so all tests share the rows inserted in open and
 * can run in any order.
 */
package com.galvarex.alive.common.hibernate.dao;

import static com.galvarex.alive.util.TestData.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galvarex.alive.common.hibernate.Alert;
import com.galvarex.alive.common.util.Pair;
import com.galvarex.alive.util.Action;
import com.galvarex.alive.util.DBConfig;
import com.galvarex.alive.util.DBUtils;
import com.galvarex.alive.util.DBUtilsTest;
import com.galvarex.alive.util.TestData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Host 101 holds VMs 102 and 103. Alarms of symptom 11 (CPU usage): 201 on 102, 202 on 103 (ended),
 * 203 on 101. Alerts: 301 on 102 (alarms 201 and 203, root causes on 101 and on 102 itself),
 * 302 on 103 (canceled), 303 on 101.
 */
public class AlertDAOTest {

	@BeforeClass
	public static void open() throws Exception {
		// Opens the test database named "alertdao"; DBConfig.close in close releases it once every
		// test has run.
		DBUtilsTest.openTestDatabase("alertdao");
		String res = "insert into ALIVERESOURCE (RESOURCE_ID, NAME, RESKND_ID) values (?, ?, ?)";
		String map = "insert into RESOURCEMAP (PARENT_RESOURCE_ID, CHILD_RESOURCE_ID) values (?, ?)";
		// Every alarm shares attribute key 10, symptom 11 and level 3, and only id, resource,
		// message, start and cancel time vary. A null cancel time leaves alarms 201 and 203 open,
		// while 202 ends at 3000.
		String alarm = "insert into ALARM (ALARMID, RESOURCE_ID, ATTRKEY_ID, SYMTOMID, MESSAGEINFO, ALARMLEVEL, STARTTIMEUTC, CANCELTIMEUTC)"
				+ " values (?, ?, 10, 11, ?, 3, ?, ?)";
		// All alerts get level 4, which the first test reads back as "Critical", the same id
		// CriticalityLevel gives CRITICAL. Only alert 301 points at root cause 1.
		String alert = "insert into ALERT (ALERTID, RESOURCE_ID, STARTTIMEUTC, STATUSID, ALERTLEVEL, ROOTCAUSEID) values (?, ?, ?, ?, 4, ?)";
		// Names for adapter kind 1 and language 1. Ids 30 and 31 label the attribute group "cpu"
		// and the attribute "usage", and the localized path test reads these names.
		String name = "insert into LOCALIZED_NAME (NAME_ID, ADAPTER_KIND_ID, LANG_ID, NAME) values (?, 1, 1, ?)";
		// Resources 101 to 103 get kinds 4 and 5, which later assertions read back as "Host" and
		// "Virtual Machine". Root cause 1 has two rows for symptom 11: one scored 0.9 that affects
		// item 1 (resource 101), and one scored 0.4 with no item, which the root cause test sees
		// as resource 102, the alert's own resource.
		TestData.insert(row(res, 101, "esx-1", 4), row(res, 102, "vm-a", 5), row(res, 103, "vm-b", 5), row(map, 101, 102), row(map, 101, 103),
				row("insert into ATTRIBUTEKEY (ATTRKEY_ID, ATTR_KEY) values (10, 'cpu:0|usage')"),
				row("insert into UILOCALIZEDWORD (DESCRIPTIONNAMEID, REASON) values (2, 'CPU high')"),
				row("insert into SYMTOMTYPE (SYMTYPEID, DESCRIPTIONNAMEID, CLASSIFICATION, SUBCLASSIFICATION, IMG) values (2, 2, 1, 2, 'cpu.png')"),
				row("insert into SYMTOM (SYMTOMID, SYMTYPEID, ATTRKEY_ID) values (11, 2, 10)"),
				row("insert into RESOURCEKINDATTRIBUTEGROUP (RESKINDATTRGRP_ID, RKATTRIBGROUP_KEY, ADAPTER_KIND_ID, NAME_ID) values (1, 'cpu', 1, 30)"),
				row("insert into RESOURCEKINDATTRIBUTE (RKATTRIB_ID, RKATTRIB_KEY, RESKND_ID, ADAPTER_KIND_ID, NAME_ID, RESKINDATTRGRP_ID)"
						+ " values (1, 'usage', 5, 1, 31, 1)"),
				row(name, 30, "CPU"), row(name, 31, "Usage"),
				row("insert into RESOURCEATTRIBUTEKEY (RESOURCE_ID, ATTRKEY_ID, RKATTRIB_ID, KPI) values (102, 10, 1, 1)"),
				row(alarm, 201, 102, "cpu high", 1000L, null), row(alarm, 202, 103, "cpu high", 2000L, 3000L),
				row(alarm, 203, 101, "host cpu high", 500L, null),
				row("insert into ALERTSTATUS (ALERTSTATUSID, STATUS) values (1, 'Active'), (2, 'Canceled')"),
				row(alert, 301, 102, 1500L, 1, 1), row(alert, 302, 103, 2500L, 2, null), row(alert, 303, 101, 1200L, 1, null),
				row("insert into ALERTMAP (ALERTID, ALARMID, ISTRIGGER) values (301, 201, 1), (301, 203, 0)"),
				row("insert into ROOTCAUSEITEM (ROOTCAUSEITEMID, RESOURCE_ID_AFFECTED) values (1, 101)"),
				row("insert into ROOTCAUSEROW (ROOTCAUSEID, SYMPTOMID, AFFECTSIZE, ROOTCAUSEITEMID) values (1, 11, 0.9, 1), (1, 11, 0.4, null)"));
	}

	@AfterClass
	public static void close() {
		DBConfig.close();
	}

	@Test
	public void alertsListedByStatusPagedAndCounted() throws Exception {
		// Everything the action returns is collected into one array, so the assertions below run
		// outside the session.
		Object[] result = DBUtils.executeReadOnlyAction(new Action<Object[]>() {
			public Object[] execute(CommonBaseDAO dao) throws Exception {
				AlertDAO alertDAO = new AlertDAO(dao.getHbSession());
				// Status ids are passed as strings, and "1" is the Active row of ALERTSTATUS.
				// Alerts 301 and 303 have that status.
				String[] active = { "1" };
				// Children of the host only: alerts 301 and 302.
				String children = new ResourceAttributeKeyDAO(dao.getHbSession()).getResourcesJoinedFilterCriteria(new int[] { 101 },
						"RESOURCE_ID", "a", 1, false, null, "5");
				return new Object[] {
						alertDAO.getAlerts(null, null, null, null, null, null, null, active, null, null, null, null, null, null, null, null, 1, 1),
						alertDAO.getAlertsCount(null, null, null, null, null, null, null, active, null, null, null, null, null, null, null),
						alertDAO.getAlertsCount(null, null, null, null, null, null, children, null, null, null, null, null, null, null, null) };
			}
		});
		@SuppressWarnings("unchecked")
		List<Object[]> page = (List<Object[]>) result[0];
		assertEquals(1, page.size());
		Object[] alert = page.get(0);
		// Columns are checked by position: 0 id, 1 start time, 9 status, 14 criticality, 16
		// resource name and 18 resource kind name. The other columns of the row are not asserted.
		assertEquals(Arrays.<Object>asList(303, 1200L, "Active", "Critical", "esx-1", "Host"),
				Arrays.asList(alert[0], alert[1], alert[9], alert[14], alert[16], alert[18]));
		// Both counts are 2. The first counts the active alerts 301 and 303, and the second counts
		// alerts 301 and 302 on the host's children, whatever their status.
		assertEquals(Arrays.<Object>asList(2, 2), Arrays.asList(result[1], result[2]));
	}

	@Test
	public void alarmsOfAnAlertListedAndCounted() throws Exception {
		// ALERTMAP links alert 301 to alarm 201 as its trigger and to alarm 203 as not a trigger.
		// Both alarms are listed in that order and counted.
		Object[] result = DBUtils.executeReadOnlyAction(new Action<Object[]>() {
			public Object[] execute(CommonBaseDAO dao) {
				AlertDAO alertDAO = new AlertDAO(dao.getHbSession());
				return new Object[] {
						alertDAO.getAlarms(301, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 1),
						alertDAO.getAlarmsCount(301, null, null, null, null, null, null, null, null, null, null)[0] };
			}
		});
		@SuppressWarnings("unchecked")
		List<Object[]> alarms = (List<Object[]>) result[0];
		List<Object> ids = new ArrayList<Object>();
		for (Object[] alarm : alarms) {
			ids.add(alarm[0]);
		}
		assertEquals(Arrays.<Object>asList(201, 203), ids);
		Object[] alarm = alarms.get(0);
		// The first row is alarm 201 on vm-a. "Usage" comes from name 31 through the
		// RESOURCEATTRIBUTEKEY row of resource 102, and "CPU high" comes from localized word 2 of
		// symptom type 2.
		assertEquals(Arrays.<Object>asList(102, "cpu:0|usage", "vm-a", "Usage", "CPU high", 1, "Virtual Machine", "VMWARE"),
				Arrays.asList(alarm[1], alarm[3], alarm[10], alarm[12], alarm[13], alarm[17], alarm[22], alarm[25]));
		// getAlarmsCount returns an array whose first element is the count.
		assertEquals(2, result[1]);
	}

	@Test
	public void symptomTypesMapHoldsReasonAndImage() throws Exception {
		Map<String, Pair<String, String>> types = DBUtils.executeReadOnlyAction(new Action<Map<String, Pair<String, String>>>() {
			public Map<String, Pair<String, String>> execute(CommonBaseDAO dao) {
				return new AlertDAO(dao.getHbSession()).getSymptomTypesMap();
			}
		});
		// The map is keyed by symptom type id as a string. This class inserts only type 2, so the
		// "Change event" entry of type "1" comes from the database as it was opened.
		assertEquals(Arrays.asList("CPU high", "cpu.png"), Arrays.asList(types.get("2").getfirst(), types.get("2").getsecond()));
		assertEquals("Change event", types.get("1").getfirst());
	}

	@Test
	public void rootCausesOfAnAlertAndTheirAlarms() throws Exception {
		List<Object> result = DBUtils.executeReadOnlyAction(new Action<List<Object>>() {
			public List<Object> execute(CommonBaseDAO dao) throws Exception {
				AlertDAO alertDAO = new AlertDAO(dao.getHbSession());
				List<Object> found = new ArrayList<Object>();
				// Root cause 1 gives two rankings in this order: resource 101 at 0.9 and then
				// resource 102 at 0.4, each for symptom 11.
				for (TagDAO.RootCauseRanking ranking : alertDAO.getAlertRootCause(301, null, null)) {
					found.addAll(Arrays.<Object>asList(ranking.resourceId, ranking.symptomId, ranking.rank));
				}
				// Restricting the query to resource 102 leaves a single ranking.
				found.add(alertDAO.getAlertRootCause(301, 102, null).size());
				List<TagDAO.RootCauseGroup> groups = new TagDAO(dao.getHbSession()).getGroupedRootCause(
						alertDAO.getAlertRootCause(301, null, null), null, TagDAO.RootCauseGroupType.RESOURCE);
				// Alarm info is keyed by resource and symptom. The open alarm of symptom 11 on the
				// host is 203, and on vm-a it is 201.
				Map<TagDAO.RootCauseSymptomEntity, TagDAO.RootCauseSymptomEntityAlarmInfo> alarms = alertDAO.getAlertRootCauseAlarmInfo(
						(Alert) dao.findByPK(Alert.class, 301), groups, false);
				found.add(alarms.get(new TagDAO.RootCauseSymptomEntity(101, 11)).alarmId);
				found.add(alarms.get(new TagDAO.RootCauseSymptomEntity(102, 11)).alarmId);
				return found;
			}
		});
		// The expected list is the two rankings as resource, symptom and rank, then the count 1,
		// then alarms 203 and 201.
		assertEquals(Arrays.<Object>asList(101, 11, 0.9, 102, 11, 0.4, 1, 203, 201), result);
	}

	@Test
	public void rootCausesGroupedByResourceKindAndTagOfAResource() throws Exception {
		List<Object> result = DBUtils.executeReadOnlyAction(new Action<List<Object>>() {
			public List<Object> execute(CommonBaseDAO dao) {
				TagDAO tagDAO = new TagDAO(dao.getHbSession());
				// Rankings are built here rather than read, which lets this test add resource 103
				// with 0.7.
				List<TagDAO.RootCauseRanking> rankings = Arrays.asList(new TagDAO.RootCauseRanking(102, 11, 0.4),
						new TagDAO.RootCauseRanking(101, 11, 0.9), new TagDAO.RootCauseRanking(103, 11, 0.7));
				List<Object> found = new ArrayList<Object>();
				for (TagDAO.RootCauseGroup group : tagDAO.getGroupedRootCause(rankings, null, TagDAO.RootCauseGroupType.RESOURCE_KIND)) {
					found.addAll(Arrays.<Object>asList(group.groupId, group.name, group.rank, group.rankings.size()));
				}
				found.add(tagDAO.getTagIdByResource(101));
				found.add(tagDAO.getTagIdByResource(999));
				return found;
			}
		});
		// Grouping by kind gives Host (kind 4) with one ranking and rank 0.9, then Virtual Machine
		// (kind 5) with two rankings and rank 0.7, the higher of 0.4 and 0.7. A resource's tag id
		// comes back as a string, and it is null for the unknown resource 999.
		assertEquals(Arrays.<Object>asList(4, "Host", 0.9, 1, 5, "Virtual Machine", 0.7, 2, "101", null), result);
	}

	@Test
	public void localizedFullPathKeepsInstancesAndFallsBackToTheKey() throws Exception {
		List<String> paths = DBUtils.executeReadOnlyAction(new Action<List<String>>() {
			public List<String> execute(CommonBaseDAO dao) {
				ResourceAttributeKeyDAO keyDAO = new ResourceAttributeKeyDAO(dao.getHbSession());
				return Arrays.asList(keyDAO.getAttributeKeyLocalizedFullPathForResource(10, 102, 1),
						keyDAO.getAttributeKeyLocalizedFullPathForResource(10, 103, 1), keyDAO.getAttributeKeyLocalizedFullPathForSymptom(11, 1));
			}
		});
		// Resource 102 links key 10 to attribute 1, so each segment is replaced by its localized
		// name and the instance ":0" is kept: "cpu:0|usage" becomes "CPU:0|Usage". Resource 103
		// has no such link and keeps the raw key, while the path of symptom 11 is localized.
		assertEquals(Arrays.asList("CPU:0|Usage", "cpu:0|usage", "CPU:0|Usage"), paths);
		// An attribute key id with no row, here 99, gives null instead of a path.
		assertNull(DBUtils.executeReadOnlyAction(new Action<String>() {
			public String execute(CommonBaseDAO dao) {
				return new ResourceAttributeKeyDAO(dao.getHbSession()).getAttributeKeyLocalizedFullPathForResource(99, 102, 1);
			}
		}));
	}
}
