/*
 * Assembles the data behind workload charts for one monitored resource, choosing a builder by the
 * resource's entity type and filling a host-style, VM-style or datastore-style chart object. Each
 * builder calls section initialisers (memory, CPU, disk, network, or the datastore sections), and
 * each of those reads the resource's own metrics through VMCommon.constructMetricInfoMain,
 * converting units on the way. Where child or parent resources apply, they are turned into Entity
 * records that are stacked under the resource, each carrying its own metric, a workload
 * percentage, a parent reference and base metrics. Every section is gated on a capacity-style
 * metric having a current value; if it has none, that section's setters are never called. Several
 * sections also derive a hypervisor share by subtracting what the children account for from the
 * resource's own usage.
 */
package com.galvarex.alive.vm.util;

import com.galvarex.alive.common.communication.MetricDetail;
import com.galvarex.alive.vm.Entity;
import com.galvarex.alive.vm.VMResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Static helpers with no fields, so calls share no state and each call builds a fresh chart object
 * from the resource passed in.
 */
public class WorkloadChartInfoUtils
{

    /**
     * Dispatches on the resource's entity type and returns the matching chart object, or null for
     * any type not listed here, so callers must handle null. The comparisons use ==, so they match
     * only when the resource returns the same constant instances held in EntityTypes.
     */
    public static WorkloadChartData getWorkloadChartData(VMCommon vmCommon, VMResource resource)
    {
        EntityType entityType = resource.getEntityType();
        if (entityType == EntityTypes.WORLD) {
            return getWorldWorkloadChartData(vmCommon, resource);
        } else if (entityType == EntityTypes.VIRTUAL_CENTER) {
            return getVCWorkloadChartData(vmCommon, resource);
        } else if (entityType == EntityTypes.DATA_CENTER) {
            return getDatacenterWorkloadChartData(vmCommon, resource);
        } else if (entityType == EntityTypes.CLUSTER) {
            return getClusterWorkloadChartData(vmCommon, resource);
        } else if (entityType == EntityTypes.ESX) {
            return getHostWorkloadChartData(vmCommon, resource);
        } else if (entityType == EntityTypes.VM) {
            return getVMWorkloadChartData(vmCommon, resource);
        } else if (entityType == EntityTypes.DATASTORE) {
            return getDatastoreWorkloadChartData(vmCommon, resource);
        }
        return null;
    }

    /**
     * World level: only memory and CPU sections are built, and only virtual-center children are
     * stacked in them.
     */
    private static WorkloadChartDataHost getWorldWorkloadChartData(VMCommon vmCommon, VMResource resource)
    {
        WorkloadChartDataHost wcdh = new WorkloadChartDataHost(resource);
        wcdh.setEntityType(EntityTypes.WORLD);
        initHostWorkloadChartData_Memory(vmCommon, resource, wcdh, Collections.singletonList(EntityTypes.VIRTUAL_CENTER));
        initHostWorkloadChartData_CPU(vmCommon, resource, wcdh, Collections.singletonList(EntityTypes.VIRTUAL_CENTER));
        return wcdh;
    }

    /**
     * Virtual-center level: memory and CPU only, stacking data-center children.
     */
    private static WorkloadChartDataHost getVCWorkloadChartData(VMCommon vmCommon, VMResource resource)
    {
        WorkloadChartDataHost wcdh = new WorkloadChartDataHost(resource);
        wcdh.setEntityType(EntityTypes.VIRTUAL_CENTER);
        initHostWorkloadChartData_Memory(vmCommon, resource, wcdh, Collections.singletonList(EntityTypes.DATA_CENTER));
        initHostWorkloadChartData_CPU(vmCommon, resource, wcdh, Collections.singletonList(EntityTypes.DATA_CENTER));
        return wcdh;
    }

    /**
     * Data-center level accepts two child types, so both clusters and hosts found among its direct
     * children are stacked in the memory and CPU charts.
     */
    private static WorkloadChartDataHost getDatacenterWorkloadChartData(VMCommon vmCommon, VMResource resource)
    {
        WorkloadChartDataHost wcdh = new WorkloadChartDataHost(resource);
        wcdh.setEntityType(EntityTypes.DATA_CENTER);
        initHostWorkloadChartData_Memory(vmCommon, resource, wcdh, Arrays.asList(EntityTypes.CLUSTER, EntityTypes.ESX));
        initHostWorkloadChartData_CPU(vmCommon, resource, wcdh, Arrays.asList(EntityTypes.CLUSTER, EntityTypes.ESX));
        return wcdh;
    }

    /**
     * Cluster level adds disk and network for the cluster's own totals; passing null as the child
     * type skips the child loop, so those sections get no stacked children and, for disk, the
     * hypervisor value stays the cluster's full usage.
     */
    private static WorkloadChartDataHost getClusterWorkloadChartData(VMCommon vmCommon, VMResource resource)
    {
        WorkloadChartDataHost wcdh = new WorkloadChartDataHost(resource);
        wcdh.setEntityType(EntityTypes.CLUSTER);
        initHostWorkloadChartData_Memory(vmCommon, resource, wcdh, Collections.singletonList(EntityTypes.ESX));
        initHostWorkloadChartData_CPU(vmCommon, resource, wcdh, Collections.singletonList(EntityTypes.ESX));
        initWorkloadChartData_Disk(vmCommon, resource, wcdh, null); // No children
        initWorkloadChartData_Network(vmCommon, resource, wcdh, null); // No children
        return wcdh;
    }

    /**
     * Host level is the only caller passing a child type to the disk and network sections, so VM
     * children are stacked in all four sections and the disk hypervisor share is reduced by the
     * VMs' disk usage.
     */
    private static WorkloadChartDataHost getHostWorkloadChartData(VMCommon vmCommon, VMResource resource)
    {
        WorkloadChartDataHost wcdh = new WorkloadChartDataHost(resource);
        wcdh.setEntityType(EntityTypes.ESX);
        initHostWorkloadChartData_Memory(vmCommon, resource, wcdh, Collections.singletonList(EntityTypes.VM));
        initHostWorkloadChartData_CPU(vmCommon, resource, wcdh, Collections.singletonList(EntityTypes.VM));
        initWorkloadChartData_Disk(vmCommon, resource, wcdh, EntityTypes.VM);
        initWorkloadChartData_Network(vmCommon, resource, wcdh, EntityTypes.VM);
        return wcdh;
    }

    /**
     * VM level uses a separate chart type with CPU, two memory views (guest and host side), disk
     * and network; no children are stacked anywhere.
     */
    private static WorkloadChartDataVM getVMWorkloadChartData(VMCommon vmCommon, VMResource resource)
    {
        WorkloadChartDataVM wcdv = new WorkloadChartDataVM(resource);
        initVMWorkloadChartData_CPU(vmCommon, resource, wcdv);
        initVMWorkloadChartData_MemoryVirtual(vmCommon, resource, wcdv);
        initVMWorkloadChartData_MemoryPhysical(vmCommon, resource, wcdv);
        initWorkloadChartData_Disk(vmCommon, resource, wcdv, null); // No children
        initWorkloadChartData_Network(vmCommon, resource, wcdv, null); // No children
        return wcdv;
    }

