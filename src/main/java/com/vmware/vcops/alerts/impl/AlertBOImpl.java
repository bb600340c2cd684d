/*
 * Answers alert queries and changes control states for the user and language set on it, both read
 * at each call through userId and langId. Listings fetch AlertVO rows from AlertDAO2 and then
 * decorate them. Detail methods first look the alert up through the same listing query with the
 * caller's user and language, then load the trigger, violated metrics and root causes, renaming
 * metrics and data sources through metricName and dataSourceName. Control-state changes run native
 * SQL on the AlertControlDAO's session. Collaborators arrive only through setters, and language
 * must be set before any call because every query reads its id.
 */
package com.vmware.vcops.alerts.impl;

import com.galvarex.alive.common.hibernate.Alert;
import com.galvarex.alive.common.hibernate.Language;
import com.galvarex.alive.common.hibernate.Resource;
import com.galvarex.alive.common.hibernate.UserAccount;
import com.galvarex.alive.common.hibernate.dao.AlertControlDAO;
import com.galvarex.alive.common.hibernate.dao.MetricIdDAO;
import com.galvarex.alive.common.hibernate.dao.ResourceDAO;
import com.galvarex.alive.common.hibernate.dao.TagDAO;
import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.vcops.alerts.AlertField;
import com.vmware.vcops.alerts.AlertManager;
import com.vmware.vcops.alerts.AlertQuerySpec;
import com.vmware.vcops.alerts.CompareOperator;
import com.vmware.vcops.alerts.dao.AlertDAO2;
import com.vmware.vcops.alerts.dao.impl.ResourceAttribueKeyDAO2Impl;
import com.vmware.vcops.alerts.dao.pojos.AlertResourceViolatedMetric;
import com.vmware.vcops.alerts.dao.pojos.AlertTriggerInfo;
import com.vmware.vcops.alerts.helper.AlertQuerySpecImpl;
import com.vmware.vcops.alerts.vo.AffectedResource;
import com.vmware.vcops.alerts.vo.AlertConfigVO;
import com.vmware.vcops.alerts.vo.AlertVO;
import com.vmware.vcops.alerts.vo.ResourceInfo;
import com.vmware.vcops.alerts.vo.RootCauseEssentials;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.Hibernate;
import org.hibernate.Session;

/**
 * AlertManager over the DAOs of one session. The DAO's alert rows lack the root cause and the
 * worst child resources; both are added from one batch query each over the listed alerts.
 * Names of data sources come from the adapter kind map, except id 0, which stands for the
 * program's own metrics and takes the name given with setAliveDataSourceName.
 */
public class AlertBOImpl implements AlertManager {

   private static final Logger logger = Logger.getLogger(AlertBOImpl.class);

   private AlertControlDAO alertControlDAO;
   private AlertDAO2 alertDAO;
   private MetricIdDAO metricIdDAO;
   private ResourceAttribueKeyDAO2Impl resAttrKeyDAO;
   private ResourceDAO resourceDAO;
   private TagDAO tagDAO;
   private UserAccount userAccount;
   private Language language;
   private Map<Integer, String> adapterKindMap;
   private String aliveDataSourceName;

   @Override
   public List<AlertVO> getAlerts(AlertQuerySpec aqo) throws Exception {
      List<AlertVO> alerts = alertDAO.getAlerts(aqo, userId(), langId());
      List<Integer> alertIds = new ArrayList<Integer>();
      for (AlertVO alert : alerts) {
         alertIds.add(alert.getAlertId());
      }
      // Both lookups take the ids of the listed alerts only, with one call each whatever the page
      // size; an empty listing still makes both calls.
      Map<Integer, RootCauseEssentials> rootCauses = alertDAO.getRootCausesInFlattenedFormat(alertIds);
      // Worst first: the children ordered by health.
      Map<Integer, List<ResourceInfo>> children = alertDAO.getRelatedResourcesHealths(alertIds, true, null, true);
      for (AlertVO alert : alerts) {
         // An alert missing from either map gets null there, not an empty value.
         alert.setRootCause(rootCauses.get(alert.getAlertId()));
         alert.setWorstSubContainers(children.get(alert.getAlertId()));
      }
      return alerts;
   }

