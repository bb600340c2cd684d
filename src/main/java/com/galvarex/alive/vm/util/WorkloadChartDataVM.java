/*
 * Gathers a VM's CPU, memory, disk and network metric snapshots through setters and turns them
 * into one JSON object whose "chartConfigs" array describes a sequence of workload charts.
 * getJsonObject hands each group's fields to one of two private builders and interleaves their
 * results with title objects: getPerfCPUMemObj builds CPU and both memory charts,
 * getPerfDiskNetObj builds disk and network. Both builders colour their main demand or usage-rate
 * entry by the state of the group's workload metric, found through getMetricState with the
 * VMResource given to the constructor. Nothing is cached: each call to getJsonObject or
 * toJsonString rebuilds the whole structure from the current field values, so the setters must run
 * first.
 */
package com.galvarex.alive.vm.util;

import com.galvarex.alive.ui.util.WebUtils;
import com.galvarex.alive.vm.VMResource;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every metric field may stay null; a group whose first metric is null or has no current value
 * yields a chart entry without metrics rather than an error.
 */
public class WorkloadChartDataVM implements WorkloadChartData, Serializable {

    private static final long serialVersionUID = 4545051001927128447L;
    /**
     * CPU metrics: the configured one fills getPerfCPUMemObj's first slot, so it decides whether
     * the CPU chart gets any metrics at all; demand and usage are related to entitlement.
     */
    private MetricInfo cpuMetricInfoConfigured;
    private MetricInfo cpuMetricInfoDemand;
    private MetricInfo cpuMetricInfoWorkload;
    private MetricInfo cpuMetricInfoUsage;
    private MetricInfo cpuMetricInfoEntitlement;
    private MetricInfo cpuMetricInfoReserved;
    private MetricInfo cpuMetricInfoLimit;
    /**
     * Bounds of the CPU normal demand range; both must be non-null, together with a demand metric,
     * for a normal-range entry to be added.
     */
    private Double cpuDtMin;
    private Double cpuDtMax;

    /**
     * Virtual memory has no reserved or limit metrics; the builder gets nulls in those slots plus
     * the isVirtualMemory flag, which relates demand and usage to the configured metric instead of
     * entitlement.
     */
    private MetricInfo memoryVirtualMetricInfoConfigured;
    private MetricInfo memoryVirtualMetricInfoDemand;
    private MetricInfo memoryVirtualMetricInfoWorkload;
    private MetricInfo memoryVirtualMetricInfoUsage;
    private MetricInfo memoryVirtualMetricInfoEntitlement;
    private Double memoryVirtualDtMin;
    private Double memoryVirtualDtMax;

    /**
     * Physical memory fills every slot: max usage is the gating first metric, configured and
     * overhead become the two sub-entries, and isPhysicalMemory relabels the first metric "Max
     * Usage".
     */
    private MetricInfo memoryPhysicalMetricInfoMaxUsage;
    private MetricInfo memoryPhysicalMetricInfoConfigured;
    private MetricInfo memoryPhysicalMetricInfoOverhead;
    private MetricInfo memoryPhysicalMetricInfoDemand;
    private MetricInfo memoryPhysicalMetricInfoWorkload;
    private MetricInfo memoryPhysicalMetricInfoUsage;
    private MetricInfo memoryPhysicalMetricInfoEntitlement;
    private MetricInfo memoryPhysicalMetricInfoReserved;
    private MetricInfo memoryPhysicalMetricInfoLimit;
    private Double memoryPhysicalDtMin;
    private Double memoryPhysicalDtMax;

    /**
     * Disk and network share getPerfDiskNetObj: estimated capacity gates the chart, usage rate is
     * the coloured main entry, and workload only supplies the state behind that colour.
     */
    private MetricInfo diskMetricInfoEstimatedCapacity;
    private MetricInfo diskMetricInfoUsageRate;
    private MetricInfo diskMetricInfoWorkload;
    private Double diskDtMin;
    private Double diskDtMax;

    private MetricInfo networkMetricInfoEstimatedCapacity;
    private MetricInfo networkMetricInfoUsageRate;
    private MetricInfo networkMetricInfoWorkload;
    private Double networkDtMin;
    private Double networkDtMax;

    /**
     * Its named setting id selects the state thresholds getMetricState applies; it is dereferenced
     * whenever a demand or usage-rate entry is built, so it must be non-null by then.
     */
    private VMResource vmResource;
    
    /**
     * Only the resource is set here; every metric starts null, so until setters run each chart
     * holds just its header keys.
     */
    public WorkloadChartDataVM(VMResource vmResource) {
        this.vmResource = vmResource;
    }
    