    /**
     * Datastore level fills four independent sections; each one checks its own capacity metric, so
     * a datastore can end up with some sections set and others left at their defaults.
     */
    private static WorkloadChartDataDS getDatastoreWorkloadChartData(VMCommon vmCommon, VMResource resource)
    {
        WorkloadChartDataDS wcdd = new WorkloadChartDataDS(resource);
        initDSWorkloadChartData_Space(vmCommon, resource, wcdd);
        initDSWorkloadChartData_IOPs(vmCommon, resource, wcdd);
        initDSWorkloadChartData_Throughput(vmCommon, resource, wcdd);
        initDSWorkloadChartData_Latency(vmCommon, resource, wcdd);
        return wcdd;
    }

    /**
     * Fills the host-style memory section. Provisioned memory is the gate: if it is missing or has
     * no current value, nothing is written to wcdh. Memory metrics are converted to MB with
     * MEM_CONVERSION, while the workload is a plain percentage. childEntityTypes must not be null,
     * since contains is called on it for every child.
     */
    private static void initHostWorkloadChartData_Memory(VMCommon vmCommon, VMResource resource,
            WorkloadChartDataHost wcdh, Collection<EntityType> childEntityTypes)
    {
        MetricInfo metricInfo_Capacity = vmCommon.constructMetricInfoMain(
                resource.getMetric(VMConstants.VMMetrics.MEM_HOST_PROVISIONED.key), MetricUnit.MB, VMConstants.MEM_CONVERSION);
        if (metricInfo_Capacity != null && metricInfo_Capacity.getCurrentValue() != null) {
            MetricInfo metricInfo_Demand = vmCommon.constructMetricInfoMain(
                    resource.getMetric(VMConstants.VMMetrics.MEM_HOST_DEMAND.key), MetricUnit.MB, VMConstants.MEM_CONVERSION);
            MetricInfo metricInfo_Workload = vmCommon.constructMetricInfoMain(
                    resource.getMetric(VMConstants.VMMetrics.MEM_WORKLOAD.key), MetricUnit.PERCENT, null);
            MetricInfo metricInfo_Usage = vmCommon.constructMetricInfoMain(
                    resource.getMetric(VMConstants.VMMetrics.MEM_HOST_USAGE.key), MetricUnit.MB, VMConstants.MEM_CONVERSION);
            MetricInfo metricInfo_Reserved = vmCommon.constructMetricInfoMain(
                    resource.getMetric(VMConstants.VMMetrics.MEM_RESERVEDCAPACITY.key), MetricUnit.MB, VMConstants.MEM_CONVERSION);
            MetricInfo metricInfo_Limit = vmCommon.constructMetricInfoMain(
                    resource.getMetric(VMConstants.VMMetrics.MEM_HOST_USABLE.key), MetricUnit.MB, VMConstants.MEM_CONVERSION);

            // The chart's dt range comes from the demand metric only; if demand is missing both
            // bounds stay null.
            Double dtMin = null;
            Double dtMax = null;
            if (metricInfo_Demand != null) {
                dtMin = metricInfo_Demand.getDtMin();
                dtMax = metricInfo_Demand.getDtMax();
            }

            // Note - get hypervisor now, in case we have children
            MetricInfo metricInfo_UsageVM = vmCommon.constructMetricInfoMain(
                    resource.getMetric(VMConstants.VMMetrics.MEM_HOST_USAGE_VM.key), MetricUnit.MB, VMConstants.MEM_CONVERSION);
            // Memory hypervisor share is host usage minus the usage attributed to VMs, for example
            // 64000 MB minus 50000 MB gives 14000 MB. Unlike the CPU section, it is fixed before
            // the loop and the children do not change it. If either value is missing it stays
            // null.
            Double hypervisor = null;
            if (metricInfo_Usage != null && metricInfo_Usage.getCurrentValue() != null &&
                    metricInfo_UsageVM != null && metricInfo_UsageVM.getCurrentValue() != null) {
                hypervisor = metricInfo_Usage.getCurrentValue() - metricInfo_UsageVM.getCurrentValue();
            }

            // Always a list, possibly empty, so the memory stacked info is never null once this
            // section runs.
            Collection<Entity> children = new ArrayList<Entity>();
            for (VMResource child : resource.getChildren()) {
                // Powered-off children and children whose type is not in childEntityTypes are left
                // out of the stack.
                if (child.isOff()) continue;
                if (!childEntityTypes.contains(child.getEntityType())) continue;

                MetricDetail metricDetail_Demand = child.getMetric(VMConstants.VMMetrics.MEM_HOST_DEMAND.key);
                MetricDetail metricDetail_DemandForAggregation = child.getMetric(VMConstants.VMMetrics.MEM_HOST_DEMAND_FOR_AGGREGATION.key);
                MetricDetail metricDetail_Workload = child.getMetric(VMConstants.VMMetrics.MEM_WORKLOAD.key);
                // A child is stacked only when its demand has a value; a workload value alone is
                // not enough.
                if (metricDetail_Demand != null && metricDetail_Demand.getValue() != null) {
                    // The last constructor argument is the negation of checkPermissions, so it is
                    // true when the check fails for this child.
                    Entity entity = new Entity(child.getId(), child.getName(), child.getResourceKindInfo(),
                            child.getEntityType(), child.getLeaf(), child.getNamedSettingId(), !vmCommon.checkPermissions(child));
                    entity.setMetricInfo(vmCommon.constructMetricInfoMain(metricDetail_Demand, MetricUnit.MB, VMConstants.MEM_CONVERSION));
                    entity.setDependentMetricInfo(vmCommon.constructMetricInfoMain(
                            metricDetail_Workload, MetricUnit.PERCENT, null));
                    // The aggregation-demand metric is attached only when present, so consumers
                    // must allow a null aggregate.
                    if (metricDetail_DemandForAggregation != null && metricDetail_DemandForAggregation.getValue() != null) {
                        entity.setMetricInfoAggregate(vmCommon.constructMetricInfoMain(
                                metricDetail_DemandForAggregation, MetricUnit.MB, VMConstants.MEM_CONVERSION));
                    }
                    entity.setMetricType(MetricType.MEMORY);
                    // A new parent Entity is built for each stacked child rather than shared,
                    // using the same permission negation as the child.
                    entity.setParentEntity(new Entity(resource.getId(), resource.getName(),
                            resource.getResourceKindInfo(), resource.getEntityType(), resource.getLeaf(),
                            resource.getNamedSettingId(), !vmCommon.checkPermissions(resource)));

                    // Base metrics are fetched after the entity's named setting is set by the
                    // constructor, since setBaseMetric reads it.
                    setBaseMetric(entity, vmCommon, child);

                    children.add(entity);
                }
            }

            // All memory fields are written together after the loop, so a partly filled section
            // can only arise from null individual metrics, never from an early exit.
            wcdh.setMemoryMetricInfoConfigured_Self(metricInfo_Capacity);
            wcdh.setMemoryMetricInfoDemand_Self(metricInfo_Demand);
            wcdh.setMemoryMetricInfoWorkload_Self(metricInfo_Workload);
            wcdh.setMemoryMetricInfoUsage_Self(metricInfo_Usage);
            wcdh.setMemoryMetricInfoReserved_Self(metricInfo_Reserved);
            wcdh.setMemoryMetricInfoLimit_Self(metricInfo_Limit);
            wcdh.setMemoryDtMin_Self(dtMin);
            wcdh.setMemoryDtMax_Self(dtMax);
            wcdh.setMemoryHypervisor(hypervisor);
            wcdh.setMemoryStackedInfo_Children(children);
        }
    }

