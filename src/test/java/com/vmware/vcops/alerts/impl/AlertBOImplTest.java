package com.vmware.vcops.alerts.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvarex.alive.common.hibernate.UserAccount;
import com.galvarex.alive.common.hibernate.dao.AlertControlDAO;
import com.galvarex.alive.common.hibernate.dao.CommonBaseDAO;
import com.galvarex.alive.common.hibernate.dao.MetricIdDAO;
import com.galvarex.alive.common.hibernate.dao.ResourceDAO;
import com.galvarex.alive.common.hibernate.dao.TagDAO;
import com.galvarex.alive.common.util.CommonConstants.AlertStateEnum;
import com.galvarex.alive.util.Action;
import com.galvarex.alive.util.DBConfig;
import com.galvarex.alive.util.DBUtils;
import com.vmware.vcops.alerts.AlertField;
import com.vmware.vcops.alerts.AlertManager;
import com.vmware.vcops.alerts.AlertQuerySpec;
import com.vmware.vcops.alerts.AlertSubType;
import com.vmware.vcops.alerts.AlertType;
import com.vmware.vcops.alerts.AlertTypeFilter;
import com.vmware.vcops.alerts.CompareOperator;
import com.vmware.vcops.alerts.dao.impl.AlertDAO2Impl;
import com.vmware.vcops.alerts.dao.impl.ResourceAttribueKeyDAO2Impl;
import com.vmware.vcops.alerts.helper.AlertQuerySpecImpl;
import com.vmware.vcops.alerts.vo.AffectedResource;
import com.vmware.vcops.alerts.vo.AlertConfigVO;
import com.vmware.vcops.alerts.vo.AlertVO;
import com.vmware.vcops.alerts.vo.ResourceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.hibernate.Session;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The alert jobs over an in-memory database holding three alerts: 101 (critical health alert on
 * vm-web with a trigger, violated metrics, two child resources and a root cause on one of them), 102 (warning
 * risk alert on host-db) and 103 (immediate, cancelled health alert on vm-web).
 */
public class AlertBOImplTest {

   private static final String[] DATA = {
         "insert into AliveResource (RESOURCE_ID, NAME, RESKND_ID, TIER_ID) values (10, 'vm-web', 5, 1)",
         "insert into AliveResource (RESOURCE_ID, NAME, RESKND_ID, TIER_ID) values (11, 'host-db', 4, 2)",
         "insert into AliveResource (RESOURCE_ID, NAME, RESKND_ID, TIER_ID) values (12, 'vm-app', 5, 1)",
         "insert into Tier (TIER_ID, NAME, RANK) values (1, 'Web', 1), (2, 'Data', 2)",
         "insert into AttributeKey (ATTRKEY_ID, ATTR_KEY) values (6, 'cpu|demandmhz'), (7, 'super|total')",
         "insert into UILocalizedWord (DescriptionNameID, Reason) values (2, 'CPU demand above threshold')",
         "insert into SymtomType (SymTypeID, DescriptionNameID, Classification, SubClassification) values (2, 2, 1, 2)",
         "insert into Symtom (SymtomID, SymTypeID, ATTRKEY_ID) values (5, 2, 6)",
         "insert into Alert (AlertID, RESOURCE_ID, StartTimeUTC, UpdateTimeUTC, AlertLevel, StatusID, Type, SubType, Info, ATTRKEY_ID, HealthHistoryID, ViolationHistoryID, RootCauseID)"
               + " values (101, 10, 1000, 1100, 4, 1, 10, 8, 'CPU demand high', 6, 1, 1, 1)",
         "insert into Alert (AlertID, RESOURCE_ID, StartTimeUTC, AlertLevel, StatusID, Type, SubType, Info) values (102, 11, 2000, 2, 1, 11, 13, 'Memory stress')",
         "insert into Alert (AlertID, RESOURCE_ID, StartTimeUTC, CancelTimeUTC, AlertLevel, StatusID, Type, SubType, Info) values (103, 10, 3000, 3500, 3, 2, 10, 9, 'Anomalies rising')",
         "insert into RootCauseItem (RootCauseItemID, RESOURCE_ID_AFFECTED, rank, leadingTime) values (1, 12, 1, 60000)",
         "insert into RootCauseRow (RootCauseRowId, RootCauseID, SymptomId, affectSize, RootCauseItemID) values (1, 1, 5, 0.8, 1)",
         "insert into ResourceHealthHistoryRow (HealthHistoryID, PARENT_RESOURCE_ID, CHILD_RESOURCE_ID, health) values (1, 1, null, 95), (1, null, 12, 80), (1, null, 11, 20)",
         "insert into Alarm (AlarmID, RESOURCE_ID, ATTRKEY_ID, SymtomID, MessageInfo, AlarmLevel, StartTimeUTC) values (1, 10, 6, 5, 'CPU at 95%', 4, 1000), (2, 12, 6, 5, 'CPU at 90%', 3, 900)",
         "insert into AlertMap (AlertID, AlarmID, SymptomID, Probability, PredictionTime, IsTrigger) values (101, 1, 5, 0.9, 5, 1)",
         "insert into ResourceKindAttribute (RKATTRIB_ID, RKATTRIB_KEY, RESKND_ID, ADAPTER_KIND_ID, NAME_ID, DATATYPE_ID) values (1, 'cpu|demandmhz', 5, 1, 30, 2)",
         "insert into ResourceAttributeKey (RESOURCE_ID, ATTRKEY_ID, RKATTRIB_ID) values (10, 6, 1)",
         "insert into SuperMetric (ID, NAME) values (1, 'Total')",
         "insert into ResourceGlobalKey (ResourceId, AttrKeyId, SuperMetricId) values (10, 7, 1)",
         "insert into MetricViolationHistoryRow (ViolationHistoryID, RESOURCE_ID, ATTRKEY_ID, SymptomID, ViolationType, IsTrigger, KPI, CriticalLevelId, Rank)"
               + " values (1, 10, 6, 5, 1, 1, 1, 4, 1), (1, 10, 7, 5, 2, 0, 0, 2, 2)" };

