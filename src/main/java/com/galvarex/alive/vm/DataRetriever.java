package com.galvarex.alive.vm;

import com.galvarex.alive.common.communication.MetricDetail;
import com.galvarex.alive.common.dataobject.DataPointList;
import com.galvarex.alive.common.hibernate.AdminLog;
import com.galvarex.alive.common.hibernate.dao.TagDAO;
import com.galvarex.alive.common.util.Pair;
import com.galvarex.alive.ui.util.WebProperties;
import com.galvarex.alive.vm.manager.LicenseType;
import com.galvarex.alive.vm.manager.exception.InsufficientPermissionException;
import com.galvarex.alive.vm.util.AlertConfig;
import com.galvarex.alive.vm.util.AlertList;
import com.galvarex.alive.vm.util.CapacityInfo;
import com.galvarex.alive.vm.util.DiskInfoList;
import com.galvarex.alive.vm.util.EntitySortOrder;
import com.galvarex.alive.vm.util.EntityType;
import com.galvarex.alive.vm.util.HeatMapConfig;
import com.galvarex.alive.vm.util.HeatMapInfo;
import com.galvarex.alive.vm.util.MetricInfo;
import com.galvarex.alive.vm.util.MetricState;
import com.galvarex.alive.vm.util.MetricType;
import com.galvarex.alive.vm.util.NetworkInfoList;
import com.galvarex.alive.vm.util.OrderInfo;
import com.galvarex.alive.vm.util.ResourceKindFilter;
import com.galvarex.alive.vm.util.ResourceKindInfo;
import com.galvarex.alive.vm.util.RootCauseDataResource;
import com.galvarex.alive.vm.util.SortOrder;
import com.galvarex.alive.vm.util.VMConstants;
import com.galvarex.alive.vm.util.WorkloadChartInfo;
import com.vmware.vcops.alerts.AlertManager;
import com.vmware.vcops.alerts.badges.NamedSettings;
import com.vmware.vcops.alerts.notifications.NotificationRule;
import com.vmware.vcops.api.alerts.badges.NamedSettingService;
import com.vmware.vcops.api.plugins.DefaultPluginService;
import com.vmware.vcops.common.CiqGlobalSettings;
import com.vmware.vcops.dto.common.ComplianceInfo;
import com.vmware.vcops.dto.common.RiskInfo;
import com.vmware.vcops.dto.dashboard.EnvironmentInfo;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Because this extends java.rmi.Remote, every method must declare RemoteException or a supertype
 * of it, or the interface cannot be used for RMI. Arguments and results passed over a remote call
 * must be serializable, remote or primitive.
 */
public interface DataRetriever extends Remote, AlertManager, DashboardDataRetriever, AlertDataRetriever, DefaultPluginService, NamedSettingService {

    /**
     * metricStates is a set, so repeated states collapse to one entry.
     */
    EntityList getVirtualCenters(MetricType metricType, Set<MetricState> metricStates) throws RemoteException;

	EntityList getWorldObjects(MetricType metricType, Set<MetricState> metricStates) throws RemoteException;

    /**
     * Use getEntitiesValuesMapHistory only for root cause analysis, in all other cases use getEntitiesValuesMap
     */
	Map<EntityType, EntityList> getEntitiesValuesMap(Collection<Entity> entityList, MetricType metricType, Set<MetricState> metricStates, EntitySortOrder sortOrder) throws RemoteException;
    /**
     * This takes the same arguments as getEntitiesValuesMap plus historyTime, a primitive long that
     * always carries a value.
     */
    Map<EntityType, EntityList> getEntitiesValuesMapHistory(Collection<Entity> entityList, MetricType metricType, Set<MetricState> metricStates, EntitySortOrder sortOrder,
                                                            long historyTime) throws RemoteException;

    /**
     * start and pageSize are boxed and may be passed as null.
     */
    EntityList getEntities(Entity parentEntity, EntityType childEntityType, Entity selectedEntity, String searchString, Integer start, Integer pageSize) throws RemoteException;