    /**
     * Fills the host-style CPU section in the same shape as memory, in MHz with no conversion,
     * gated on provisioned CPU. The difference is how the hypervisor share is derived: it starts
     * from the resource's own average usage and shrinks by each stacked child's demand.
     */
    private static void initHostWorkloadChartData_CPU(VMCommon vmCommon, VMResource resource,
            WorkloadChartDataHost wcdh, Collection<EntityType> childEntityTypes)
    {
        MetricInfo metricInfo_Capacity = vmCommon.constructMetricInfoMain(
                resource.getMetric(VMConstants.VMMetrics.CPU_PROVISIONED.key), MetricUnit.MHz, null);
        if (metricInfo_Capacity != null && metricInfo_Capacity.getCurrentValue() != null) {
            MetricInfo metricInfo_Demand = vmCommon.constructMetricInfoMain(
                    resource.getMetric(VMConstants.VMMetrics.CPU_DEMAND_MHZ.key), MetricUnit.MHz, null);
            MetricInfo metricInfo_Workload = vmCommon.constructMetricInfoMain(
                    resource.getMetric(VMConstants.VMMetrics.CPU_WORKLOAD.key), MetricUnit.PERCENT, null);
            MetricInfo metricInfo_Usage = vmCommon.constructMetricInfoMain(
                    resource.getMetric(VMConstants.VMMetrics.CPU_USAGEMHZ_AVG.key), MetricUnit.MHz, null);
            MetricInfo metricInfo_Reserved = vmCommon.constructMetricInfoMain(
                    resource.getMetric(VMConstants.VMMetrics.CPU_RESERVEDCAPACITY.key), MetricUnit.MHz, null);

            Double dtMin = null;
            Double dtMax = null;
            // As in memory, the dt bounds come from demand, not from usage.
            if (metricInfo_Demand != null) {
                dtMin = metricInfo_Demand.getDtMin();
                dtMax = metricInfo_Demand.getDtMax();
            }

            // Note - get hypervisor now, in case we have children
            Double hypervisor = null;
            // Starting value for the hypervisor share; if usage has no value it stays null and the
            // subtraction below is skipped.
            if (metricInfo_Usage != null && metricInfo_Usage.getCurrentValue() != null) {
                hypervisor = metricInfo_Usage.getCurrentValue();
            }

            Collection<Entity> children = new ArrayList<Entity>();
            for (VMResource child : resource.getChildren()) {
                if (child.isOff()) continue;
                // Only children of the listed types count, so the hypervisor share subtracts
                // demand from these children alone.
                if (!childEntityTypes.contains(child.getEntityType())) continue;

                MetricDetail metricDetail_Demand = child.getMetric(VMConstants.VMMetrics.CPU_DEMAND_MHZ.key);
                MetricDetail metricDetail_Workload = child.getMetric(VMConstants.VMMetrics.CPU_WORKLOAD.key);
                // A child without a demand value is neither stacked nor subtracted.
                if (metricDetail_Demand != null && metricDetail_Demand.getValue() != null) {
                    Entity entity = new Entity(child.getId(), child.getName(), child.getResourceKindInfo(),
                            child.getEntityType(), child.getLeaf(), child.getNamedSettingId(), !vmCommon.checkPermissions(child));
                    entity.setMetricInfo(vmCommon.constructMetricInfoMain(metricDetail_Demand, MetricUnit.MHz, null));
                    entity.setDependentMetricInfo(vmCommon.constructMetricInfoMain(
                            metricDetail_Workload, MetricUnit.PERCENT, null));
                    entity.setMetricType(MetricType.CPU);
                    entity.setParentEntity(new Entity(resource.getId(), resource.getName(),
                            resource.getResourceKindInfo(), resource.getEntityType(), resource.getLeaf(),
                            resource.getNamedSettingId(), !vmCommon.checkPermissions(resource)));

                    // Each stacked child's demand is taken off the usage. Example: usage 10000
                    // MHz, children demanding 3000 and 4500 MHz, leaves 2500 MHz. Nothing clamps
                    // the result, so it goes negative when demand exceeds usage.
                    if (hypervisor != null) {
                        hypervisor -= metricDetail_Demand.getValue();
                    }

                    // Base metrics come from the child resource, keyed by the entity's named
                    // setting.
                    setBaseMetric(entity, vmCommon, child);

                    children.add(entity);
                }
            }

            // The CPU section has no limit field here, unlike memory and the VM CPU section.
            wcdh.setCpuMetricInfoConfigured_Self(metricInfo_Capacity);
            wcdh.setCpuMetricInfoDemand_Self(metricInfo_Demand);
            wcdh.setCpuMetricInfoWorkload_Self(metricInfo_Workload);
            wcdh.setCpuMetricInfoUsage_Self(metricInfo_Usage);
            wcdh.setCpuMetricInfoReserved_Self(metricInfo_Reserved);
            wcdh.setCpuDtMin_Self(dtMin);
            wcdh.setCpuDtMax_Self(dtMax);
            wcdh.setCpuHypervisor(hypervisor);
            wcdh.setCpuStackedInfo_Children(children);
        }
    }