    @Override
    public JSONObject getJsonObject() throws JSONException {
        
        // The array's order carries the grouping: each title object precedes the charts of its
        // group, and both memory charts sit under the one "Memory" title, giving nine entries in
        // all.
        JSONArray chartObjects = new JSONArray();

        // The three calls reuse the same parameter slots differently: CPU puts its configured
        // metric in the first slot with no sub-entries, virtual memory leaves reserved and limit
        // null, and physical memory fills all nine metric slots. The two trailing booleans pick
        // the labelling branches inside the builder.
        JSONObject jsonObjectCPU = getPerfCPUMemObj(null, cpuMetricInfoConfigured, null, null, cpuMetricInfoDemand, cpuMetricInfoWorkload, cpuMetricInfoUsage, cpuMetricInfoReserved, cpuMetricInfoLimit, cpuMetricInfoEntitlement, cpuDtMin, cpuDtMax, false, false);
        JSONObject jsonObjectMemoryVirtual = getPerfCPUMemObj("Virt", memoryVirtualMetricInfoConfigured, null, null, memoryVirtualMetricInfoDemand, memoryVirtualMetricInfoWorkload, memoryVirtualMetricInfoUsage, null, null, memoryVirtualMetricInfoEntitlement, memoryVirtualDtMin, memoryVirtualDtMax, false, true);
        JSONObject jsonObjectMemoryPhysical = getPerfCPUMemObj("Phys", memoryPhysicalMetricInfoMaxUsage, memoryPhysicalMetricInfoConfigured, memoryPhysicalMetricInfoOverhead, memoryPhysicalMetricInfoDemand, memoryPhysicalMetricInfoWorkload, memoryPhysicalMetricInfoUsage, memoryPhysicalMetricInfoReserved, memoryPhysicalMetricInfoLimit, memoryPhysicalMetricInfoEntitlement, memoryPhysicalDtMin, memoryPhysicalDtMax, true, false);
        
        // Both pass a null chart name; org.json's put drops a key whose value is null, so these
        // objects, like the CPU one, carry no chartName key.
        JSONObject jsonObjectDisk = getPerfDiskNetObj(null, diskMetricInfoEstimatedCapacity, diskMetricInfoUsageRate, diskMetricInfoWorkload, diskDtMin, diskDtMax);
        JSONObject jsonObjectNetwork = getPerfDiskNetObj(null, networkMetricInfoEstimatedCapacity, networkMetricInfoUsageRate, networkMetricInfoWorkload, networkDtMin, networkDtMax);

        chartObjects.put(getTitleJsonObject("CPU"));
        chartObjects.put(jsonObjectCPU);
        chartObjects.put(getTitleJsonObject("Memory"));
        chartObjects.put(jsonObjectMemoryVirtual);
        chartObjects.put(jsonObjectMemoryPhysical);
        chartObjects.put(getTitleJsonObject("Disk I/O"));
        chartObjects.put(jsonObjectDisk);
        chartObjects.put(getTitleJsonObject("Network I/O"));
        chartObjects.put(jsonObjectNetwork);

        // Wrapping the array under "chartConfigs" makes the result one object rather than a bare
        // array.
        JSONObject result = new JSONObject();
        result.put("chartConfigs", chartObjects);  
        return result;
    }
    