    /**
     * This and the next overload have the same parameters, except that the next one adds the
     * exludeEntityTypes set at the end.
     */
    EntityList getEntitiesValues(Entity entity, EntityType childEntityType, Entity selectedEntity,
                                 boolean recurse, MetricType metricType, Set<MetricState> metricStates, String searchString,
                                 Integer start, Integer pageSize, Comparator<Entity> comparator, boolean searchDown) throws RemoteException;

    /**
     * The exludeEntityTypes argument narrows the call by entity type. Its absence is the only difference
     * from the shorter overload.
     */
    EntityList getEntitiesValues(Entity entity, EntityType childEntityType, Entity selectedEntity,
                                 boolean recurse, MetricType metricType, Set<MetricState> metricStates, String searchString,
                                 Integer start, Integer pageSize, Comparator<Entity> comparator, boolean searchDown, Set<EntityType> exludeEntityTypes) throws RemoteException;

    /**
     * Use getEntitiesValuesHistory only for root cause analysis, in all other cases use getEntitiesValues
     */
    EntityList getEntitiesValuesHistory(Entity entity, EntityType childEntityType, Entity selectedEntity,
                                 boolean recurse, MetricType metricType, Set<MetricState> metricStates, String searchString,
                                 Integer start, Integer pageSize, Comparator<Entity> comparator, boolean searchDown, Set<EntityType> exludeEntityTypes,
                                 long historyTime) throws RemoteException;

    /**
     * The path comes back as an array rather than a list, so its length is fixed once returned.
     */
    Entity[] getEntityHierarchyPath(Entity entity) throws RemoteException;

    Map<Entity, Integer> getEntitiesAlertCounts(Collection<Entity> entities) throws RemoteException;

    /**
     * This has the same signature as getEntityInfoBase and differs only in name, so the two cannot
     * be told apart by their arguments.
     */
    DetailInfoBase getDetailInfoBase(Entity entity, long startTime, long endTime,
                                     boolean isCurrent) throws RemoteException;

    DetailInfoBase getEntityInfoBase(Entity entity, long startTime, long endTime,
                                     boolean isCurrent) throws RemoteException;

    /**
     * startTime and endTime are boxed Long here, unlike the primitive long used by
     * getDetailInfoBase, so they may be passed as null.
     */
    List<CapacityInfo> getCapacityInfos(Entity entity, Long startTime, Long endTime, boolean isCurrent)
            throws RemoteException;
    
    /**
     * Get Risk Information for the specified resource
     *
     * @param resourceId
     * @throws RemoteException
     * @throws InsufficientPermissionException
     */
    RiskInfo getRiskInfo(int resourceId) throws RemoteException, InsufficientPermissionException;

    /**
     * Get EntityWorkloadChartInfo
     *
     * @param entityId
     * @return
     * @throws RemoteException
     * @throws InsufficientPermissionException
     * @throws Exception
     */
    WorkloadChartInfo getEntityWorkloadChartInfo(int entityId)
        throws RemoteException, InsufficientPermissionException, Exception;

    /**
     * Get Entity Compliance Information
     *
     * @param entityId
     * @throws RemoteException
     * @throws InsufficientPermissionException
     * @throws Exception
     */
    ComplianceInfo getEntityComplianceInfo(Integer entityId, Integer alertId, EntityType entityType, MetricType metricType)
            throws RemoteException, InsufficientPermissionException, Exception;

    /**
     * The same boxed paging pair as getEntities appears here, alongside two separate ordering
     * arguments and a tab selector.
     */
    DiskInfoList getDetailInfoDisks(Entity entity, Integer start, Integer pageSize,
                                    OrderInfo orderInfo, SortOrder sortOrder, VMConstants.DiskTab diskTab) throws RemoteException;
    
    /**
     * avg is only a boolean: the aggregate instance only, or every instance.
     */
    NetworkInfoList getDetailInfoNetworks(Entity entity, Integer start, Integer pageSize,
    									  boolean avg) throws RemoteException;
    