    /**
     * Fills the disk section of either chart type, gated on the disk usage-rate capacity in KBps.
     * The child type is a single value here; null turns off the child loop and the hypervisor
     * reduction.
     */
    private static void initWorkloadChartData_Disk(VMCommon vmCommon, VMResource resource,
            WorkloadChartData wcdgd, EntityType childEntityType)
    {
        MetricInfo metricInfo_Capacity = vmCommon.constructMetricInfoMain(
                resource.getMetric(VMConstants.VMMetrics.DISK_USAGE_RATE_KBPS_CAPACITY.key), MetricUnit.KBPs, null);
        if (metricInfo_Capacity != null && metricInfo_Capacity.getCurrentValue() != null) {
            MetricInfo metricInfo_Usage = vmCommon.constructMetricInfoMain(
                    resource.getMetric(VMConstants.VMMetrics.STORAGE_USAGE_AVERAGE.key), MetricUnit.KBPs, null);
            MetricInfo metricInfo_Workload = vmCommon.constructMetricInfoMain(
                    resource.getMetric(VMConstants.VMMetrics.DISK_WORKLOAD.key), MetricUnit.PERCENT, null);

            // The dt bounds come from the usage metric, since this section has no demand metric.
            Double dtMin = null;
            Double dtMax = null;
            if (metricInfo_Usage != null) {
                dtMin = metricInfo_Usage.getDtMin();
                dtMax = metricInfo_Usage.getDtMax();
            }

            // Stays null when no child type is given, so a host-style chart receives null rather
            // than an empty list for its disk stacked info.
            Collection<Entity> children = null;

            // Note - get hypervisor now, in case we have children
            Double hypervisor = null;
            // Hypervisor share starts as the resource's storage usage and is reduced by the
            // children below.
            if (metricInfo_Usage != null && metricInfo_Usage.getCurrentValue() != null) {
                hypervisor = metricInfo_Usage.getCurrentValue();
            }

            if (childEntityType != null) {
                children = new ArrayList<Entity>();
                for (VMResource child : resource.getChildren()) {
                    if (child.isOff()) continue;
                    // Children are matched by exact type with ==, against the one type passed in.
                    if (child.getEntityType() != childEntityType) continue;

                    MetricDetail childDiskUsageAvg = child.getMetric(VMConstants.VMMetrics.DISK_USAGE_AVG.key);
                    MetricDetail childDiskWorkload = child.getMetric(VMConstants.VMMetrics.DISK_WORKLOAD.key);
                    // Children without a disk-usage value are skipped, both from the stack and
                    // from the subtraction.
                    if (childDiskUsageAvg != null && childDiskUsageAvg.getValue() != null) {
                        Entity entity = new Entity(child.getId(), child.getName(), child.getResourceKindInfo(),
                                child.getEntityType(), child.getLeaf(), child.getNamedSettingId(), !vmCommon.checkPermissions(child));
                        entity.setMetricInfo(vmCommon.constructMetricInfoMain(childDiskUsageAvg, MetricUnit.KBPs, null));
                        entity.setDependentMetricInfo(vmCommon.constructMetricInfoMain(
                                childDiskWorkload, MetricUnit.PERCENT, null));
                        entity.setMetricType(MetricType.DISK_USAGE);
                        entity.setParentEntity(new Entity(resource.getId(), resource.getName(),
                                resource.getResourceKindInfo(), resource.getEntityType(), resource.getLeaf(),
                                resource.getNamedSettingId(), !vmCommon.checkPermissions(resource)));

                        setBaseMetric(entity, vmCommon, child);

                        children.add(entity);

                        // Each stacked child's disk usage is taken off the total. Example: 8000
                        // KBps total with VMs at 2500 and 1500 KBps leaves 4000 KBps. With a null
                        // starting value this is skipped and the result stays null.
                        if (hypervisor != null) {
                            hypervisor -= childDiskUsageAvg.getValue();
                        }
                    }
                }
            }

            // Output depends on the runtime type: a host-style chart gets the stacked children and
            // hypervisor value; a VM-style chart gets only its own metrics and dt bounds; any
            // other subtype gets nothing.
            if (wcdgd instanceof WorkloadChartDataHost) {
                WorkloadChartDataHost wcdh = (WorkloadChartDataHost)wcdgd;
                wcdh.setDiskMetricInfoEstimatedCapacity_Self(metricInfo_Capacity);
                wcdh.setDiskMetricInfoUsageRate_Self(metricInfo_Usage);
                wcdh.setDiskMetricInfoWorkload_Self(metricInfo_Workload);
                wcdh.setDiskDtMin_Self(dtMin);
                wcdh.setDiskDtMax_Self(dtMax);
                wcdh.setDiskStackedInfo_Children(children);
                wcdh.setDiskHypervisor(hypervisor);
            } else if (wcdgd instanceof WorkloadChartDataVM) {
                WorkloadChartDataVM wcdv = (WorkloadChartDataVM)wcdgd;
                wcdv.setDiskMetricInfoEstimatedCapacity(metricInfo_Capacity);
                wcdv.setDiskMetricInfoUsageRate(metricInfo_Usage);
                wcdv.setDiskMetricInfoWorkload(metricInfo_Workload);
                wcdv.setDiskDtMin(dtMin);
                wcdv.setDiskDtMax(dtMax);
            }
        }
    }

    /**
     * Fills the network section of either chart type, gated on the maximum observed network rate,
     * which serves as capacity. It mirrors the disk section but computes no hypervisor share.
     */
    private static void initWorkloadChartData_Network(VMCommon vmCommon, VMResource resource,
            WorkloadChartData wcdgd, EntityType childEntityType)
    {
        MetricInfo metricInfo_Capacity = vmCommon.constructMetricInfoMain(
                resource.getMetric(VMConstants.VMMetrics.NET_MAX_OBSERVED_KBPS.key), MetricUnit.KBPs, null);
        if (metricInfo_Capacity != null && metricInfo_Capacity.getCurrentValue() != null) {
            MetricInfo metricInfo_Usage = vmCommon.constructMetricInfoMain(
                    resource.getMetric(VMConstants.VMMetrics.NET_USAGE_AVG.key), MetricUnit.KBPs, null);
            MetricInfo metricInfo_Workload = vmCommon.constructMetricInfoMain(
                    resource.getMetric(VMConstants.VMMetrics.NET_WORKLOAD.key), MetricUnit.PERCENT, null);

            Double dtMin = null;
            Double dtMax = null;
            // The dt bounds follow the usage metric.
            if (metricInfo_Usage != null) {
                dtMin = metricInfo_Usage.getDtMin();
                dtMax = metricInfo_Usage.getDtMax();
            }

            // Null when no child type is given; the host-style chart then gets null stacked info.
            Collection<Entity> children = null;
            if (childEntityType != null) {
                children = new ArrayList<Entity>();
                for (VMResource child : resource.getChildren()) {
                    if (child.isOff()) continue;
                    // Exact type match against the single child type, after powered-off children
                    // are dropped.
                    if (child.getEntityType() != childEntityType) continue;

                    MetricDetail childNetUsageAvg = child.getMetric(VMConstants.VMMetrics.NET_USAGE_AVG.key);
                    MetricDetail childNetWorkload = child.getMetric(VMConstants.VMMetrics.NET_WORKLOAD.key);
                    // Only children with a network-usage value are stacked.
                    if (childNetUsageAvg != null && childNetUsageAvg.getValue() != null) {
                        Entity entity = new Entity(child.getId(), child.getName(), child.getResourceKindInfo(),
                                child.getEntityType(), child.getLeaf(), child.getNamedSettingId(), !vmCommon.checkPermissions(child));
                        entity.setMetricInfo(vmCommon.constructMetricInfoMain(childNetUsageAvg, MetricUnit.KBPs, null));
                        entity.setDependentMetricInfo(vmCommon.constructMetricInfoMain(
                                childNetWorkload, MetricUnit.PERCENT, null));
                        entity.setMetricType(MetricType.NET_USAGE);
                        entity.setParentEntity(new Entity(resource.getId(), resource.getName(),
                                resource.getResourceKindInfo(), resource.getEntityType(), resource.getLeaf(),
                                resource.getNamedSettingId(), !vmCommon.checkPermissions(resource)));

                        setBaseMetric(entity, vmCommon, child);

                        children.add(entity);
                    }
                }
            }

            // VM-style charts receive no stacked children from this section.
            if (wcdgd instanceof WorkloadChartDataHost) {
                WorkloadChartDataHost wcdh = (WorkloadChartDataHost)wcdgd;
                wcdh.setNetworkMetricInfoEstimatedCapacity_Self(metricInfo_Capacity);
                wcdh.setNetworkMetricInfoUsageRate_Self(metricInfo_Usage);
                wcdh.setNetworkMetricInfoWorkload_Self(metricInfo_Workload);
                wcdh.setNetworkDtMin_Self(dtMin);
                wcdh.setNetworkDtMax_Self(dtMax);
                wcdh.setNetworkStackedInfo_Children(children);
            } else if (wcdgd instanceof WorkloadChartDataVM) {
                WorkloadChartDataVM wcdv = (WorkloadChartDataVM)wcdgd;
                wcdv.setNetworkMetricInfoEstimatedCapacity(metricInfo_Capacity);
                wcdv.setNetworkMetricInfoUsageRate(metricInfo_Usage);
                wcdv.setNetworkMetricInfoWorkload(metricInfo_Workload);
                wcdv.setNetworkDtMin(dtMin);
                wcdv.setNetworkDtMax(dtMax);
            }
        }
    }