    /**
     * Builds one CPU or memory chart object. The flags are meant to be exclusive: physical sets
     * isPhysicalMemory, virtual sets isVirtualMemory, CPU sets neither. Any metric parameter may
     * be null, and a missing one only leaves its key out.
     */
    private JSONObject getPerfCPUMemObj(String chartName, MetricInfo metricInfoMaxUsage, MetricInfo metricInfoConfigured, MetricInfo metricInfoOverhead, MetricInfo metricInfoDemand, MetricInfo metricInfoWorkload, MetricInfo metricInfoUsage, MetricInfo metricInfoReserved, MetricInfo metricInfoLimit, MetricInfo metricInfoEntitlement, Double dtMin, Double dtMax, boolean isPhysicalMemory, boolean isVirtualMemory) throws JSONException {

        // These header keys are present even when the gate below fails and nothing else is added;
        // chartName appears only when non-null.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("chartName", chartName);
        jsonObject.put("hasSecondChart", false);
        jsonObject.put("stackedMode", false);

        // The first metric gates everything else: if it or its current value is null, the object
        // is returned without metric, dtMin, dtMax or normal-range keys, even when demand or usage
        // are set.
        if (metricInfoMaxUsage != null && metricInfoMaxUsage.getCurrentValue() != null) {
            
            JSONObject metricInfoMaxUsageObj = metricInfoMaxUsage.getJsonObject();
            // Whatever the chart, this metric goes under the key "metricInfoConfigured"; only its
            // label differs, "Max Usage" for physical memory and "Configured" otherwise.
            WorkloadChartDataHost.customizeMetricInfo(metricInfoMaxUsageObj, isPhysicalMemory ? "Max Usage" : "Configured", null, null);
            jsonObject.put("metricInfoConfigured", metricInfoMaxUsageObj);
            
            // Only the physical-memory call can pass a non-null value here and for overhead, so
            // only that chart gets the Sub1 and Sub2 entries.
            if (metricInfoConfigured != null) {
                JSONObject metricInfoConfiguredObj = metricInfoConfigured.getJsonObject();
                WorkloadChartDataHost.customizeMetricInfo(metricInfoConfiguredObj, "Configured", null, null);
                jsonObject.put("metricInfoConfiguredSub1", metricInfoConfiguredObj);
            }
            
            if (metricInfoOverhead != null) {
                JSONObject metricInfoOverheadObj = metricInfoOverhead.getJsonObject();
                WorkloadChartDataHost.customizeMetricInfo(metricInfoOverheadObj, "Overhead", null, null);
                jsonObject.put("metricInfoConfiguredSub2", metricInfoOverheadObj);
            }

            if (metricInfoDemand != null) {
                JSONObject metricInfoDemandObj = metricInfoDemand.getJsonObject();
                // Demand's colour comes from the state of the workload metric, not of demand
                // itself; with no workload metric getMetricState returns null and the entry falls
                // back to "unknown" with the hex #5b90d8.
                MetricState metricState = getMetricState(vmResource.getNamedSettingId(), MetricType.WORKLOAD, metricInfoWorkload);
                metricInfoDemandObj.put("color", metricState != null ? metricState.getColorName() : "unknown");
                metricInfoDemandObj.put("colorHex", metricState != null ? WebUtils.getColorHexString(metricState.getColor()) : "#5b90d8");
                // Virtual memory relates demand to the configured metric held in the first slot;
                // CPU and physical memory relate it to entitlement, which may itself be null at
                // this point.
                if (isVirtualMemory) {
                    WorkloadChartDataHost.customizeMetricInfo(metricInfoDemandObj, "Demand", metricInfoMaxUsage, "Configured");
                } else {
                    WorkloadChartDataHost.customizeMetricInfo(metricInfoDemandObj, "Demand", metricInfoEntitlement, "Entitlement");
                }
                jsonObject.put("metricInfoDemand", metricInfoDemandObj);
            }

            if (metricInfoUsage != null) {
                JSONObject metricInfoUsageObj = metricInfoUsage.getJsonObject();
                // Usage is always a fixed grey, with no state lookup.
                metricInfoUsageObj.put("color", "grey");
                metricInfoUsageObj.put("colorHex", "#cccccc");
                if (isVirtualMemory) {
                    WorkloadChartDataHost.customizeMetricInfo(metricInfoUsageObj, "Usage", metricInfoMaxUsage, "Configured");
                } else {
                    WorkloadChartDataHost.customizeMetricInfo(metricInfoUsageObj, "Usage", metricInfoEntitlement, "Entitlement");
                }
                jsonObject.put("metricInfoUsage", metricInfoUsageObj);
            }

            if (metricInfoReserved != null) {
                JSONObject metricInfoReservedObj = metricInfoReserved.getJsonObject();
                // Reserved and limit are related to the first metric, under the same label that
                // metric received above.
                WorkloadChartDataHost.customizeMetricInfo(metricInfoReservedObj, "Reserved", metricInfoMaxUsage, isPhysicalMemory ? "Max Usage" : "Configured");
                jsonObject.put("metricInfoReserved", metricInfoReservedObj);
            }

            if (metricInfoLimit != null) {
                JSONObject metricInfoLimitObj = metricInfoLimit.getJsonObject();
                WorkloadChartDataHost.customizeMetricInfo(metricInfoLimitObj, "Limit", metricInfoMaxUsage, isPhysicalMemory ? "Max Usage" : "Configured");
                jsonObject.put("metricInfoLimit", metricInfoLimitObj);
            }
            
            if (metricInfoEntitlement != null) {
                JSONObject metricInfoEntitlementObj = metricInfoEntitlement.getJsonObject();
                // Only physical memory relates entitlement to the max-usage metric; CPU and
                // virtual memory show it without a reference.
                if (isPhysicalMemory) {
                    WorkloadChartDataHost.customizeMetricInfo(metricInfoEntitlementObj, "Entitlement", metricInfoMaxUsage, "Max Usage");
                } else {
                    WorkloadChartDataHost.customizeMetricInfo(metricInfoEntitlementObj, "Entitlement", null, null);
                }
                jsonObject.put("metricInfoEntitlement", metricInfoEntitlementObj);
            }

            // Null bounds are put as well; org.json's put removes the key for a null value, so a
            // missing bound shows as a missing key rather than a JSON null.
            jsonObject.put("dtMin", dtMin);
            jsonObject.put("dtMax", dtMax);

            // The unit comes from demand, so the range is left out without demand even when both
            // bounds are set. Example: dtMin 20, dtMax 45 and a demand unit whose enum name is
            // Mbps give formatNumber(20) + " - " + formatNumber(45) + " Mbps".
            if (dtMin != null && dtMax != null && metricInfoDemand != null) {
                JSONObject normalRangeObj = new JSONObject();
                normalRangeObj.put("pageMetricName", "Normal Demand");
                normalRangeObj.put("formattedValue", WebUtils.formatNumber(dtMin) + " - " + WebUtils.formatNumber(dtMax) + " " + metricInfoDemand.getMetricUnit().name());
                jsonObject.put("metricInfoNormalRange", normalRangeObj);
            }
        }
        return jsonObject;
    }