    /**
     * This declares both RemoteException and Exception. Exception already covers RemoteException,
     * but the explicit clause keeps the RMI requirement visible. timeRange is a Pair of boxed Long
     * values.
     */
    DetailInfoMashup getDetailInfoMashup(Entity entity, Entity parent, MetricType metricType,
                                         Integer[] alertTypesToFilter, Integer[] alertSubtypesToFilter, Integer[] alertStatusIDs, Collection<ResourceKindFilter> resourceKindFilterList,
                                         boolean showChangeEvents, 
                                         Pair<Long,Long> timeRange, boolean parentEvents, boolean peersEvents,
                                         boolean childrenEvents, boolean selfEvents, String search) throws RemoteException, Exception;

    /**
     * resourceId and metricKeyId are primitives, so a call always names one resource and one
     * metric.
     */
    DataPointList getSparklineData(int resourceId, int metricKeyId, long startTime, long endTime,
                                           boolean showDT, boolean showAbnormality) throws RemoteException;

    /**
     * maxRowsCount and alarmsActivityTime are boxed and may be null, while the time window is
     * given as primitive longs.
     */
    List<RootCauseDataResource> getRootCauseDataResource(String groupCriteria, String tagId,
                                                         long startTime, long endTime, Integer maxRowsCount, Long alarmsActivityTime)
            throws RemoteException, Exception;

    List<TagDAO.RootCauseGroup> getRootCauseDataSymptom(int resourceId, long startTime, long endTime,
                                                 Long alarmsActivityTime, TagDAO.RootCauseGroupType rootCauseGroupType, boolean useCache) throws RemoteException, Exception;

    List<TagDAO.ResourceInfo> getRootCauseResources(int resourceId, Integer reskndId) throws RemoteException, Exception;

    List<TagDAO.RootCauseUpperGroup> getUpperGroupedRootCause(List<TagDAO.RootCauseRanking> rootCauseRankings) throws RemoteException, Exception;

    int getRootCauseGroupsToShow() throws RemoteException, Exception;

    /**
     * Most filters are String arrays, and numeric ids such as statusIds also travel as
     * strings. ownAlerts is a boxed Boolean, so it can be null in addition to true or false.
     */
    AlertList getAlertList(String[] tagIdsFiltered, String[] tagIdsInteracted, String[] resourceIdsInteracted, Integer andOrCondition, Integer notConditionFiltered, Integer notConditionInteracted,
                           String customJoinedFilteringSubquery, String[] statusIds, Map<String, List<String>> typesMap, String[] controlStateIds,
                           Boolean ownAlerts, String[] criticalLevelIds, Collection<Integer> resourceKindIds, Pair<Long, Long> timeRange,
                           String search,
                           String[] sortColumnNames, String[] sortColumnDirs, Integer start, Integer limit) throws RemoteException, Exception;

    String getTagIdByResourceId(int resourceId) throws RemoteException, Exception;

    List<HeatMapConfig> getHeatMapConfigs(Boolean isAdvanced) throws RemoteException, Exception;

    /**
     * This takes a collection of configurations rather than reading them itself, so callers decide
     * which set is searched.
     */
    List<HeatMapConfig> searchHeatMapConfigs(Collection<HeatMapConfig> configs, String criteria) throws RemoteException, Exception;

    Collection<HeatMapInfo> getHeatMapInfos(int id, Integer entityId) throws RemoteException, Exception ;

    /**
     * startRow and rowCount are primitives and cannot be null here, unlike the boxed paging of
     * getAlertList.
     */
    List<AdminLog> getAdminLog(int startRow, int rowCount, boolean ascending) throws RemoteException, Exception;

    /**
     * This declares only RemoteException, so readiness is reported as a value and not as a checked
     * failure.
     */
    boolean isDataReady() throws RemoteException;

    /**
     * @param resourceKindId
     * @param metricKey 
     * @return
     * @throws RemoteException
     */
    String getLocalizedFullName(int resourceKindId, String metricKey) throws RemoteException, Exception;
    
    /**
     * @param resourceKindId
     * @param metricKey 
     * @param metricDetail
     * @return
     * @throws RemoteException
     */
    String getLocalizedFullName(int resourceKindId, String metricKey, MetricDetail metricDetail) throws RemoteException, Exception;
    