    /**
     * Fills the VM CPU section, gated on provisioned CPU. It adds entitlement, reservation and
     * effective limit to the host-style fields and stacks no children. The dt bounds come from
     * demand.
     */
    private static void initVMWorkloadChartData_CPU(VMCommon vmCommon, VMResource resource,
            WorkloadChartDataVM wcdv)
    {
        MetricInfo metricInfo_Capacity = vmCommon.constructMetricInfoMain(
                resource.getMetric(VMConstants.VMMetrics.CPU_PROVISIONED.key), MetricUnit.MHz, null);
        if (metricInfo_Capacity != null && metricInfo_Capacity.getCurrentValue() != null) {
            MetricInfo metricInfo_Demand = vmCommon.constructMetricInfoMain(
                    resource.getMetric(VMConstants.VMMetrics.CPU_DEMAND_MHZ.key), MetricUnit.MHz, null);
            MetricInfo metricInfo_Workload = vmCommon.constructMetricInfoMain(
                    resource.getMetric(VMConstants.VMMetrics.CPU_WORKLOAD.key), MetricUnit.PERCENT, null);
            MetricInfo metricInfo_Usage = vmCommon.constructMetricInfoMain(
                    resource.getMetric(VMConstants.VMMetrics.CPU_USAGEMHZ_AVG.key), MetricUnit.MHz, null);
            MetricInfo metricInfo_Entitlement = vmCommon.constructMetricInfoMain(
                    resource.getMetric(VMConstants.VMMetrics.CPU_ENTITLEMENT.key), MetricUnit.MHz, null);
            MetricInfo metricInfo_Reserved = vmCommon.constructMetricInfoMain(
                    resource.getMetric(VMConstants.VMMetrics.VM_CPU_RESERVED.key), MetricUnit.MHz, null);
            MetricInfo metricInfo_Limit = vmCommon.constructMetricInfoMain(
                    resource.getMetric(VMConstants.VMMetrics.CPU_EFFECTIVE_LIMIT.key), MetricUnit.MHz, null);

            Double dtMin = null;
            Double dtMax = null;
            if (metricInfo_Demand != null) {
                dtMin = metricInfo_Demand.getDtMin();
                dtMax = metricInfo_Demand.getDtMax();
            }

            wcdv.setCpuMetricInfoConfigured(metricInfo_Capacity);
            wcdv.setCpuMetricInfoDemand(metricInfo_Demand);
            wcdv.setCpuMetricInfoWorkload(metricInfo_Workload);
            wcdv.setCpuMetricInfoUsage(metricInfo_Usage);
            wcdv.setCpuMetricInfoEntitlement(metricInfo_Entitlement);
            wcdv.setCpuMetricInfoReserved(metricInfo_Reserved);
            wcdv.setCpuMetricInfoLimit(metricInfo_Limit);
            wcdv.setCpuDtMin(dtMin);
            wcdv.setCpuDtMax(dtMax);
        }
    }

    /**
     * Fills the VM guest memory view, gated on guest provisioned memory. All values except the
     * workload percentage are converted to MB.
     */
    private static void initVMWorkloadChartData_MemoryVirtual(VMCommon vmCommon, VMResource resource,
            WorkloadChartDataVM wcdv)
    {
        MetricInfo metricInfo_Capacity = vmCommon.constructMetricInfoMain(
                resource.getMetric(VMConstants.VMMetrics.MEM_GUEST_PROVISIONED.key), MetricUnit.MB, VMConstants.MEM_CONVERSION);
        if (metricInfo_Capacity != null && metricInfo_Capacity.getCurrentValue() != null) {
            MetricInfo metricInfo_Demand = vmCommon.constructMetricInfoMain(
                    resource.getMetric(VMConstants.VMMetrics.MEM_GUEST_DEMAND.key), MetricUnit.MB, VMConstants.MEM_CONVERSION);
            MetricInfo metricInfo_Workload = vmCommon.constructMetricInfoMain(
                    resource.getMetric(VMConstants.VMMetrics.MEM_GUEST_WORKLOAD.key), MetricUnit.PERCENT, null);
            MetricInfo metricInfo_Usage = vmCommon.constructMetricInfoMain(
                    resource.getMetric(VMConstants.VMMetrics.MEM_GUEST_USAGE.key), MetricUnit.MB, VMConstants.MEM_CONVERSION);
            MetricInfo metricInfo_Entitlement = vmCommon.constructMetricInfoMain(
                    resource.getMetric(VMConstants.VMMetrics.MEM_GUEST_ENTITLEMENT.key), MetricUnit.MB, VMConstants.MEM_CONVERSION);

            // Demand supplies the dt bounds here as well.
            Double dtMin = null;
            Double dtMax = null;
            if (metricInfo_Demand != null) {
                dtMin = metricInfo_Demand.getDtMin();
                dtMax = metricInfo_Demand.getDtMax();
            }

            wcdv.setMemoryVirtualMetricInfoConfigured(metricInfo_Capacity);
            wcdv.setMemoryVirtualMetricInfoDemand(metricInfo_Demand);
            wcdv.setMemoryVirtualMetricInfoWorkload(metricInfo_Workload);
            wcdv.setMemoryVirtualMetricInfoUsage(metricInfo_Usage);
            wcdv.setMemoryVirtualMetricInfoEntitlement(metricInfo_Entitlement);
            wcdv.setMemoryVirtualDtMin(dtMin);
            wcdv.setMemoryVirtualDtMax(dtMax);
        }
    }