    /**
     * Builds a disk or network chart, a reduced form of getPerfCPUMemObj with one capacity entry,
     * one coloured usage-rate entry and a normal-rate range.
     */
    private JSONObject getPerfDiskNetObj(String chartName, MetricInfo metricInfoEstimatedCapacity, MetricInfo metricInfoUsageRate, MetricInfo metricInfoWorkload, Double dtMin, Double dtMax) throws JSONException {
        
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("chartName", chartName);
        jsonObject.put("hasSecondChart", false);
        jsonObject.put("stackedMode", false);
        
        // Same gate as the CPU/memory builder: without an estimated capacity that has a current
        // value, only the three header keys are returned.
        if (metricInfoEstimatedCapacity != null && metricInfoEstimatedCapacity.getCurrentValue() != null) {

            JSONObject metricInfoEstimatedCapacityObj = metricInfoEstimatedCapacity.getJsonObject();
            // Unlike the other entries, this uses the six-argument overload, passing 0.0078125 and
            // MetricUnit.Mbps on to customizeMetricInfo; the capacity still lands under
            // "metricInfoConfigured", so both builders share key names.
            WorkloadChartDataHost.customizeMetricInfo(metricInfoEstimatedCapacityObj, "Estimated Capacity", null, null, 0.0078125, MetricUnit.Mbps);
            jsonObject.put("metricInfoConfigured", metricInfoEstimatedCapacityObj);
            
            if (metricInfoUsageRate != null) {
                JSONObject metricInfoUsageRateObj = metricInfoUsageRate.getJsonObject();
                
                // As with demand, the colour reflects the workload metric's state; without a
                // workload metric the entry shows "unknown" and #5b90d8.
                MetricState metricState = getMetricState(vmResource.getNamedSettingId(), MetricType.WORKLOAD, metricInfoWorkload);
                metricInfoUsageRateObj.put("color", metricState != null ? metricState.getColorName() : "unknown");
                metricInfoUsageRateObj.put("colorHex", metricState != null ? WebUtils.getColorHexString(metricState.getColor()) : "#5b90d8");
               
                WorkloadChartDataHost.customizeMetricInfo(metricInfoUsageRateObj, "Usage Rate", null, null);
                // Stored under "metricInfoUsage", the same key the CPU and memory charts use for
                // their grey usage entry.
                jsonObject.put("metricInfoUsage", metricInfoUsageRateObj);
            }

            jsonObject.put("dtMin", dtMin);
            jsonObject.put("dtMax", dtMax);

            // Labelled "Normal Rate" and built only when both bounds and the usage rate exist,
            // since the unit text is read from the usage rate.
            if (dtMin != null && dtMax != null && metricInfoUsageRate != null) {
                JSONObject normalRangeObj = new JSONObject();
                normalRangeObj.put("pageMetricName", "Normal Rate");
                normalRangeObj.put("formattedValue", WebUtils.formatNumber(dtMin) + " - " + WebUtils.formatNumber(dtMax) + " " + metricInfoUsageRate.getMetricUnit().name());
                jsonObject.put("metricInfoNormalRange", normalRangeObj);
            }
        }
        return jsonObject;
    }

    public String toJsonString() throws JSONException {
        // Rebuilds the object on each call, so the string always matches the current fields; a
        // JSONException from either builder propagates to the caller.
        return getJsonObject().toString();
    }
    
    public JSONObject getTitleJsonObject(String title) throws JSONException {
        // A single-key object marking the start of a group in the chartConfigs array.
        JSONObject titleObject = new JSONObject();
        titleObject.put("title", title);
        return titleObject;
    }
    
    public MetricState getMetricState (Integer namedSettingId, MetricType metricType, MetricInfo metricInfo) {
        // Rounds the metric's current value through WebUtils.getRoundedValue and looks up the
        // matching state for a VM entity under the given named setting; a null metric yields null,
        // which both builders turn into the "unknown" colour.
        if (metricInfo != null) {
            return VMUtils.getMetricStateByValue(namedSettingId, EntityTypes.VM, metricType, WebUtils.getRoundedValue(metricInfo.getCurrentValue()));
        }
        
        return null;
    }