    /**
    *
    * This method returns a localized Name for the key and resourceKindId passed.
    * 
    * @param key
    * @param resourceIdKindId
    * @param name
    * @return keyName value
    * @throws RemoteException
    */
   String getLocalizedName(String key, Integer resourceIdKindId, String name) throws RemoteException, Exception;

   //To get from entity type to resource kind info.
   Map<EntityType, ResourceKindInfo> getEntityTypeToResKindInfoMap() throws RemoteException;

   /**
    * This and the next three methods return lists of resource kind information, and all three
    * declare exceptions beyond RemoteException.
    */
   List<ResourceKindInfo> getCustomGroupResourceKinds() throws RemoteException;

   List<ResourceKindInfo> getAliveResKindInfos() throws RemoteException, Exception;
   /**
    * This is the counterpart of getAliveResKindInfos, with the same return type and the same
    * exceptions.
    */
   List<ResourceKindInfo> getCiqResKindInfos() throws RemoteException, Exception;

   List<ResourceKindFilter> getResourceKindFilterList() throws RemoteException,
           Exception;

   /**
    * Get environment information
    * @return
    * @throws RemoteException
    */
   EnvironmentInfo getEnvironmentInfo() throws RemoteException;

   /**
    * Get latest values for all summary metrics
    *
    * @param entity
    */
   Map<MetricType, Double> getEntitySummary(Entity entity) throws RemoteException;
   
   /** 
    * Get a VMResource object for the resourceId given, containing metrics and/or properties 
    * for the supplied keys
    * @param resourceId
    * @param stringKeys
    * @param extractInstancedMetrics
    * @param addParents
    * @param addChildren
    */
   VMResource getVMResourceByKeys(Integer resourceId, Set<String> stringKeys,boolean extractInstancedMetrics, boolean addParents, boolean addChildren)
           throws RemoteException;

   /** 
    * Get a VMResource object for the resourceId given at a particular time, containing metrics and/or properties 
    * @param resourceId
    * @param keys
    * @param extractInstancedMetrics
    * @param addParents
    * @param addChildren
    * @param time
    */
   VMResource getVMResourceHistory(Integer resourceId, Set<String> keys, boolean extractInstancedMetrics, boolean addParents,
                                   boolean addChildren, long time)
           throws RemoteException;

   /**
    * Get a VMResource with all resource properties
    *
    * @param resourceId
    * @param keyPatterns
    */
   VMResource getVMResourceByPattern(Integer resourceId, Map<String, Set<Pattern>> keyPatterns, int searchUpLevels,
                                     int searchDownLevels) throws RemoteException;

   /**
    * Get a VMResource with all resource properties in time
    *
    * @param resourceId
    * @param keyPatterns
    * @param searchUpLevels
    * @param searchDownLevels
    * @param time
    */
   VMResource getVMResourceHistoryByPattern(Integer resourceId, Map<String, Set<Pattern>> keyPatterns, int searchUpLevels,
                                     int searchDownLevels,  long time) throws RemoteException;

   /** 
    * Get a VMResource object for the resourceId given
    * @param resourceId
    * @return
    */   
   VMResource getResourceById(int resourceId) throws RemoteException;

   /**
    * Get a VMResource object for the resourceId given in time
    * @param resourceId - resource to look up
    * @param direction - optional parameter for getting ancestors (use UP) or descendants (use DOWN)
    * @param time - point in time to which to go
    * @return requested resource
    */
   VMResource getResourceById(int resourceId, TreeDirection direction, long time) throws RemoteException;

   /**
    * metricType picks which summary metric comes back with the entity.
    */
   Entity getEntityById(int resourceId, MetricType metricType) throws RemoteException;

   /**
    * Get the metric ID for the supplied summary metric
    */
   Integer getMetricIdByType(MetricType metricType) throws RemoteException;

   /**
    * Get the metric ID for the supplied summary metric
    */
   Integer getMetricIdByType(int resourceId, MetricType metricType) throws RemoteException;
   
   /**
    * Get latest values for the requested summary metrics
    */
   Map<MetricType, MetricInfo> getMetricValues(int resourceId, Collection<MetricType> metricTypes) throws RemoteException;