    /**
     * Fills the VM host-side memory view. Its gate is a derived max-usage value, provisioned guest
     * memory plus overhead, rather than a raw metric. The limit is also derived, from the
     * effective limit and average overhead.
     */
    private static void initVMWorkloadChartData_MemoryPhysical(VMCommon vmCommon, VMResource resource,
            WorkloadChartDataVM wcdv)
    {
        MetricInfo metricInfo_Capacity = vmCommon.constructMetricInfoMain(
                resource.getMetric(VMConstants.VMMetrics.MEM_GUEST_PROVISIONED.key), MetricUnit.MB, VMConstants.MEM_CONVERSION);
        MetricInfo metricInfo_Overhead = null;
        // Both overhead metrics are fetched up front. The preference below checks only whether the
        // MetricInfo object is null: a max-average object with no current value is still chosen
        // over the host overhead.
        MetricInfo metricInfo_OverheadMaxAverage = vmCommon.constructMetricInfoMain(
                resource.getMetric(VMConstants.VMMetrics.MEM_OVERHEAD_MAX_AVERAGE.key), MetricUnit.MB, VMConstants.MEM_CONVERSION);
        MetricInfo metricInfo_HostOverhead = vmCommon.constructMetricInfoMain(
                resource.getMetric(VMConstants.VMMetrics.HOST_MEM_OVERHEAD.key), MetricUnit.MB, VMConstants.MEM_CONVERSION);

        // Prefer the max-average overhead metric, fall back to the host overhead metric
        if(metricInfo_OverheadMaxAverage!= null){
            metricInfo_Overhead = metricInfo_OverheadMaxAverage;
        } else {
            metricInfo_Overhead = metricInfo_HostOverhead;
        }

        MetricInfo metricInfo_MaxUsage = null;

        if (metricInfo_Capacity != null && metricInfo_Capacity.getCurrentValue() != null) {
            // A new MetricInfo is built from the capacity's fields, so adding overhead below
            // changes only this copy and the configured value stays as read.
            metricInfo_MaxUsage  = new MetricInfo( 
                    metricInfo_Capacity.getAttrkeyId(), 
                    metricInfo_Capacity.getMetricName(), // metric name will be set to the metricInfo_Capacity name
                    metricInfo_Capacity.getMetricFullName(), 
                    metricInfo_Capacity.getCurrentValue(), 
                    metricInfo_Capacity.getEntityState(), 
                    metricInfo_Capacity.getMetricUnit(), 
                    metricInfo_Capacity.getEventClass(), 
                    metricInfo_Capacity.getEventSubClass() );
                    
            // Max usage is the configured memory plus the overhead
            if ((metricInfo_Overhead != null) && (metricInfo_Overhead.getCurrentValue() !=null)) {
                // Example: 4096 MB provisioned plus 120 MB overhead gives a max usage of 4216 MB.
                // With no overhead value, max usage equals the capacity.
                metricInfo_MaxUsage.setCurrentValue(metricInfo_MaxUsage.getCurrentValue() + metricInfo_Overhead.getCurrentValue());
            }
        }

        // Max usage is non-null only when capacity had a value, so this check acts as the same
        // gate the other sections use.
        if (metricInfo_MaxUsage != null && metricInfo_MaxUsage.getCurrentValue() != null) {
            MetricInfo metricInfo_Demand = vmCommon.constructMetricInfoMain(
                    resource.getMetric(VMConstants.VMMetrics.MEM_HOST_DEMAND.key), MetricUnit.MB, VMConstants.MEM_CONVERSION);
            MetricInfo metricInfo_Workload = vmCommon.constructMetricInfoMain(
                    resource.getMetric(VMConstants.VMMetrics.MEM_HOST_WORKLOAD.key), MetricUnit.PERCENT, null);
            MetricInfo metricInfo_Usage = vmCommon.constructMetricInfoMain(
                    resource.getMetric(VMConstants.VMMetrics.MEM_HOST_USAGE.key), MetricUnit.MB, VMConstants.MEM_CONVERSION);
            MetricInfo metricInfo_Entitlement = vmCommon.constructMetricInfoMain(
                    resource.getMetric(VMConstants.VMMetrics.MEM_HOST_ENTITLEMENT.key), MetricUnit.MB, VMConstants.MEM_CONVERSION);
            MetricInfo metricInfo_Reserved = vmCommon.constructMetricInfoMain(
                    resource.getMetric(VMConstants.VMMetrics.VM_MEM_RESERVATION_USED.key), MetricUnit.MB, VMConstants.MEM_CONVERSION);
            MetricInfo metricInfo_EffectiveLimit = vmCommon.constructMetricInfoMain(
                    resource.getMetric(VMConstants.VMMetrics.MEM_EFFECTIVE_LIMIT.key), MetricUnit.MB, VMConstants.MEM_CONVERSION);
            MetricInfo metricInfo_OverheadAverage = vmCommon.constructMetricInfoMain(
                    resource.getMetric(VMConstants.VMMetrics.VM_MEM_OVERHEAD_AVERAGE.key), MetricUnit.MB, VMConstants.MEM_CONVERSION);

            MetricInfo metricInfo_Limit = null;
            // When both limit metrics exist, metricInfo_Limit is the effective-limit object
            // itself. Setting its value below therefore also changes the effective-limit object;
            // no copy is made.
            if( (metricInfo_EffectiveLimit != null) && (metricInfo_OverheadAverage != null) ){
                metricInfo_Limit = metricInfo_EffectiveLimit;

                // To set value for the metricInfo_Limit
                Double dEffectiveLimit = metricInfo_EffectiveLimit.getCurrentValue();
                Double dOverheadAverage = metricInfo_OverheadAverage.getCurrentValue();
                Double dLimit = null;
                // Sum when both values exist, for example 8192 + 150 = 8342 MB. Otherwise
                // whichever value exists is used, or null when neither does.
                if( (dEffectiveLimit != null) && (dOverheadAverage != null) ){
                    dLimit = dEffectiveLimit + dOverheadAverage;
                } else if ( dEffectiveLimit != null ){
                    dLimit = dEffectiveLimit;
                } else if( dOverheadAverage != null ){
                    dLimit = dOverheadAverage;
                }

                // To set value for the metricInfo_Limit
                metricInfo_Limit.setCurrentValue( dLimit );

            } else if( metricInfo_EffectiveLimit != null ){
                // Only one of the two metrics exists, so that object is used as the limit with its
                // value unchanged.
                metricInfo_Limit = metricInfo_EffectiveLimit;
            } else if( metricInfo_OverheadAverage != null ){
                metricInfo_Limit = metricInfo_OverheadAverage;
            }

            // The dt bounds come from host demand.
            Double dtMin = null;
            Double dtMax = null;
            if (metricInfo_Demand != null) {
                dtMin = metricInfo_Demand.getDtMin();
                dtMax = metricInfo_Demand.getDtMax();
            }

            // The configured value is the raw capacity, while max usage carries the
            // overhead-adjusted figure.
            wcdv.setMemoryPhysicalMetricInfoConfigured(metricInfo_Capacity);
            wcdv.setMemoryPhysicalMetricInfoMaxUsage(metricInfo_MaxUsage);
            wcdv.setMemoryPhysicalMetricInfoOverhead(metricInfo_Overhead);
            wcdv.setMemoryPhysicalMetricInfoDemand(metricInfo_Demand);
            wcdv.setMemoryPhysicalMetricInfoWorkload(metricInfo_Workload);
            wcdv.setMemoryPhysicalMetricInfoUsage(metricInfo_Usage);
            wcdv.setMemoryPhysicalMetricInfoEntitlement(metricInfo_Entitlement);
            wcdv.setMemoryPhysicalMetricInfoReserved(metricInfo_Reserved);
            wcdv.setMemoryPhysicalMetricInfoLimit(metricInfo_Limit);
            wcdv.setMemoryPhysicalDtMin(dtMin);
            wcdv.setMemoryPhysicalDtMax(dtMax);
        }
    }