    /**
     * @return the cpuMetricInfoConfigured
     */
    public MetricInfo getCpuMetricInfoConfigured() {
        // Passed in getPerfCPUMemObj's first slot, so a null here, or one without a current value,
        // leaves the CPU chart without metrics.
        return cpuMetricInfoConfigured;
    }

    /**
     * @param cpuMetricInfoConfigured the cpuMetricInfoConfigured to set
     */
    public void setCpuMetricInfoConfigured(MetricInfo cpuMetricInfoConfigured) {
        this.cpuMetricInfoConfigured = cpuMetricInfoConfigured;
    }

    /**
     * @return the cpuMetricInfoDemand
     */
    public MetricInfo getCpuMetricInfoDemand() {
        // Demand is shown only when present, but its colour depends on the CPU workload metric,
        // not on this one.
        return cpuMetricInfoDemand;
    }

    /**
     * @param cpuMetricInfoDemand the cpuMetricInfoDemand to set
     */
    public void setCpuMetricInfoDemand(MetricInfo cpuMetricInfoDemand) {
        this.cpuMetricInfoDemand = cpuMetricInfoDemand;
    }

    /**
     * @return the cpuMetricInfoUsage
     */
    public MetricInfo getCpuMetricInfoUsage() {
        // Rendered grey and related to CPU entitlement.
        return cpuMetricInfoUsage;
    }

    /**
     * @param cpuMetricInfoUsage the cpuMetricInfoUsage to set
     */
    public void setCpuMetricInfoUsage(MetricInfo cpuMetricInfoUsage) {
        this.cpuMetricInfoUsage = cpuMetricInfoUsage;
    }

    /**
     * @return the cpuMetricInfoEntitlement
     */
    public MetricInfo getCpuMetricInfoEntitlement() {
        // Reference for CPU demand and usage; shown itself without a reference.
        return cpuMetricInfoEntitlement;
    }

    /**
     * @param cpuMetricInfoEntitlement the cpuMetricInfoEntitlement to set
     */
    public void setCpuMetricInfoEntitlement(MetricInfo cpuMetricInfoEntitlement) {
        this.cpuMetricInfoEntitlement = cpuMetricInfoEntitlement;
    }

    /**
     * @return the cpuMetricInfoReserved
     */
    public MetricInfo getCpuMetricInfoReserved() {
        // Related to the configured CPU metric under the label "Configured".
        return cpuMetricInfoReserved;
    }

    /**
     * @param cpuMetricInfoReserved the cpuMetricInfoReserved to set
     */
    public void setCpuMetricInfoReserved(MetricInfo cpuMetricInfoReserved) {
        this.cpuMetricInfoReserved = cpuMetricInfoReserved;
    }

    /**
     * @return the cpuMetricInfoLimit
     */
    public MetricInfo getCpuMetricInfoLimit() {
        return cpuMetricInfoLimit;
    }

    /**
     * @param cpuMetricInfoLimit the cpuMetricInfoLimit to set
     */
    public void setCpuMetricInfoLimit(MetricInfo cpuMetricInfoLimit) {
        this.cpuMetricInfoLimit = cpuMetricInfoLimit;
    }

    /**
     * @return the cpuDtMin
     */
    public Double getCpuDtMin() {
        // Needs cpuDtMax and a demand metric as well before range text is built; either bound
        // alone only sets its own dtMin or dtMax key.
        return cpuDtMin;
    }

    /**
     * @param cpuDtMin the cpuDtMin to set
     */
    public void setCpuDtMin(Double cpuDtMin) {
        this.cpuDtMin = cpuDtMin;
    }

    /**
     * @return the cpuDtMax
     */
    public Double getCpuDtMax() {
        return cpuDtMax;
    }

    /**
     * @param cpuDtMax the cpuDtMax to set
     */
    public void setCpuDtMax(Double cpuDtMax) {
        this.cpuDtMax = cpuDtMax;
    }

    /**
     * @return the memoryVirtualMetricInfoConfigured
     */
    public MetricInfo getMemoryVirtualMetricInfoConfigured() {
        // Gates the virtual memory chart and is the reference for its demand and usage.
        return memoryVirtualMetricInfoConfigured;
    }

    /**
     * @param memoryVirtualMetricInfoConfigured the memoryVirtualMetricInfoConfigured to set
     */
    public void setMemoryVirtualMetricInfoConfigured(MetricInfo memoryVirtualMetricInfoConfigured) {
        this.memoryVirtualMetricInfoConfigured = memoryVirtualMetricInfoConfigured;
    }

    /**
     * @return the memoryVirtualMetricInfoDemand
     */
    public MetricInfo getMemoryVirtualMetricInfoDemand() {
        return memoryVirtualMetricInfoDemand;
    }