   @Override
   public int getAlertsCount(AlertQuerySpec aqo) throws Exception {
      return alertDAO.getAlertsCount(aqo, userId(), langId());
   }

   @Override
   public AlertConfigVO getAlertConfig(int alertId) throws Exception {
      // An id the listing query does not return for this user and language yields null before any
      // trigger data is read.
      AlertVO alert = alertById(alertId);
      if (alert == null) {
         return null;
      }
      // A null trigger goes to AlertConfigVO as it is; only a found one has its names rewritten.
      AlertTriggerInfo trigger = alertDAO.getAlertTriggerInfo(alertId, langId());
      if (trigger != null) {
         trigger.setMetricName(metricName(trigger.getAttrKeyId(), trigger.getResourceId()));
         trigger.setDsAdapterKindName(dataSourceName(trigger.getDsAdapterKindId(), trigger.getDsAdapterKindName()));
         trigger.setAlertMapDSAdapterStringName(dataSourceName(trigger.getAlertMapDSAdapterKindId(),
               trigger.getAlertMapDSAdapterStringName()));
      }
      // The first list holds the rows loaded with kpi true and the second those with kpi false,
      // both with a null resource id, as affectedResource uses for the alert's own resource.
      return new AlertConfigVO(alert, trigger, violatedMetrics(alertId, true, null),
            violatedMetrics(alertId, false, null));
   }

   @Override
   public List<AffectedResource> getAffectedResourcesWithRootCauses(int alertId, boolean isA2ASmartKPIPredictionAlert)
         throws Exception {
      AlertVO vo = alertById(alertId);
      List<AffectedResource> affected = new ArrayList<AffectedResource>();
      // An alert the listing does not return yields an empty list, not null.
      if (vo == null) {
         return affected;
      }
      Alert alert = alertDAO.getAlert(alertId);
      Resource resource = alert.getResource();
      // The alert's own resource comes first, with a null fourth value, the health state of
      // fromHealth(null) and childId null, so its own violation rows are read.
      affected.add(affectedResource(alert, new ResourceInfo(resource.getResourceId(), resource.getName(),
            resource.getType(), null, CommonConstants.HealthState.fromHealth(null).toString(), false), null,
            isA2ASmartKPIPredictionAlert));
      // Then its children, worst first.
      List<ResourceInfo> children = alertDAO.getRelatedResourcesHealths(Collections.singletonList(alertId), true, null,
            true).get(alertId);
      if (children != null) {
         for (ResourceInfo child : children) {
            // Each child passes its own id as childId, so violations are read for that child's id.
            affected.add(affectedResource(alert, child, child.getResourceId(), isA2ASmartKPIPredictionAlert));
         }
      }
      return affected;
   }

   /**
    * childId is null for the alert's own resource, whose violation rows have no child.
    */
   private AffectedResource affectedResource(Alert alert, ResourceInfo resource, Integer childId,
         boolean isA2ASmartKPIPredictionAlert) {
      int alertId = alert.getAlertId();
      // Rows loaded with kpi true come first, then those with kpi false; addAll writes into the
      // list returned by the first call.
      List<AlertResourceViolatedMetric> metrics = violatedMetrics(alertId, true, childId);
      metrics.addAll(violatedMetrics(alertId, false, childId));
      // Root causes are read for this resource's id, whether it is the alert's own resource or a
      // child, then grouped by resource before the alarm info lookup.
      List<TagDAO.RootCauseRanking> rootCauses = alertDAO.getRootCausesOfAlert(alertId, resource.getResourceId(), null);
      List<TagDAO.RootCauseGroup> groups = tagDAO.getGroupedRootCause(rootCauses, null, TagDAO.RootCauseGroupType.RESOURCE);
      // The alarm info map is copied into a new HashMap, so the AffectedResource does not share
      // the map the DAO returned.
      return new AffectedResource(resource, metrics, rootCauses,
            new HashMap<TagDAO.RootCauseSymptomEntity, TagDAO.RootCauseSymptomEntityAlarmInfo>(
                  alertDAO.getRootCauseAlarmInfo(alert, groups, isA2ASmartKPIPredictionAlert)));
   }