    /**
     * Fills the datastore space section in GB, gated on total capacity. The stacked entries come
     * from the datastore's parents that are VMs, each showing its non-shared space.
     */
    private static void initDSWorkloadChartData_Space(VMCommon vmCommon, VMResource resource,
            WorkloadChartDataDS wcdd)
    {
        MetricInfo metricInfo_Capacity = vmCommon.constructMetricInfoMain(
                resource.getMetric(VMConstants.VMMetrics.DATASTORE_CAPACITY_TOTAL.key), MetricUnit.GB, null);
        if (metricInfo_Capacity != null && metricInfo_Capacity.getCurrentValue() != null) {
            MetricInfo metricInfo_Used = vmCommon.constructMetricInfoMain(
                    resource.getMetric(VMConstants.VMMetrics.DATASTORE_CAPACITY_USED.key), MetricUnit.GB, null);
            MetricInfo metricInfo_Shared = vmCommon.constructMetricInfoMain(
                    resource.getMetric(VMConstants.VMMetrics.DATASTORE_DISKSPACE_SHARED.key), MetricUnit.GB, null);

            Collection<Entity> children = new ArrayList<Entity>();
            // Parents, not children, are scanned here. There is no power-state check and no check
            // that the metric has a value, so every VM parent yields an entry, even when its space
            // metric is absent.
            for (VMResource parent : resource.getParents()) {
                if (parent.getEntityType() == EntityTypes.VM) {
                    MetricDetail parentNotSharedSpace = parent.getMetric(VMConstants.VMMetrics.DATASTORE_DISKSPACE_NOTSHARED.key);
                    MetricDetail metricDetail_Workload = parent.getMetric(VMConstants.VMMetrics.DISK_WORKLOAD.key);
                    Entity entity = new Entity(parent.getId(), parent.getName(), parent.getResourceKindInfo(),
                            parent.getEntityType(), parent.getLeaf(), parent.getNamedSettingId(), !vmCommon.checkPermissions(parent));
                    // The entry's metric is the VM's non-shared space, and its workload is the
                    // VM's disk workload percentage.
                    entity.setMetricInfo(vmCommon.constructMetricInfoMain(parentNotSharedSpace, MetricUnit.GB, null));
                    entity.setDependentMetricInfo(vmCommon.constructMetricInfoMain(
                            metricDetail_Workload, MetricUnit.PERCENT, null));
                    entity.setMetricType(MetricType.DISK_USED);
                    entity.setParentEntity(new Entity(resource.getId(), resource.getName(),
                            resource.getResourceKindInfo(), resource.getEntityType(), resource.getLeaf(),
                            resource.getNamedSettingId(), !vmCommon.checkPermissions(resource)));

                    // Base metrics come from the VM parent, which is passed where the other
                    // sections pass a child.
                    setBaseMetric(entity, vmCommon, parent);

                    children.add(entity);
                }
            }

            // Only the space fields are set; this section has no dt bounds.
            wcdd.setSpaceHostMetricInfoCapacity(metricInfo_Capacity);
            wcdd.setSpaceHostMetricInfoUsed(metricInfo_Used);
            wcdd.setDatastoreShared(metricInfo_Shared);
            wcdd.setSpaceStackedInfoVMs(children);
        }
    }

    /**
     * Fills the datastore IOPS sections. Read and write are gated separately on their own
     * maximum-observed counts, so either can be set without the other.
     */
    private static void initDSWorkloadChartData_IOPs(VMCommon vmCommon, VMResource resource,
            WorkloadChartDataDS wcdd)
    {
        MetricInfo metricInfo_ReadCapacity = vmCommon.constructMetricInfoMain(
                resource.getMetric(VMConstants.VMMetrics.DATASTORE_MAXOBSERVED_NUMBERREAD.key), MetricUnit.IOPs, null);
        MetricInfo metricInfo_WriteCapacity = vmCommon.constructMetricInfoMain(
                resource.getMetric(VMConstants.VMMetrics.DATASTORE_MAXOBSERVED_NUMBERWRITE.key), MetricUnit.IOPs, null);
        // The read gate depends only on the read capacity; the average read rate may still be
        // null, and then the dt bounds stay null.
        if (metricInfo_ReadCapacity != null && metricInfo_ReadCapacity.getCurrentValue() != null) {
            MetricInfo metricInfo_ReadIOPs = vmCommon.constructMetricInfoMain(
                    resource.getMetric(VMConstants.VMMetrics.DATASTORE_NUMBERREADAVERAGED.key), MetricUnit.IOPs, null);

            Double dtMin = null;
            Double dtMax = null;
            if (metricInfo_ReadIOPs != null) {
                dtMin = metricInfo_ReadIOPs.getDtMin();
                dtMax = metricInfo_ReadIOPs.getDtMax();
            }

            wcdd.setIopsReadMetricInfoCapacity(metricInfo_ReadCapacity);
            wcdd.setIopsReadMetricInfoReadPerSec(metricInfo_ReadIOPs);
            wcdd.setIopsReadDtMin(dtMin);
            wcdd.setIopsReadDtMax(dtMax);
        }

        // The write gate is separate from the read gate, so a datastore with only a write maximum
        // still gets its write section.
        if (metricInfo_WriteCapacity != null && metricInfo_WriteCapacity.getCurrentValue() != null) {
            MetricInfo metricInfo_WriteIOPs = vmCommon.constructMetricInfoMain(
                    resource.getMetric(VMConstants.VMMetrics.DATASTORE_NUMBERWRITEAVERAGED.key), MetricUnit.IOPs, null);

            Double dtMin = null;
            Double dtMax = null;
            if (metricInfo_WriteIOPs != null) {
                dtMin = metricInfo_WriteIOPs.getDtMin();
                dtMax = metricInfo_WriteIOPs.getDtMax();
            }

            wcdd.setIopsWriteMetricInfoCapacity(metricInfo_WriteCapacity);
            wcdd.setIopsWriteMetricInfoWritePerSec(metricInfo_WriteIOPs);
            wcdd.setIopsWriteDtMin(dtMin);
            wcdd.setIopsWriteDtMax(dtMax);
        }
    }

