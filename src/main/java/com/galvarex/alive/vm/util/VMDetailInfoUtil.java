/*
 * Builds the display objects for entity detail pages from a VMResource's cached metrics: summary
 * figures, per-section metric lists, bar charts, badge charts, disk and network tables, capacity
 * rows and entities with their permission flag. getDetailInfo and getEntityInfoBase choose a
 * builder by entity type. Each builder copies summary metrics through the constructMetricInfo
 * family, picks section rows with rateMetric and determineImportantMetrics, and attaches a
 * parent's entity, badges and bars. The disk and network entry points gather rows from instanced
 * metrics of the resource or of its datastore and host children, then page them with
 * constructLimitedList (disk rows are sorted first). Live per-type state comes from
 * getMetricInfoObj, which resolves metric keys through the DataRetrieverImpl2 given to the
 * constructor; instances also share a static, synchronized cache of string metric values.
 */
package com.galvarex.alive.vm.util;

import com.galvarex.alive.common.communication.MetricDetail;
import com.galvarex.alive.common.communication.ResourceDetail;
import com.galvarex.alive.common.dataobject.DataPointList;
import com.galvarex.alive.common.util.CommonUtils;
import com.galvarex.alive.common.util.Pair;
import com.galvarex.alive.rmi.VcopsDataClient;
import com.galvarex.alive.ui.util.PlanningViewVariable;
import com.galvarex.alive.util.LogUtil;
import com.galvarex.alive.vm.CapacityUtil;
import com.galvarex.alive.vm.DataRetrieverImpl2;
import com.galvarex.alive.vm.DetailInfoBase;
import com.galvarex.alive.vm.DetailInfoCluster;
import com.galvarex.alive.vm.DetailInfoDC;
import com.galvarex.alive.vm.DetailInfoDS;
import com.galvarex.alive.vm.DetailInfoESX;
import com.galvarex.alive.vm.DetailInfoVC;
import com.galvarex.alive.vm.DetailInfoVM;
import com.galvarex.alive.vm.DetailInfoWORLD;
import com.galvarex.alive.vm.Entity;
import com.galvarex.alive.vm.EntityList;
import com.galvarex.alive.vm.VMDBUtil2;
import com.galvarex.alive.vm.VMResource;
import com.galvarex.alive.vm.manager.ServiceManagerClient;
import com.galvarex.alive.vm.manager.exception.InsufficientPermissionException;
import com.galvarex.alive.vm.manager.exception.InvalidUserException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class VMDetailInfoUtil implements VMCommon {
    private final static Logger logger = Logger.getLogger(VMDetailInfoUtil.class);
    
    /**
     * Matches a placeholder written as #$<name>$# inside a metric key. The .+ is greedy, so in a
     * key with two placeholders, such as a:#$<x>$#|b:#$<y>$#|c, one match runs from the first #$<
     * to the last >$#. extractInstanceKey and replaceInstanceKey then treat that whole span as a
     * single placeholder.
     */
    public static Pattern instancePattern = Pattern.compile("#\\$<.+>\\$#");
    
    /**
     * Maps a metric type to an attribute key through a named setting and looks up metric ids by
     * type. The datastore detail view also uses it to query the related Virtual Center entity and
     * to load that entity as a full resource by id.
     */
    private DataRetrieverImpl2 dataRetriever;
    
    /**
     * Static, so every instance shares it. It maps the integer form of a numeric string-valued
     * metric to its display string. Only lookupStringMetricValue writes to it, and it only adds
     * entries, in bulk. The check-then-load sequence synchronizes on the map itself, which is also
     * the lock the Collections.synchronizedMap wrapper uses for single get and put calls, so the
     * two kinds of access exclude each other.
     */
    private static Map<Integer, String> stringMetricValueCache = Collections.synchronizedMap(new HashMap<Integer, String>());
    
    /**
     * The retriever is stored without a check. It must be non-null before getMetricKey,
     * getAttrKeyId or the datastore detail view run, because those methods call it directly.
     */
    public VMDetailInfoUtil(DataRetrieverImpl2 dataRetriever) {
        this.dataRetriever = dataRetriever;
    }
    
    /**
     * Returns null for a null resource, or for an entity type that none of the branches handles;
     * in that case no badges or entity are added. Custom groups take a separate path because their
     * metric names carry a per-type prefix such as vm|cpu. Every other type first splits the
     * resource's metrics into the five groups below by name prefix, and the builders read those
     * groups by the same keys. The badge charts here receive the time range, so they carry data
     * points. The entity is built with HEALTH as its metric type.
     */
    public DetailInfoBase getDetailInfo(VMResource vmResource, long startTime, long endTime, CapacityUtil capacityUtil) {
        DetailInfoBase info = null;
        
        if (vmResource != null) {
            if (vmResource.getEntityType() == EntityTypes.CUSTOM_GROUP) {
                info = getDetailInfoCUSTOMGROUP(vmResource, startTime, endTime, capacityUtil);
            }
            else {
                // Order matters here. getMetricsByGroupMap files each metric under the first group
                // whose name is a prefix of the metric's name, so diskspace must come before disk;
                // otherwise every diskspace metric would land in the disk group. The datastore
                // builder reads diskspace and disk, and the other builders read cpu, mem, disk and
                // net.
                String[] interestingResGroups = new String[] {"cpu", "mem", "diskspace", "disk", "net"};
                Map<String, List<MetricDetail>> metricsByGroup = getMetricsByGroupMap(vmResource, interestingResGroups);
    
                if (vmResource.getEntityType() == EntityTypes.WORLD) {
                    info = getDetailInfoWORLD(vmResource, startTime, endTime, capacityUtil, metricsByGroup);
                }
                else if (vmResource.getEntityType() == EntityTypes.VIRTUAL_CENTER) {
                    info = getDetailInfoVC(vmResource, startTime, endTime, capacityUtil, metricsByGroup);
                }
                else if (vmResource.getEntityType() == EntityTypes.DATA_CENTER) {
                    info = getDetailInfoDC(vmResource, startTime, endTime, capacityUtil, metricsByGroup);
                }
                else if (vmResource.getEntityType() == EntityTypes.CLUSTER) {
                    info = getDetailInfoCluster(vmResource, startTime, endTime, capacityUtil, metricsByGroup);
                }
                else if (vmResource.getEntityType() == EntityTypes.ESX) {
                    info = getDetailInfoHost(vmResource, startTime, endTime, capacityUtil, metricsByGroup);
                }
                else if (vmResource.getEntityType() == EntityTypes.VM) {
                    info = getDetailInfoVM(vmResource, startTime, endTime, capacityUtil, metricsByGroup);
                }
                else if (vmResource.getEntityType() == EntityTypes.DATASTORE) {
                    info = getDetailInfoDS(vmResource, startTime, endTime, capacityUtil, metricsByGroup);
                }
            }
    
            // Reached only when a builder produced a result. getDefaultMetrics selects up to four
            // headline metrics from all of the resource's metrics, not only the grouped ones.
            if (info != null) {
                info.setDetailBadgeMetrics(getDetailBadgeMetrics(vmResource, startTime, endTime));
                info.setDefaultMetrics(getDefaultMetrics(vmResource));
                info.setEntity(getEntityByVMResource(vmResource, MetricType.HEALTH));
            }           
        }
        
        return info;
    }

    /**
     * Builds the world-level summary, four metric sections and the resource's bar charts. A world
     * gets no parent. The time range and the capacity helper are accepted but not read. Unlike the
     * VC, DC and cluster builders, its packet-drop default reads NET_DROPPED_PCT rather than the
     * physical variant.
     */
    private DetailInfoBase getDetailInfoWORLD(VMResource vmResource, long startTime, long endTime, CapacityUtil capacityUtil, Map<String, List<MetricDetail>> metricsByGroup) {
        DetailInfoWORLD info = new DetailInfoWORLD();
        // constructMetricInfoMain returns null for a missing metric, so a count the resource lacks
        // leaves that setter receiving null rather than an empty row.
        MetricDetail numVms = vmResource.getMetric(VMConstants.VMMetrics.SUMMARY_NUMBER_RUNNING_VMS.key);
        info.setMetricNumberOfVMs(constructMetricInfoMain(numVms));

        MetricDetail numHosts = vmResource.getMetric(VMConstants.VMMetrics.SUMMARY_NUMBER_RUNNING_HOSTS.key);
        info.setMetricNumberOfESXs(constructMetricInfoMain(numHosts));

        info.setMetricAvgVMDensity(constructMetricInfoMain(vmResource.getMetric(VMConstants.VMMetrics.SUMMARY_AVG_VM_DENSITY.key)));

        info.setMetricNumberOfClusters(constructMetricInfoMain(vmResource.getMetric(VMConstants.VMMetrics.SUMMARY_TOTAL_NUMBER_CLUSTERS.key)));
        info.setMetricNumberOfDataCenters(constructMetricInfoMain(vmResource.getMetric(VMConstants.VMMetrics.SUMMARY_TOTAL_NUMBER_DATACENTERS.key)));

        MetricDetail cpuValue = vmResource.getMetric(VMConstants.VMMetrics.CPU_PROVISIONED.key);
        // Provisioned CPU is stored in MHz, and dividing by 1000 shows it in GHz; for example,
        // 250000 MHz shows as 250.0 GHz. The null checks are needed because the converted value is
        // computed before the call. constructMetricInfoMain itself would simply return null for a
        // missing metric.
        if (cpuValue != null && cpuValue.getValue() != null) {
            info.setMetricTotalCPUAllocated(constructMetricInfoMain(cpuValue, cpuValue.getValue() / 1000, MetricUnit.GHz)); //MHz -> GHz
        }
        MetricDetail memValue = vmResource.getMetric(VMConstants.VMMetrics.MEM_HOST_PROVISIONED.key);
        if (memValue != null && memValue.getValue() != null) {
            // Memory is stored in KB, and dividing by 1024*1024 shows it in GB; for example,
            // 268435456 KB shows as 256.0 GB. The divisor is a double literal, so a fractional
            // result such as 1.5 GB is kept.
            info.setMetricTotalMemoryAllocated(constructMetricInfoMain(memValue, memValue.getValue() / (1024.0 * 1024.0), MetricUnit.GB)); //KB -> GB
        }
        info.setMetricTotalCPUUseAvg(constructMetricInfoMain(vmResource.getMetric(VMConstants.VMMetrics.CPU_USAGEPCT_AVG.key), MetricUnit.PERCENT));
        info.setMetricTotalMemoryUseAvg(constructMetricInfoMain(vmResource.getMetric(VMConstants.VMMetrics.MEM_HOST_USAGEPCT.key), MetricUnit.PERCENT));
  
        List<MetricInfo> memoryMetrics = new ArrayList<MetricInfo>();
        List<MetricInfo> cpuMetrics = new ArrayList<MetricInfo>();
        List<MetricInfo> networkMetrics = new ArrayList<MetricInfo>();
        List<MetricInfo> diskMetrics = new ArrayList<MetricInfo>();
  
        // Each of these gets returns a list because getMetricsByGroupMap creates an entry for
        // every requested group. A key that is not in the requested array would return null and
        // fail inside addInterestingMetricByGroup.
        List<MetricDetail> cpuGroupMetrics = metricsByGroup.get("cpu");
        List<MetricDetail> memGroupMetrics = metricsByGroup.get("mem");
        List<MetricDetail> diskGroupMetrics = metricsByGroup.get("disk");
        List<MetricDetail> networkGroupMetrics = metricsByGroup.get("net");
  
        // The keys are display titles. A missing metric becomes a placeholder row with that title
        // as its name. Because the map is a HashMap, the fallback rows follow the hash order of
        // the titles, not the order written here. A fresh map is made for each section because
        // addInterestingMetricByGroup turns every entry into a candidate row.
        Map<String, MetricDetail> defaultMetrics = new HashMap<String, MetricDetail>();
        
        defaultMetrics.put("CPU Usage | Workload (%)", vmResource.getMetric(VMConstants.VMMetrics.CPU_WORKLOAD.key));
        defaultMetrics.put("CPU Usage | Usage (MHz)", vmResource.getMetric(VMConstants.VMMetrics.CPU_USAGEMHZ_AVG.key));
        defaultMetrics.put("CPU Usage | Demand(MHz)", vmResource.getMetric(VMConstants.VMMetrics.CPU_DEMAND_MHZ.key));
        defaultMetrics.put("CPU Usage | CPU Contention (%)", vmResource.getMetric(VMConstants.VMMetrics.CPU_CAPACITY_CONTENTION_PCT.key));
        // Appends to cpuMetrics either all of these defaults or up to four selected metrics. Which
        // one happens depends on whether any cpu-group metric is alarming or a KPI, as traced in
        // addInterestingMetricByGroup.
        addInterestingMetricByGroup("CPU", cpuGroupMetrics, cpuMetrics, defaultMetrics);

        defaultMetrics = new HashMap<String, MetricDetail>();
        defaultMetrics.put("Memory | Overall Workload (%)", vmResource.getMetric(VMConstants.VMMetrics.MEM_WORKLOAD.key));
        defaultMetrics.put("Memory | Usage (KB)", vmResource.getMetric(VMConstants.VMMetrics.MEM_HOST_USAGE.key));
        defaultMetrics.put("Memory | Machine Demand (KB)", vmResource.getMetric(VMConstants.VMMetrics.MEM_HOST_DEMAND.key));
        defaultMetrics.put("Memory | Contention (%)", vmResource.getMetric(VMConstants.VMMetrics.MEM_HOST_CONTENTION_PCT.key));
        addInterestingMetricByGroup("Mem", memGroupMetrics, memoryMetrics, defaultMetrics);

        defaultMetrics = new HashMap<String, MetricDetail>();
        defaultMetrics.put("Disk | Commands per second", vmResource.getMetric(VMConstants.VMMetrics.DISK_COMMANDS_AVG.key));
        defaultMetrics.put("Disk | Usage Rate(KBps)", vmResource.getMetric(VMConstants.VMMetrics.DISK_USAGE_AVG.key));
        defaultMetrics.put("Disk | Disk Command Latency (ms)", vmResource.getMetric(VMConstants.VMMetrics.DISK_TOTAL_LATENCY_AVG.key));
        defaultMetrics.put("Disk | Workload (%)", vmResource.getMetric(VMConstants.VMMetrics.DISK_WORKLOAD.key));
        addInterestingMetricByGroup("Disk", diskGroupMetrics, diskMetrics, defaultMetrics);

        defaultMetrics = new HashMap<String, MetricDetail>();
        defaultMetrics.put("Network | Usage Rate(KBps)", vmResource.getMetric(VMConstants.VMMetrics.NET_USAGE_AVG.key));
        defaultMetrics.put("Network | Packets Dropped (%)", vmResource.getMetric(VMConstants.VMMetrics.NET_DROPPED_PCT.key));
        defaultMetrics.put("Network | Workload (%)", vmResource.getMetric(VMConstants.VMMetrics.NET_WORKLOAD.key));
        addInterestingMetricByGroup("Network", networkGroupMetrics, networkMetrics, defaultMetrics);

        info.setMemoryMetrics(memoryMetrics);
        info.setCpuMetrics(cpuMetrics);
        info.setNetworkMetrics(networkMetrics);
        info.setDiskMetrics(diskMetrics);

        info.setBarMetricChartList(getBarMetricChartListRegular(vmResource));
        
        return info;
    }
    
    /**
     * Produces the world builder's sections plus the version string. It also attaches a parent's
     * entity, badge states and bar charts. The parent's badges get no time range, so they carry
     * only current state.
     */
    private DetailInfoBase getDetailInfoVC(VMResource vmResource, long startTime, long endTime, CapacityUtil capacityUtil, Map<String, List<MetricDetail>> metricsByGroup) {
        DetailInfoVC info = new DetailInfoVC();
        
        MetricDetail numVms = vmResource.getMetric(VMConstants.VMMetrics.SUMMARY_NUMBER_RUNNING_VMS.key);
        info.setMetricNumberOfVMs(constructMetricInfoMain(numVms));
        
        MetricDetail numHosts = vmResource.getMetric(VMConstants.VMMetrics.SUMMARY_NUMBER_RUNNING_HOSTS.key);
        info.setMetricNumberOfESXs(constructMetricInfoMain(numHosts));
        
        info.setMetricAvgVMDensity(constructMetricInfoMain(vmResource.getMetric(VMConstants.VMMetrics.SUMMARY_AVG_VM_DENSITY.key)));
        
        info.setMetricNumberOfClusters(constructMetricInfoMain(vmResource.getMetric(VMConstants.VMMetrics.SUMMARY_TOTAL_NUMBER_CLUSTERS.key)));
        info.setMetricNumberOfDataCenters(constructMetricInfoMain(vmResource.getMetric(VMConstants.VMMetrics.SUMMARY_TOTAL_NUMBER_DATACENTERS.key)));
        
        MetricDetail cpuValue = vmResource.getMetric(VMConstants.VMMetrics.CPU_PROVISIONED.key);
        if (cpuValue != null && cpuValue.getValue() != null) {
            info.setMetricTotalCPUAllocated(constructMetricInfoMain(cpuValue, cpuValue.getValue() / 1000, MetricUnit.GHz)); //MHz -> GHz
        }
        MetricDetail memValue = vmResource.getMetric(VMConstants.VMMetrics.MEM_HOST_PROVISIONED.key);
        if (memValue != null && memValue.getValue() != null) {
            info.setMetricTotalMemoryAllocated(constructMetricInfoMain(memValue, memValue.getValue() / (1024.0 * 1024.0), MetricUnit.GB)); //KB -> GB
        }
        info.setMetricTotalCPUUseAvg(constructMetricInfoMain(vmResource.getMetric(VMConstants.VMMetrics.CPU_USAGEPCT_AVG.key), MetricUnit.PERCENT));
        info.setMetricTotalMemoryUseAvg(constructMetricInfoMain(vmResource.getMetric(VMConstants.VMMetrics.MEM_HOST_USAGEPCT.key), MetricUnit.PERCENT));
        
        // VERSION may hold a numeric code. If so, constructStringMetricInfo replaces the code with
        // its display string through the shared cache; otherwise the metric's own string value is
        // used.
        info.setMetricVersion(constructStringMetricInfo(vmResource.getMetric(VMConstants.VMMetrics.VERSION.key)));

        List<MetricInfo> memoryMetrics = new ArrayList<MetricInfo>();
        List<MetricInfo> cpuMetrics = new ArrayList<MetricInfo>();
        List<MetricInfo> networkMetrics = new ArrayList<MetricInfo>();
        List<MetricInfo> diskMetrics = new ArrayList<MetricInfo>();
        
        List<MetricDetail> cpuGroupMetrics = metricsByGroup.get("cpu");
        List<MetricDetail> memGroupMetrics = metricsByGroup.get("mem");
        List<MetricDetail> diskGroupMetrics = metricsByGroup.get("disk");
        List<MetricDetail> networkGroupMetrics = metricsByGroup.get("net");

        Map<String, MetricDetail> defaultMetrics = new HashMap<String, MetricDetail>();
        defaultMetrics.put("CPU Usage | Workload (%)", vmResource.getMetric(VMConstants.VMMetrics.CPU_WORKLOAD.key));
        defaultMetrics.put("CPU Usage | Usage (MHz)", vmResource.getMetric(VMConstants.VMMetrics.CPU_USAGEMHZ_AVG.key));
        defaultMetrics.put("CPU Usage | Demand(MHz)", vmResource.getMetric(VMConstants.VMMetrics.CPU_DEMAND_MHZ.key));
        defaultMetrics.put("CPU Usage | CPU Contention (%)", vmResource.getMetric(VMConstants.VMMetrics.CPU_CAPACITY_CONTENTION_PCT.key));
        addInterestingMetricByGroup("CPU", cpuGroupMetrics, cpuMetrics, defaultMetrics);
      
        defaultMetrics = new HashMap<String, MetricDetail>();
        defaultMetrics.put("Memory | Overall Workload (%)", vmResource.getMetric(VMConstants.VMMetrics.MEM_WORKLOAD.key));
        defaultMetrics.put("Memory | Usage (KB)", vmResource.getMetric(VMConstants.VMMetrics.MEM_HOST_USAGE.key));
        defaultMetrics.put("Memory | Machine Demand (KB)", vmResource.getMetric(VMConstants.VMMetrics.MEM_HOST_DEMAND.key));
        defaultMetrics.put("Memory | Contention (%)", vmResource.getMetric(VMConstants.VMMetrics.MEM_HOST_CONTENTION_PCT.key));
        addInterestingMetricByGroup("Mem", memGroupMetrics, memoryMetrics, defaultMetrics);

        defaultMetrics = new HashMap<String, MetricDetail>();
        defaultMetrics.put("Disk | Commands per second", vmResource.getMetric(VMConstants.VMMetrics.DISK_COMMANDS_AVG.key));
        defaultMetrics.put("Disk | Usage Rate(KBps)", vmResource.getMetric(VMConstants.VMMetrics.DISK_USAGE_AVG.key));
        defaultMetrics.put("Disk | Disk Command Latency (ms)", vmResource.getMetric(VMConstants.VMMetrics.DISK_TOTAL_LATENCY_AVG.key));
        defaultMetrics.put("Disk | Workload (%)", vmResource.getMetric(VMConstants.VMMetrics.DISK_WORKLOAD.key));
        addInterestingMetricByGroup("Disk", diskGroupMetrics, diskMetrics, defaultMetrics);

        defaultMetrics = new HashMap<String, MetricDetail>();
        defaultMetrics.put("Network | Usage Rate(KBps)", vmResource.getMetric(VMConstants.VMMetrics.NET_USAGE_AVG.key));
        // The VC, DC and cluster builders use the physical-NIC drop percentage here, while the
        // world builder uses NET_DROPPED_PCT and the host builder uses the all-instances variant.
        defaultMetrics.put("Network | Packets Dropped (%)", vmResource.getMetric(VMConstants.VMMetrics.NET_PHYSICAL_DROPPED_PCT.key));
        defaultMetrics.put("Network | Workload (%)", vmResource.getMetric(VMConstants.VMMetrics.NET_WORKLOAD.key));
        addInterestingMetricByGroup("Network", networkGroupMetrics, networkMetrics, defaultMetrics);

        info.setMemoryMetrics(memoryMetrics);
        info.setCpuMetrics(cpuMetrics);
        info.setNetworkMetrics(networkMetrics);
        info.setDiskMetrics(diskMetrics);
        
        // The loop stops at the first CLUSTER parent. If there is none, parent keeps the last
        // element the iterator returned, so a parent of another type is shown instead. An empty
        // collection leaves parent null and nothing is attached. The DC, cluster, host and VM
        // builders use the same loop with VIRTUAL_CENTER, DATA_CENTER, CLUSTER and ESX as the
        // preferred type.
        Collection<VMResource> parents = vmResource.getParents();
        if (parents != null) {
            //get parent
            VMResource parent = null;
            Iterator<VMResource> it = parents.iterator();
            while (it.hasNext()) {
                parent = it.next();
                if (EntityTypes.CLUSTER.equals(parent.getEntityType())) {
                    break;
                }
            }
            if (parent != null) {
                // A null metric type builds the parent entity from its base metric types only.
                // getEntityByVMResource also fills in that parent's own parent, one level further
                // up.
                Entity parentEntity = getEntityByVMResource(parent, null);
                info.setParentEntity(parentEntity);
                // With null start and end times, getMetricChartInfo skips the data-point fetch, so
                // each parent badge carries only its current state.
                info.setParentDetailBadgeMetrics(getDetailBadgeMetrics(parent, null, null));
                info.setParentBarMetricChartList(getBarMetricChartListRegular(parent));
            }
        }
        
        info.setBarMetricChartList(getBarMetricChartListRegular(vmResource));

        return info;
    }

    /**
     * Like the VC builder, but without the data-center count and the version, and its parent
     * lookup prefers a VIRTUAL_CENTER.
     */
    private DetailInfoBase getDetailInfoDC(VMResource vmResource, long startTime, long endTime, CapacityUtil capacityUtil, Map<String, List<MetricDetail>> metricsByGroup) {
        DetailInfoDC info = new DetailInfoDC();
        
        MetricDetail numVms = vmResource.getMetric(VMConstants.VMMetrics.SUMMARY_NUMBER_RUNNING_VMS.key);
        info.setMetricNumberOfVMs(constructMetricInfoMain(numVms));

        MetricDetail numHosts = vmResource.getMetric(VMConstants.VMMetrics.SUMMARY_NUMBER_RUNNING_HOSTS.key);
        info.setMetricNumberOfESXs(constructMetricInfoMain(numHosts));

        info.setMetricAvgVMDensity(constructMetricInfoMain(vmResource.getMetric(VMConstants.VMMetrics.SUMMARY_AVG_VM_DENSITY.key)));

        info.setMetricNumberOfClusters(constructMetricInfoMain(vmResource.getMetric(VMConstants.VMMetrics.SUMMARY_TOTAL_NUMBER_CLUSTERS.key)));

        MetricDetail cpuValue = vmResource.getMetric(VMConstants.VMMetrics.CPU_PROVISIONED.key);
        if (cpuValue != null && cpuValue.getValue() != null) {
            info.setMetricTotalCPUAllocated(constructMetricInfoMain(cpuValue, cpuValue.getValue() / 1000, MetricUnit.GHz)); //MHz -> GHz
        }
        MetricDetail memValue = vmResource.getMetric(VMConstants.VMMetrics.MEM_HOST_PROVISIONED.key);
        if (memValue != null && memValue.getValue() != null) {
            info.setMetricTotalMemoryAllocated(constructMetricInfoMain(memValue, memValue.getValue() / (1024.0 * 1024.0), MetricUnit.GB)); //KB -> GB
        }
        MetricDetail cpuUsage =vmResource.getMetric(VMConstants.VMMetrics.CPU_USAGEPCT_AVG.key);
        // This guard only skips the setter. constructMetricInfoMain would return null for a
        // missing metric anyway, so the outcome matches the VC builder's unguarded call.
        if (cpuUsage != null) {
            info.setMetricTotalCPUUseAvg(constructMetricInfoMain(cpuUsage, MetricUnit.PERCENT));
        }
        MetricDetail memUsage = vmResource.getMetric(VMConstants.VMMetrics.MEM_HOST_USAGEPCT.key);
        if (memUsage != null) {
            info.setMetricTotalMemoryUseAvg(constructMetricInfoMain(memUsage, MetricUnit.PERCENT));
        }
        
        List<MetricInfo> memoryMetrics = new ArrayList<MetricInfo>();
        List<MetricInfo> cpuMetrics = new ArrayList<MetricInfo>();
        List<MetricInfo> networkMetrics = new ArrayList<MetricInfo>();
        List<MetricInfo> diskMetrics = new ArrayList<MetricInfo>();
      
        List<MetricDetail> cpuGroupMetrics = metricsByGroup.get("cpu");
        List<MetricDetail> memGroupMetrics = metricsByGroup.get("mem");
        List<MetricDetail> diskGroupMetrics = metricsByGroup.get("disk");
        List<MetricDetail> networkGroupMetrics = metricsByGroup.get("net");
  
        Map<String, MetricDetail> defaultMetrics = new HashMap<String, MetricDetail>();
        defaultMetrics.put("CPU Usage | Workload (%)", vmResource.getMetric(VMConstants.VMMetrics.CPU_WORKLOAD.key));
        defaultMetrics.put("CPU Usage | Usage (MHz)", vmResource.getMetric(VMConstants.VMMetrics.CPU_USAGEMHZ_AVG.key));
        defaultMetrics.put("CPU Usage | Demand(MHz)", vmResource.getMetric(VMConstants.VMMetrics.CPU_DEMAND_MHZ.key));
        defaultMetrics.put("CPU Usage | CPU Contention (%)", vmResource.getMetric(VMConstants.VMMetrics.CPU_CAPACITY_CONTENTION_PCT.key));
        addInterestingMetricByGroup("CPU", cpuGroupMetrics, cpuMetrics, defaultMetrics);

        defaultMetrics = new HashMap<String, MetricDetail>();
        defaultMetrics.put("Memory | Overall Workload (%)", vmResource.getMetric(VMConstants.VMMetrics.MEM_WORKLOAD.key));
        defaultMetrics.put("Memory | Usage (KB)", vmResource.getMetric(VMConstants.VMMetrics.MEM_HOST_USAGE.key));
        defaultMetrics.put("Memory | Machine Demand (KB)", vmResource.getMetric(VMConstants.VMMetrics.MEM_HOST_DEMAND.key));
        defaultMetrics.put("Memory | Contention (%)", vmResource.getMetric(VMConstants.VMMetrics.MEM_HOST_CONTENTION_PCT.key));
        addInterestingMetricByGroup("Mem", memGroupMetrics, memoryMetrics, defaultMetrics);

        defaultMetrics = new HashMap<String, MetricDetail>();
        defaultMetrics.put("Disk | Commands per second", vmResource.getMetric(VMConstants.VMMetrics.DISK_COMMANDS_AVG.key));
        defaultMetrics.put("Disk | Usage Rate(KBps)", vmResource.getMetric(VMConstants.VMMetrics.DISK_USAGE_AVG.key));
        defaultMetrics.put("Disk | Disk Command Latency (ms)", vmResource.getMetric(VMConstants.VMMetrics.DISK_TOTAL_LATENCY_AVG.key));
        defaultMetrics.put("Disk | Workload (%)", vmResource.getMetric(VMConstants.VMMetrics.DISK_WORKLOAD.key));
        addInterestingMetricByGroup("Disk", diskGroupMetrics, diskMetrics, defaultMetrics);

        defaultMetrics = new HashMap<String, MetricDetail>();
        defaultMetrics.put("Network | Usage Rate(KBps)", vmResource.getMetric(VMConstants.VMMetrics.NET_USAGE_AVG.key));
        defaultMetrics.put("Network | Packets Dropped (%)", vmResource.getMetric(VMConstants.VMMetrics.NET_PHYSICAL_DROPPED_PCT.key));
        defaultMetrics.put("Network | Workload (%)", vmResource.getMetric(VMConstants.VMMetrics.NET_WORKLOAD.key));
        addInterestingMetricByGroup("Network", networkGroupMetrics, networkMetrics, defaultMetrics);

        info.setMemoryMetrics(memoryMetrics);
        info.setCpuMetrics(cpuMetrics);
        info.setNetworkMetrics(networkMetrics);
        info.setDiskMetrics(diskMetrics);

        Collection<VMResource> parents = vmResource.getParents();
        if (parents != null) {
          //get parent
          VMResource parent = null;
          Iterator<VMResource> it = parents.iterator();
          while (it.hasNext()) {
              parent = it.next();
              if (EntityTypes.VIRTUAL_CENTER.equals(parent.getEntityType())) {
                  break;
              }
          }
          if (parent != null) {
              Entity parentEntity = getEntityByVMResource(parent, null);
              info.setParentEntity(parentEntity);
              info.setParentBarMetricChartList(getBarMetricChartListRegular(parent));
              info.setParentDetailBadgeMetrics(getDetailBadgeMetrics(parent, null, null));
          }
      }

        info.setBarMetricChartList(getBarMetricChartListRegular(vmResource));

        return info;
    }

    /**
     * Reads the precomputed summary metrics for VM density and the per-VM averages, whereas
     * getEntityInfoCluster computes those figures from the counts. Totals are stored under the
     * Available setters rather than Allocated.
     */
    private DetailInfoBase getDetailInfoCluster(VMResource vmResource, long startTime, long endTime, CapacityUtil capacityUtil, Map<String, List<MetricDetail>> metricsByGroup) {
        DetailInfoCluster info = new DetailInfoCluster();
        
        MetricDetail numVms = vmResource.getMetric(VMConstants.VMMetrics.SUMMARY_NUMBER_RUNNING_VMS.key);
        info.setMetricNumberOfVMs(constructMetricInfoMain(numVms));

        MetricDetail numHosts = vmResource.getMetric(VMConstants.VMMetrics.SUMMARY_NUMBER_RUNNING_HOSTS.key);
        info.setMetricNumberOfESXs(constructMetricInfoMain(numHosts));

        MetricDetail avgVmDensity = vmResource.getMetric(VMConstants.VMMetrics.SUMMARY_AVG_VM_DENSITY.key);
        info.setMetricAvgVMDensity(constructMetricInfoMain(avgVmDensity));
        
        MetricDetail cpuValue = vmResource.getMetric(VMConstants.VMMetrics.CPU_PROVISIONED.key);
        if (cpuValue != null && cpuValue.getValue() != null) {
            double cpuValueConverted = cpuValue.getValue() / 1000;
            info.setMetricTotalCPUAvailable(constructMetricInfoMain(cpuValue, cpuValueConverted, MetricUnit.GHz)); //MHz -> GHz
            
            // The per-VM CPU average is set only when provisioned CPU exists. It is passed through
            // unconverted with a GHz label, unlike the provisioned total above, which is divided
            // by 1000.
            MetricDetail avgVmCpu = vmResource.getMetric(VMConstants.VMMetrics.SUMMARY_AVG_VM_CPU.key);
            info.setMetricAvgVMCPU(constructMetricInfoMain(avgVmCpu, MetricUnit.GHz));
        }
        
        MetricDetail memValue = vmResource.getMetric(VMConstants.VMMetrics.MEM_HOST_PROVISIONED.key);
        if (memValue != null && memValue.getValue() != null) {
            double memValueConverted = memValue.getValue() / (1024.0 * 1024.0);
            info.setMetricTotalMemoryAvailable(constructMetricInfoMain(memValue, memValueConverted, MetricUnit.GB)); // KB -> GB
            
            // As with CPU, the per-VM memory average is labelled GB without conversion and is set
            // only when provisioned memory exists.
            MetricDetail avgVmMem = vmResource.getMetric(VMConstants.VMMetrics.SUMMARY_AVG_VM_MEM.key);
            info.setMetricAvgVMMem(constructMetricInfoMain(avgVmMem, MetricUnit.GB));
        }

        List<MetricInfo> memoryMetrics = new ArrayList<MetricInfo>();
        List<MetricInfo> cpuMetrics = new ArrayList<MetricInfo>();
        List<MetricInfo> networkMetrics = new ArrayList<MetricInfo>();
        List<MetricInfo> diskMetrics = new ArrayList<MetricInfo>();

        List<MetricDetail> cpuGroupMetrics = metricsByGroup.get("cpu");
        List<MetricDetail> memGroupMetrics = metricsByGroup.get("mem");
        List<MetricDetail> diskGroupMetrics = metricsByGroup.get("disk");
        List<MetricDetail> networkGroupMetrics = metricsByGroup.get("net");

        Map<String, MetricDetail> defaultMetrics = new HashMap<String, MetricDetail>();
        defaultMetrics.put("CPU Usage | Workload (%)", vmResource.getMetric(VMConstants.VMMetrics.CPU_WORKLOAD.key));
        defaultMetrics.put("CPU Usage | Usage (MHz)", vmResource.getMetric(VMConstants.VMMetrics.CPU_USAGEMHZ_AVG.key));
        defaultMetrics.put("CPU Usage | Demand(MHz)", vmResource.getMetric(VMConstants.VMMetrics.CPU_DEMAND_MHZ.key));
        defaultMetrics.put("CPU Usage | CPU Contention (%)", vmResource.getMetric(VMConstants.VMMetrics.CPU_CAPACITY_CONTENTION_PCT.key));
        addInterestingMetricByGroup("CPU", cpuGroupMetrics, cpuMetrics, defaultMetrics);

        defaultMetrics = new HashMap<String, MetricDetail>();
        defaultMetrics.put("Memory | Overall Workload (%)", vmResource.getMetric(VMConstants.VMMetrics.MEM_WORKLOAD.key));
        defaultMetrics.put("Memory | Usage (KB)", vmResource.getMetric(VMConstants.VMMetrics.MEM_HOST_USAGE.key));
        defaultMetrics.put("Memory | Machine Demand (KB)", vmResource.getMetric(VMConstants.VMMetrics.MEM_HOST_DEMAND.key));
        defaultMetrics.put("Memory | Contention (%)", vmResource.getMetric(VMConstants.VMMetrics.MEM_HOST_CONTENTION_PCT.key));
        addInterestingMetricByGroup("Mem", memGroupMetrics, memoryMetrics, defaultMetrics);

        defaultMetrics = new HashMap<String, MetricDetail>();
        defaultMetrics.put("Disk | Commands per second", vmResource.getMetric(VMConstants.VMMetrics.DISK_COMMANDS_AVG.key));
        defaultMetrics.put("Disk | Usage Rate(KBps)", vmResource.getMetric(VMConstants.VMMetrics.DISK_USAGE_AVG.key));
        defaultMetrics.put("Disk | Disk Command Latency (ms)", vmResource.getMetric(VMConstants.VMMetrics.DISK_TOTAL_LATENCY_AVG.key));
        defaultMetrics.put("Disk | Workload (%)", vmResource.getMetric(VMConstants.VMMetrics.DISK_WORKLOAD.key));
        addInterestingMetricByGroup("Disk", diskGroupMetrics, diskMetrics, defaultMetrics);

        defaultMetrics = new HashMap<String, MetricDetail>();
        defaultMetrics.put("Network | Usage Rate(KBps)", vmResource.getMetric(VMConstants.VMMetrics.NET_USAGE_AVG.key));
        defaultMetrics.put("Network | Packets Dropped (%)", vmResource.getMetric(VMConstants.VMMetrics.NET_PHYSICAL_DROPPED_PCT.key));
        defaultMetrics.put("Network | Workload (%)", vmResource.getMetric(VMConstants.VMMetrics.NET_WORKLOAD.key));
        addInterestingMetricByGroup("Network", networkGroupMetrics, networkMetrics, defaultMetrics);

        info.setMemoryMetrics(memoryMetrics);
        info.setCpuMetrics(cpuMetrics);
        info.setNetworkMetrics(networkMetrics);
        info.setDiskMetrics(diskMetrics);

        Collection<VMResource> parents = vmResource.getParents();
        if (parents != null) {
            //get parent
            VMResource parent = null;
            Iterator<VMResource> it = parents.iterator();
            while (it.hasNext()) {
                parent = it.next();
                if (EntityTypes.DATA_CENTER.equals(parent.getEntityType())) {
                    break;
                }
            }
            if (parent != null) {
                Entity parentEntity = getEntityByVMResource(parent, null);
                info.setParentEntity(parentEntity);
                info.setParentDetailBadgeMetrics(getDetailBadgeMetrics(parent, null, null));
                info.setParentBarMetricChartList(getBarMetricChartListRegular(parent));
            }
        }

        info.setBarMetricChartList(getBarMetricChartListRegular(vmResource));
      
        return info;
    }




    /**
     * A host's disk and network defaults read the aggregate-of-all-instances metrics
     * (DISK_ALL_INST_* and NET_ALL_INST_DROPPED_PCT) rather than the plain ones. Its VM-density
     * figure comes from the selected parent, not from the host itself.
     */
    private DetailInfoBase getDetailInfoHost(VMResource vmResource, long startTime, long endTime, CapacityUtil capacityUtil, Map<String, List<MetricDetail>> metricsByGroup) {
        DetailInfoESX info = new DetailInfoESX();
        
        info.setMetricNumberOfVMs(constructMetricInfoMain(vmResource.getMetric(VMConstants.VMMetrics.SUMMARY_NUMBER_RUNNING_VMS.key)));
        
        // One variable is reused for every lookup below; each getMetric result replaces the
        // previous one before it is read.
        MetricDetail value = vmResource.getMetric(VMConstants.VMMetrics.CPU_PROVISIONED.key);
        if (value != null && value.getValue() != null) {
            info.setMetricTotalCPUAvailable(constructMetricInfoMain(value, value.getValue() / 1000, MetricUnit.GHz)); //MHz -> GHz
        }
        
        value = vmResource.getMetric(VMConstants.VMMetrics.MEM_HOST_PROVISIONED.key);
        if (value != null && value.getValue() != null) {
            info.setMetricTotalMemoryAvailable(constructMetricInfoMain(value, value.getValue() / (1024.0 * 1024.0), MetricUnit.GB)); //KB -> GB
        }
        
        value = vmResource.getMetric(VMConstants.VMMetrics.CPU_USAGEPCT_AVG.key);
        info.setMetricAvgCPUUse(constructMetricInfoMain(value, MetricUnit.PERCENT));
        
        value = vmResource.getMetric(VMConstants.VMMetrics.MEM_HOST_USAGEPCT.key);
        info.setMetricAvgMemoryUse(constructMetricInfoMain(value, MetricUnit.PERCENT));

        value = vmResource.getMetric(VMConstants.VMMetrics.VERSION.key);
        info.setMetricVersion(constructStringMetricInfo(value));

        List<MetricInfo> memoryMetrics = new ArrayList<MetricInfo>();
        List<MetricInfo> cpuMetrics = new ArrayList<MetricInfo>();
        List<MetricInfo> networkMetrics = new ArrayList<MetricInfo>();
        List<MetricInfo> diskMetrics = new ArrayList<MetricInfo>();
        
        List<MetricDetail> cpuGroupMetrics = metricsByGroup.get("cpu");
        List<MetricDetail> memGroupMetrics = metricsByGroup.get("mem");
        List<MetricDetail> diskGroupMetrics = metricsByGroup.get("disk");
        List<MetricDetail> networkGroupMetrics = metricsByGroup.get("net");

        Map<String, MetricDetail> defaultMetrics = new HashMap<String, MetricDetail>();
        defaultMetrics.put("CPU Usage | Workload (%)", vmResource.getMetric(VMConstants.VMMetrics.CPU_WORKLOAD.key));
        defaultMetrics.put("CPU Usage | Usage (MHz)", vmResource.getMetric(VMConstants.VMMetrics.CPU_USAGEMHZ_AVG.key));
        defaultMetrics.put("CPU Usage | Demand(MHz)", vmResource.getMetric(VMConstants.VMMetrics.CPU_DEMAND_MHZ.key));
        defaultMetrics.put("CPU Usage | CPU Contention (%)", vmResource.getMetric(VMConstants.VMMetrics.CPU_CAPACITY_CONTENTION_PCT.key));
        addInterestingMetricByGroup("CPU", cpuGroupMetrics, cpuMetrics, defaultMetrics);

        defaultMetrics = new HashMap<String, MetricDetail>();
        defaultMetrics.put("Memory | Overall Workload (%)", vmResource.getMetric(VMConstants.VMMetrics.MEM_WORKLOAD.key));
        defaultMetrics.put("Memory | Usage (KB)", vmResource.getMetric(VMConstants.VMMetrics.MEM_HOST_USAGE.key));
        defaultMetrics.put("Memory | Machine Demand (KB)", vmResource.getMetric(VMConstants.VMMetrics.MEM_HOST_DEMAND.key));
        defaultMetrics.put("Memory | Contention (%)", vmResource.getMetric(VMConstants.VMMetrics.MEM_HOST_CONTENTION_PCT.key));
        addInterestingMetricByGroup("Mem", memGroupMetrics, memoryMetrics, defaultMetrics);

        defaultMetrics = new HashMap<String, MetricDetail>();
        defaultMetrics.put("Disk | Commands per second", vmResource.getMetric(VMConstants.VMMetrics.DISK_ALL_INST_COMMANDS_AVG.key));
        defaultMetrics.put("Disk | Usage Rate(KBps)", vmResource.getMetric(VMConstants.VMMetrics.DISK_USAGE_AVG.key));
        defaultMetrics.put("Disk | Disk Command Latency (ms)", vmResource.getMetric(VMConstants.VMMetrics.DISK_ALL_INST_TOTAL_LATENCY_AVG.key));
        defaultMetrics.put("Disk | Workload (%)", vmResource.getMetric(VMConstants.VMMetrics.DISK_WORKLOAD.key));
        addInterestingMetricByGroup("Disk", diskGroupMetrics, diskMetrics, defaultMetrics);

        defaultMetrics = new HashMap<String, MetricDetail>();
        defaultMetrics.put("Network | Usage Rate(KBps)", vmResource.getMetric(VMConstants.VMMetrics.NET_USAGE_AVG.key));
        defaultMetrics.put("Network | Packets Dropped (%)", vmResource.getMetric(VMConstants.VMMetrics.NET_ALL_INST_DROPPED_PCT.key));
        defaultMetrics.put("Network | Workload (%)", vmResource.getMetric(VMConstants.VMMetrics.NET_WORKLOAD.key));
        addInterestingMetricByGroup("Network", networkGroupMetrics, networkMetrics, defaultMetrics);

        info.setMemoryMetrics(memoryMetrics);
        info.setCpuMetrics(cpuMetrics);
        info.setNetworkMetrics(networkMetrics);
        info.setDiskMetrics(diskMetrics);
        
        Collection<VMResource> parents = vmResource.getParents();
        if (parents != null) {
            //get parent
            VMResource parent = null;
            Iterator<VMResource> it = parents.iterator();
            while (it.hasNext()) {
                parent = it.next();
                if (EntityTypes.CLUSTER.equals(parent.getEntityType())) {
                    break;
                }
            }
            if (parent != null) {
                Entity parentEntity = getEntityByVMResource(parent, null);
                info.setParentEntity(parentEntity);
                info.setParentDetailBadgeMetrics(getDetailBadgeMetrics(parent, null, null));
                info.setParentBarMetricChartList(getBarMetricChartListRegular(parent));
                // Density is read from the chosen parent, normally the cluster. A host with no
                // cluster parent shows the density held by whichever parent the loop ended on, or
                // nothing if that parent lacks the metric.
                MetricDetail avgVmDensity = parent.getMetric(VMConstants.VMMetrics.SUMMARY_AVG_VM_DENSITY.key);
                info.setMetricAvgESXDensity(constructMetricInfoMain(avgVmDensity));                
            }
        }
        
        info.setBarMetricChartList(getBarMetricChartListRegular(vmResource));

        return info;
    }

    /**
     * Besides VM configuration figures (CPUs, shares, limits, reservations and IP), this builder
     * finds the host parent before building the disk section, because the virtual-disk latency
     * default depends on that host's version.
     */
    private DetailInfoBase getDetailInfoVM(VMResource vmResource, long startTime, long endTime, CapacityUtil capacityUtil, Map<String, List<MetricDetail>> metricsByGroup) {
        DetailInfoVM info = new DetailInfoVM();

        MetricDetail metricDetail = vmResource.getMetric(VMConstants.VMMetrics.VM_NUM_CPU.key);
        info.setMetricNumberOfCPUs(constructMetricInfoMain(metricDetail));

        metricDetail = vmResource.getMetric(VMConstants.VMMetrics.CPU_PROVISIONED.key);
        if (metricDetail != null && metricDetail.getValue() != null) {
            // CPU at or above 1000 MHz is shown in GHz, so 2400 MHz shows as 2.4 GHz, while 800
            // MHz stays as 800 MHz.
            if (metricDetail.getValue() >= 1000) {
                info.setMetricTotalCPU(constructMetricInfoMain(metricDetail, metricDetail.getValue() / 1000, MetricUnit.GHz)); //MHz -> GHz
            }
            else {
                info.setMetricTotalCPU(constructMetricInfoMain(metricDetail, MetricUnit.MHz));
            }
        }
      
        metricDetail = vmResource.getMetric(VMConstants.VMMetrics.MEM_GUEST_PROVISIONED.key);
        if (metricDetail != null && metricDetail.getValue() != null) {
            // Memory at or above 1048576 KB is shown in GB, so 4194304 KB shows as 4.0 GB and
            // 524288 KB shows as 512.0 MB. Exactly 1048576 KB shows as 1.0 GB here, whereas
            // getEntityInfoVM needs strictly more and shows it as 1024.0 MB.
            if (metricDetail.getValue() >= 1024 * 1024) {
                info.setMetricMemory(constructMetricInfoMain(metricDetail, metricDetail.getValue() / (1024.0 * 1024.0), MetricUnit.GB)); //KB -> GB
            }
            else {
                info.setMetricMemory(constructMetricInfoMain(metricDetail, metricDetail.getValue() / 1024.0, MetricUnit.MB)); //KB -> MB
            }
        }

        metricDetail = vmResource.getMetric(VMConstants.VMMetrics.VM_CPU_SHARES.key);
        info.setMetricCpuShares(constructMetricInfoMain(metricDetail));

        metricDetail = vmResource.getMetric(VMConstants.VMMetrics.VM_MEM_SHARES.key);
        info.setMetricMemoryShares(constructMetricInfoMain(metricDetail));

        metricDetail = vmResource.getMetric(VMConstants.VMMetrics.VM_MEM_LIMIT.key);
        // Limits and reservations are labelled in the stored units, KB and MHz, with no
        // conversion.
        info.setMetricMemoryLimit(constructMetricInfoMain(metricDetail, MetricUnit.KB));

        metricDetail = vmResource.getMetric(VMConstants.VMMetrics.VM_MEM_RESERVED.key);
        info.setMetricMemoryReserved(constructMetricInfoMain(metricDetail, MetricUnit.KB));

        metricDetail = vmResource.getMetric(VMConstants.VMMetrics.VM_CPU_LIMIT.key);
        info.setMetricCPULimit(constructMetricInfoMain(metricDetail, MetricUnit.MHz));
        
        metricDetail = vmResource.getMetric(VMConstants.VMMetrics.VM_CPU_RESERVED.key);
        info.setMetricCPUReserved(constructMetricInfoMain(metricDetail, MetricUnit.MHz));

        metricDetail = vmResource.getMetric(VMConstants.VMMetrics.IP_ADDRESS.key);
        info.setMetricIPAddress(constructMetricInfoMain(metricDetail));
        
        // Declared outside the if so that the disk section below can read the host's version. It
        // stays null when the VM has no parents collection or an empty one, and the
        // version-dependent default is then skipped.
        VMResource parent = null;
        Collection<VMResource> parents = vmResource.getParents();
        if (parents != null) {
            Iterator<VMResource> it = parents.iterator();
            while (it.hasNext()) {
                parent = it.next();
                if (EntityTypes.ESX.equals(parent.getEntityType())) {
                    break;
                }
            }
            if (parent != null) {
              Entity esxEntity = getEntityByVMResource(parent, null);
              info.setParentEntity(esxEntity);
              info.setParentDetailBadgeMetrics(getDetailBadgeMetrics(parent, null, null));
              info.setParentBarMetricChartList(getBarMetricChartListRegular(parent));
            }
        }

        List<MetricInfo> memoryMetrics = new ArrayList<MetricInfo>();
        List<MetricInfo> cpuMetrics = new ArrayList<MetricInfo>();
        List<MetricInfo> networkMetrics = new ArrayList<MetricInfo>();
        List<MetricInfo> diskMetrics = new ArrayList<MetricInfo>();
        
        List<MetricDetail> cpuGroupMetrics = metricsByGroup.get("cpu");
        List<MetricDetail> memGroupMetrics = metricsByGroup.get("mem");
        List<MetricDetail> diskGroupMetrics = metricsByGroup.get("disk");
        List<MetricDetail> networkGroupMetrics = metricsByGroup.get("net");

        Map<String, MetricDetail> defaultMetrics = new HashMap<String, MetricDetail>();
        defaultMetrics.put("CPU Usage | Workload (%)", vmResource.getMetric(VMConstants.VMMetrics.CPU_WORKLOAD.key));
        defaultMetrics.put("CPU Usage | Usage (MHz)", vmResource.getMetric(VMConstants.VMMetrics.CPU_USAGEMHZ_AVG.key));
        defaultMetrics.put("CPU Usage | Demand(MHz)", vmResource.getMetric(VMConstants.VMMetrics.CPU_DEMAND_MHZ.key));
        defaultMetrics.put("CPU Usage | CPU Contention (%)", vmResource.getMetric(VMConstants.VMMetrics.CPU_CAPACITY_CONTENTION_PCT.key));
        addInterestingMetricByGroup("CPU", cpuGroupMetrics, cpuMetrics, defaultMetrics);

        defaultMetrics = new HashMap<String, MetricDetail>();
        // VM memory defaults differ from the host-side builders: they show guest active memory and
        // host demand instead of usage and machine demand.
        defaultMetrics.put("Memory | Guest Active (KB)", vmResource.getMetric(VMConstants.VMMetrics.MEM_ACTIVE_AVG.key));
        defaultMetrics.put("Memory | Overall Workload (%)", vmResource.getMetric(VMConstants.VMMetrics.MEM_WORKLOAD.key));
        defaultMetrics.put("Memory | Host Demand (KB)", vmResource.getMetric(VMConstants.VMMetrics.MEM_HOST_DEMAND.key));
        defaultMetrics.put("Memory | Contention (%)", vmResource.getMetric(VMConstants.VMMetrics.MEM_HOST_CONTENTION_PCT.key));
        addInterestingMetricByGroup("Mem", memGroupMetrics, memoryMetrics, defaultMetrics);

        defaultMetrics = new HashMap<String, MetricDetail>();
        defaultMetrics.put("Disk | Commands per second", vmResource.getMetric(VMConstants.VMMetrics.DISK_ALL_INST_COMMANDS_AVG.key));
        defaultMetrics.put("Disk | Usage Rate(KBps)", vmResource.getMetric(VMConstants.VMMetrics.DISK_USAGE_AVG.key));
        defaultMetrics.put("Disk | Workload (%)", vmResource.getMetric(VMConstants.VMMetrics.DISK_WORKLOAD.key));
        
        //only if host version >= 4.1
        if (parent != null) {
            metricDetail = parent.getMetric(VMConstants.VMMetrics.VERSION.key);
            Double version = null;
            if (metricDetail != null) {
                try {
                    version = Double.valueOf(metricDetail.getStringValue().substring(0, 3));
                }
                catch (Exception e) {
                    logger.error(e);
                    logger.info(e.getMessage(), e);
                }

                // The comparison is on the parsed double, so 4.1 passes and 4.0 does not. Passing
                // adds a fifth disk default. When no disk-group metric is alarming or a KPI, all
                // five defaults are shown; otherwise the default fill stops at min(4, 5) = 4 rows.
                if (version != null && version.doubleValue() >= 4.1) {
                    defaultMetrics.put("Virtual Disk | Total Latency", vmResource.getMetric(VMConstants.VMMetrics.VIRTUAL_DISK_TOTAL_LATENCY.key));
                }
                info.setParentVersion(version);
            }
        }
        addInterestingMetricByGroup("Disk", diskGroupMetrics, diskMetrics, defaultMetrics);

        defaultMetrics = new HashMap<String, MetricDetail>();
        defaultMetrics.put("Network | Usage Rate(KBps)", vmResource.getMetric(VMConstants.VMMetrics.NET_USAGE_AVG.key));
        // VM network defaults replace the drop percentage with transmitted and received packets
        // per second across all instances.
        defaultMetrics.put("Network | Packets Transmitted per second", vmResource.getMetric(VMConstants.VMMetrics.NET_ALL_INST_PACKETS_TX_PERSEC.key));
        defaultMetrics.put("Network | Packets Received per second", vmResource.getMetric(VMConstants.VMMetrics.NET_ALL_INST_PACKETS_RX_PERSEC.key));
        defaultMetrics.put("Network | Workload (%)", vmResource.getMetric(VMConstants.VMMetrics.NET_WORKLOAD.key));
        addInterestingMetricByGroup("Network", networkGroupMetrics, networkMetrics, defaultMetrics);

        info.setMemoryMetrics(memoryMetrics);
        info.setCpuMetrics(cpuMetrics);
        info.setNetworkMetrics(networkMetrics);
        info.setDiskMetrics(diskMetrics);
        
        info.setBarMetricChartList(getBarMetricChartListRegular(vmResource));

        return info;
    }

    /**
     * Datastores have no CPU, memory or network sections. Their parent Virtual Center is found
     * through a retriever query instead of the parents collection.
     */
    private DetailInfoBase getDetailInfoDS(VMResource vmResource, long startTime, long endTime, CapacityUtil capacityUtil, Map<String, List<MetricDetail>> metricsByGroup) {
        DetailInfoDS info = new DetailInfoDS();
        
        MetricDetail numVms = vmResource.getMetric(VMConstants.VMMetrics.DATASTORE_NUMBER_RUNNING_VMS.key);
        // Each datastore figure here is set only when the metric has a value. A metric that is
        // present but empty is left unset, whereas the other builders would show it with no value.
        if (numVms != null && numVms.getValue() != null) {
            info.setMetricNumberOfVMs(constructMetricInfoMain(numVms));
        }
        
        MetricDetail numHosts = vmResource.getMetric(VMConstants.VMMetrics.DATASTORE_NUMBER_RUNNING_HOSTS.key);
        if (numHosts != null && numHosts.getValue() != null) {
            info.setMetricNumberOfESXs(constructMetricInfoMain(numHosts));
        }
        
        MetricDetail totalCapacity = vmResource.getMetric(VMConstants.VMMetrics.DATASTORE_CAPACITY_TOTAL.key);
        if (totalCapacity != null && totalCapacity.getValue() != null) {
            // Capacity figures are labelled GB in their stored units; no conversion is applied.
            info.setMetricTotalCapacity(constructMetricInfoMain(totalCapacity, MetricUnit.GB));
        }
        
        MetricDetail capacityUsage = vmResource.getMetric(VMConstants.VMMetrics.DATASTORE_CAPACITY_USED.key);
        if (capacityUsage != null && capacityUsage.getValue() != null) {
            info.setMetricCapacityUsage(constructMetricInfoMain(capacityUsage, MetricUnit.GB));
        }
        
        MetricDetail totalVMSpaceUsage = vmResource.getMetric(VMConstants.VMMetrics.DATASTORE_DISKSPACE_VM_USED.key);
        if (totalVMSpaceUsage != null && totalVMSpaceUsage.getValue() != null) {
            info.setMetricTotalVMSpaceUsage(constructMetricInfoMain(totalVMSpaceUsage, MetricUnit.GB));
        }
        
        MetricDetail totalVMProvisioned = vmResource.getMetric(VMConstants.VMMetrics.DATASTORE_CAPACITY_PROVISIONED.key);
        if (totalVMProvisioned != null && totalVMProvisioned.getValue() != null) {
            info.setMetricTotalVMProvisioned(constructMetricInfoMain(totalVMProvisioned, MetricUnit.GB));
        }
        
        MetricDetail totalShared = vmResource.getMetric(VMConstants.VMMetrics.DATASTORE_DISKSPACE_SHARED.key);
        if (totalShared != null && totalShared.getValue() != null) {
            info.setMetricTotalShared(constructMetricInfoMain(totalShared, MetricUnit.GB));
        }
        
        MetricDetail totalUsage = vmResource.getMetric(VMConstants.VMMetrics.DATASTORE_USAGE_AVERAGE.key);
        if (totalUsage != null && totalUsage.getValue() != null) {
            info.setMetricTotalUsage(constructMetricInfoMain(totalUsage, MetricUnit.KBPs));
        }
        
        MetricDetail totalLatency = vmResource.getMetric(VMConstants.VMMetrics.DATASTORE_TOTALLATENCY.key);
        if (totalLatency != null && totalLatency.getValue() != null) {
            info.setMetricTotalLatency(constructMetricInfoMain(totalLatency, MetricUnit.Ms));
        }
        // Datastores get only disk and disk space sections; getDetailInfo requests the "diskspace"
        // group for them.
        List<MetricInfo> diskSpaceMetrics = new ArrayList<MetricInfo>();
        List<MetricInfo> diskMetrics = new ArrayList<MetricInfo>();

        List<MetricDetail> diskSpaceGroupMetrics = metricsByGroup.get("diskspace");
        List<MetricDetail> diskGroupMetrics = metricsByGroup.get("disk");
        
        Map<String, MetricDetail> defaultMetrics = new HashMap<String, MetricDetail>();
        // The disk defaults mix device aggregates, datastore latency and the generic disk
        // workload. All of them are read from this datastore's own metrics.
        defaultMetrics.put("Devices:Aggregate of all instances | Usage Average(KBps)", vmResource.getMetric(VMConstants.VMMetrics.DATASTORE_USAGE_AVERAGE.key));
        defaultMetrics.put("DataStore | Total Latency", vmResource.getMetric(VMConstants.VMMetrics.DATASTORE_TOTALLATENCY.key));
        defaultMetrics.put("Devices:Aggregate of all instances | Commands Issued", vmResource.getMetric(VMConstants.VMMetrics.DATASTORE_SUMMATION.key));
        defaultMetrics.put("Disk | Workload (%)", vmResource.getMetric(VMConstants.VMMetrics.DISK_WORKLOAD.key));
        addInterestingMetricByGroup("Disk", diskGroupMetrics, diskMetrics, defaultMetrics);

        defaultMetrics = new HashMap<String, MetricDetail>();
        defaultMetrics.put("Disk Space | Used (GB)", vmResource.getMetric(VMConstants.VMMetrics.DATASTORE_DISKSPACE_VM_USED.key));
        defaultMetrics.put("Disk Space | Provisioned (GB)", vmResource.getMetric(VMConstants.VMMetrics.DATASTORE_DISKSPACE_PROVISIONED.key));
        defaultMetrics.put("Disk Space | Shared (GB)", vmResource.getMetric(VMConstants.VMMetrics.DATASTORE_DISKSPACE_SHARED.key));
        // Five disk-space defaults: with no alarming or KPI metric in the diskspace group all five
        // are shown, otherwise the default fill stops at four.
        defaultMetrics.put("Capacity | workload", vmResource.getMetric(VMConstants.VMMetrics.CAPACITY_WORKLOAD.key));
        defaultMetrics.put("Capacity | Data Store Capacity Contention", vmResource.getMetric(VMConstants.VMMetrics.CAPACITY_CONTENTION.key));
        addInterestingMetricByGroup("Disk Space", diskSpaceGroupMetrics, diskSpaceMetrics, defaultMetrics);

        info.setDiskMetrics(diskMetrics);
        info.setDiskSpaceMetrics(diskSpaceMetrics);

        //get parent Virtual Center
        Collection<VMResource> parents = vmResource.getParents();
        if (parents != null) {
            Entity parent = null;
            VMResource parentVMResource  = null;
            try {
                // The parents collection only gates this lookup. The Virtual Center comes from a
                // retriever query for VIRTUAL_CENTER entities related to this datastore's entity,
                // and the first entity returned is reloaded as a full resource by id. Any
                // exception is logged, and the datastore is then shown without a parent.
                EntityList vcList = dataRetriever.getEntitiesValues(getEntityByVMResource(vmResource, null), EntityTypes.VIRTUAL_CENTER, null, true, null, null, null, null, null, null, false);
                if (vcList != null && vcList.getEntities() != null && vcList.getEntities().size() > 0) {
                    parent = vcList.getEntities().get(0);
                }
                
                if (parent != null) {
                    parentVMResource = dataRetriever.getResourceById(parent.getId());
                }
            }
            catch (Exception e) {
                logger.error("Could not get Virtual Center for resource (" + vmResource.getId() + "). Message: " + e.getMessage());
            }
          
            // Both values are required because the entity comes from the query, while the bar
            // charts and badges need the full resource loaded by id.
            if (parent != null && parentVMResource != null) {
                info.setParentEntity(parent);
                info.setParentBarMetricChartList(getBarMetricChartListRegular(parentVMResource));
                info.setParentDetailBadgeMetrics(getDetailBadgeMetrics(parentVMResource, null, null));
            }
        }

        info.setBarMetricChartList(getBarMetricChartListRegular(vmResource));

        return info;
    }


    /**
     * Custom groups get only the four metric sections; no summary figures, parent or bar charts
     * are set here. getDetailInfo still adds badges, headline metrics and the entity afterwards.
     */
    private DetailInfoBase getDetailInfoCUSTOMGROUP(VMResource vmResource, long startTime, long endTime, CapacityUtil capacityUtil) {
        DetailInfoBase info = new DetailInfoBase();
        
        addCustomGroupInterestingMetricByGroup(vmResource, info);

        return info;
    }
    
    private void addCustomGroupInterestingMetricByGroup(VMResource vmResource, DetailInfoBase info) {
        // Builds twelve group keys, four per prefix, such as vm|cpu. Custom-group metric names
        // carry the same prefixes, so the prefix match in getMetricsByGroupMap sorts them. No
        // diskspace group exists here, so a name beginning with host|diskspace also starts with
        // host|disk and would be filed there.
        String[] entityTypes = new String[] {"vm", "host", "datastore"};
        String[] interestingResGroups = new String[entityTypes.length * 4];
        int i = 0;
        for (String entityType : entityTypes) {
            interestingResGroups[i++] = entityType + "|cpu";
            interestingResGroups[i++] = entityType + "|mem";
            interestingResGroups[i++] = entityType + "|disk";
            interestingResGroups[i++] = entityType + "|net";
        }
        Map<String, List<MetricDetail>> metricsByGroup = getMetricsByGroupMap(vmResource, interestingResGroups);
        
        List<MetricInfo> memoryMetrics = new ArrayList<MetricInfo>();
        List<MetricInfo> cpuMetrics = new ArrayList<MetricInfo>();
        List<MetricInfo> networkMetrics = new ArrayList<MetricInfo>();
        List<MetricInfo> diskMetrics = new ArrayList<MetricInfo>();
        // All three prefixes append to the same four lists. A section can therefore hold vm rows,
        // then host rows, then datastore rows, with each prefix contributing either its defaults
        // or up to four selected metrics.
        for (String entityType : entityTypes) {
            List<MetricDetail> cpuGroupMetrics = metricsByGroup.get(entityType + "|cpu");
            List<MetricDetail> memGroupMetrics = metricsByGroup.get(entityType + "|mem");
            List<MetricDetail> diskGroupMetrics = metricsByGroup.get(entityType + "|disk");
            List<MetricDetail> networkGroupMetrics = metricsByGroup.get(entityType + "|net");

            Map<String, MetricDetail> defaultMetrics = new HashMap<String, MetricDetail>();
            //CPU
            MetricDetail metricDetail = vmResource.getMetric(entityType + "|" + VMConstants.VMMetrics.CPU_WORKLOAD.key);
            if (metricDetail != null) {
                defaultMetrics.put("CPU Usage | Workload (%)", metricDetail);
                defaultMetrics.put("CPU Usage | Usage (MHz)", vmResource.getMetric(entityType + "|" + VMConstants.VMMetrics.CPU_USAGEMHZ_AVG.key));
                defaultMetrics.put("CPU Usage | Demand(MHz)", vmResource.getMetric(entityType + "|" + VMConstants.VMMetrics.CPU_DEMAND_MHZ.key));
                defaultMetrics.put("CPU Usage | Provisioned Capacity (MHz)", vmResource.getMetric(entityType + "|" + VMConstants.VMMetrics.CPU_PROVISIONED.key));
                addInterestingMetricByGroup("CPU", cpuGroupMetrics, cpuMetrics, defaultMetrics);
            }
              
            //MEM
            metricDetail = vmResource.getMetric(entityType + "|" + VMConstants.VMMetrics.MEM_WORKLOAD.key);
            if (metricDetail != null) {
                defaultMetrics = new HashMap<String, MetricDetail>();
                defaultMetrics.put("Memory | Overall Workload (%)", vmResource.getMetric(entityType + "|" + VMConstants.VMMetrics.MEM_WORKLOAD.key));
                defaultMetrics.put("Memory | Usage (KB)", vmResource.getMetric(entityType + "|" + VMConstants.VMMetrics.MEM_HOST_USAGE.key));
                defaultMetrics.put("Memory | Machine Demand (KB)", vmResource.getMetric(entityType + "|" + VMConstants.VMMetrics.MEM_HOST_DEMAND.key));
                defaultMetrics.put("Memory | Usable Memory (KB)", vmResource.getMetric(entityType + "|" + VMConstants.VMMetrics.MEM_HOST_USABLE.key));
                addInterestingMetricByGroup("Mem", memGroupMetrics, memoryMetrics, defaultMetrics);
            }
            
            //DISK
            metricDetail = vmResource.getMetric(entityType + "|" + VMConstants.VMMetrics.DISK_WORKLOAD.key);
            if (metricDetail != null) {
                defaultMetrics = new HashMap<String, MetricDetail>();
                // Only two disk defaults exist. When the default fill runs, it stops at min(4, 2)
                // = 2 rows. If two or more alarming or KPI metrics were already picked, the fill
                // instead draws from plain metrics and the section can still reach four.
                defaultMetrics.put("Disk | Usage Rate(KBps)", vmResource.getMetric(entityType + "|" + VMConstants.VMMetrics.DISK_USAGE_AVG.key));
                defaultMetrics.put("Disk | Workload (%)", metricDetail);
                addInterestingMetricByGroup("Disk", diskGroupMetrics, diskMetrics, defaultMetrics);
            }
              
            //NET
            metricDetail = vmResource.getMetric(entityType + "|" + VMConstants.VMMetrics.NET_WORKLOAD.key);
            if (metricDetail != null) {
                defaultMetrics = new HashMap<String, MetricDetail>();
                defaultMetrics.put("Network | Usage Rate(KBps)", vmResource.getMetric(entityType + "|" + VMConstants.VMMetrics.NET_USAGE_AVG.key));
                defaultMetrics.put("Network | Workload (%)", metricDetail);
                addInterestingMetricByGroup("Network", networkGroupMetrics, networkMetrics, defaultMetrics);
            }
        }
        
        info.setMemoryMetrics(memoryMetrics);
        info.setCpuMetrics(cpuMetrics);
        info.setNetworkMetrics(networkMetrics);
        info.setDiskMetrics(diskMetrics);
    }

    
    /**
     * Returns one page of disk rows after sorting by the requested column. The tab chooses the
     * source: the resource's virtual-disk instances, its storage adapters, or, for any other tab,
     * the DEVICES instances of its datastore children, filtered by the resource's own DISK
     * instance names. A null resource still yields an empty page with a total of 0.
     */
    public DiskInfoList getDetailInfoDisks(VMResource vmResource, Integer start, Integer limit, OrderInfo orderInfo, SortOrder sortOrder, VMConstants.DiskTab tab, CapacityUtil capacityUtil) {
        List<DiskInfo> diskInfoList = new ArrayList<DiskInfo>();
        
        if (vmResource != null) {
            if (VMConstants.DiskTab.VDISK.equals(tab)) {
                diskInfoList = getDetailInfoDisksVDisk(vmResource);
            }
            else if (VMConstants.DiskTab.HBAS.equals(tab)) {
                diskInfoList = getDetailInfoDisksHBAs(vmResource);
            }
            else {
                Set<String> instanceNames = vmResource.getInstanceNames(VMConstants.AttrKindGroup.DISK);
                Collection<VMResource> children = vmResource.getChildren();
                if (children != null) {
                    List<Integer> resIds = new ArrayList<Integer>();
                    for (VMResource child : children) {
                        if (EntityTypes.DATASTORE.equals(child.getEntityType())) {
                            resIds.add(child.getId());
                        }
                    }

                    // Breach times for all datastore children are fetched in one call before any
                    // row is built, then looked up by child id. A datastore missing from the map
                    // is shown with no breach date.
                    Map<Integer, Long> resourcesBreachTime = VcopsDataClient.getResourcesBreachTime(resIds);

                    for (VMResource child : children) {
                        if (EntityTypes.DATASTORE.equals(child.getEntityType())) {
                            addDiskInfo(child, tab, instanceNames, vmResource, resourcesBreachTime, diskInfoList);
                        }
                    }
                }
            }
        }
        
        // Sorting happens before paging, so each page is a slice of the fully ordered list. start
        // and limit must be non-null because constructLimitedList unboxes them.
        Collections.sort(diskInfoList, new DiskInfo.DiskInfoComparator(orderInfo, sortOrder));
        ItemList<DiskInfo> itemList = constructLimitedList(diskInfoList, start, limit);

        return new DiskInfoList(itemList.getItems(), itemList.getTotalCount());
    }

    /**
     * Appends the rows for one datastore. In the DATASTORES tab only the aggregate instance is
     * used, and its row is titled with the datastore's name. In the other tabs the aggregate is
     * skipped, and a device instance is kept only when its name is in instanceNames, so a null
     * instanceNames yields no rows there.
     */
    private void addDiskInfo(VMResource child, VMConstants.DiskTab tab, Set<String> instanceNames, VMResource vmResource, Map<Integer, Long> resourcesBreachTime, List<DiskInfo> diskInfoList) {
        Map<String, Map<String, MetricDetail>> instancedMetrics = child.getInstancedMetrics(VMConstants.AttrKindGroup.DEVICES);
        if (instancedMetrics != null) {
            for (String instance : instancedMetrics.keySet()) {
                String instanceTitle = instance;
                
                //If Data Stores, show only aggregate
                if (VMConstants.DiskTab.DATASTORES.equals(tab)) {
                    // The Aggregate of all prefix is the only thing that separates the summed
                    // instance from per-device instances, here and in every other disk and network
                    // reader in this class.
                    if (!instance.startsWith("Aggregate of all")) {
                        continue;
                    }
                    instanceTitle = child.getName();
                }
                else {
                    if (instance.startsWith("Aggregate of all")) {
                        continue;
                    }
                }
                
                //Only filtered instances
                if (VMConstants.DiskTab.DATASTORES.equals(tab) || (instanceNames != null && instanceNames.contains(instance))) {
                    DiskInfo diskInfo = new DiskInfo();
                    diskInfo.setId(child.getId());
                    diskInfo.setVmResourceId(vmResource.getId());
                    diskInfo.setName(instanceTitle);
                    // Only datastore rows get an entity. It is built with WORKLOAD as its metric
                    // type so the table can show that state.
                    if (tab == VMConstants.DiskTab.DATASTORES) {
                        diskInfo.setEntity(getEntityByVMResource(child, MetricType.WORKLOAD));
                    }
                    Long breachTime = null;
                    if (resourcesBreachTime != null) {
                        breachTime = resourcesBreachTime.get(child.getId());
                    }
                    getDetailInfoDisksSpace(child, diskInfo, breachTime);
                    
                    Map<String, MetricDetail> map = instancedMetrics.get(instance);
                    if (map != null) {
                        // Instance metric maps are keyed by the VMAttrKinds enum constant's
                        // name(). Renaming a constant therefore changes which entry is read; the
                        // same holds for every .name() lookup in the disk and network readers.
                        MetricDetail metricDetail = map.get(VMConstants.VMAttrKinds.DS_DEVICES_READ_AVERAGE.name());
                        diskInfo.setMetricReadRate(constructMetricInfo(metricDetail));
                        
                        metricDetail = map.get(VMConstants.VMAttrKinds.DS_DEVICES_WRITE_AVERAGE.name());
                        diskInfo.setMetricWriteRate(constructMetricInfo(metricDetail));
                        
                        metricDetail = map.get(VMConstants.VMAttrKinds.DS_DEVICES_TOTAL_READ_LATENCY.name());
                        diskInfo.setMetricReadLatency(constructMetricInfo(metricDetail));
                        
                        metricDetail = map.get(VMConstants.VMAttrKinds.DS_DEVICES_TOTAL_WRITE_LATENCY.name());
                        diskInfo.setMetricWriteLatency(constructMetricInfo(metricDetail));
                        
                        metricDetail = map.get(VMConstants.VMAttrKinds.DS_DEVICES_READ_REQ.name());
                        diskInfo.setMetricReadRequest(constructMetricInfo(metricDetail));
                        
                        metricDetail = map.get(VMConstants.VMAttrKinds.DS_DEVICES_WRITE_REQ.name());
                        diskInfo.setMetricWriteRequest(constructMetricInfo(metricDetail));
                    }
                    
                    // Per-resource read, write and latency figures are added only when the page
                    // belongs to a VM or a host. For other owners the row shows device metrics
                    // alone.
                    if (EntityTypes.VM.equals(vmResource.getEntityType()) || EntityTypes.ESX.equals(vmResource.getEntityType())) {
                        getDetailInfoDisksVMResource(vmResource, child, instance, diskInfo, tab);
                    }
                    
                    diskInfoList.add(diskInfo);
                }
            }
        }
        else if (VMConstants.DiskTab.DATASTORES.equals(tab)) {
            DiskInfo diskInfo = new DiskInfo();
            diskInfo.setId(child.getId());
            diskInfo.setVmResourceId(vmResource.getId());
            diskInfo.setName(child.getName());
            diskInfo.setEntity(getEntityByVMResource(child, MetricType.WORKLOAD));
            Long breachTime = null;
            if (resourcesBreachTime != null) {
                breachTime = resourcesBreachTime.get(child.getId());
            }
            getDetailInfoDisksSpace(child, diskInfo, breachTime);
            
            diskInfoList.add(diskInfo);
        }
    }

    /**
     * Sizes are formatted as stored, with two decimals and a GB suffix, so 512.456 gives 512.46
     * GB. String.format uses the default locale, so the decimal separator can vary. A missing size
     * becomes the text 0 with no unit.
     */
    private void getDetailInfoDisksSpace(VMResource datastore, DiskInfo diskInfo, Long breachTime) {
        MetricDetail totalSizeMetric = datastore.getMetric(VMConstants.VMMetrics.DATASTORE_CAPACITY_TOTAL.key);
        MetricDetail freeSizeMetric = datastore.getMetric(VMConstants.VMMetrics.DATASTORE_CAPACITY_FREE.key);

        if (totalSizeMetric != null && totalSizeMetric.getValue() != null) {
            diskInfo.setTotalSize(String.format("%.2f GB",  totalSizeMetric.getValue()));
        }
        else {
            diskInfo.setTotalSize("0");
        }
        if (freeSizeMetric != null && freeSizeMetric.getValue() != null) {
            diskInfo.setFreeSize(String.format("%.2f GB",  freeSizeMetric.getValue()));
        }
        else {
            diskInfo.setFreeSize("0");
        }
        if (breachTime != null) {
            // The time left is in milliseconds and is floored at 0 when the breach time has
            // already passed, so a past breach reads as zero days.
            Long breachIn = breachTime - System.currentTimeMillis();
            if (breachIn < 0) {
                breachIn = 0l;
            }
            diskInfo.setBreachDate(breachIn);
            
            // The state is chosen from the whole number of days left. For example, 3.5 days is
            // 302400000 ms; divided by 86400000 and truncated, that is 3, which is passed to
            // DiskState.fromValue. The division runs on the long before the int cast.
            DiskState diskState = DiskState.fromValue(((int) (breachIn / (1000 * 60 * 60 * 24))));
            diskInfo.setDiskState(diskState);
        }
        else {
            // With no known breach time, the date is null and the state is STATE_1.
            diskInfo.setBreachDate(null);
            diskInfo.setDiskState(DiskState.STATE_1);
        }
        diskInfo.setGrowthWK("");
    }
    
    /**
     * In the DATASTORES tab, the owner's DATASTORE-instanced metrics are keyed by the datastore id
     * as text, so id 42 is looked up as "42". In the other tabs, its DISK-instanced metrics are
     * keyed by the device instance name. Disk-tab read and write latency is filled only for hosts,
     * so VM rows leave it unset.
     */
    private void getDetailInfoDisksVMResource(VMResource vmResource, VMResource datastore, String instance, DiskInfo diskInfo, VMConstants.DiskTab tab) {
        if (VMConstants.DiskTab.DATASTORES.equals(tab)) {
            Map<String, Map<String, MetricDetail>> dataStoreInstancedMetrics = vmResource.getInstancedMetrics(VMConstants.AttrKindGroup.DATASTORE);
            if (dataStoreInstancedMetrics != null && dataStoreInstancedMetrics.size() > 0) {
                Map<String, MetricDetail> vmMap = dataStoreInstancedMetrics.get(String.valueOf(datastore.getId()));
                if (vmMap != null) {
                    MetricDetail metricDetail = vmMap.get(VMConstants.VMAttrKinds.VM_DATASTORE_READ_LATENCY.name());
                    diskInfo.setVmLatencyRead(constructMetricInfo(metricDetail));

                    metricDetail = vmMap.get(VMConstants.VMAttrKinds.VM_DATASTORE_WRITE_RATE.name());
                    diskInfo.setVmThroughputWrite(constructMetricInfo(metricDetail));

                    metricDetail = vmMap.get(VMConstants.VMAttrKinds.VM_DATASTORE_READ_REQ.name());
                    diskInfo.setVmIOCommandsRead(constructMetricInfo(metricDetail));

                    metricDetail = vmMap.get(VMConstants.VMAttrKinds.VM_DATASTORE_WRITE_REQ.name());
                    diskInfo.setVmIOCommandsWrite(constructMetricInfo(metricDetail));

                    metricDetail = vmMap.get(VMConstants.VMAttrKinds.VM_DATASTORE_READ_RATE.name());
                    diskInfo.setVmThroughputRead(constructMetricInfo(metricDetail));

                    metricDetail = vmMap.get(VMConstants.VMAttrKinds.VM_DATASTORE_WRITE_LATENCY.name());
                    diskInfo.setVmLatencyWrite(constructMetricInfo(metricDetail));
                }
            }
        }
        else {
            //Disks
            Map<String, Map<String, MetricDetail>> diskInstancedMetrics = vmResource.getInstancedMetrics(VMConstants.AttrKindGroup.DISK);
            if (diskInstancedMetrics != null && diskInstancedMetrics.size() > 0) {
                Map<String, MetricDetail> vmMap = diskInstancedMetrics.get(instance);
                if (vmMap != null) {
                    MetricDetail metricDetail = vmMap.get(VMConstants.VMAttrKinds.VM_DISK_READ_THROURHPUT.name());
                    diskInfo.setVmThroughputRead(constructMetricInfo(metricDetail));

                    metricDetail = vmMap.get(VMConstants.VMAttrKinds.VM_DISK_WRITE_THROURHPUT.name());
                    diskInfo.setVmThroughputWrite(constructMetricInfo(metricDetail));

                    metricDetail = vmMap.get(VMConstants.VMAttrKinds.VM_DISK_READ_IO_COMMANDS.name());
                    diskInfo.setVmIOCommandsRead(constructMetricInfo(metricDetail));

                    metricDetail = vmMap.get(VMConstants.VMAttrKinds.VM_DISK_WRITE_IO_COMMANDS.name());
                    diskInfo.setVmIOCommandsWrite(constructMetricInfo(metricDetail));

                    if (EntityTypes.ESX.equals(vmResource.getEntityType())) {
                        metricDetail = vmMap.get(VMConstants.VMAttrKinds.VM_DISK_READ_LATENCY.name());
                        diskInfo.setVmLatencyRead(constructMetricInfo(metricDetail));

                        metricDetail = vmMap.get(VMConstants.VMAttrKinds.VM_DISK_WRITE_LATENCY.name());
                        diskInfo.setVmLatencyWrite(constructMetricInfo(metricDetail));
                    }
                }
            }
        }
    }
    
    /**
     * Produces one row per virtual-disk instance of the resource, skipping the aggregate and any
     * name without a metric map. Every row carries the resource's own id, so rows differ only by
     * name. No space or breach figures are set.
     */
    private List<DiskInfo> getDetailInfoDisksVDisk(VMResource vmResource) {
        List<DiskInfo> diskInfoList = new ArrayList<DiskInfo>();

        Set<String> instanceNames = vmResource.getInstanceNames(VMConstants.AttrKindGroup.VIRTUALDISK);
        if (instanceNames != null && instanceNames.size() > 0) {
            Map<String, Map<String, MetricDetail>> instancedMetrics = vmResource.getInstancedMetrics(VMConstants.AttrKindGroup.VIRTUALDISK);
            if (instancedMetrics != null) {
                for (String instanceName : instanceNames) {
                    if (instanceName.startsWith("Aggregate of all")) {
                        continue;
                    }
                    Map<String, MetricDetail> map = instancedMetrics.get(instanceName);
                    if (map != null) {
                        DiskInfo diskInfo = new DiskInfo();
                        diskInfo.setName(instanceName);
                        diskInfo.setId(vmResource.getId());
                    
                        MetricDetail metricDetail = map.get(VMConstants.VMAttrKinds.VM_VIRTUALDISK_READ_REQ.name());
                        diskInfo.setMetricReadRequest(constructMetricInfo(metricDetail));
                    
                        metricDetail = map.get(VMConstants.VMAttrKinds.VM_VIRTUALDISK_READ_RATE.name());
                        diskInfo.setMetricReadRate(constructMetricInfo(metricDetail));
                    
                        metricDetail = map.get(VMConstants.VMAttrKinds.VM_VIRTUALDISK_READ_LATENCY.name());
                        diskInfo.setMetricReadLatency(constructMetricInfo(metricDetail));
                    
                        metricDetail = map.get(VMConstants.VMAttrKinds.VM_VIRTUALDISK_WRITE_REQ.name());
                        diskInfo.setMetricWriteRequest(constructMetricInfo(metricDetail));
                    
                        metricDetail = map.get(VMConstants.VMAttrKinds.VM_VIRTUALDISK_WRITE_RATE.name());
                        diskInfo.setMetricWriteRate(constructMetricInfo(metricDetail));
                    
                        metricDetail = map.get(VMConstants.VMAttrKinds.VM_VIRTUALDISK_WRITE_LATENCY.name());
                        diskInfo.setMetricWriteLatency(constructMetricInfo(metricDetail));

                        diskInfoList.add(diskInfo);
                    }
                }
            }
        }

        return diskInfoList;
      }

    /**
     * Mirrors the virtual-disk reader, but over STORAGEADAPTER instances, reading the host adapter
     * read and write metrics.
     */
    private List<DiskInfo> getDetailInfoDisksHBAs(VMResource vmResource) {
        List<DiskInfo> diskInfoList = new ArrayList<DiskInfo>();

        Set<String> instanceNames = vmResource.getInstanceNames(VMConstants.AttrKindGroup.STORAGEADAPTER);
        if (instanceNames != null && instanceNames.size() > 0) {
          Map<String, Map<String, MetricDetail>> instancedMetrics = vmResource.getInstancedMetrics(VMConstants.AttrKindGroup.STORAGEADAPTER);
          if (instancedMetrics != null) {
              for (String instanceName : instanceNames) {
                  if (instanceName.startsWith("Aggregate of all")) {
                      continue;
                  }
                  Map<String, MetricDetail> map = instancedMetrics.get(instanceName);
                  if (map != null) {
                    DiskInfo diskInfo = new DiskInfo();
                    diskInfo.setName(instanceName);
                    diskInfo.setId(vmResource.getId());
                    
                    MetricDetail metricDetail = map.get(VMConstants.VMAttrKinds.ESX_HBA_READ_REQ.name());
                    diskInfo.setMetricReadRequest(constructMetricInfo(metricDetail));
                    
                    metricDetail = map.get(VMConstants.VMAttrKinds.ESX_HBA_READ_RATE.name());
                    diskInfo.setMetricReadRate(constructMetricInfo(metricDetail));
                    
                    metricDetail = map.get(VMConstants.VMAttrKinds.ESX_HBA_READ_LATENCY.name());
                    diskInfo.setMetricReadLatency(constructMetricInfo(metricDetail));
                    
                    metricDetail = map.get(VMConstants.VMAttrKinds.ESX_HBA_WRITE_REQ.name());
                    diskInfo.setMetricWriteRequest(constructMetricInfo(metricDetail));
                    
                    metricDetail = map.get(VMConstants.VMAttrKinds.ESX_HBA_WRITE_RATE.name());
                    diskInfo.setMetricWriteRate(constructMetricInfo(metricDetail));
                    
                    metricDetail = map.get(VMConstants.VMAttrKinds.ESX_HBA_WRITE_LATENCY.name());
                    diskInfo.setMetricWriteLatency(constructMetricInfo(metricDetail));

                    diskInfoList.add(diskInfo);
                  }
              }
          }
        }

        return diskInfoList;
    }
    
    /**
     * Collects datastore rows from every host under the resource, looking only at direct host
     * children and at hosts one level below cluster children. The children collections are
     * iterated without a null check, so they must be present. A datastore reached from several
     * hosts is added once: List.contains uses DiskInfo.equals, and the first host's row is kept.
     */
    public DiskInfoList getDetailInfoDisksAgg(VMResource vmResource, Integer start, Integer limit, OrderInfo orderInfo, SortOrder sortOrder, VMConstants.DiskTab tab, CapacityUtil capacityUtil) {
        List<DiskInfo> diskInfoList = new ArrayList<DiskInfo>();
        if (vmResource != null) {
            Collection<VMResource> children = vmResource.getChildren();
            for (VMResource child : children) {
                if (EntityTypes.CLUSTER.equals(child.getEntityType())) {
                    Collection<VMResource> clusterChildren = child.getChildren();
                    for (VMResource clusterChild : clusterChildren) {
                        if (EntityTypes.ESX.equals(clusterChild.getEntityType())) {
                            List<DiskInfo> esxDiskInfoList = getESXDiskInfoAgg(clusterChild, tab, capacityUtil);
                            if (esxDiskInfoList.size() > 0) {
                                for (DiskInfo diskInfo : esxDiskInfoList) {
                                    if (!diskInfoList.contains(diskInfo)) {
                                        diskInfoList.add(diskInfo);
                                    }
                                }
                            }
                        }
                    }
                }
                else if (EntityTypes.ESX.equals(child.getEntityType())) {
                    List<DiskInfo> esxDiskInfoList = getESXDiskInfoAgg(child, tab, capacityUtil);
                    if (esxDiskInfoList.size() > 0) {
                        for (DiskInfo diskInfo : esxDiskInfoList) {
                            if (!diskInfoList.contains(diskInfo)) {
                                diskInfoList.add(diskInfo);
                            }
                        }
                    }
                }
            }
        }
        Collections.sort(diskInfoList, new DiskInfo.DiskInfoComparator(orderInfo, sortOrder));
        ItemList<DiskInfo> itemList = constructLimitedList(diskInfoList, start, limit);

        return new DiskInfoList(itemList.getItems(), itemList.getTotalCount());
    }

    /**
     * Uses the datastore as both the row source and the page owner, filtered by its own DEVICES
     * instance names. Outside the DATASTORES tab only its non-aggregate device instances appear.
     * No VM or host figures are added, because the owner is a datastore.
     */
    public DiskInfoList getDataStoreDetailInfoDisks(VMResource vmResource, Integer start, Integer limit, OrderInfo orderInfo, SortOrder sortOrder, VMConstants.DiskTab tab, CapacityUtil capacityUtil) {
        List<DiskInfo> diskInfoList = new ArrayList<DiskInfo>();
        
        Set<String> instanceNames = vmResource.getInstanceNames(VMConstants.AttrKindGroup.DEVICES);     
        List<Integer> resIds = new ArrayList<Integer>(1);
        resIds.add(vmResource.getId());
        Map<Integer, Long> resourcesBreachTime = VcopsDataClient.getResourcesBreachTime(resIds);
        addDiskInfo(vmResource, tab, instanceNames, vmResource, resourcesBreachTime, diskInfoList);
        
        Collections.sort(diskInfoList, new DiskInfo.DiskInfoComparator(orderInfo, sortOrder));
        ItemList<DiskInfo> itemList = constructLimitedList(diskInfoList, start, limit);

        return new DiskInfoList(itemList.getItems(), itemList.getTotalCount());
    }

    /**
     * Create Aggregated disk info for ESX
     */
    private List<DiskInfo> getESXDiskInfoAgg(VMResource esxResource, VMConstants.DiskTab tab, CapacityUtil capacityUtil) {
        // Produces the same per-datastore rows as addDiskInfo for one host, computing size and
        // breach state the same way as getDetailInfoDisksSpace. The differences are that it sets
        // no owner id, adds no per-host figures and adds no fallback row for a datastore without
        // device metrics.
        List<DiskInfo> diskInfoList = new ArrayList<DiskInfo>();
        
        Collection<VMResource> children = esxResource.getChildren();
        if (children != null) {
            List<Integer> resIds = new ArrayList<Integer>();
            for (VMResource child : children) {
                if (EntityTypes.DATASTORE.equals(child.getEntityType())) {
                    resIds.add(child.getId());
                }
            }

            // Fetches breach times in a single batch for this host's datastores. A missing entry
            // leaves the row with no breach date and STATE_1.
            Map<Integer, Long> resourcesBreachTime = VcopsDataClient.getResourcesBreachTime(resIds);

            // Outside the DATASTORES tab, the filter uses the host's DISK instance names, so only
            // device instances the host itself reports appear.
            Set<String> instanceNames = esxResource.getInstanceNames(VMConstants.AttrKindGroup.DISK);
            for (VMResource child : children) {
                if (EntityTypes.DATASTORE.equals(child.getEntityType())) {
                    MetricDetail totalSizeMetric = child.getMetric(VMConstants.VMMetrics.DATASTORE_CAPACITY_TOTAL.key);
                    MetricDetail freeSizeMetric = child.getMetric(VMConstants.VMMetrics.DATASTORE_CAPACITY_FREE.key);

                    Long breachTime = null;
                    if (resourcesBreachTime != null) {
                        breachTime = resourcesBreachTime.get(child.getId());
                    }
                    
                    Map<String, Map<String, MetricDetail>> instancedMetrics = child.getInstancedMetrics(VMConstants.AttrKindGroup.DEVICES);
                    if (instancedMetrics != null) {
                        for (String instance : instancedMetrics.keySet()) {
                            String instanceTitle = instance;

                            //If Data Stores, show only aggregate
                            if (VMConstants.DiskTab.DATASTORES.equals(tab)) {
                                if (!instance.startsWith("Aggregate of all")) {
                                    continue;
                                }
                                instanceTitle = child.getName();
                            }
                            else {
                                if (instance.startsWith("Aggregate of all")) {
                                    continue;
                                }
                            }

                            //Only filtered instances
                            if (tab == VMConstants.DiskTab.DATASTORES || (instanceNames != null && instanceNames.contains(instance))) {
                                DiskInfo diskInfo = new DiskInfo();
                                diskInfo.setId(child.getId());
                                if (tab == VMConstants.DiskTab.DATASTORES) {
                                    diskInfo.setEntity(getEntityByVMResource(child, MetricType.WORKLOAD));
                                }
                                
                                if (totalSizeMetric != null && totalSizeMetric.getValue() != null) {
                                    diskInfo.setTotalSize(String.format("%.2f GB",  totalSizeMetric.getValue()));
                                }
                                else {
                                    diskInfo.setTotalSize("0");
                                }
                                if (freeSizeMetric != null && freeSizeMetric.getValue() != null) {
                                    diskInfo.setFreeSize(String.format("%.2f GB",  freeSizeMetric.getValue()));
                                }
                                else {
                                    diskInfo.setFreeSize("0");
                                }

                                diskInfo.setName(instanceTitle);
                                if (breachTime != null) {
                                    Long breachIn = breachTime - System.currentTimeMillis();
                                    if (breachIn < 0) {
                                        breachIn = 0l;
                                    }
                                    diskInfo.setBreachDate(breachIn);

                                    DiskState diskState = DiskState.fromValue(((int) (breachIn / (1000 * 60 * 60 * 24))));
                                    diskInfo.setDiskState(diskState);
                                }
                                else {
                                    diskInfo.setBreachDate(null);
                                    diskInfo.setDiskState(DiskState.STATE_1);
                                }
                                diskInfo.setGrowthWK("");

                                Map<String, MetricDetail> map = instancedMetrics.get(instance);
                                if (map != null) {
                                    MetricDetail metricDetail = map.get(VMConstants.VMAttrKinds.DS_DEVICES_READ_AVERAGE.name());
                                    diskInfo.setMetricReadRate(constructMetricInfo(metricDetail));

                                    metricDetail = map.get(VMConstants.VMAttrKinds.DS_DEVICES_WRITE_AVERAGE.name());
                                    diskInfo.setMetricWriteRate(constructMetricInfo(metricDetail));

                                    metricDetail = map.get(VMConstants.VMAttrKinds.DS_DEVICES_TOTAL_READ_LATENCY.name());
                                    diskInfo.setMetricReadLatency(constructMetricInfo(metricDetail));

                                    metricDetail = map.get(VMConstants.VMAttrKinds.DS_DEVICES_TOTAL_WRITE_LATENCY.name());
                                    diskInfo.setMetricWriteLatency(constructMetricInfo(metricDetail));

                                    metricDetail = map.get(VMConstants.VMAttrKinds.DS_DEVICES_READ_REQ.name());
                                    diskInfo.setMetricReadRequest(constructMetricInfo(metricDetail));

                                    metricDetail = map.get(VMConstants.VMAttrKinds.DS_DEVICES_WRITE_REQ.name());
                                    diskInfo.setMetricWriteRequest(constructMetricInfo(metricDetail));
                                }
                                diskInfoList.add(diskInfo);
                            }
                        }
                    }
                }
            }
        }

        return diskInfoList;
    }



    /**
     * With avg set, only the aggregate instance becomes a row, titled Aggregate, and its rates are
     * the resource-wide receive and transmit averages. Otherwise each non-aggregate instance gets
     * a row with its own rates. Packet counts always come from the instance map. A row is still
     * added when its instance has no map, just with no metrics set. Rows are paged in map
     * iteration order without sorting.
     */
    public NetworkInfoList getDetailInfoNetworks(VMResource vmResource, Integer start, Integer limit, boolean avg) {
        List<NetworkInfo> netInfoList = new ArrayList<NetworkInfo>();
        
        if (vmResource != null) {
            Map<String, Map<String, MetricDetail>> instancedMetrics = vmResource.getInstancedMetrics(VMConstants.AttrKindGroup.NET);
            if (instancedMetrics != null) {
                for (String instance : instancedMetrics.keySet()) {
                    String instanceTitle = instance;
                    if (avg) {
                        if (!instance.startsWith("Aggregate of all")) {
                            continue;
                        }
                        instanceTitle = "Aggregate ";
                    }
                    else {
                        if (instance.startsWith("Aggregate of all")) {
                            continue;
                        }
                    }

                    NetworkInfo networkInfo = new NetworkInfo();
                    networkInfo.setId(vmResource.getId());
                    networkInfo.setName(instanceTitle);
                    
                    Map<String, MetricDetail> map = instancedMetrics.get(instance);
                    if (map != null) {
                        MetricDetail metricDetail = map.get(VMConstants.VMAttrKinds.VM_NET_PACKETS_RX.name());
                        networkInfo.setMetricReceivedRequest(constructMetricInfo(metricDetail));
                    
                        metricDetail = map.get(VMConstants.VMAttrKinds.VM_NET_PACKETS_TX.name());
                        networkInfo.setMetricSendRequest(constructMetricInfo(metricDetail));

                        if (!avg) {
                            //NetInfo
                            metricDetail = map.get(VMConstants.VMAttrKinds.VM_NET_RECV_AVG.name());
                            networkInfo.setMetricReceivedRate(constructMetricInfo(metricDetail));
                        
                            metricDetail = map.get(VMConstants.VMAttrKinds.VM_NET_TRANS_AVG.name());
                            networkInfo.setMetricSendRate(constructMetricInfo(metricDetail));
                        }
                        else {
                            //get global
                            metricDetail = vmResource.getMetric(VMConstants.VMMetrics.NET_RECEIVED_AVG.key);
                            networkInfo.setMetricReceivedRate(constructMetricInfo(metricDetail));

                            metricDetail = vmResource.getMetric(VMConstants.VMMetrics.NET_TRANSMITTED_AVG.key);
                            networkInfo.setMetricSendRate(constructMetricInfo(metricDetail));
                        }
                    }
                    netInfoList.add(networkInfo);
                }
            }
        }
        
        ItemList<NetworkInfo> itemList = constructLimitedList(netInfoList, start, limit);
        
        return new NetworkInfoList(itemList.getItems(), itemList.getTotalCount());
    }

    /**
     * Produces one row per host found directly or under a cluster child; a host without an
     * aggregate network instance is left out. Unlike the disk aggregate, rows are neither
     * de-duplicated nor sorted.
     */
    public NetworkInfoList getDetailInfoNetworksAgg(VMResource vmResource, Integer start, Integer limit) {
        List<NetworkInfo> netInfoList = new ArrayList<NetworkInfo>();
        
        if (vmResource != null) {
            Collection<VMResource> children = vmResource.getChildren();
            for (VMResource child : children) {
                if (EntityTypes.CLUSTER.equals(child.getEntityType())) {
                    Collection<VMResource> clusterChildren = child.getChildren();
                    for (VMResource clusterChild : clusterChildren) {
                        if (EntityTypes.ESX.equals(clusterChild.getEntityType())) {
                            NetworkInfo networkInfo = getESXNetworkInfoAgg(clusterChild);
                            if (networkInfo != null) {
                                netInfoList.add(networkInfo);
                            }
                        }
                    }
                }
                else if (EntityTypes.ESX.equals(child.getEntityType())) {
                    NetworkInfo networkInfo = getESXNetworkInfoAgg(child);
                    if (networkInfo != null) {
                        netInfoList.add(networkInfo);
                    }
                }
            }
        }
        
        ItemList<NetworkInfo> itemList = constructLimitedList(netInfoList, start, limit);
        
        return new NetworkInfoList(itemList.getItems(), itemList.getTotalCount());
    }

    /**
     * Returns a row for the first aggregate instance in iteration order, then stops. Returns null
     * when the host has no network instances or none with the aggregate prefix. The rates come
     * from the host's overall averages rather than from the instance map.
     */
    private NetworkInfo getESXNetworkInfoAgg(VMResource esxResource) {
        NetworkInfo networkInfo = null;
        Map<String, Map<String, MetricDetail>> instancedMetrics = esxResource.getInstancedMetrics(VMConstants.AttrKindGroup.NET);
        if (instancedMetrics != null) {
            for (String instance : instancedMetrics.keySet()) {
                if (!instance.startsWith("Aggregate of all")) {
                    continue;
                }

                networkInfo = new NetworkInfo();
                networkInfo.setId(esxResource.getId());
                networkInfo.setName(esxResource.getName());
                networkInfo.setEntity(getEntityByVMResource(esxResource, MetricType.WORKLOAD));
                
                Map<String, MetricDetail> map = instancedMetrics.get(instance);
                if (map != null) {
                    MetricDetail metricDetail = map.get(VMConstants.VMAttrKinds.VM_NET_PACKETS_RX.name());
                    networkInfo.setMetricReceivedRequest(constructMetricInfo(metricDetail));
                    
                    metricDetail = map.get(VMConstants.VMAttrKinds.VM_NET_PACKETS_TX.name());
                    networkInfo.setMetricSendRequest(constructMetricInfo(metricDetail));
                    
                    //get global
                    metricDetail = esxResource.getMetric(VMConstants.VMMetrics.NET_RECEIVED_AVG.key);
                    networkInfo.setMetricReceivedRate(constructMetricInfo(metricDetail));
                    
                    metricDetail = esxResource.getMetric(VMConstants.VMMetrics.NET_TRANSMITTED_AVG.key);
                    networkInfo.setMetricSendRate(constructMetricInfo(metricDetail));
                }
                break;
            }
        }
        
        return networkInfo;
    }


    /**
     * The lighter counterpart of getDetailInfo. It does not handle world or custom-group resources
     * and adds no metric sections, headline metrics or parent. The entity is built with no metric
     * type. Returns null for a null resource or an unsupported type.
     */
    public DetailInfoBase getEntityInfoBase(VMResource vmResource, long startTime, long endTime) {
        DetailInfoBase info = null;
        
        if (vmResource != null) {
            if (vmResource.getEntityType() == EntityTypes.VIRTUAL_CENTER) {
                info = getEntityInfoVC(vmResource, startTime, endTime);
            }
            else if (vmResource.getEntityType() == EntityTypes.DATA_CENTER) {
                info = getEntityInfoDC(vmResource, startTime, endTime);
            }
            else if (vmResource.getEntityType() == EntityTypes.CLUSTER) {
                info = getEntityInfoCluster(vmResource, startTime, endTime);
            }
            else if (vmResource.getEntityType() == EntityTypes.ESX) {
                info = getEntityInfoHost(vmResource, startTime, endTime);
            }
            else if (vmResource.getEntityType() == EntityTypes.VM) {
                info = getEntityInfoVM(vmResource, startTime, endTime);
            }
            else if (vmResource.getEntityType() == EntityTypes.DATASTORE) {
                info = getEntityInfoDS(vmResource, startTime, endTime);
            }
            if (info != null) {
                info.setDetailBadgeMetrics(getDetailBadgeMetrics(vmResource, startTime, endTime));
                info.setEntity(getEntityByVMResource(vmResource, null));
            }
        }

        return info;
    }

    private DetailInfoBase getEntityInfoVM(VMResource vmResource, long startTime, long endTime) {
        EntityInfoVM info = new EntityInfoVM();

        MetricDetail metricDetail = vmResource.getMetric(VMConstants.VMMetrics.VM_NUM_CPU.key);
        info.setMetricNumberOfCPUs(constructMetricInfoMain(metricDetail));

        metricDetail = vmResource.getMetric(VMConstants.VMMetrics.CPU_PROVISIONED.key);
        if (metricDetail != null && metricDetail.getValue() != null) {
            if (metricDetail.getValue() >= 1000) {
                info.setMetricTotalCPU(constructMetricInfoMain(metricDetail, metricDetail.getValue() / 1000, MetricUnit.GHz)); //MHz -> GHz
            }
            else {
                info.setMetricTotalCPU(constructMetricInfoMain(metricDetail, MetricUnit.MHz));
            }
        }
      
        metricDetail = vmResource.getMetric(VMConstants.VMMetrics.MEM_GUEST_PROVISIONED.key);
        if (metricDetail != null && metricDetail.getValue() != null) {
            // Here the switch to GB needs strictly more than 1048576 KB, so exactly 1048576 KB
            // shows as 1024.0 MB, while getDetailInfoVM shows the same value as 1.0 GB.
            if (metricDetail.getValue() > 1024 * 1024) {
                info.setMetricMemory(constructMetricInfoMain(metricDetail, metricDetail.getValue() / (1024.0 * 1024.0), MetricUnit.GB)); //KB -> GB
            }
            else {
                info.setMetricMemory(constructMetricInfoMain(metricDetail, metricDetail.getValue() / 1024.0, MetricUnit.MB)); //KB -> MB
            }
        }

        metricDetail = vmResource.getMetric(VMConstants.VMMetrics.VM_CPU_SHARES.key);
        info.setMetricCpuShares(constructMetricInfoMain(metricDetail));

        metricDetail = vmResource.getMetric(VMConstants.VMMetrics.VM_MEM_SHARES.key);
        info.setMetricMemoryShares(constructMetricInfoMain(metricDetail));

        metricDetail = vmResource.getMetric(VMConstants.VMMetrics.VM_MEM_LIMIT.key);
        info.setMetricMemoryLimit(constructMetricInfoMain(metricDetail, MetricUnit.KB));

        metricDetail = vmResource.getMetric(VMConstants.VMMetrics.VM_MEM_RESERVED.key);
        info.setMetricMemoryReserved(constructMetricInfoMain(metricDetail, MetricUnit.KB));

        metricDetail = vmResource.getMetric(VMConstants.VMMetrics.VM_CPU_LIMIT.key);
        info.setMetricCPULimit(constructMetricInfoMain(metricDetail, MetricUnit.MHz));
        
        metricDetail = vmResource.getMetric(VMConstants.VMMetrics.VM_CPU_RESERVED.key);
        info.setMetricCPUReserved(constructMetricInfoMain(metricDetail, MetricUnit.MHz));

        info.setBarMetricChartList(getBarMetricChartListRegular(vmResource));
        
        return info;
    }

    /**
     * Shows the same guarded datastore figures as getDetailInfoDS, but with no sections, defaults
     * or parent, only the resource's own bar charts.
     */
    private DetailInfoBase getEntityInfoDS(VMResource vmResource, long startTime, long endTime) {
        EntityInfoDS info = new EntityInfoDS();
        
        MetricDetail numVms = vmResource.getMetric(VMConstants.VMMetrics.DATASTORE_NUMBER_RUNNING_VMS.key);
        if (numVms != null && numVms.getValue() != null) {
            info.setMetricNumberOfVMs(constructMetricInfoMain(numVms));
        }
        
        MetricDetail numHosts = vmResource.getMetric(VMConstants.VMMetrics.DATASTORE_NUMBER_RUNNING_HOSTS.key);
        if (numHosts != null && numHosts.getValue() != null) {
            info.setMetricNumberOfESXs(constructMetricInfoMain(numHosts));
        }
        
        MetricDetail totalCapacity = vmResource.getMetric(VMConstants.VMMetrics.DATASTORE_CAPACITY_TOTAL.key);
        if (totalCapacity != null && totalCapacity.getValue() != null) {
            info.setMetricTotalCapacity(constructMetricInfoMain(totalCapacity, MetricUnit.GB));
        }
        
        MetricDetail capacityUsage = vmResource.getMetric(VMConstants.VMMetrics.DATASTORE_CAPACITY_USED.key);
        if (capacityUsage != null && capacityUsage.getValue() != null) {
            info.setMetricCapacityUsage(constructMetricInfoMain(capacityUsage, MetricUnit.GB));
        }
        
        MetricDetail totalVMSpaceUsage = vmResource.getMetric(VMConstants.VMMetrics.DATASTORE_DISKSPACE_VM_USED.key);
        if (totalVMSpaceUsage != null && totalVMSpaceUsage.getValue() != null) {
            info.setMetricTotalVMSpaceUsage(constructMetricInfoMain(totalVMSpaceUsage, MetricUnit.GB));
        }
        
        MetricDetail totalVMProvisioned = vmResource.getMetric(VMConstants.VMMetrics.DATASTORE_CAPACITY_PROVISIONED.key);
        if (totalVMProvisioned != null && totalVMProvisioned.getValue() != null) {
            info.setMetricTotalVMProvisioned(constructMetricInfoMain(totalVMProvisioned, MetricUnit.GB));
        }
        
        MetricDetail totalShared = vmResource.getMetric(VMConstants.VMMetrics.DATASTORE_DISKSPACE_SHARED.key);
        if (totalShared != null && totalShared.getValue() != null) {
            info.setMetricTotalShared(constructMetricInfoMain(totalShared, MetricUnit.GB));
        }
        
        MetricDetail totalUsage = vmResource.getMetric(VMConstants.VMMetrics.DATASTORE_USAGE_AVERAGE.key);
        if (totalUsage != null && totalUsage.getValue() != null) {
            info.setMetricTotalUsage(constructMetricInfoMain(totalUsage, MetricUnit.KBPs));
        }
        
        MetricDetail totalLatency = vmResource.getMetric(VMConstants.VMMetrics.DATASTORE_TOTALLATENCY.key);
        if (totalLatency != null && totalLatency.getValue() != null) {
            info.setMetricTotalLatency(constructMetricInfoMain(totalLatency, MetricUnit.Ms));
        }
        info.setBarMetricChartList(getBarMetricChartListRegular(vmResource));
        
        return info;
    }
    
    private DetailInfoBase getEntityInfoHost(VMResource vmResource, long startTime, long endTime) {
        EntityInfoESX info = new EntityInfoESX();

        MetricDetail metricDetail = vmResource.getMetric(VMConstants.VMMetrics.SUMMARY_NUMBER_RUNNING_VMS.key);
        info.setMetricNumberOfVMs(constructMetricInfoMain(metricDetail));
        
        metricDetail = vmResource.getMetric(VMConstants.VMMetrics.CPU_PROVISIONED.key);
        if (metricDetail != null && metricDetail.getValue() != null) {
            info.setMetricTotalCPUAvailable(constructMetricInfoMain(metricDetail, metricDetail.getValue() / 1000, MetricUnit.GHz)); //MHz -> GHz
        }
      
        metricDetail = vmResource.getMetric(VMConstants.VMMetrics.MEM_HOST_PROVISIONED.key);
        if (metricDetail != null && metricDetail.getValue() != null) {
            info.setMetricTotalMemoryAvailable(constructMetricInfoMain(metricDetail, metricDetail.getValue() / (1024.0 * 1024.0), MetricUnit.GB)); //KB -> GB
        }

        metricDetail = vmResource.getMetric(VMConstants.VMMetrics.CPU_USAGEPCT_AVG.key);
        info.setMetricAvgCPUUse(constructMetricInfoMain(metricDetail, MetricUnit.PERCENT));

        metricDetail = vmResource.getMetric(VMConstants.VMMetrics.MEM_HOST_USAGEPCT.key);
        info.setMetricAvgMemoryUse(constructMetricInfoMain(metricDetail, MetricUnit.PERCENT));

        metricDetail = vmResource.getMetric(VMConstants.VMMetrics.VERSION.key);
        info.setMetricVersion(constructStringMetricInfo(metricDetail));

        info.setBarMetricChartList(getBarMetricChartListRegular(vmResource));
        
        return info;
    }

    /**
     * Unlike getDetailInfoCluster, this computes density and the per-VM averages from the counts
     * and totals rather than reading the stored summary metrics.
     */
    private DetailInfoBase getEntityInfoCluster(VMResource vmResource, long startTime, long endTime) {
        EntityInfoCluster info = new EntityInfoCluster();
        
        MetricDetail numVms = vmResource.getMetric(VMConstants.VMMetrics.SUMMARY_NUMBER_RUNNING_VMS.key);
        info.setMetricNumberOfVMs(constructMetricInfoMain(numVms));

        MetricDetail numHosts = vmResource.getMetric(VMConstants.VMMetrics.SUMMARY_NUMBER_RUNNING_HOSTS.key);
        if (numHosts != null && numHosts.getValue() != null) {
            info.setMetricNumberOfESXs(constructMetricInfoMain(numHosts));
            
            if (numVms != null && numVms.getValue() != null && numHosts.getValue() != 0) {
                // Density is VMs per host, so 40 VMs on 8 hosts gives 5.0. The zero check keeps
                // the double division from producing Infinity or NaN.
                info.setMetricAvgVMDensity(new MetricInfo(numVms.getValue() / numHosts.getValue()));
            }
        }
        
        MetricDetail cpuValue = vmResource.getMetric(VMConstants.VMMetrics.CPU_PROVISIONED.key);
        if (cpuValue != null && cpuValue.getValue() != null) {
            double cpuValueConverted = cpuValue.getValue() / 1000;
            info.setMetricTotalCPUAvailable(constructMetricInfoMain(cpuValue, cpuValueConverted, MetricUnit.GHz)); //MHz -> GHz
            
            if (numVms != null && numVms.getValue() != null && numVms.getValue() != 0) {
                // Average CPU per VM is the GHz total divided by the VM count: 20000 MHz is 20.0
                // GHz, and over 40 VMs that gives 0.5 GHz. Zero VMs skips the figure.
                info.setMetricAvgVMCPU(new MetricInfo(cpuValueConverted / numVms.getValue(), MetricUnit.GHz));
            }
        }
        
        MetricDetail memValue = vmResource.getMetric(VMConstants.VMMetrics.MEM_HOST_PROVISIONED.key);
        if (memValue != null && memValue.getValue() != null) {
            double memValueConverted = memValue.getValue() / (1024.0 * 1024.0);
            info.setMetricTotalMemoryAvailable(constructMetricInfoMain(memValue, memValueConverted, MetricUnit.GB)); // KB -> GB
            
            if (numVms != null && numVms.getValue() != null && numVms.getValue() != 0) {
                // Average memory per VM is the GB total divided by the VM count: 83886080 KB is
                // 80.0 GB, and over 40 VMs that gives 2.0 GB.
                info.setMetricAvgVMMem(new MetricInfo(memValueConverted / numVms.getValue(), MetricUnit.GB));
            }
        }

        info.setBarMetricChartList(getBarMetricChartListRegular(vmResource));
        
        return info;
    }

    /**
     * Computes density the same way as the cluster entity, but stores totals under the Allocated
     * setters and computes no per-VM averages.
     */
    private DetailInfoBase getEntityInfoDC(VMResource vmResource, long startTime, long endTime) {
        EntityInfoDC info = new EntityInfoDC();
        
        MetricDetail numVms = vmResource.getMetric(VMConstants.VMMetrics.SUMMARY_NUMBER_RUNNING_VMS.key);
        info.setMetricNumberOfVMs(constructMetricInfoMain(numVms));

        MetricDetail numHosts = vmResource.getMetric(VMConstants.VMMetrics.SUMMARY_NUMBER_RUNNING_HOSTS.key);
        if (numHosts != null && numHosts.getValue() != null) {
            info.setMetricNumberOfESXs(constructMetricInfoMain(numHosts));
            
            if (numVms != null && numVms.getValue() != null && numHosts.getValue() != 0) {
                info.setMetricAvgVMDensity(new MetricInfo(numVms.getValue() / numHosts.getValue()));
            }
        }
        
        MetricDetail numClusters = vmResource.getMetric(VMConstants.VMMetrics.SUMMARY_TOTAL_NUMBER_CLUSTERS.key);
        info.setMetricNumberOfClusters(constructMetricInfoMain(numClusters));
        
        MetricDetail cpuValue = vmResource.getMetric(VMConstants.VMMetrics.CPU_PROVISIONED.key);
        if (cpuValue != null && cpuValue.getValue() != null) {
            double cpuValueConverted = cpuValue.getValue() / 1000;
            info.setMetricTotalCPUAllocated(constructMetricInfoMain(cpuValue, cpuValueConverted, MetricUnit.GHz)); //MHz -> GHz
        }
        
        MetricDetail memValue = vmResource.getMetric(VMConstants.VMMetrics.MEM_HOST_PROVISIONED.key);
        if (memValue != null && memValue.getValue() != null) {
            double memValueConverted = memValue.getValue() / (1024.0 * 1024.0);
            info.setMetricTotalMemoryAllocated(constructMetricInfoMain(memValue, memValueConverted, MetricUnit.GB)); // KB -> GB
        }
        
        MetricDetail cpuUsage = vmResource.getMetric(VMConstants.VMMetrics.CPU_USAGEPCT_AVG.key);
        info.setMetricTotalCPUUseAvg(constructMetricInfoMain(cpuUsage, MetricUnit.PERCENT));

        MetricDetail memUsage = vmResource.getMetric(VMConstants.VMMetrics.MEM_HOST_USAGEPCT.key);
        info.setMetricTotalMemoryUseAvg(constructMetricInfoMain(memUsage, MetricUnit.PERCENT));

        info.setBarMetricChartList(getBarMetricChartListRegular(vmResource));
        
        return info;
    }

    /**
     * Matches the data-center entity plus the data-center count and the version string, resolved
     * through the string cache when the value is numeric.
     */
    private DetailInfoBase getEntityInfoVC(VMResource vmResource, long startTime, long endTime) {
        EntityInfoVC info = new EntityInfoVC();
        
        MetricDetail numVms = vmResource.getMetric(VMConstants.VMMetrics.SUMMARY_NUMBER_RUNNING_VMS.key);
        info.setMetricNumberOfVMs(constructMetricInfoMain(numVms));

        MetricDetail numHosts = vmResource.getMetric(VMConstants.VMMetrics.SUMMARY_NUMBER_RUNNING_HOSTS.key);
        if (numHosts != null && numHosts.getValue() != null) {
            info.setMetricNumberOfESXs(constructMetricInfoMain(numHosts));
            
            if (numVms != null && numVms.getValue() != null && numHosts.getValue() != 0) {
                info.setMetricAvgVMDensity(new MetricInfo(numVms.getValue() / numHosts.getValue()));
            }
        }

        MetricDetail numClusters = vmResource.getMetric(VMConstants.VMMetrics.SUMMARY_TOTAL_NUMBER_CLUSTERS.key);
        info.setMetricNumberOfClusters(constructMetricInfoMain(numClusters));

        MetricDetail numDatacenters = vmResource.getMetric(VMConstants.VMMetrics.SUMMARY_TOTAL_NUMBER_DATACENTERS.key);
        info.setMetricNumberOfDataCenters(constructMetricInfoMain(numDatacenters));

        MetricDetail cpuValue = vmResource.getMetric(VMConstants.VMMetrics.CPU_PROVISIONED.key);
        if (cpuValue != null && cpuValue.getValue() != null) {
            double cpuValueConverted = cpuValue.getValue() / 1000;
            info.setMetricTotalCPUAllocated(constructMetricInfoMain(cpuValue, cpuValueConverted, MetricUnit.GHz)); //MHz -> GHz
        }
        
        MetricDetail memValue = vmResource.getMetric(VMConstants.VMMetrics.MEM_HOST_PROVISIONED.key);
        if (memValue != null && memValue.getValue() != null) {
            double memValueConverted = memValue.getValue() / (1024.0 * 1024.0);
            info.setMetricTotalMemoryAllocated(constructMetricInfoMain(memValue, memValueConverted, MetricUnit.GB)); // KB -> GB
        }
        
        MetricDetail cpuUsage = vmResource.getMetric(VMConstants.VMMetrics.CPU_USAGEPCT_AVG.key);
        info.setMetricTotalCPUUseAvg(constructMetricInfoMain(cpuUsage, MetricUnit.PERCENT));

        MetricDetail memUsage = vmResource.getMetric(VMConstants.VMMetrics.MEM_HOST_USAGEPCT.key);
        info.setMetricTotalMemoryUseAvg(constructMetricInfoMain(memUsage, MetricUnit.PERCENT));

        info.setMetricVersion(constructStringMetricInfo(vmResource.getMetric(VMConstants.VMMetrics.VERSION.key)));

        info.setBarMetricChartList(getBarMetricChartListRegular(vmResource));

        return info;
    }

    /**
     * Adds one capacity row for each of the five workload metrics that the resource has, all using
     * the workload capacity config, then sorts them with CapacityInfoComparator. The config is
     * read before each call even when the metric is missing, so capacityUtil must be non-null
     * whenever vmResource is.
     */
    public List<CapacityInfo> getCapacityInfos(VMResource vmResource, CapacityUtil capacityUtil, Long startTime, Long endTime) {
        List<CapacityInfo> capacityInfos = new ArrayList<CapacityInfo>();
        
        if (vmResource != null) {
            //CPU
            MetricDetail metric = vmResource.getMetric(VMConstants.VMMetrics.CPU_WORKLOAD.key);
            addCapacityInfo(vmResource, capacityUtil, capacityInfos, metric, MetricUnit.PERCENT, capacityUtil.getWorkloadCapacityConfig(), startTime, endTime);
            
            //Memory
            metric = vmResource.getMetric(VMConstants.VMMetrics.MEM_WORKLOAD.key);
            addCapacityInfo(vmResource, capacityUtil, capacityInfos, metric, MetricUnit.PERCENT, capacityUtil.getWorkloadCapacityConfig(), startTime, endTime);
            
            //I/O
            metric = vmResource.getMetric(VMConstants.VMMetrics.DISK_WORKLOAD.key);
            addCapacityInfo(vmResource, capacityUtil, capacityInfos, metric, MetricUnit.PERCENT, capacityUtil.getWorkloadCapacityConfig(), startTime, endTime);
            
            //NET
            metric = vmResource.getMetric(VMConstants.VMMetrics.NET_WORKLOAD.key);
            addCapacityInfo(vmResource, capacityUtil, capacityInfos, metric, MetricUnit.PERCENT, capacityUtil.getWorkloadCapacityConfig(), startTime, endTime);
            
            //SPACE
            metric = vmResource.getMetric(VMConstants.VMMetrics.CAPACITY_WORKLOAD.key);
            addCapacityInfo(vmResource, capacityUtil, capacityInfos, metric, MetricUnit.PERCENT, capacityUtil.getWorkloadCapacityConfig(), startTime, endTime);
            
            Collections.sort(capacityInfos, new CapacityUtil.CapacityInfoComparator());
        }
        
        return capacityInfos;
    }
    
    /**
     * Asks capacityUtil for realtime capacity of this single attribute key over the range and
     * takes the entry for that key. If none comes back, it creates a CapacityInfo from the metric.
     * Either way, the metric info is replaced with one built here from the current value and the
     * entity state, and the alert time is set to endTime, which may be null.
     */
    private void addCapacityInfo(VMResource vmResource, CapacityUtil capacityUtil, List<CapacityInfo> capacityInfos, MetricDetail metric, MetricUnit metricUnit, CapacityConfig config, Long startTime, Long endTime) {
        if (metric != null) {
            Map<Integer, CapacityInfo> metricsForResource = capacityUtil.getMetricsForResourceRealtime(vmResource.getId(), new Integer[] {metric.getAttrKeyId()}, config, startTime, endTime);
            MetricInfo metricInfo = new MetricInfo(metric.getAttrKeyId(), metric.getName(), metric.getLocFullName(), metric.getValue(), vmResource.getState(), metricUnit, metric.getEventClass(), metric.getEventSubClass());
            CapacityInfo capacityInfo = null;
            if (metricsForResource != null) {
                capacityInfo = metricsForResource.get(metric.getAttrKeyId());
            }
            if (capacityInfo == null) {
                capacityInfo = new CapacityInfo(metricInfo, null, config);
            }
            capacityInfo.setMetricInfo(metricInfo);
            capacityInfo.setAlertGenerationTime(endTime);
            
            capacityInfos.add(capacityInfo);
        }
    }
    
    /**
     * Never returns null: a null detail gives an empty MetricInfo, so table cells always have an
     * object. The constructMetricInfoMain variants return null for a missing metric instead.
     */
    public static MetricInfo constructMetricInfo(MetricDetail metricDetail) {
        return constructMetricInfo(metricDetail, null, null, false);
    }

    /**
     * Divides the value by unitConversion, and divides dtMin and dtMax too when both are present;
     * for example, 2500 with a conversion of 1000 becomes 2.5. The divided bounds are written back
     * into the MetricDetail, so converting the same detail twice divides its bounds twice. A null
     * or non-positive conversion leaves everything unchanged. A null detail yields null.
     */
    @Override
    public MetricInfo constructMetricInfoMain(MetricDetail metricDetail, MetricUnit metricUnit, Integer unitConversion) {
        Double convertedValue = null;
        if (metricDetail != null && metricDetail.getValue() != null) {
            if (unitConversion != null && unitConversion > 0) {
                convertedValue = metricDetail.getValue() / unitConversion;
                Double dtMin = metricDetail.getDtMin();
                Double dtMax = metricDetail.getDtMax();
                if (dtMin != null && dtMax != null) {
                    dtMin = dtMin / unitConversion;
                    dtMax = dtMax / unitConversion;
                    metricDetail.setDtMin(dtMin);
                    metricDetail.setDtMax(dtMax);
                }
            }
        }

        return constructMetricInfo(metricDetail, convertedValue, metricUnit, true);
    }

    public static MetricInfo constructMetricInfoMain(MetricDetail metricDetail, MetricUnit metricUnit) {
        return constructMetricInfo(metricDetail, null, metricUnit, true);
    }

    private static MetricInfo constructMetricInfoMain(MetricDetail metricDetail) {
        return constructMetricInfo(metricDetail, null, null, true);
    }

    private static MetricInfo constructMetricInfoMain(MetricDetail metricDetail, Double convertedValue, MetricUnit metricUnit) {
        return constructMetricInfo(metricDetail, convertedValue, metricUnit, true);
    }

    /**
     * Every constructMetricInfo variant ends here. convertedValue, when given, replaces the stored
     * value, and the detail's string value, event classes, property flag and dt bounds are copied.
     * Entity state is always null here, so callers that need it set it afterwards. allowNull
     * chooses between returning null and returning an empty MetricInfo for a missing detail.
     */
    private static MetricInfo constructMetricInfo(MetricDetail metricDetail, Double convertedValue, MetricUnit metricUnit, boolean allowNull) {
        MetricInfo metricInfo = null;
        if (metricDetail != null) {
            metricInfo = new MetricInfo(metricDetail.getAttrKeyId(), metricDetail.getName(), metricDetail.getLocFullName(), (convertedValue != null) ? convertedValue : metricDetail.getValue(), null, metricUnit, metricDetail.getStringValue(), metricDetail.getEventClass(), metricDetail.getEventSubClass(), metricDetail.isProperty(), metricDetail.getDtMin(), metricDetail.getDtMax());
        }
        else if (!allowNull) {
            metricInfo = new MetricInfo();
        }
        return metricInfo;
    }

    public static MetricInfo constructMetricInfo(VMResource vmResource, Integer attrkeyId) {
        return constructMetricInfo(vmResource, attrkeyId, null);
    }

    /**
     * Looks the metric up by attribute key id. A null id returns null without reading the
     * resource.
     */
    public static MetricInfo constructMetricInfo(VMResource vmResource, Integer attrkeyId, Double overrideValue) {
        MetricDetail metricDetail = null;
        if (attrkeyId != null) {
            metricDetail = vmResource.getMetricById(attrkeyId);
        }
        return constructMetricInfo(metricDetail, attrkeyId, overrideValue);
    }

    /**
     * Returns null only when attrkeyId is null. Otherwise constructMetricInfo(MetricDetail) always
     * yields an object. A non-null overrideValue replaces its current value, and an empty result
     * takes attrkeyId as its id. getMetricInfoObj relies on this to carry its sentinel values even
     * when it found no metric and passes 0.
     */
    public static MetricInfo constructMetricInfo(MetricDetail metricDetail, Integer attrkeyId, Double overrideValue) {
        MetricInfo metricInfo = null;
        if (attrkeyId != null) {
            metricInfo = constructMetricInfo(metricDetail);
            if (metricInfo != null) {
                if (overrideValue != null) {
                    metricInfo.setCurrentValue(overrideValue);
                }
            }
            if (metricInfo.getAttrkeyId() == null) {
                metricInfo.setAttrkeyId(attrkeyId);
            }
        }
        return metricInfo;
    }

    /**
     * A numeric value takes precedence: it is looked up as an integer code in the cache, and an
     * unknown code gives a null display string. The metric's own string value is used only when
     * there is no number.
     */
    private StringMetricInfo constructStringMetricInfo(MetricDetail metricDetail) {
        StringMetricInfo metricInfo = null;
        if (metricDetail != null) {
            String stringValue = metricDetail.getValue() != null ? lookupStringMetricValue(metricDetail.getValue()) : metricDetail.getStringValue();
            
            metricInfo = new StringMetricInfo(metricDetail.getAttrKeyId(), metricDetail.getName(), metricDetail.getLocFullName(),
                    metricDetail.getValue(), stringValue, null, metricDetail.getEventClass(), metricDetail.getEventSubClass());
        }
        return metricInfo;
    }

    /**
     * Codes are truncated to int, so 3.7 looks up 3. Infinite and NaN values return null without
     * touching the cache. On a miss, the whole table is loaded from VMDBUtil2 under the map's lock
     * after a second check, so threads missing the same code together trigger one load. A code
     * still absent after loading returns null, and later misses on it load again. Load failures
     * are logged and give null.
     */
    private String lookupStringMetricValue(Double metricValue) {
        if (metricValue != null && !metricValue.isInfinite() && !metricValue.isNaN()) {
            int metricValueInt = metricValue.intValue();
            String stringMetricValue = stringMetricValueCache.get(metricValueInt);
            if (stringMetricValue != null) {
                return stringMetricValue;
            }
            else {
                try {
                    synchronized (stringMetricValueCache) {
                        stringMetricValue = stringMetricValueCache.get(metricValueInt);
                        if (stringMetricValue == null) {
                            Map<Integer, String> map = VMDBUtil2.loadStringMetrics();
                            if (map != null) {
                                stringMetricValueCache.putAll(map);
                                stringMetricValue = stringMetricValueCache.get(metricValueInt);
                            }
                        }
                        return stringMetricValue;
                    }
                }
                catch (Exception e) {
                    LogUtil.log(logger, e.getMessage(), e);
                }
            }
        }
        return null;
    }
    
    /**
     * Sorts the group's metrics into four tiers and builds one row per default. If every group
     * metric fell into the plain tier, the defaults are kept as they are; an empty group also
     * qualifies, since 0 == 0. Otherwise it picks up to four metrics by tier and fills the rest
     * from defaults. Null group entries become placeholder rows named after the section title and
     * count as plain. groupMetricList must be non-null.
     */
    private void addInterestingMetricByGroup(String title, Collection<MetricDetail> groupMetricList, List<MetricInfo> sectionMetrics, Map<String, MetricDetail> defaultMetrics) {
        List<MetricInfo> kpiAlarmingMetrics = new ArrayList<MetricInfo>();
        List<MetricInfo> alarmingMetrics = new ArrayList<MetricInfo>();
        List<MetricInfo> kpiMetrics = new ArrayList<MetricInfo>();
        List<MetricInfo> justMetrics = new ArrayList<MetricInfo>();

        rateMetric(title, groupMetricList, kpiAlarmingMetrics, alarmingMetrics, kpiMetrics, justMetrics, true, null);

        //fill with defaults
        List<MetricInfo> metricInfoList = getDefaultMetricInfoList(defaultMetrics);

        // Example: a cpu group of six plain metrics gives 6 == 6, so the four defaults are shown.
        // If one of the six is a KPI, 5 != 6, and the section becomes that KPI plus up to three
        // defaults whose keys differ from it.
        if (justMetrics.size() != groupMetricList.size()) {
            metricInfoList = determineImportantMetrics(kpiAlarmingMetrics, alarmingMetrics, kpiMetrics, justMetrics, metricInfoList);
        }
        sectionMetrics.addAll(metricInfoList);
    }

    /**
     * Every requested group gets a list, even an empty one, so callers can read any requested key
     * without a null check. Each metric joins at most one group, the first in array order whose
     * name is a prefix of the metric's name. Metrics that match no group are dropped, and null
     * entries in the resource's map are skipped.
     */
    private Map<String, List<MetricDetail>> getMetricsByGroupMap(VMResource vmResource, String[] metricGroups) {
        Map<String, List<MetricDetail>> metricGroupMap = new TreeMap<String, List<MetricDetail>>();
        for (int i = 0; i < metricGroups.length; i++) {
            metricGroupMap.put(metricGroups[i], new LinkedList<MetricDetail>());
        }

        Map<String, MetricDetail> vmResMetricsMap = vmResource.getMetrics();
        for (MetricDetail metric : vmResMetricsMap.values()) {
            if (metric != null) {
                for (int i = 0; i < metricGroups.length; i++) {
                    if (metric.getName().startsWith(metricGroups[i])) {
                        metricGroupMap.get(metricGroups[i]).add(metric);
                        break;
                    }
                }
            }
        }

        return metricGroupMap;
    }

    /**
     * Rates every metric of the resource except those returned by getRootCauseExcludeMetrics, and
     * ignores null entries. With no defaults passed, the selection ends by filling from plain
     * metrics that are not properties and have a numeric or string value, up to four rows in all.
     */
    private List<MetricInfo> getDefaultMetrics(VMResource vmResource) {
        List<MetricInfo> kpiAlarmingMetrics = new ArrayList<MetricInfo>();
        List<MetricInfo> alarmingMetrics = new ArrayList<MetricInfo>();
        List<MetricInfo> kpiMetrics = new ArrayList<MetricInfo>();
        List<MetricInfo> justMetrics = new ArrayList<MetricInfo>();

        Map<String, MetricDetail> vmResMetricsMap = vmResource.getMetrics();
        
        Set<Integer> excludedMetrics = VcopsDataClient.getRootCauseExcludeMetrics();

        rateMetric("", vmResMetricsMap.values(), kpiAlarmingMetrics, alarmingMetrics, kpiMetrics, justMetrics, false, excludedMetrics);
        
        List<MetricInfo> defaultMetrics = determineImportantMetrics(kpiAlarmingMetrics, alarmingMetrics, kpiMetrics, justMetrics, null);

        return defaultMetrics;
    }
    
    /**
     * The tiers are alarming KPI, alarming, KPI and plain, and a null alarming or KPI flag counts
     * as false. Rows are named from the localized name. An excluded key skips the metric entirely,
     * so it is counted in no tier. includeNullMetrics decides whether a null entry becomes a
     * placeholder with key 0, named after the title.
     */
    private void rateMetric(String title, Collection<MetricDetail> metricDetailList, List<MetricInfo> kpiAlarmingMetrics, List<MetricInfo> alarmingMetrics, List<MetricInfo> kpiMetrics, List<MetricInfo> justMetrics, boolean includeNullMetrics, Set<Integer> excludedMetrics) {
        MetricInfo metricInfo = null;
        for (MetricDetail metric : metricDetailList) {
            if (metric != null) {
                if (excludedMetrics == null || !excludedMetrics.contains(metric.getAttrKeyId())) {
                    metricInfo = new MetricInfo(metric.getAttrKeyId(), metric.getLocName(), metric.getLocFullName(), 
                                metric.getValue(), null, null, metric.getStringValue(), metric.getEventClass(), metric.getEventSubClass(), 
                                metric.isProperty(), metric.getDtMin(), metric.getDtMax());

                    if (metric.isAlarming() != null && metric.isAlarming()) {
                        if (metric.isKpi() != null && metric.isKpi()) {
                            kpiAlarmingMetrics.add(metricInfo);
                        }
                        else {
                            alarmingMetrics.add(metricInfo);
                        }
                    }
                    else if (metric.isKpi() != null && metric.isKpi()) {
                        kpiMetrics.add(metricInfo);
                    }
                    else {
                        justMetrics.add(metricInfo);
                    }
                }
            }
            else if (includeNullMetrics) {
                //placeholder for a missing metric
                metricInfo = new MetricInfo(0, title, null, null, null, null, null, null);
                justMetrics.add(metricInfo);
            }
        }
    }

    /**
     * Produces one row per map entry, in hash order. A missing metric becomes a row with key 0
     * named after its display title, so the label still appears. Rows for present metrics leave
     * out the string value, property flag and dt bounds that rateMetric copies.
     */
    private List<MetricInfo> getDefaultMetricInfoList(Map<String, MetricDetail> defaultMetrics) {
        MetricInfo metricInfo = null;
        List<MetricInfo> metricInfoList = new ArrayList<MetricInfo>();
        for (String metricKey : defaultMetrics.keySet()) {
            MetricDetail metric = defaultMetrics.get(metricKey);
            if (metric != null) {
                metricInfo = new MetricInfo(metric.getAttrKeyId(), metric.getLocName(), metric.getLocFullName(), 
                        metric.getValue(), null, null, metric.getEventClass(), metric.getEventSubClass());
            }
            else {
                metricInfo = new MetricInfo(0, metricKey, null, null, null, null, null, null);
            }
            metricInfoList.add(metricInfo);
        }
        return metricInfoList;
    }

    /**
     * Fills up to four rows in tier order: alarming KPIs, then alarming, then KPIs. If defaults
     * are given and the count is still below min(4, number of defaults), defaults are appended
     * until that bound; otherwise non-property plain metrics with a value fill up to four.
     * Example: three alarming metrics and two defaults give 3 >= min(4, 2), so one plain metric is
     * added; with four defaults, 3 < 4, so one default is added.
     */
    private List<MetricInfo> determineImportantMetrics(List<MetricInfo> kpiAlarmingMetrics, List<MetricInfo> alarmingMetrics, List<MetricInfo> kpiMetrics, List<MetricInfo> justMetrics, List<MetricInfo> defaultMetrics) {
        final int num = 4;
        MetricInfo metricInfo;
        List<MetricInfo> importantMetrics = new ArrayList<MetricInfo>();

        if (kpiAlarmingMetrics.size() > 0) {
            for (Iterator iterator = kpiAlarmingMetrics.iterator(); iterator.hasNext();) {
                metricInfo = (MetricInfo) iterator.next();
                importantMetrics.add(metricInfo);
                if (importantMetrics.size() >= num) {
                    break;
                }
            }
        }

        if (importantMetrics.size() < num && alarmingMetrics.size() > 0) {
            for (Iterator iterator = alarmingMetrics.iterator(); iterator.hasNext();) {
                metricInfo = (MetricInfo) iterator.next();
                importantMetrics.add(metricInfo);
                if (importantMetrics.size() >= num) {
                    break;
                }
            }
        }

        if (importantMetrics.size() < num && kpiMetrics.size() > 0) {
            for (Iterator iterator = kpiMetrics.iterator(); iterator.hasNext();) {
                metricInfo = (MetricInfo) iterator.next();
                importantMetrics.add(metricInfo);
                if (importantMetrics.size() >= num) {
                    break;
                }
            }
        }

        //fill with defaults
        if (defaultMetrics != null && defaultMetrics.size() > 0 && importantMetrics.size() < Math.min(num, defaultMetrics.size())) {
            for (MetricInfo mi : defaultMetrics) {
                boolean addVal = true;
                for (MetricInfo importantMIEntry : importantMetrics) {
                    // Defaults are matched against chosen rows by attribute key id, so a default
                    // already picked through its tier is not shown twice.
                    if (importantMIEntry.getAttrkeyId() != null && importantMIEntry.getAttrkeyId().equals(mi.getAttrkeyId())) {
                        addVal = false;
                        break;
                    }
                }
                if (addVal) {
                    importantMetrics.add(mi);
                    if (importantMetrics.size() >= Math.min(num, defaultMetrics.size())) {
                        break;
                    }
                }
            }
        }
        else {
            if (importantMetrics.size() < num && justMetrics.size() > 0) {
                for (Iterator iterator = justMetrics.iterator(); iterator.hasNext();) {
                    metricInfo = (MetricInfo) iterator.next();
                    if (!metricInfo.isProperty()) {
                        if (metricInfo.getCurrentValue() != null || metricInfo.getStringValue() != null) {
                            importantMetrics.add(metricInfo);
                            if (importantMetrics.size() >= num) {
                                break;
                            }
                        }
                    }
                }
            }
        }
        
        return importantMetrics;
    }

    @Override
    public boolean checkPermissions(VMResource vmResource) {
        return checkPermissions(vmResource.getId());
    }

    /**
     * Asks the auth manager whether the current user may see the entity. An invalid user or
     * insufficient permission becomes IllegalStateException, so callers such as
     * getEntityByVMResource fail rather than return an entity.
     */
    public boolean checkPermissions(int entityId) {
        Boolean hasPerm = null;
        try {
            hasPerm = ServiceManagerClient.getAuthManager().getPermissions(Integer.valueOf(entityId));
        }
        catch (InvalidUserException e) {
            throw new IllegalStateException(e);
        } 
        catch (InsufficientPermissionException e) {
            throw new IllegalStateException(e);
        }              
        return hasPerm;
    }

    /**
     * Details are keyed by resource id, so duplicates collapse to the last detail for each id. The
     * result follows the iteration order of the authorized id set returned by the auth manager,
     * not the input order.
     */
    public Collection<ResourceDetail> checkPermissions(Collection<ResourceDetail> resourceDetails) {
        Map<Integer, ResourceDetail> userRDMap = new HashMap<Integer, ResourceDetail>();
        for (ResourceDetail rd : resourceDetails) {
            userRDMap.put(rd.getResourceId(), rd);
        }
        List<ResourceDetail> authorizedResourceDetails = new ArrayList<ResourceDetail>();
        try {
            Set<Integer> authorizedResourceIds = ServiceManagerClient.getAuthManager().getPermissions(userRDMap.keySet());
            for (Integer resourceId : authorizedResourceIds) {
                authorizedResourceDetails.add(userRDMap.get(resourceId));
            }
            return authorizedResourceDetails;
        } catch (InvalidUserException e) {
            throw new IllegalStateException(e);
        } catch (InsufficientPermissionException e) {
           throw new IllegalStateException(e);
        }
    }

    /**
     * Each of the five bars is added only when its metric exists. A bar carries its value rounded
     * by getRoundedWorkloadValue, the resource's state, the metric's dt bounds, a fixed pair of
     * numbers specific to that bar, and a percent unit. The elapsed time is logged at debug level.
     */
    private BarMetricChartList getBarMetricChartList(VMResource vmResource, VMConstants.VMMetrics cpuMetric, VMConstants.VMMetrics memMetric, VMConstants.VMMetrics ioMetric, VMConstants.VMMetrics conMetric, VMConstants.VMMetrics capacityMetric) {
        long time = System.currentTimeMillis();
        
        BarMetricChartList barMetricChartList = new BarMetricChartList();
        
        //CPU
        MetricDetail cpuMetricDetail = vmResource.getMetric(cpuMetric.key);
        if (cpuMetricDetail != null) {
            barMetricChartList.setCpuMetricChart(new BarMetricChart(cpuMetricDetail.getAttrKeyId(), "CPU", null, getRoundedWorkloadValue(cpuMetricDetail.getValue()), vmResource.getState(), null, 
                    cpuMetricDetail.getEventClass(), cpuMetricDetail.getEventSubClass(), cpuMetricDetail.getDtMin(), cpuMetricDetail.getDtMax(), 
                    Double.valueOf(10.0), Double.valueOf(20.0), MetricUnit.PERCENT));
        }
        
        //Memory
        MetricDetail memoryMetricDetail = vmResource.getMetric(memMetric.key);
        if (memoryMetricDetail != null) {
            barMetricChartList.setMemoryMetricChart(new BarMetricChart(memoryMetricDetail.getAttrKeyId(), "MEM", null, getRoundedWorkloadValue(memoryMetricDetail.getValue()), vmResource.getState(), null, 
                    memoryMetricDetail.getEventClass(), memoryMetricDetail.getEventSubClass(), memoryMetricDetail.getDtMin(), memoryMetricDetail.getDtMax(), 
                    Double.valueOf(15.0), Double.valueOf(25.0), MetricUnit.PERCENT));
        }
        
        //I/O
        MetricDetail ioMetricDetail = vmResource.getMetric(ioMetric.key);
        if (ioMetricDetail != null) {
            barMetricChartList.setIoMetricChart(new BarMetricChart(ioMetricDetail.getAttrKeyId(), "I/O", null, getRoundedWorkloadValue(ioMetricDetail.getValue()), vmResource.getState(), null, 
                    ioMetricDetail.getEventClass(), ioMetricDetail.getEventSubClass(), ioMetricDetail.getDtMin(), ioMetricDetail.getDtMax(), 
                    Double.valueOf(20.0), Double.valueOf(30.0), MetricUnit.PERCENT));
        }
        
        //NET
        MetricDetail netMetricDetail = vmResource.getMetric(conMetric.key);
        if (netMetricDetail != null) {
            barMetricChartList.setConMetricChart(new BarMetricChart(netMetricDetail.getAttrKeyId(), "NET", null, getRoundedWorkloadValue(netMetricDetail.getValue()), vmResource.getState(), null, 
                    netMetricDetail.getEventClass(), netMetricDetail.getEventSubClass(), netMetricDetail.getDtMin(), netMetricDetail.getDtMax(), 
                    Double.valueOf(25.0), Double.valueOf(35.0), MetricUnit.PERCENT));
        }
        
        //SPACE
        MetricDetail capacityMetricDetail = vmResource.getMetric(capacityMetric.key);
        if (capacityMetricDetail != null) {
            barMetricChartList.setCapacityMetricChart(new BarMetricChart(capacityMetricDetail.getAttrKeyId(), "SPACE", null, getRoundedWorkloadValue(capacityMetricDetail.getValue()), vmResource.getState(), null, 
                    capacityMetricDetail.getEventClass(), capacityMetricDetail.getEventSubClass(), capacityMetricDetail.getDtMin(), capacityMetricDetail.getDtMax(), 
                    Double.valueOf(30.0), Double.valueOf(35.0), MetricUnit.PERCENT));
        }

        logger.debug("getBarMetricChartList took " + (System.currentTimeMillis() - time));
        
        return barMetricChartList;
    }
    

    /**
     * A value between 0.01 and 1, both exclusive, becomes 1.0, so 0.5 shows as 1.0 rather than 1
     * or 0 by rounding; other values round to the nearest whole number, so 0.005 gives 0.0 and
     * 42.6 gives 43.0. A result below zero becomes null, as with -1.0 or -2.0, while -0.4 rounds
     * to 0.0 and is kept. Null and NaN pass through unchanged.
     */
    private Double getRoundedWorkloadValue(Double value) {
        if (value != null && !value.isNaN()) {
            if (value > 0.01 && value < 1) {
                value = 1.0;
            }
            else {
                value = (double) Math.round(value);
            }
            if (value < 0.0) {
                value = null;
            }
        }
        return value;
    }

    /**
     * Always charts the five workload metrics, which getBarMetricChartList takes as parameters.
     */
    private BarMetricChartList getBarMetricChartListRegular(VMResource vmResource) {
        return getBarMetricChartList(vmResource, VMConstants.VMMetrics.CPU_WORKLOAD, VMConstants.VMMetrics.MEM_WORKLOAD, VMConstants.VMMetrics.DISK_WORKLOAD, VMConstants.VMMetrics.NET_WORKLOAD, VMConstants.VMMetrics.CAPACITY_WORKLOAD);
    }

    /**
     * Produces one chart per MetricType flagged as a badge metric, in enum declaration order. The
     * times are passed on, and null times skip the data-point fetch.
     */
    private DetailBadgeMetrics getDetailBadgeMetrics(VMResource vmResource, Long startTime, Long endTime) {
        Collection<MetricChartInfo> metricChartInfos = new ArrayList<MetricChartInfo>();
        
        MetricType[] metricTypes = MetricType.values();
        for (MetricType metricType : metricTypes) {
            if (metricType.isBadgeMetric()) {
                metricChartInfos.add(getMetricChartInfo(vmResource, metricType, startTime, endTime));
            }
        }
        
        DetailBadgeMetrics detailBadgeMetrics = new DetailBadgeMetrics(metricChartInfos);

        return detailBadgeMetrics;
    }

    /**
     * Data points are fetched only when both times are set, and a null result leaves the list
     * unset. The state object is built in every case.
     */
    private MetricChartInfo getMetricChartInfo(VMResource vmResource, MetricType metricType, Long startTime, Long endTime) {
        MetricChartInfo metricChartInfo = new MetricChartInfo();
        
        if (startTime != null && endTime != null) {
            DataPointList dataPointList = getMetricData(vmResource, metricType, startTime, endTime);
            if (dataPointList != null) {
                metricChartInfo.setDataPointList(dataPointList);
            }
        }

        metricChartInfo.setMetricInfo(getMetricStateInfo(vmResource, metricType));
        metricChartInfo.setMetricType(metricType);
        
        return metricChartInfo;
    }

    /**
     * Resolves the attribute key for the metric type through the resource's named setting, then
     * fetches by that key. Returns null when no key is found or the resource lacks that metric.
     */
    public DataPointList getMetricData(VMResource vmResource, MetricType metricType, long startTime, long endTime) {
        String metricKey = getMetricKey(vmResource, metricType);
        if (metricKey != null) {
            return getMetricData(vmResource, metricKey, startTime, endTime);
        }
        return null;
    }
    
    /**
     * Combines the resource id and attribute key into one metric id with CommonUtils, fetches a
     * pair of data lists over the range, and returns only the first of the pair.
     */
    public DataPointList getMetricData(VMResource vmResource, String metricKey, long startTime, long endTime) {
        MetricDetail vmMetric = vmResource.getMetric(metricKey);
        if (vmMetric != null) {
            long metricId = CommonUtils.convertToMetricId(vmResource.getId(), vmMetric.getAttrKeyId());
            Pair<DataPointList, DataPointList> dataPair = VcopsDataClient.getMetricDataAndDT(metricId, startTime, endTime, true, null, false, 0.0, false);
            if (dataPair != null) {
                return dataPair.getfirst();
            }
        }

        return null;
    }

    /**
     * Wraps the current metric info in a type-specific state object. WORKLOAD adds the bounding
     * metric key from getWorkloadIndicator and an up-since time, TIME_REMAINING adds the
     * resource's breach time, and other types get the plain metric info. A null metric type
     * returns null.
     */
    public MetricInfo getMetricStateInfo(VMResource vmResource, MetricType metricType) {
        MetricInfo metricStateInfo = null;
        if (metricType != null) {
            MetricInfo metricInfo = getMetricInfoObj(vmResource, metricType);
            switch(metricType) {
                case HEALTH:
                    metricStateInfo = new HealthStateInfo(metricInfo);
                    break;
                case WORKLOAD:
                    //get metric indicator
                    String boundBy = getWorkloadIndicator(vmResource);
                    Long upSince = null;
                    // The up-since time is looked up unless the resource is powered off and a
                    // current value exists, which for an off resource is usually a -2.0 or -1.0
                    // sentinel. getUpSinceTime itself returns null for types other than hosts and
                    // VMs.
                    if (metricInfo.getCurrentValue() == null || !vmResource.isOff()) {
                        upSince = getUpSinceTime(vmResource);
                    }
                    metricStateInfo = new WorkloadStateInfo(metricInfo, boundBy, upSince);
                    break;
                case ANOMALIES:
                    metricStateInfo = new AnomaliesStateInfo(metricInfo);
                    break;
                case FAULTS:
                    metricStateInfo = new FaultsStateInfo(metricInfo);
                    break;
                case CRITICAL_STANDARDS:
                    metricStateInfo = new CriticalStandardsStateInfo(metricInfo);
                    break;
                case TIME_REMAINING:
                    metricStateInfo = new TimeRemainingStateInfo(metricInfo, null, null, vmResource.getBreachTime());
                    break;
                default:
                    metricStateInfo = metricInfo;
                    break;
            }
        }
        
        return metricStateInfo;
    }

    /**
     * The stored indicator is truncated to int, and 1 to 5 map to the CPU, MEMORY, IO, NET and
     * SPACE keys, so 2.9 gives MEMORY. Any other value, or a missing one, gives null.
     */
    private String getWorkloadIndicator(VMResource vmResource) {
        Double wi = vmResource.getMetricValue(VMConstants.VMMetrics.WORKLOAD_INDICATOR.key);
        if (wi != null) {
            switch (wi.intValue()) {
                case 1:
                    return MetricType.CPU.getKey();
                case 2:
                    return MetricType.MEMORY.getKey();
                case 3:
                    return MetricType.IO.getKey();
                case 4:
                    return MetricType.NET.getKey();
                case 5:
                    return MetricType.SPACE.getKey();
            }
        }
        
        return null;
    }

    /**
     * Scans the power-on series backwards from the newest point while values are positive, and
     * returns the timestamp of the earliest point in that final positive run. Values 0, 1, 1 stop
     * at index 0 and return the time at index 1. An all-positive series returns the first
     * timestamp, and a last value of 0 or less returns null. Only hosts and VMs are checked, with
     * a range of 0 to 0.
     */
    private Long getUpSinceTime(VMResource vmResource) {
        if (vmResource.getEntityType() == EntityTypes.ESX || vmResource.getEntityType() == EntityTypes.VM) {
            DataPointList dpList = getMetricData(vmResource, VMConstants.VMMetrics.SYS_POWERED_ON.key, 0l, 0l);
            if (dpList != null && dpList.length() > 0) {
                int i = dpList.length() - 1;
                while (i >= 0 && dpList.getValues()[i] > 0) {
                    i--;
                }
                if (i + 1 < dpList.length()) {
                    return dpList.getTimeStamps()[i + 1];
                }
            }
        }
        return null;
    }

    /**
     * Builds the entity with its parent one level up; that parent's own parent is left unset.
     */
    public Entity getEntityByVMResource(VMResource vmResource, MetricType metricType) {
        return getEntityByVMResource(vmResource, metricType, false);
    }

    /**
     * skipRecursion limits the chain to one parent level. The entity's metric values cover the
     * base metric types of its named setting plus metricType when given, each read through
     * getMetricInfoObj. The main metric info uses metricType, which may be null. The hidden flag
     * is the inverse of the permission check, which throws IllegalStateException on auth errors.
     */
    private Entity getEntityByVMResource(VMResource vmResource, MetricType metricType, boolean skipRecursion) {
        if (vmResource == null) {
            return null;
        }

        VMResource parentResource = vmResource.getOneParent();
        Entity parent = null;
        if (!skipRecursion && parentResource != null) {
            parent = getEntityByVMResource(parentResource, metricType, true);
        }
        
        Set<MetricType> metricTypes = new HashSet<MetricType>();
        metricTypes.addAll(VMUtils.getBasemetrics(vmResource.getNamedSettingId()).values());
        if (metricType != null) {
            metricTypes.add(metricType);
        }
        Map<MetricType, MetricInfo> metricValuesMap = getMetricValues(vmResource, metricTypes);
        MetricInfo metricInfo = getMetricInfoObj(vmResource, metricType);
        Entity entity = new Entity(vmResource.getId(), vmResource.getName(), vmResource.getResourceKindInfo(), 
                vmResource.getEntityType(), vmResource.getNamedSettingId(), parent, metricType, metricInfo, vmResource.getLeaf(), 
                vmResource.getAlertsCount(), vmResource.getState().intValue, !checkPermissions(vmResource.getId()), metricValuesMap);

        return entity;
    }


    /**
     * Looks the key up by the resource's named setting rather than by its id. Returns null when
     * the entity type is null or when the retriever throws, after logging the error.
     */
    public String getMetricKey(VMResource vmResource, MetricType metricType) {
        if (vmResource.getEntityType() != null) {
            try {
                return dataRetriever.getAttributeKeyByMetricTypeWithNamedSettingId(vmResource.getNamedSettingId(), metricType);
            }
            catch (Exception e) {
                logger.error("Could not metric key for resource (" + vmResource.getId() + ", " + metricType + "). Message: " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Looks the id up by resource id and type. Returns null when the entity type is null or when
     * the retriever throws, after logging the error.
     */
    public Integer getAttrKeyId(VMResource vmResource, MetricType metricType) {
        if (vmResource.getEntityType() != null) {
            try {
                return dataRetriever.getMetricIdByType(vmResource.getId(), metricType);
            }
            catch (Exception e) {
                logger.error("Could not metric Id for resource (" + vmResource.getId() + ", " + metricType + "). Message: " + e.getMessage());
            }
        }
        return null;
    }
    /**
     * Holds one page of items together with the size of the full collection it was cut from, so
     * callers can show paging totals.
     */
    public class ItemList<T> {
        private List<T> items;
        private int totalCount;
        
        private ItemList(List<T> items, int totalCount) {
            this.items = items;
            this.totalCount = totalCount;
        }
        
        public List<T> getItems() {
            return items;
        }
        
        public void setItems(List<T> items) {
            this.items = items;
        }
        
        public int getTotalCount() {
            return totalCount;
        }
        
        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }
    }

    /**
     * start is a zero-based offset and limit is the maximum page size. For example, 10 items with
     * start 4 and limit 3 give items 4, 5 and 6 with a total of 10. A start past the end or a
     * limit of 0 gives an empty page. Both must be non-null because they are unboxed in the
     * comparisons. The loop stops once the page is full.
     */
    private <T> ItemList<T> constructLimitedList(Collection<T> items, Integer start, Integer limit) {
        List<T> list = new ArrayList<T>();
        int i = 0;
        int j = 0;
        for (T e : items) {
            if (i >= start) {
                j++;
                if (j > limit) {
                    break;
                }
                list.add(e);
            }
            i++;
        }
        return new ItemList<T>(list, items.size());
    }

    @Override
    public Double getMetricValue(VMResource vmResource, MetricType metricType) {
        MetricInfo metricInfo = getMetricInfoObj(vmResource, metricType);
        if (metricInfo != null) {
            return metricInfo.getCurrentValue();
        }
        return null;
    }

    /**
     * Order matters: the powered-off sentinel -2.0 is set first, and it is overwritten only when
     * the resource is on or a planning view is active. In that case a missing value becomes -1.0,
     * so consumers can tell a powered-off resource from one with no data. attrkeyId stays 0 when
     * no key or metric is found, and the MetricInfo is then built around that id.
     */
    private MetricInfo getMetricInfoObj(VMResource vmResource, MetricType metricType) {
        Double metricValue = null;
        Integer attrkeyId = 0;

        if (!PlanningViewVariable.isPlanningVew() && vmResource.isOff()) {
            //powered off outside a planning view
            metricValue = -2.0;
        }
                
        if (metricType != null) {
            String metricKey = getMetricKey(vmResource, metricType);
            if (metricKey != null) { 
                MetricDetail metricDetail = vmResource.getMetric(metricKey);
                if (metricDetail != null) {
                    attrkeyId = metricDetail.getAttrKeyId();
                }

                if (!vmResource.isOff() || PlanningViewVariable.isPlanningVew()) {
                    //not powered off, or in a planning view
                    metricValue = vmResource.getMetricValue(metricKey);
                    metricValue = (metricValue != null) ? metricValue : -1.0;
                }
            }
        }

        MetricInfo metricInfo = VMDetailInfoUtil.constructMetricInfo(vmResource, attrkeyId, metricValue);
        metricInfo.setEntityState(vmResource.getState());

        return metricInfo;
    }
    
    @Override
    public Map<MetricType, MetricInfo> getMetricValues(VMResource vmResource, Collection<MetricType> metricTypes) {
        Map<MetricType, MetricInfo> metricInfos = new HashMap<MetricType, MetricInfo>();
        if (metricTypes != null) {
            for (MetricType metricType : metricTypes) {
                metricInfos.put(metricType, getMetricInfoObj(vmResource, metricType));
            }
        }
        return metricInfos;
    }
    
    /**
     * Returns the default unless instanceKey is given and the key, with its placeholder replaced
     * by instanceValue, names an existing metric. For example, net:#$<x>$#|rx with instanceValue
     * nic0 looks up net:nic0|rx.
     */
    public MetricInfo getMetricInfoByKey(VMResource vmResource, String metricKey, String instanceKey, String instanceValue, MetricInfo metricInfoDefault) {
        MetricInfo metricInfoCurrent = metricInfoDefault;
        
        if (instanceKey != null) {
            MetricDetail metricDetail = vmResource.getMetric(replaceInstanceKey(metricKey, instanceValue));
            if (metricDetail != null) {
                metricInfoCurrent = constructMetricInfo(metricDetail);
            }
        }
        
        return metricInfoCurrent;
    }

    /**
     * The key must have text, a colon, the placeholder, a pipe and more text. For example,
     * disk:#$<dev>$#|read gives dev. Every <, >, # and $ in the match is removed, so a $ inside
     * the name is removed too. Returns null when the key has no such placeholder.
     */
    public String extractInstanceKey(String metricKey) {
        boolean containsReplacement = metricKey.matches(".+:#\\$<.+>\\$#\\|.+");
        if (containsReplacement) {
            Matcher m = instancePattern.matcher(metricKey);
            if (m.find()) {
                String s = m.group();
                return s.replaceAll("[<>#\\$]", "");
            }
        }
        return null;
    }

    /**
     * Replaces every placeholder with instance. A key without a placeholder comes back unchanged,
     * even when instance is null, while a null instance with a placeholder returns null. The
     * instance text goes through appendReplacement, where $ and \ are read as group references and
     * escapes rather than literal characters.
     */
    public String replaceInstanceKey(String metricKey, String instance) {
        Matcher m = instancePattern.matcher(metricKey);
        StringBuffer sb = new StringBuffer(512);
        while (m.find()) {
            if (instance != null) {
                m.appendReplacement(sb, instance);
            }
            else {
                return null;
            }
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