   /**
    * This getter and the setter below declare only RemoteException, so each property change is a
    * separate remote call.
    */
   WebProperties getWebProperties() throws RemoteException;

   void setWebProperties(WebProperties webProperties) throws RemoteException;

   /**
    * saving and deleting rules both take ruleInstanceId. deleteRules returns an int, while
    * saveRules returns nothing.
    */
   void saveRules(List<NotificationRule> rules, int ruleInstanceId) throws RemoteException;
   
   List<NotificationRule> rulesOfInstance(int ruleInstanceId) throws RemoteException;
   
   NotificationRule rule(int ruleId) throws RemoteException;

   int deleteRules(List<NotificationRule> rules, int ruleInstanceId) throws RemoteException;

   /**
    * This single-rule delete also returns an int, like the batch form.
    */
   int deleteRule(int ruleId) throws RemoteException;

   List<ResourceKindInfo> getResourceKindInfoList(Set<Integer> resourceKindIds) throws RemoteException;

   CiqGlobalSettings getCiqGlobalSettings() throws RemoteException;

   void saveCiqGlobalSettings(CiqGlobalSettings ciqGlobalSettings) throws RemoteException;

   void saveLicenseType(LicenseType type) throws RemoteException;

   void saveVASetup(boolean isVASetup) throws RemoteException;

   void cancelFaultEvent(int resourceId, int faultEventId) throws RemoteException;

   /**
    * This batch form takes a map from resource id to a collection of event ids, so several
    * resources can be handled in one remote call.
    */
   void cancelFaultEvent(Map<Integer, Collection<Integer>> resourceIdFaultEventId) throws RemoteException;

   /**
    * The parent is passed as a full VMResource rather than an id, so it is serialized with the
    * call.
    */
   List<VMResource> getResourceChildren(VMResource parent) throws RemoteException;

   AlertConfig getAlertDetailsInfoBase(int alertId, boolean shortInfo) throws RemoteException, Exception;

   /**
    * Get information about VM applications
    * @param resourceId
    * @return
    */
   VMAppInfo getVMAppInfo(int resourceId) throws RemoteException;

   /**
    * Get all available application component types
    * 
    * @return a set of application component types
    */
   Set<String> getAvailableAppComps() throws RemoteException;

   /**
    * Get the application component running on the resource
    * 
    * @param resourceId
    * @return a list of ids of application components
    */
   List<Integer> getAppCompsRunOnVM(int resourceId) throws RemoteException;

   /**
    * Get the container of the app component
    * 
    * @param resourceId
    * @return a SimpleEntity with resourceKind, id, name; null if no container found
    */
   SimpleEntity getAppCompContainer(int resourceId) throws RemoteException;

   /**
    * Get application component related properties
    * 
    * @param resourceId
    * @return a map from property key to its resource stat value
    */
   Map<AppCompDataRetriever.AppCompProperty, String> getAppCompProperty(int resourceId) throws RemoteException; 

   /**
    * Ids come back as Integer in a list, which may hold duplicates since it is not a set.
    */
   List<Integer> getVinEnabledVCs() throws RemoteException;
   
   /**
    * Return a vc id to which the input resource id belongs
    * @param resourceId
    * @return
    */
   Integer getVCResourceId(int resourceId) throws RemoteException;

   /**
    * This returns a primitive boolean, so there is no null case.
    */
   boolean isVCMRegistered() throws RemoteException;

    /**
     * Get whether time remaining is set to standard or rapid discovery
     *
     * @param resourceId
     * @return
     * @throws RemoteException
     */
    boolean isTimeRemainingStandard(int resourceId) throws RemoteException;

     /**
      * Get NamedSettings corresponding to effective policy of the given resource,i.e POLICY_ID prop has
      * either the policy id of this resource, or of some ancestor
      * @param resourceId
      * @return
      * @throws RemoteException
      */
    NamedSettings getEffectivePolicy(int resourceId) throws RemoteException;

    /**
     * An enum nested in an interface is always public and static. BOTH and NONE are values in
     * addition to the UP and DOWN described on getResourceById.
     */
    enum TreeDirection {UP, DOWN, BOTH, NONE}

}