   /** Runs the job with an AlertManager wired as the RMI service wires it. */
   private interface Job<T> {
      T run(AlertManager manager) throws Exception;
   }

   private static <T> T withManager(final UserAccount user, final Job<T> job) throws Exception {
      return DBUtils.executeAction(new Action<T>() {
         @Override
         public T execute(CommonBaseDAO baseDAO) throws Exception {
            Session session = baseDAO.getHbSession();
            AlertBOImpl manager = new AlertBOImpl();
            manager.setAlertControlDAO(new AlertControlDAO(session));
            manager.setAlertDAO(new AlertDAO2Impl(session));
            manager.setMetricIdDAO(new MetricIdDAO(session));
            manager.setResAttrKeyDAO(new ResourceAttribueKeyDAO2Impl(session));
            manager.setResourceDAO(new ResourceDAO(session));
            manager.setTagDAO(new TagDAO(session));
            manager.setUserAccount(user);
            manager.setLanguage(baseDAO.getDefaultLanguage());
            manager.setAdapterKindMap(Collections.singletonMap(1, "VC Adapter"));
            manager.setAliveDataSourceName("Own metrics");
            return job.run(manager);
         }
      });
   }

   private static UserAccount admin;

   @BeforeClass
   public static void open() throws Exception {
      Properties settings = new Properties();
      settings.setProperty("db.url", "jdbc:h2:mem:alerts;DB_CLOSE_DELAY=-1");
      DBConfig.open(settings);
      admin = DBUtils.executeAction(new Action<UserAccount>() {
         @Override
         public UserAccount execute(CommonBaseDAO dao) {
            for (String sql : DATA) {
               dao.getHbSession().createSQLQuery(sql).executeUpdate();
            }
            return (UserAccount) dao.findByPK(UserAccount.class, 1);
         }
      });
   }

   @AfterClass
   public static void close() {
      DBConfig.close();
   }

   private static List<Integer> ids(List<AlertVO> alerts) {
      List<Integer> ids = new ArrayList<Integer>();
      for (AlertVO alert : alerts) {
         ids.add(alert.getAlertId());
      }
      return ids;
   }

   /** The ids of the listed alerts, checking that the count agrees with the unpaged list. */
   private static List<Integer> list(final AlertQuerySpecImpl.Builder query) throws Exception {
      return withManager(admin, new Job<List<Integer>>() {
         public List<Integer> run(AlertManager manager) throws Exception {
            AlertQuerySpec spec = query.orderBy(AlertField.ALERT_ID, true).build();
            List<Integer> ids = ids(manager.getAlerts(spec));
            if (spec.getPagination() == null) {
               assertEquals(ids.size(), manager.getAlertsCount(spec));
            }
            return ids;
         }
      });
   }