    /**
     * @param memoryVirtualMetricInfoDemand the memoryVirtualMetricInfoDemand to set
     */
    public void setMemoryVirtualMetricInfoDemand(MetricInfo memoryVirtualMetricInfoDemand) {
        this.memoryVirtualMetricInfoDemand = memoryVirtualMetricInfoDemand;
    }

    /**
     * @return the memoryVirtualMetricInfoUsage
     */
    public MetricInfo getMemoryVirtualMetricInfoUsage() {
        return memoryVirtualMetricInfoUsage;
    }

    /**
     * @param memoryVirtualMetricInfoUsage the memoryVirtualMetricInfoUsage to set
     */
    public void setMemoryVirtualMetricInfoUsage(MetricInfo memoryVirtualMetricInfoUsage) {
        this.memoryVirtualMetricInfoUsage = memoryVirtualMetricInfoUsage;
    }

    /**
     * @return the memoryVirtualMetricInfoEntitlement
     */
    public MetricInfo getMemoryVirtualMetricInfoEntitlement() {
        // Shown for virtual memory without a reference; virtual demand and usage do not use it.
        return memoryVirtualMetricInfoEntitlement;
    }

    /**
     * @param memoryVirtualMetricInfoEntitlement the memoryVirtualMetricInfoEntitlement to set
     */
    public void setMemoryVirtualMetricInfoEntitlement(MetricInfo memoryVirtualMetricInfoEntitlement) {
        this.memoryVirtualMetricInfoEntitlement = memoryVirtualMetricInfoEntitlement;
    }

    /**
     * @return the memoryVirtualDtMin
     */
    public Double getMemoryVirtualDtMin() {
        return memoryVirtualDtMin;
    }

    /**
     * @param memoryVirtualDtMin the memoryVirtualDtMin to set
     */
    public void setMemoryVirtualDtMin(Double memoryVirtualDtMin) {
        this.memoryVirtualDtMin = memoryVirtualDtMin;
    }

    /**
     * @return the memoryVirtualDtMax
     */
    public Double getMemoryVirtualDtMax() {
        return memoryVirtualDtMax;
    }

    /**
     * @param memoryVirtualDtMax the memoryVirtualDtMax to set
     */
    public void setMemoryVirtualDtMax(Double memoryVirtualDtMax) {
        this.memoryVirtualDtMax = memoryVirtualDtMax;
    }

    /**
     * @return the memoryPhysicalMetricInfoMaxUsage
     */
    public MetricInfo getMemoryPhysicalMetricInfoMaxUsage() {
        // Gates the physical memory chart; labelled "Max Usage" and used as the reference for
        // reserved, limit and entitlement.
        return memoryPhysicalMetricInfoMaxUsage;
    }

    /**
     * @param memoryPhysicalMetricInfoMaxUsage the memoryPhysicalMetricInfoMaxUsage to set
     */
    public void setMemoryPhysicalMetricInfoMaxUsage(MetricInfo memoryPhysicalMetricInfoMaxUsage) {
        this.memoryPhysicalMetricInfoMaxUsage = memoryPhysicalMetricInfoMaxUsage;
    }

    /**
     * @return the memoryPhysicalMetricInfoConfigured
     */
    public MetricInfo getMemoryPhysicalMetricInfoConfigured() {
        // Appears only as the "metricInfoConfiguredSub1" entry; it does not gate the chart.
        return memoryPhysicalMetricInfoConfigured;
    }

    /**
     * @param memoryPhysicalMetricInfoConfigured the memoryPhysicalMetricInfoConfigured to set
     */
    public void setMemoryPhysicalMetricInfoConfigured(MetricInfo memoryPhysicalMetricInfoConfigured) {
        this.memoryPhysicalMetricInfoConfigured = memoryPhysicalMetricInfoConfigured;
    }

    /**
     * @return the memoryPhysicalMetricInfoOverhead
     */
    public MetricInfo getMemoryPhysicalMetricInfoOverhead() {
        // Appears as "metricInfoConfiguredSub2" with no reference metric.
        return memoryPhysicalMetricInfoOverhead;
    }

    /**
     * @param memoryPhysicalMetricInfoOverhead the memoryPhysicalMetricInfoOverhead to set
     */
    public void setMemoryPhysicalMetricInfoOverhead(MetricInfo memoryPhysicalMetricInfoOverhead) {
        this.memoryPhysicalMetricInfoOverhead = memoryPhysicalMetricInfoOverhead;
    }

    /**
     * @return the memoryPhysicalMetricInfoDemand
     */
    public MetricInfo getMemoryPhysicalMetricInfoDemand() {
        return memoryPhysicalMetricInfoDemand;
    }

    /**
     * @param memoryPhysicalMetricInfoDemand the memoryPhysicalMetricInfoDemand to set
     */
    public void setMemoryPhysicalMetricInfoDemand(MetricInfo memoryPhysicalMetricInfoDemand) {
        this.memoryPhysicalMetricInfoDemand = memoryPhysicalMetricInfoDemand;
    }