    /**
     * Fills the datastore throughput sections in KBps, with read and write gated separately on
     * their maximum-observed values.
     */
    private static void initDSWorkloadChartData_Throughput(VMCommon vmCommon, VMResource resource,
            WorkloadChartDataDS wcdd)
    {
        MetricInfo metricInfo_ReadCapacity = vmCommon.constructMetricInfoMain(
                resource.getMetric(VMConstants.VMMetrics.DATASTORE_MAXOBSERVED_READ.key), MetricUnit.KBPs, null);
        MetricInfo metricInfo_WriteCapacity = vmCommon.constructMetricInfoMain(
                resource.getMetric(VMConstants.VMMetrics.DATASTORE_MAXOBSERVED_WRITE.key), MetricUnit.KBPs, null);
        if (metricInfo_ReadCapacity != null && metricInfo_ReadCapacity.getCurrentValue() != null) {
            MetricInfo metricInfo_ReadThroughput = vmCommon.constructMetricInfoMain(
                    resource.getMetric(VMConstants.VMMetrics.DATASTORE_READ_AVERAGE.key), MetricUnit.KBPs, null);

            Double dtMin = null;
            Double dtMax = null;
            // The dt bounds follow the average read throughput.
            if (metricInfo_ReadThroughput != null) {
                dtMin = metricInfo_ReadThroughput.getDtMin();
                dtMax = metricInfo_ReadThroughput.getDtMax();
            }

            wcdd.setThroughputReadMetricInfoCapacity(metricInfo_ReadCapacity);
            wcdd.setThroughputReadMetricInfoReadThroughput(metricInfo_ReadThroughput);
            wcdd.setThroughputReadDtMin(dtMin);
            wcdd.setThroughputReadDtMax(dtMax);
        }

        // Write throughput is handled separately from read, in the same way.
        if (metricInfo_WriteCapacity != null && metricInfo_WriteCapacity.getCurrentValue() != null) {
            MetricInfo metricInfo_WriteThroughput = vmCommon.constructMetricInfoMain(
                    resource.getMetric(VMConstants.VMMetrics.DATASTORE_WRITE_AVERAGE.key), MetricUnit.KBPs, null);

            Double dtMin = null;
            Double dtMax = null;
            if (metricInfo_WriteThroughput != null) {
                dtMin = metricInfo_WriteThroughput.getDtMin();
                dtMax = metricInfo_WriteThroughput.getDtMax();
            }

            wcdd.setThroughputWriteMetricInfoCapacity(metricInfo_WriteCapacity);
            wcdd.setThroughputWriteMetricInfoWriteThroughput(metricInfo_WriteThroughput);
            wcdd.setThroughputWriteDtMin(dtMin);
            wcdd.setThroughputWriteDtMax(dtMax);
        }
    }

    /**
     * Fills the datastore latency sections in ms. The maximum-observed latency serves both as the
     * gate and as the stored reference, with dt bounds taken from the average latency.
     */
    private static void initDSWorkloadChartData_Latency(VMCommon vmCommon, VMResource resource,
            WorkloadChartDataDS wcdd)
    {
        MetricInfo metricInfo_ReadLatencyMaxObserved = vmCommon.constructMetricInfoMain(
                resource.getMetric(VMConstants.VMMetrics.DATASTORE_MAXOBSERVED_READLATENCY.key), MetricUnit.Ms, null);
        MetricInfo metricInfo_WriteLatencyMaxObserved = vmCommon.constructMetricInfoMain(
                resource.getMetric(VMConstants.VMMetrics.DATASTORE_MAXOBSERVED_WRITELATENCY.key), MetricUnit.Ms, null);
        if (metricInfo_ReadLatencyMaxObserved != null && metricInfo_ReadLatencyMaxObserved.getCurrentValue() != null) {
            MetricInfo metricInfo_ReadLatencyAverage = vmCommon.constructMetricInfoMain(
                    resource.getMetric(VMConstants.VMMetrics.DATASTORE_TOTALREADLATENCY_AVERAGE.key), MetricUnit.Ms, null);

            Double dtMin = null;
            Double dtMax = null;
            // The dt bounds for read latency follow the average read latency.
            if (metricInfo_ReadLatencyAverage != null) {
                dtMin = metricInfo_ReadLatencyAverage.getDtMin();
                dtMax = metricInfo_ReadLatencyAverage.getDtMax();
            }

            wcdd.setLatencyReadMetricInfoMaxObserved(metricInfo_ReadLatencyMaxObserved);
            wcdd.setLatencyReadMetricInfoReadLatency(metricInfo_ReadLatencyAverage);
            wcdd.setLatencyReadDtMin(dtMin);
            wcdd.setLatencyReadDtMax(dtMax);
        }

        // Write latency is gated independently of read.
        if (metricInfo_WriteLatencyMaxObserved != null && metricInfo_WriteLatencyMaxObserved.getCurrentValue() != null) {
            MetricInfo metricInfo_WriteLatencyAverage = vmCommon.constructMetricInfoMain(
                    resource.getMetric(VMConstants.VMMetrics.DATASTORE_TOTALWRITELATENCY_AVERAGE.key), MetricUnit.Ms, null);

            Double dtMin = null;
            Double dtMax = null;
            if (metricInfo_WriteLatencyAverage != null) {
                dtMin = metricInfo_WriteLatencyAverage.getDtMin();
                dtMax = metricInfo_WriteLatencyAverage.getDtMax();
            }

            wcdd.setLatencyWriteMetricInfoMaxObserved(metricInfo_WriteLatencyMaxObserved);
            wcdd.setLatencyWriteMetricInfoWriteLatency(metricInfo_WriteLatencyAverage);
            wcdd.setLatencyWriteDtMin(dtMin);
            wcdd.setLatencyWriteDtMax(dtMax);
        }
    }

    /**
     * For a host, returns memory usage minus VM usage, the same figure the memory section derives.
     * For any other type it returns null.
     */
    @SuppressWarnings("unused")
    private Double getHypervisorMemory(VMCommon vmCommon, VMResource resource)
    {
        Double hypervisor = null;
        if (resource.getEntityType() == EntityTypes.ESX) {
            MetricInfo metricInfo_Usage = vmCommon.constructMetricInfoMain(
                    resource.getMetric(VMConstants.VMMetrics.MEM_HOST_USAGE.key), MetricUnit.MB, VMConstants.MEM_CONVERSION);
            MetricInfo metricInfo_UsageVM = vmCommon.constructMetricInfoMain(
                    resource.getMetric(VMConstants.VMMetrics.MEM_HOST_USAGE_VM.key), MetricUnit.MB, VMConstants.MEM_CONVERSION);
            if (metricInfo_Usage != null && metricInfo_Usage.getCurrentValue() != null &&
                    metricInfo_UsageVM != null && metricInfo_UsageVM.getCurrentValue() != null) {
                hypervisor = metricInfo_Usage.getCurrentValue() - metricInfo_UsageVM.getCurrentValue();
            }
        } else {
            for (VMResource child : resource.getChildren()) {
                if (child.isOff()) continue;
            }
        }
        return hypervisor;
    }

    /**
     * For a host, returns the average CPU usage as is, with no child demand subtracted. For any
     * other type it returns null.
     */
    private Double getHypervisorCPU(VMCommon vmCommon, VMResource resource)
    {
        Double hypervisor = null;
        if (resource.getEntityType() == EntityTypes.ESX) {
            MetricInfo metricInfo_Usage = vmCommon.constructMetricInfoMain(
                    resource.getMetric(VMConstants.VMMetrics.CPU_USAGEMHZ_AVG.key), MetricUnit.MHz, null);
            if (metricInfo_Usage != null && metricInfo_Usage.getCurrentValue() != null) {
                hypervisor = metricInfo_Usage.getCurrentValue();
            }
        } else {
            for (VMResource child : resource.getChildren()) {
                if (child.isOff()) continue;
            }
        }
        return hypervisor;
    }

    /**
     * Looks up the base metric definitions for the entity's named setting and stores the values
     * that resource holds for them on the entity. It needs the entity's named setting id to be set
     * first.
     */
    private static void setBaseMetric(Entity entity, VMCommon vmCommon, VMResource child)
    {
        entity.setBaseMetricInfos(vmCommon.getMetricValues(child, VMUtils.getBasemetrics(entity.getNamedSettingId()).values()));
    }

}