   @Test
   public void listsAndCountsAlertsByFilter() throws Exception {
      assertEquals(Arrays.asList(101, 102, 103), list(AlertQuerySpecImpl.newQuery()));
      assertEquals(Arrays.asList(101, 103), list(AlertQuerySpecImpl.newQuery()
            .addFilter(AlertField.ALERT_TYPE, CompareOperator.IN, new Integer[] { 10 })));
      // A type listed with subtypes matches only alerts of that type with one of them.
      assertEquals(Arrays.asList(103), list(AlertQuerySpecImpl.newQuery()
            .addFilter(AlertField.ALERT_TYPE_SUBTYPE, CompareOperator.IN, new AlertTypeFilter[] { new AlertTypeFilter(10, new int[] { 9 }) })));
      assertEquals(Arrays.asList(101, 103), list(AlertQuerySpecImpl.newQuery()
            .filterFor(AlertField.CRITICAL_LEVEL).values(3).compareUsing(CompareOperator.GT_EQ).completeFilter()));
      assertEquals(Arrays.asList(102), list(AlertQuerySpecImpl.newQuery()
            .addFilter(AlertField.START_TIME, CompareOperator.GT_EQ, new Long[] { 1500L })
            .addFilter(AlertField.START_TIME, CompareOperator.LT_EQ, new Long[] { 2500L })));
      // The search looks for the text anywhere in any of the fields.
      assertEquals(Arrays.asList(101), list(AlertQuerySpecImpl.newQuery()
            .searchUsing("demand", AlertField.RESOURCE_NAME, AlertField.INFO, AlertField.METRIC_NAME)));
      assertEquals(Arrays.asList(101, 103), list(AlertQuerySpecImpl.newQuery()
            .searchUsing("vm-", AlertField.RESOURCE_NAME)));
      // Newest first, two per page: the second page holds the oldest alert only.
      assertEquals(Arrays.asList(101), list(AlertQuerySpecImpl.newQuery().orderBy(AlertField.START_TIME, false)
            .paginate(1, 2)));
   }

   @Test
   public void fillsRootCauseAndWorstChildren() throws Exception {
      AlertVO alert = withManager(admin, new Job<AlertVO>() {
         public AlertVO run(AlertManager manager) throws Exception {
            return manager.getAlerts(AlertQuerySpecImpl.newQuery()
                  .addFilter(AlertField.ALERT_ID, CompareOperator.EQ, new Integer[] { 101 }).build()).get(0);
         }
      });
      assertEquals("vm-web", alert.getEntityName());
      assertEquals("Virtual Machine", alert.getResourceKindName());
      assertEquals("Open", alert.getControlState());
      assertEquals("CPU demand above threshold", alert.getRootCause().getReason());
      assertEquals("vm-app", alert.getRootCause().getAffectedResourceName());
      assertEquals("host-db", alert.getWorstSubContainers().get(0).getName());
      assertEquals("red", alert.getWorstSubContainers().get(0).getColor());
   }

