/*
 * Builds EnvironmentInfo objects that hold counts of related entities for each entity type. The
 * one-argument getEnvironmentInfo checks permissions and fetches only the summary-count metrics
 * for one entity. It then turns each metric into a count for a neighbouring type, and for custom
 * groups and the world it counts member entities instead. The no-argument overload counts every
 * resource returned by the basic resource filter, grouped by kind and filtered by state. The two
 * static tables are filled once at class load and only read afterwards; they decide which metrics
 * are fetched and whether a missing value becomes -1 or 1.
 */
package com.galvarex.alive.vm.retriever;

import com.galvarex.alive.common.communication.MetricDetail;
import com.galvarex.alive.common.communication.ResourceDetail;
import com.galvarex.alive.rmi.VcopsDataClient;
import com.galvarex.alive.vm.DataRetrieverImpl2;
import com.galvarex.alive.vm.Entity;
import com.galvarex.alive.vm.EntityList;
import com.galvarex.alive.vm.manager.exception.InsufficientPermissionException;
import com.galvarex.alive.vm.util.EntityType;
import com.galvarex.alive.vm.util.EntityTypes;
import com.galvarex.alive.vm.util.MetricType;
import com.galvarex.alive.vm.util.VMConstants.VMMetrics;
import com.galvarex.alive.vm.util.VMConstants.VMState;
import com.vmware.vcops.dto.dashboard.EnvironmentInfo;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EnvironmentInfoRetriever extends RetrieverBase {

    /** components of environment info */
    private static final Set<String> environmentInfoComponents = new HashSet<>(10);
    static {
        // All seven keys are requested in a single getResourceDetails call, whatever the entity
        // type; which key feeds which count is decided later, per type.
        environmentInfoComponents.add(VMMetrics.SUMMARY_TOTAL_NUMBER_VCENTERS.key);
        environmentInfoComponents.add(VMMetrics.SUMMARY_TOTAL_NUMBER_DATACENTERS.key);
        environmentInfoComponents.add(VMMetrics.SUMMARY_TOTAL_NUMBER_CLUSTERS.key);
        environmentInfoComponents.add(VMMetrics.SUMMARY_TOTAL_NUMBER_HOSTS.key);
        environmentInfoComponents.add(VMMetrics.SUMMARY_TOTAL_NUMBER_VMS.key);
        environmentInfoComponents.add(VMMetrics.SUMMARY_TOTAL_NUMBER_DATASTORES.key);
        environmentInfoComponents.add(VMMetrics.SUMMARY_NUMBER_DATASTORE.key);
    }

    /** components of environment info for each type of entity */
    private static final Map<EntityType, Set<String>> entityTypeToMetricKey = new HashMap<>(10);
    static {
        // Each set lists the keys expected to carry a value for that type. In getEnvironmentInfo a
        // missing value for a listed key becomes -1, and a missing value for an unlisted key
        // becomes 1. Every type gets its own new HashSet, so no set is shared between map entries.
        Set<String> metricKeySet = new HashSet<>();
        metricKeySet.add(VMMetrics.SUMMARY_TOTAL_NUMBER_VCENTERS.key);
        metricKeySet.add(VMMetrics.SUMMARY_TOTAL_NUMBER_DATACENTERS.key);
        metricKeySet.add(VMMetrics.SUMMARY_TOTAL_NUMBER_CLUSTERS.key);
        metricKeySet.add(VMMetrics.SUMMARY_TOTAL_NUMBER_HOSTS.key);
        metricKeySet.add(VMMetrics.SUMMARY_TOTAL_NUMBER_VMS.key);
        metricKeySet.add(VMMetrics.SUMMARY_TOTAL_NUMBER_DATASTORES.key);
        entityTypeToMetricKey.put(EntityTypes.WORLD, metricKeySet);

        metricKeySet = new HashSet<>();
        metricKeySet.add(VMMetrics.SUMMARY_TOTAL_NUMBER_DATACENTERS.key);
        metricKeySet.add(VMMetrics.SUMMARY_TOTAL_NUMBER_CLUSTERS.key);
        metricKeySet.add(VMMetrics.SUMMARY_TOTAL_NUMBER_HOSTS.key);
        metricKeySet.add(VMMetrics.SUMMARY_TOTAL_NUMBER_VMS.key);
        metricKeySet.add(VMMetrics.SUMMARY_TOTAL_NUMBER_DATASTORES.key);
        entityTypeToMetricKey.put(EntityTypes.VIRTUAL_CENTER, metricKeySet);

        metricKeySet = new HashSet<>();
        metricKeySet.add(VMMetrics.SUMMARY_TOTAL_NUMBER_CLUSTERS.key);
        metricKeySet.add(VMMetrics.SUMMARY_TOTAL_NUMBER_HOSTS.key);
        metricKeySet.add(VMMetrics.SUMMARY_TOTAL_NUMBER_VMS.key);
        metricKeySet.add(VMMetrics.SUMMARY_TOTAL_NUMBER_DATASTORES.key);
        entityTypeToMetricKey.put(EntityTypes.DATA_CENTER, metricKeySet);

        metricKeySet = new HashSet<>();
        metricKeySet.add(VMMetrics.SUMMARY_TOTAL_NUMBER_HOSTS.key);
        metricKeySet.add(VMMetrics.SUMMARY_TOTAL_NUMBER_VMS.key);
        metricKeySet.add(VMMetrics.SUMMARY_TOTAL_NUMBER_DATASTORES.key);
        entityTypeToMetricKey.put(EntityTypes.CLUSTER, metricKeySet);

        metricKeySet = new HashSet<>();
        metricKeySet.add(VMMetrics.SUMMARY_TOTAL_NUMBER_VMS.key);
        metricKeySet.add(VMMetrics.SUMMARY_TOTAL_NUMBER_DATASTORES.key);
        entityTypeToMetricKey.put(EntityTypes.ESX, metricKeySet);

        metricKeySet = new HashSet<>();
        metricKeySet.add(VMMetrics.SUMMARY_NUMBER_DATASTORE.key);
        // VM is the only type whose set holds SUMMARY_NUMBER_DATASTORE instead of the
        // total-datastores key, matching the VM-only datastore branch in getEnvironmentInfo.
        entityTypeToMetricKey.put(EntityTypes.VM, metricKeySet);

        metricKeySet = new HashSet<>();
        metricKeySet.add(VMMetrics.SUMMARY_TOTAL_NUMBER_CLUSTERS.key);
        metricKeySet.add(VMMetrics.SUMMARY_TOTAL_NUMBER_HOSTS.key);
        metricKeySet.add(VMMetrics.SUMMARY_TOTAL_NUMBER_VMS.key);
        entityTypeToMetricKey.put(EntityTypes.DATASTORE, metricKeySet);

        metricKeySet = new HashSet<>();
        metricKeySet.add(VMMetrics.SUMMARY_TOTAL_NUMBER_HOSTS.key);
        metricKeySet.add(VMMetrics.SUMMARY_TOTAL_NUMBER_VMS.key);
        entityTypeToMetricKey.put(EntityTypes.CUSTOM_GROUP, metricKeySet);
    }



    public EnvironmentInfoRetriever(DataRetrieverImpl2 dataRetriever) {
        super(dataRetriever);
    }


    /**
     * Returns environment info for given entity.
     * If entity is a custom group or the world then counts of its member entities are returned.
     */
    public EnvironmentInfo getEnvironmentInfo(int entityId) throws RemoteException, InsufficientPermissionException {
        // The permission check runs before any remote fetch, so a denied caller gets
        // InsufficientPermissionException without data being loaded. If no resource detail is
        // found, an EnvironmentInfo with no counts set is returned.
        dataRetriever.checkPermissions(entityId);
        EnvironmentInfo envInfo = new EnvironmentInfo();
        //load resource details with environment info metric keys only
        ResourceDetail resourceDetail = VcopsDataClient.getResourceDetails(entityId, environmentInfoComponents, false, false);
        if(resourceDetail == null) {
            return envInfo;
        }

        // Custom groups and the world skip the metric path and have their members counted per type
        // by getGroupEnvironmentInfo.
        EntityType entityType = EntityTypes.fromResourceDetail(resourceDetail);
        if(entityType != EntityTypes.CUSTOM_GROUP && entityType != EntityTypes.WORLD) {
            Set<String> existingMetricKeys = entityTypeToMetricKey.get(entityType);
            // Each of the seven keys is resolved to a count first and then routed to at most one
            // entity type.
            for(String metricKey : environmentInfoComponents) {
                MetricDetail metricDetail = resourceDetail.metricDetailByKey(metricKey);
                int count;
                // Example: for an ESX host with no vCenter value, the vCenter key is not in the
                // ESX set {VMS, DATASTORES}, so the count is 1; if its VMs value is missing, that
                // key is in the set, so the count is -1.
                if(metricDetail != null && metricDetail.getIntValue() != null) {
                    count = metricDetail.getIntValue();
                } else {
                    if(existingMetricKeys.contains(metricKey)) {
                        count = -1;//metric expected for this entity type but has no value
                    } else {
                        count = 1;//default value for metric that is not calculated for particular entity type
                    }
                }
                // The entity's own type never receives a count; a data center, for instance,
                // reports vCenters, clusters, hosts, VMs and datastores but not data centers.
                if(VMMetrics.SUMMARY_TOTAL_NUMBER_VCENTERS.key.equals(metricKey)) {
                    if(entityType != EntityTypes.VIRTUAL_CENTER) {
                        envInfo.setEntityCount(EntityTypes.VIRTUAL_CENTER, count);
                    }
                } else if(VMMetrics.SUMMARY_TOTAL_NUMBER_DATACENTERS.key.equals(metricKey)) {
                    if(entityType != EntityTypes.DATA_CENTER) {
                        envInfo.setEntityCount(EntityTypes.DATA_CENTER, count);
                    }
                } else if(VMMetrics.SUMMARY_TOTAL_NUMBER_CLUSTERS.key.equals(metricKey)) {
                    //for a host or vm the number of clusters is loaded through the data retriever
                    if(entityType == EntityTypes.VM || entityType == EntityTypes.ESX) {
                        // For VMs and hosts the metric-derived count is replaced by the total
                        // count of cluster entities the data retriever returns for this entity.
                        // The recursive flag is set only for a VM.
                        boolean searchRecursive = entityType == EntityTypes.VM;
                        EntityList parentEntityList = dataRetriever.getEntitiesValues(
                                new Entity(entityId, resourceDetail.getNamedSettingId()), EntityTypes.CLUSTER, null, searchRecursive, null, null, null, null, null, null, false, null
                        );
                        assert parentEntityList != null;
                        count = parentEntityList.getTotalCount();
                    }
                    if(entityType != EntityTypes.CLUSTER) {
                        envInfo.setEntityCount(EntityTypes.CLUSTER, count);
                    }
                } else if(VMMetrics.SUMMARY_TOTAL_NUMBER_HOSTS.key.equals(metricKey)) {
                    if(entityType != EntityTypes.ESX) {
                        envInfo.setEntityCount(EntityTypes.ESX, count);
                    }
                } else if(VMMetrics.SUMMARY_TOTAL_NUMBER_VMS.key.equals(metricKey)) {
                    if(entityType != EntityTypes.VM) {
                        envInfo.setEntityCount(EntityTypes.VM, count);
                    }
                } else if((VMMetrics.SUMMARY_TOTAL_NUMBER_DATASTORES.key.equals(metricKey) && entityType != EntityTypes.VM) ||
                         (VMMetrics.SUMMARY_NUMBER_DATASTORE.key.equals(metricKey) && entityType == EntityTypes.VM)) {
                    // This branch is reached by the total-datastores key for non-VM types and by
                    // the single-datastore key for a VM. Each type therefore reports datastores
                    // from exactly one key, and the other key matches no branch and is dropped.
                    if(entityType != EntityTypes.DATASTORE) {
                        envInfo.setEntityCount(EntityTypes.DATASTORE, count);
                    }
                }
            }
        } else {
            envInfo = getGroupEnvironmentInfo(entityId);
        }
        return envInfo;
    }

    /**
     * Asks the data retriever for the entity's related entities grouped by type, using HEALTH as
     * the metric type, and copies each list's total count into the result. A type absent from the
     * returned map gets no count at all.
     */
    private EnvironmentInfo getGroupEnvironmentInfo(int entityId) throws RemoteException, InsufficientPermissionException  {
        EnvironmentInfo envInfo;
        envInfo = new EnvironmentInfo();
        Map<EntityType, EntityList> entitiesMap = dataRetriever.getEntitiesValuesMap(Collections.singleton(new Entity(entityId, null)), MetricType.HEALTH, null, null);
        for(Map.Entry<EntityType, EntityList> entry : entitiesMap.entrySet()) {
            envInfo.setEntityCount(entry.getKey(), entry.getValue().getTotalCount());
        }
        return envInfo;
    }

    /**
     * Counts all resources from the basic filter in one pass, with no permission check in this
     * method. Only resources whose adapter kind equals "VMWARE" are counted by kind, while custom
     * groups are matched separately by resource kind type.
     */
    public EnvironmentInfo getEnvironmentInfo() throws RemoteException {
        // The EntityRetriever is used here only to derive each resource's VMState.
        EntityRetriever entityRetriever = new EntityRetriever(dataRetriever);
        Set<Integer> emptySet = Collections.emptySet();
        Collection<ResourceDetail> resourceDetails = VcopsDataClient.getResourceDetails(EntityRetriever.getBasicResourceFilter(), null, null, emptySet);
        int vcCount = 0;
        int customGroupCount = 0;
        int dcCount = 0;
        int clusterCount = 0;
        int hostCount = 0;
        int vmCount = 0;
        int dsCount = 0;
        for (ResourceDetail resourceDetail : resourceDetails) {
            //filter NOTEXISTS entities
            VMState entityState = entityRetriever.getEntityState(resourceDetail);
            // Resource kinds are compared ignoring case. vCenters are counted in any state. Data
            // centers, clusters, hosts and datastores are skipped when NOTEXISTS or TEMPLATE, and
            // VMs count only when RUNNING or OFF, so a VM in any other state is left out.
            if(resourceDetail.getAdapterKind().equals("VMWARE")) {
                if(EntityTypes.VIRTUAL_CENTER.getResourceKind().equalsIgnoreCase(resourceDetail.getResourceKind())) {
                    vcCount++;
                } else if (EntityTypes.DATA_CENTER.getResourceKind().equalsIgnoreCase(resourceDetail.getResourceKind())) {
                    if (!VMState.NOTEXISTS.equals(entityState) && !VMState.TEMPLATE.equals(entityState)) {
                        dcCount++;
                    }
                } else if(EntityTypes.CLUSTER.getResourceKind().equalsIgnoreCase(resourceDetail.getResourceKind())) {
                    if (!VMState.NOTEXISTS.equals(entityState) && !VMState.TEMPLATE.equals(entityState)) {
                        clusterCount++;
                    }
                } else if(EntityTypes.ESX.getResourceKind().equalsIgnoreCase(resourceDetail.getResourceKind())) {
                    if (!VMState.NOTEXISTS.equals(entityState) && !VMState.TEMPLATE.equals(entityState)) {
                        hostCount++;
                    }
                } else if(EntityTypes.VM.getResourceKind().equalsIgnoreCase(resourceDetail.getResourceKind())) {
                    if (VMState.RUNNING.equals(entityState) || VMState.OFF.equals(entityState)) {//only powered on and off VMs are counted
                        vmCount++;
                    }
                } else if(EntityTypes.DATASTORE.getResourceKind().equalsIgnoreCase(resourceDetail.getResourceKind())) {
                    if (!VMState.NOTEXISTS.equals(entityState) && !VMState.TEMPLATE.equals(entityState)) {
                        dsCount++;
                    }
                }
            }
            // This check runs for every resource, not just VMWARE ones; the null check lets
            // resources without a kind type fall through uncounted.
            if (resourceDetail.getResourceKindType() != null && resourceDetail.getResourceKindType().equals(EntityTypes.CUSTOM_GROUP.getResourceKindType()) &&
                    !VMState.NOTEXISTS.equals(entityState) && !VMState.TEMPLATE.equals(entityState)) {
                customGroupCount++;
            }
        }
        // All seven counts are always set, so a type with no matching resource reports 0 rather
        // than being absent.
        EnvironmentInfo envInfo = new EnvironmentInfo();
        envInfo.setEntityCount(EntityTypes.CUSTOM_GROUP, customGroupCount);
        envInfo.setEntityCount(EntityTypes.VIRTUAL_CENTER, vcCount);
        envInfo.setEntityCount(EntityTypes.DATA_CENTER, dcCount);
        envInfo.setEntityCount(EntityTypes.CLUSTER, clusterCount);
        envInfo.setEntityCount(EntityTypes.ESX, hostCount);
        envInfo.setEntityCount(EntityTypes.VM, vmCount);
        envInfo.setEntityCount(EntityTypes.DATASTORE, dsCount);
        return envInfo;
    }
}