   @Override
   public List<ResourceInfo> getRelatedResourcesHealths(int alertId, boolean includeChildren) throws Exception {
      // Ordered by tier rank and name.
      List<ResourceInfo> related = alertDAO.getRelatedResourcesHealths(Collections.singletonList(alertId), false, null,
            includeChildren).get(alertId);
      // A missing entry becomes a new empty list, so callers never receive null.
      return related == null ? new ArrayList<ResourceInfo>() : related;
   }

   /**
    * Sets each alert's control state. Its current control record (AlertControl row without an end
    * time) is closed and, unless the state is open, a new one is opened for userAccount, who
    * becomes the alert's handler. t is the number of minutes the alert is suspended for; 0 or less
    * clears the suspension. Ids of missing alerts are skipped.
    */
   @Override
   public int updateAlertControlStates(Collection<Integer> alertIds, CommonConstants.AlertStateEnum alertState,
         UserAccount userAccount, int t) throws Exception {
      // Opening needs no user: it stores a null handler and only closes the current control
      // record.
      boolean open = alertState == CommonConstants.AlertStateEnum.ALERT_STATE_OPEN;
      if (!open && userAccount == null) {
         throw new IllegalArgumentException("No user to put the alerts in state " + alertState.getMessage());
      }
      Integer handler = open ? null : userAccount.getUserId();
      long now = System.currentTimeMillis();
      // Minutes become milliseconds: t = 30 gives now + 1800000. The long constant keeps the
      // product from overflowing int when t exceeds 35791.
      Long suspendUntil = t > 0 ? now + t * 60000L : null;
      // Every statement below runs on this one session; nothing here commits or flushes.
      Session session = alertControlDAO.getHbSession();
      int changed = 0;
      for (Integer alertId : alertIds) {
         // The alert row is updated first, and its row count decides whether the control records
         // are touched, so a missing id leaves AlertControl alone.
         int n = session.createSQLQuery("update Alert set ControlState = ?, CurrentHandler_UserId = ?, SuspendUntilUTC = ? where AlertID = ?")
               .setInteger(0, alertState.getState()).setParameter(1, handler, Hibernate.INTEGER)
               .setParameter(2, suspendUntil, Hibernate.LONG).setInteger(3, alertId).executeUpdate();
         if (n == 0) {
            logger.warn("No alert #" + alertId + " to put in state " + alertState.getMessage());
            continue;
         }
         // Closing with the same now that starts the new record leaves no gap between the two
         // records.
         session.createSQLQuery("update AlertControl set endTime = ? where AlertID = ? and endTime is null")
               .setLong(0, now).setInteger(1, alertId).executeUpdate();
         // Only non-open states open a new record, started at now, for the handler.
         if (!open) {
            session.createSQLQuery("insert into AlertControl (AlertID, userId, ControlState, startTime) values (?, ?, ?, ?)")
                  .setInteger(0, alertId).setInteger(1, handler).setInteger(2, alertState.getState()).setLong(3, now)
                  .executeUpdate();
         }
         // Counts the alerts updated, so skipped ids lower the total; an id listed twice is
         // updated and counted twice.
         changed += n;
      }
      return changed;
   }

   @Override
   public int updateAlertControlStates(Collection<Integer> alertIds, CommonConstants.AlertStateEnum alertState, int t)
         throws Exception {
      // Uses the userAccount set on this manager; when none is set, any state other than open
      // throws.
      return updateAlertControlStates(alertIds, alertState, userAccount, t);
   }