   @Test
   public void readsAnAlertsConfigurationAndRelatedResources() throws Exception {
      AlertConfigVO config = withManager(admin, new Job<AlertConfigVO>() {
         public AlertConfigVO run(AlertManager manager) throws Exception {
            assertNull(manager.getAlertConfig(999));
            return manager.getAlertConfig(101);
         }
      });
      assertEquals("CPU demand high", config.getAlert().getAlertInfo());
      assertEquals("CPU at 95%", config.getTrigger().getMessageInfo());
      assertEquals("CPU demand above threshold", config.getTrigger().getAlarmReason());
      assertEquals("VC Adapter", config.getTrigger().getDsAdapterKindName());
      assertEquals(1, config.getKpiMetrics().size());
      assertEquals(Integer.valueOf(6), config.getKpiMetrics().get(0).getAttrKeyId());
      // A super metric comes from the program itself.
      assertEquals("Own metrics", config.getNonKpiMetrics().get(0).getDsAdapterKindName());

      List<AffectedResource> affected = withManager(admin, new Job<List<AffectedResource>>() {
         public List<AffectedResource> run(AlertManager manager) throws Exception {
            assertTrue(manager.getAffectedResourcesWithRootCauses(999, false).isEmpty());
            return manager.getAffectedResourcesWithRootCauses(101, false);
         }
      });
      // The alert's resource, then its children, worst first.
      assertEquals(3, affected.size());
      assertEquals("vm-web", affected.get(0).getResource().getName());
      assertEquals(2, affected.get(0).getViolatedMetrics().size());
      assertEquals("host-db", affected.get(1).getResource().getName());
      assertTrue(affected.get(1).getViolatedMetrics().isEmpty());
      // The root cause lies on vm-app, with the alarm behind its symptom.
      assertTrue(affected.get(0).getRootCauses().isEmpty());
      assertEquals(Integer.valueOf(5), affected.get(2).getRootCauses().get(0).symptomId);
      assertEquals("CPU at 90%", affected.get(2).getRootCauseAlarms().values().iterator().next().messageInfo);

      List<ResourceInfo> children = withManager(admin, new Job<List<ResourceInfo>>() {
         public List<ResourceInfo> run(AlertManager manager) throws Exception {
            assertEquals("World", manager.getRelatedResourcesHealths(101, false).get(0).getName());
            assertTrue(manager.getRelatedResourcesHealths(102, true).isEmpty());
            return manager.getRelatedResourcesHealths(101, true);
         }
      });
      // Ordered by tier rank, then name.
      assertEquals("vm-app", children.get(0).getName());
      assertEquals("host-db", children.get(1).getName());
   }

   @Test
   public void changesControlStates() throws Exception {
      int changed = withManager(admin, new Job<Integer>() {
         public Integer run(AlertManager manager) throws Exception {
            return manager.updateAlertControlStates(Arrays.asList(101, 102, 999), AlertStateEnum.ALERT_STATE_ASSIGNED, 0);
         }
      });
      assertEquals(2, changed);
      assertEquals(Arrays.asList(101, 102), list(AlertQuerySpecImpl.newQuery()
            .filterFor(AlertField.OWNER).values(true).compareUsing(CompareOperator.EQ).completeFilter()));
      assertEquals(Arrays.asList(101, 102), list(AlertQuerySpecImpl.newQuery()
            .addFilter(AlertField.USERNAME, CompareOperator.EQ, new String[] { "admin" })));

      withManager(null, new Job<Integer>() {
         public Integer run(AlertManager manager) throws Exception {
            try {
               manager.updateAlertControlStates(Arrays.asList(103), AlertStateEnum.ALERT_STATE_ASSIGNED, 0);
               fail("assigned without a user");
            } catch (IllegalArgumentException expected) {
            }
            return manager.updateAlertControlStates(Arrays.asList(101), AlertStateEnum.ALERT_STATE_OPEN, 0);
         }
      });
      // A control state never set counts as open.
      assertEquals(Arrays.asList(101, 103), list(AlertQuerySpecImpl.newQuery()
            .addFilter(AlertField.CONTROL_STATE, CompareOperator.IN, new Integer[] { AlertStateEnum.ALERT_STATE_OPEN.getState() })));
      assertEquals(Arrays.asList(102), list(AlertQuerySpecImpl.newQuery()
            .addFilter(AlertField.USERNAME, CompareOperator.EQ, new String[] { "admin" })));
   }

   @Test
   public void refusesAnOperatorOrValuesTheFieldDoesNotAllow() {
      try {
         AlertQuerySpecImpl.newQuery().filterFor(AlertField.CRITICAL_LEVEL).values(3).compareUsing(CompareOperator.LIKE)
               .completeFilter();
         fail("LIKE on a number");
      } catch (IllegalArgumentException expected) {
         assertTrue(expected.getMessage().startsWith("Cannot use LIKE"));
      }
      try {
         AlertQuerySpecImpl.newQuery().addFilter(AlertField.ALERT_ID, CompareOperator.EQ, new Integer[] { 1, 2 });
         fail("EQ with two values");
      } catch (IllegalArgumentException expected) {
      }
   }

   /** Each type lists its subtypes and each subtype names its type, whichever enum loads first. */
   @Test
   public void typesAndSubtypesNameEachOther() {
      for (AlertSubType subType : AlertSubType.values()) {
         assertTrue(subType.name(), Arrays.asList(subType.getAlertType().getAlertSubTypes()).contains(subType));
      }
      for (AlertType type : AlertType.values()) {
         for (AlertSubType subType : type.getAlertSubTypes()) {
            assertEquals(type, subType.getAlertType());
         }
      }
   }
}
