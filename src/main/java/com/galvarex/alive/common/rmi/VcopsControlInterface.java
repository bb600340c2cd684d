/*
 * The controller's remote contract, used by other components over Java RMI. Each method declares
 * throws Exception, which covers the RemoteException that RMI requires of a Remote interface.
 * Arguments and results are serialized and passed by value, so the controller works on copies and
 * changes it makes to an argument never reach the caller. Any type added to a signature must
 * therefore be serializable, as ResourceInfo, Log4jPropertiesConfig and TagDAO.RootCauseRanking
 * are.
 */
package com.galvarex.alive.common.rmi;

import com.galvarex.alive.common.adapter3.DiscoveryParam;
import com.galvarex.alive.common.adapter3.DiscoveryResult;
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
import com.galvarex.alive.common.util.CommonConstants;
import com.galvarex.alive.common.util.HealthTreeInfo;
import com.vmware.vcops.alerts.badges.NamedSettings;

import java.rmi.Remote;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The controller component's remote interface, bound as "VcopsControlInterface" in the registry
 * on the controller's host and port (RMIProperties, CONTROLLER). Every method may fail with a
 * RemoteException (transport) or any other exception (the controller's own failure).
 */
public interface VcopsControlInterface extends Remote {

    /**
     * Being a remote call, this can throw instead of returning. A caller probing availability
     * should treat an exception the same as false.
     */
    boolean isInterfaceAvailable() throws Exception;

    ControllerStateResult getControllerState() throws Exception;

    void manualDescribe() throws Exception;

    void configureAlertPlugin(Integer instanceId) throws Exception;

    void deleteAlertPlugin(Integer instanceId) throws Exception;

    TestResult testAlertPlugin(AlertTransmissionConfig alertConfig) throws Exception;

    void cancelAlert(Collection<Integer> resourceIds, Collection<Integer> alertIds) throws Exception;

    void synchronizeBusinessServiceConfigWithResource(Collection<Integer> businessServices) throws Exception;

    void reloadBusinessServiceCache(Collection<Integer> businessIds, long time) throws Exception;

    void removeBusinessServiceCache(Collection<Integer> businessIds, long time) throws Exception;

    void lockBusinessServiceThreads() throws Exception;

    void unlockBusinessServiceThreads() throws Exception;

    void startMonitor(StartStopParam startStopParam, boolean waitForResponse) throws Exception;

    void stopMonitor(StartStopParam startStopParam, boolean waitForResponse) throws Exception;

    TestResult testMonitor(TestParam testParam) throws Exception;

    /**
     * The collection that DeleteResourcesNotification.getAllResources or
     * ResourceDeletionUtil.getResourcesMarkedForDeletion returns fits this parameter as it stands.
     * It is sent as a copy of its contents.
     */
    void deleteResources(Collection<Integer> resources) throws Exception;

    void updateResources(Collection<Integer> resourceIds) throws Exception;

    /**
     * These are the util ResourceInfo summaries built by constructResourceInfo, not
     * TagDAO.ResourceInfo. The two classes share a name, and the import above decides which one is
     * meant.
     */
    void updateExistingResourcesCache(Collection<ResourceInfo> resourceInfos) throws Exception;

    void updateAttributePackage(int attrPkgId) throws Exception;

    void updateSMAttributePackage(Collection<Integer> resourceIds) throws Exception;

    void updateCredential(int credentialId) throws Exception;

    /**
     * Unlike getChildResources, the parent id here is a boxed Integer, so null can be passed.
     */
    boolean addRemoveParentChildRelationship(Integer parentResourceId, Collection<Integer> childResourceIds, boolean add) throws Exception;

    boolean setParentChildRelationship(Integer parentResourceId, Collection<Integer> childResourceIds) throws Exception;

    /**
     * The kind-type filter is a boxed Integer and may be null, unlike the primitive parent id.
     */
    Collection<Integer> getChildResources(int parentResourceId, Integer childResKindType) throws Exception;

    Collection<Integer> getParentResources(int childResourceId, Integer parentType) throws Exception;

    Collection<Integer> getRootGroups(int groupTypeId) throws Exception;

    void updateMaintenanceSchedule(Collection<Integer> resourceIds) throws Exception;

    void resumeMonitoringFromMaintenance(Collection<Integer> resourceIds) throws Exception;

    void removeInScheduleResources(Collection<Integer> resourceIds) throws Exception;

    void removeManuallyMaintainedResources(Collection<Integer> resourceIds) throws Exception;

    void addOrUpdateManuallyMaintainedResources(Collection<Integer> resourceIds) throws Exception;

    ResourceStatusMap getResourceStatuses(Collection<Integer> resourceIds) throws Exception;

    /**
     * Enum values serialize by constant name, so caller and controller need matching
     * ResourceStatusEnum constants. An unknown name fails deserialization.
     */
    Collection<Integer> getResourceIdsByStatus(CommonConstants.ResourceStatusEnum resourceStatus) throws Exception;

    LogFileResult retrieveCollectorLogFileConfig(int collectorId) throws Exception;

    LogFileResult retrieveAnalyticsLogFileConfig() throws Exception;

    /**
     * The Properties inside Log4jPropertiesConfig serialize with it, so the collector gets a copy
     * of the whole set of entries.
     */
    void sendCollectorLogFileConfig(int collectorId, Log4jPropertiesConfig log4jPropertiesConfig) throws Exception;

    void sendAnalyticsLogFileConfig(Log4jPropertiesConfig log4jPropertiesConfig) throws Exception;

    Collection<LogFileInfo> retrieveCollectorLogFileInfos(int collectorId) throws Exception;

    Collection<LogFileInfo> retrieveAnalyticsLogFileInfos() throws Exception;

    void deleteCollectorLogFile(int collectorId, String fileName) throws Exception;

    void deleteAnalyticsLogFile(String fileName) throws Exception;

    /**
     * linePosition and lineReadLimit are plain ints, and seekFromStart picks which end
     * linePosition counts from. The collector and analytics variants differ only by the collector
     * id.
     */
    LogFileContent retrieveCollectorLogFileContent(int collectorId, String fileName, int linePosition, int lineReadLimit, boolean seekFromStart) throws Exception;

    LogFileContent retrieveAnalyticsLogFileContent(String fileName, int linePosition, int lineReadLimit, boolean seekFromStart) throws Exception;

    AliveSelfProgressInfo getAliveSelfProgressInfo() throws Exception;

    Collection<CollectorStateResult> getCollectorsInUpState() throws Exception;

    Map<Integer, CollectorStateResult> getCollectorsState() throws Exception;

    /**
     * timeout is a raw long with no unit in the signature.
     */
    SupportBundle getSupportBundle(int collectorId, long timeout) throws Exception;

    /**
     * timeout is a raw long with no unit in the signature, and discoveryParams is a List, so its
     * order is kept on the wire.
     */
    ControllerDiscovery performDiscovery(int collectorId, List<DiscoveryParam> discoveryParams, long timeout) throws Exception;

    void processDiscoveryResult(DiscoveryResult discoveryResult, boolean autoDiscovery) throws Exception;

    String generateManualFingerprint(Date eventDate, int tierId, int businessId, String reason, String desc, int intervalCount, int intervalDuration) throws Exception;

    String deleteFingerprint(Integer problemId, Integer businessId) throws Exception;

    String deleteFingerprintBranch(Integer problemId, Integer branchId, Integer businessId) throws Exception;

    String deactivateFingerprintBranch(Integer problemId, Integer branchId, Integer businessId) throws Exception;

    String deleteFingerprintVersion(Integer problemId, Integer versionId, Integer businessId) throws Exception;

    String deactivateFingerprintVersion(Integer problemId, Integer versionId, Integer businessId) throws Exception;

    String activateFingerprintVersion(Integer problemId, Integer versionId, Integer businessId) throws Exception;

    /**
     * The result is a Collection, but TagDAO.getGroupedRootCause and getUpperGroupedRootCause take
     * a List, so the caller wraps it, e.g. new ArrayList<TagDAO.RootCauseRanking>(result). For
     * getGroupedRootCause the same groupType is passed on. alarmsActivityTime is a boxed Long and
     * so may be null, unlike the primitive start and end times.
     */
    Collection<TagDAO.RootCauseRanking> getRootCauseRankings(int resourceId, long startTime, long endTime, Long alarmsActivityTime, TagDAO.RootCauseGroupType groupType, boolean useCache) throws Exception;

    DTCalcInfo getDTCalculationInfo() throws Exception;

    /**
     * DTCalculationControlReturnState crosses the wire by constant name, like ResourceStatusEnum.
     */
    CommonConstants.DTCalculationControlReturnState startDTCalculation(boolean force) throws Exception;

    CommonConstants.DTCalculationControlReturnState getDTCalculationState() throws Exception;

    ReplicationInfo getReplicationInfo() throws Exception;

    DTHistoryInfo getDTHistoryInfo(Collection<Integer> resourceIds) throws Exception;

    AdapterDescribeIcons getAdapterDescribeIcons(Collection<String> defaultIcons) throws Exception;

    void reloadProperties() throws Exception;

    HealthTreeInfo getHealthTreeInfoById(Integer resourceId, boolean checkForBadgeHealth) throws Exception;

    AliveResourceInfo getAliveResourceInfo() throws Exception;

    void addEvent(EventBase event) throws Exception;

    void addChangeEvent(EventBase event) throws Exception;

    void loadResourceCaches(Collection<Integer> resourceIds, boolean force) throws Exception;

    /**
     * The map is serialized with its sets, so the controller receives copies of every id set.
     */
    void loadAttributeThresholds(Map<Integer, Set<Integer>> resourceMap) throws Exception;

    void reloadLicenseType() throws Exception;

    void reloadVASetup() throws Exception;

    /**
     * The map pairs each key with its own id collection, where cancelAlert takes resource ids and
     * alert ids as two separate collections. The int result comes back by value.
     */
    int cancelFaultEvent(Map<Integer, Collection<Integer>> resIdToAlertIdsMap, String username) throws Exception;

    AdapterInstanceInfo getAdapterInstanceInfo(int resourceId, int collectorId) throws Exception;

    ResourceKey getExistingResourceKeyById(int id) throws Exception;

    /**
     * If the controller builds this with constructResourceInfo, the kind fields are null for a
     * resource that has no kind.
     */
    ResourceInfo getResourceInfo(ResourceKey resourceKey) throws Exception;

    void saveOrUpdateNamedSettings(NamedSettings settings) throws Exception;

    void deleteNamedSettings(int namedSettingsId) throws Exception;

    /**
     * The ids come as a List rather than a Collection, so their order reaches the controller
     * unchanged.
     */
    void reorderNamedSettingsPriority(List<Integer> namedSettingsIds) throws Exception;

    void associateNamedSettings(int groupId, int namedSettingsId) throws Exception;

    /**
     * Only the group id is passed. Unlike associateNamedSettings, no settings id is given.
     */
    void deassociateNamedSettings(int groupId) throws Exception;
}