    /**
     * @return the memoryPhysicalMetricInfoUsage
     */
    public MetricInfo getMemoryPhysicalMetricInfoUsage() {
        return memoryPhysicalMetricInfoUsage;
    }

    /**
     * @param memoryPhysicalMetricInfoUsage the memoryPhysicalMetricInfoUsage to set
     */
    public void setMemoryPhysicalMetricInfoUsage(MetricInfo memoryPhysicalMetricInfoUsage) {
        this.memoryPhysicalMetricInfoUsage = memoryPhysicalMetricInfoUsage;
    }

    /**
     * @return the memoryPhysicalMetricInfoEntitlement
     */
    public MetricInfo getMemoryPhysicalMetricInfoEntitlement() {
        // Reference for physical demand and usage, and itself related to max usage.
        return memoryPhysicalMetricInfoEntitlement;
    }

    /**
     * @param memoryPhysicalMetricInfoEntitlement the memoryPhysicalMetricInfoEntitlement to set
     */
    public void setMemoryPhysicalMetricInfoEntitlement(MetricInfo memoryPhysicalMetricInfoEntitlement) {
        this.memoryPhysicalMetricInfoEntitlement = memoryPhysicalMetricInfoEntitlement;
    }

    /**
     * @return the memoryPhysicalMetricInfoReserved
     */
    public MetricInfo getMemoryPhysicalMetricInfoReserved() {
        return memoryPhysicalMetricInfoReserved;
    }

    /**
     * @param memoryPhysicalMetricInfoReserved the memoryPhysicalMetricInfoReserved to set
     */
    public void setMemoryPhysicalMetricInfoReserved(MetricInfo memoryPhysicalMetricInfoReserved) {
        this.memoryPhysicalMetricInfoReserved = memoryPhysicalMetricInfoReserved;
    }

    /**
     * @return the memoryPhysicalMetricInfoLimit
     */
    public MetricInfo getMemoryPhysicalMetricInfoLimit() {
        return memoryPhysicalMetricInfoLimit;
    }

    /**
     * @param memoryPhysicalMetricInfoLimit the memoryPhysicalMetricInfoLimit to set
     */
    public void setMemoryPhysicalMetricInfoLimit(MetricInfo memoryPhysicalMetricInfoLimit) {
        this.memoryPhysicalMetricInfoLimit = memoryPhysicalMetricInfoLimit;
    }

    /**
     * @return the memoryPhysicalDtMin
     */
    public Double getMemoryPhysicalDtMin() {
        return memoryPhysicalDtMin;
    }

    /**
     * @param memoryPhysicalDtMin the memoryPhysicalDtMin to set
     */
    public void setMemoryPhysicalDtMin(Double memoryPhysicalDtMin) {
        this.memoryPhysicalDtMin = memoryPhysicalDtMin;
    }

    /**
     * @return the memoryPhysicalDtMax
     */
    public Double getMemoryPhysicalDtMax() {
        return memoryPhysicalDtMax;
    }

    /**
     * @param memoryPhysicalDtMax the memoryPhysicalDtMax to set
     */
    public void setMemoryPhysicalDtMax(Double memoryPhysicalDtMax) {
        this.memoryPhysicalDtMax = memoryPhysicalDtMax;
    }

    /**
     * @return the diskMetricInfoEstimatedCapacity
     */
    public MetricInfo getDiskMetricInfoEstimatedCapacity() {
        // Gates the disk chart; it needs a current value, not just a non-null object.
        return diskMetricInfoEstimatedCapacity;
    }

    /**
     * @param diskMetricInfoEstimatedCapacity the diskMetricInfoEstimatedCapacity to set
     */
    public void setDiskMetricInfoEstimatedCapacity(MetricInfo diskMetricInfoEstimatedCapacity) {
        this.diskMetricInfoEstimatedCapacity = diskMetricInfoEstimatedCapacity;
    }

    /**
     * @return the diskMetricInfoUsageRate
     */
    public MetricInfo getDiskMetricInfoUsageRate() {
        // Besides its own entry, this metric supplies the unit of the disk "Normal Rate" text.
        return diskMetricInfoUsageRate;
    }

    /**
     * @param diskMetricInfoUsageRate the diskMetricInfoUsageRate to set
     */
    public void setDiskMetricInfoUsageRate(MetricInfo diskMetricInfoUsageRate) {
        this.diskMetricInfoUsageRate = diskMetricInfoUsageRate;
    }

    /**
     * @return the diskDtMin
     */
    public Double getDiskDtMin() {
        return diskDtMin;
    }

    /**
     * @param diskDtMin the diskDtMin to set
     */
    public void setDiskDtMin(Double diskDtMin) {
        this.diskDtMin = diskDtMin;
    }