   /** The alert as listed, null when there is none. */
   private AlertVO alertById(int alertId) {
      // A single-value EQ filter on ALERT_ID goes through the same validation as any caller's
      // query.
      AlertQuerySpec byId = AlertQuerySpecImpl.newQuery()
            .addFilter(AlertField.ALERT_ID, CompareOperator.EQ, new Integer[] { alertId }).build();
      List<AlertVO> alerts = alertDAO.getAlerts(byId, userId(), langId());
      // When several rows come back, the first is used.
      return alerts.isEmpty() ? null : alerts.get(0);
   }

   private List<AlertResourceViolatedMetric> violatedMetrics(int alertId, boolean kpi, Integer resourceId) {
      List<AlertResourceViolatedMetric> metrics = alertDAO.getAlertResourceViolatedMetrics(alertId, kpi, resourceId, langId());
      for (AlertResourceViolatedMetric metric : metrics) {
         // Name and data source name are overwritten in the very rows the DAO returned.
         metric.setMetricName(metricName(metric.getAttrKeyId(), metric.getResourceId()));
         metric.setDsAdapterKindName(dataSourceName(metric.getDsAdapterKindId(), metric.getDsAdapterKindName()));
      }
      return metrics;
   }

   /** The localized full name of a resource's metric; "" when it cannot be found. */
   private String metricName(Integer attrKeyId, Integer resourceId) {
      // A null key returns before any lookup; resourceId may be null and is passed on as it is.
      if (attrKeyId == null) {
         return "";
      }
      try {
         String name = resAttrKeyDAO.getAttributeKeyLocalizedFullPathForResource(attrKeyId, resourceId, langId());
         return name == null ? "" : name;
      } catch (Exception e) {
         logger.warn("Cannot get localized name for attrKeyId #" + attrKeyId + " and resourceId #" + resourceId, e);
         return "";
      }
   }

   /**
    * The order of checks decides the name: a null id keeps the given name, id 0 takes
    * aliveDataSourceName even when a name was read, and another id keeps a non-null name, looking
    * in the map only when the name is null. With the map {5: "Storage"}, (5, null) gives
    * "Storage", (5, "X") gives "X", and (5, null) with no map gives null.
    */
   private String dataSourceName(Integer dsAdapterKindId, String name) {
      if (dsAdapterKindId == null) {
         return name;
      }
      if (dsAdapterKindId.intValue() == 0) {
         return aliveDataSourceName;
      }
      if (name == null && adapterKindMap != null) {
         return adapterKindMap.get(dsAdapterKindId);
      }
      return name;
   }

   /** -1 when nobody is signed in, which no alert owner matches. */
   private int userId() {
      return userAccount == null || userAccount.getUserId() == null ? -1 : userAccount.getUserId();
   }

   private int langId() {
      // Every listing and name lookup depends on this value, so language must be set first.
      return language.getLangId();
   }

   public void setAlertControlDAO(AlertControlDAO alertControlDAO) {
      this.alertControlDAO = alertControlDAO;
   }

   public void setAlertDAO(AlertDAO2 alertDAO) {
      this.alertDAO = alertDAO;
   }

   public void setMetricIdDAO(MetricIdDAO metricIdDAO) {
      this.metricIdDAO = metricIdDAO;
   }

   public void setResAttrKeyDAO(ResourceAttribueKeyDAO2Impl resAttrKeyDAO) {
      this.resAttrKeyDAO = resAttrKeyDAO;
   }

   public void setResourceDAO(ResourceDAO resourceDAO) {
      this.resourceDAO = resourceDAO;
   }

   public void setTagDAO(TagDAO tagDAO) {
      this.tagDAO = tagDAO;
   }

   public void setUserAccount(UserAccount userAccount) {
      this.userAccount = userAccount;
   }

   public void setLanguage(Language language) {
      this.language = language;
   }

   /**
    * Read only for a non-zero id whose name was not read; it may stay null, and such names then
    * stay null.
    */
   public void setAdapterKindMap(Map<Integer, String> adapterKindMap) {
      this.adapterKindMap = adapterKindMap;
   }

   /**
    * The name given to data source id 0; if it is never set, such rows get a null name.
    */
   public void setAliveDataSourceName(String aliveDataSourceName) {
      this.aliveDataSourceName = aliveDataSourceName;
   }
}