    /**
     * @return the diskDtMax
     */
    public Double getDiskDtMax() {
        return diskDtMax;
    }

    /**
     * @param diskDtMax the diskDtMax to set
     */
    public void setDiskDtMax(Double diskDtMax) {
        this.diskDtMax = diskDtMax;
    }

    /**
     * @return the networkMetricInfoEstimatedCapacity
     */
    public MetricInfo getNetworkMetricInfoEstimatedCapacity() {
        // Gates the network chart in the same way estimated disk capacity gates the disk chart.
        return networkMetricInfoEstimatedCapacity;
    }

    /**
     * @param networkMetricInfoEstimatedCapacity the networkMetricInfoEstimatedCapacity to set
     */
    public void setNetworkMetricInfoEstimatedCapacity(MetricInfo networkMetricInfoEstimatedCapacity) {
        this.networkMetricInfoEstimatedCapacity = networkMetricInfoEstimatedCapacity;
    }

    /**
     * @return the networkMetricInfoUsageRate
     */
    public MetricInfo getNetworkMetricInfoUsageRate() {
        return networkMetricInfoUsageRate;
    }

    /**
     * @param networkMetricInfoUsageRate the networkMetricInfoUsageRate to set
     */
    public void setNetworkMetricInfoUsageRate(MetricInfo networkMetricInfoUsageRate) {
        this.networkMetricInfoUsageRate = networkMetricInfoUsageRate;
    }

    /**
     * @return the networkDtMin
     */
    public Double getNetworkDtMin() {
        return networkDtMin;
    }

    /**
     * @param networkDtMin the networkDtMin to set
     */
    public void setNetworkDtMin(Double networkDtMin) {
        this.networkDtMin = networkDtMin;
    }

    /**
     * @return the networkDtMax
     */
    public Double getNetworkDtMax() {
        return networkDtMax;
    }

    /**
     * @param networkDtMax the networkDtMax to set
     */
    public void setNetworkDtMax(Double networkDtMax) {
        this.networkDtMax = networkDtMax;
    }

    /**
     * @return the cpuMetricInfoWorkload
     */
    public MetricInfo getCpuMetricInfoWorkload() {
        // Used only to pick the CPU demand colour; it is never rendered itself.
        return cpuMetricInfoWorkload;
    }

    /**
     * @param cpuMetricInfoWorkload the cpuMetricInfoWorkload to set
     */
    public void setCpuMetricInfoWorkload(MetricInfo cpuMetricInfoWorkload) {
        this.cpuMetricInfoWorkload = cpuMetricInfoWorkload;
    }

    /**
     * @return the memoryVirtualMetricInfoWorkload
     */
    public MetricInfo getMemoryVirtualMetricInfoWorkload() {
        // Used only to pick the virtual memory demand colour.
        return memoryVirtualMetricInfoWorkload;
    }

    /**
     * @param memoryVirtualMetricInfoWorkload the memoryVirtualMetricInfoWorkload to set
     */
    public void setMemoryVirtualMetricInfoWorkload(MetricInfo memoryVirtualMetricInfoWorkload) {
        this.memoryVirtualMetricInfoWorkload = memoryVirtualMetricInfoWorkload;
    }

    /**
     * @return the memoryPhysicalMetricInfoWorkload
     */
    public MetricInfo getMemoryPhysicalMetricInfoWorkload() {
        // Used only to pick the physical memory demand colour.
        return memoryPhysicalMetricInfoWorkload;
    }

    /**
     * @param memoryPhysicalMetricInfoWorkload the memoryPhysicalMetricInfoWorkload to set
     */
    public void setMemoryPhysicalMetricInfoWorkload(MetricInfo memoryPhysicalMetricInfoWorkload) {
        this.memoryPhysicalMetricInfoWorkload = memoryPhysicalMetricInfoWorkload;
    }

    /**
     * @return the diskMetricInfoWorkload
     */
    public MetricInfo getDiskMetricInfoWorkload() {
        // Sets the colour of the disk usage-rate entry only.
        return diskMetricInfoWorkload;
    }

    /**
     * @param diskMetricInfoWorkload the diskMetricInfoWorkload to set
     */
    public void setDiskMetricInfoWorkload(MetricInfo diskMetricInfoWorkload) {
        this.diskMetricInfoWorkload = diskMetricInfoWorkload;
    }

    /**
     * @return the networkMetricInfoWorkload
     */
    public MetricInfo getNetworkMetricInfoWorkload() {
        // Sets the colour of the network usage-rate entry only.
        return networkMetricInfoWorkload;
    }

    /**
     * @param networkMetricInfoWorkload the networkMetricInfoWorkload to set
     */
    public void setNetworkMetricInfoWorkload(MetricInfo networkMetricInfoWorkload) {
        this.networkMetricInfoWorkload = networkMetricInfoWorkload;
    }
    
}
