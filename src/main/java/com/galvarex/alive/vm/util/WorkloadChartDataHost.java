/*
 * Builds a JSON chart configuration for one entity's workload view. Callers fill the metric fields
 * through the setters, then call getJsonObject or toJsonString. getJsonObject returns a
 * "chartConfigs" array holding a title object followed by a self chart and a stacked children
 * chart for CPU and Memory. For ESX and CLUSTER entity types it also adds Disk I/O and Network I/O
 * sections. getPerfCPUMemObj and getPerfDiskNetObj build the self charts, and their children
 * variants reuse them, switch to stacked mode and add one colored entry per child.
 * customizeMetricInfo rewrites each metric's display text, and getMetricState looks up workload
 * colors through VMUtils using the VMResource given at construction.
 */
package com.galvarex.alive.vm.util;

import com.galvarex.alive.ui.util.WebUtils;
import com.galvarex.alive.vm.Entity;
import com.galvarex.alive.vm.VMResource;

import java.io.Serializable;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no derived state: every call to getJsonObject rebuilds the whole structure from the
 * current field values, so setters may be called again between calls.
 */
public class WorkloadChartDataHost implements WorkloadChartData, Serializable
{
    private static final long serialVersionUID = 4545051001927128447L;
    
    /**
     * The resource must be non-null whenever getMetricState receives a non-null metric, because
     * its named setting id is read there for every colored metric.
     */
    public WorkloadChartDataHost(VMResource vmResource)
    {
        this.vmResource = vmResource;
    }
    
    @Override
    public JSONObject getJsonObject() throws JSONException
    {
        // Order matters: the front end receives title, self chart, children chart in sequence for
        // each section.
        JSONArray chartObjects = new JSONArray();
        
        // isCPU true makes demand and usage percentages relative to the configured value; the
        // memory call below passes false so they are relative to the limit, labelled "Usable".
        JSONObject jsonObjectCPU = getPerfCPUMemObj("Self", entityType, cpuMetricInfoConfigured_Self, cpuMetricInfoDemand_Self, cpuMetricInfoWorkload_Self, cpuMetricInfoUsage_Self, cpuMetricInfoReserved_Self, cpuMetricInfoLimit_Self, cpuDtMin_Self, cpuDtMax_Self, cpuHypervisor, true);
        // The children chart is given the same self metric values as the self chart, so its
        // configured, demand and range entries repeat the self chart's values; only the stacked
        // entries come from the child collection.
        JSONObject jsonObjectCPUChildren = getPerfCPUMemChildrenObj("Child", getChildEntityType(), cpuMetricInfoConfigured_Self, cpuMetricInfoDemand_Self, cpuMetricInfoWorkload_Self, cpuMetricInfoUsage_Self, cpuMetricInfoReserved_Self, cpuMetricInfoLimit_Self, cpuDtMin_Self, cpuDtMax_Self, cpuHypervisor, cpuStackedInfo_Children, true);
        
        JSONObject jsonObjectMemory = getPerfCPUMemObj("Self", entityType, memoryMetricInfoConfigured_Self, memoryMetricInfoDemand_Self, memoryMetricInfoWorkload_Self, memoryMetricInfoUsage_Self, memoryMetricInfoReserved_Self, memoryMetricInfoLimit_Self, memoryDtMin_Self, memoryDtMax_Self, memoryHypervisor, false);
        JSONObject jsonObjectMemoryChildren = getPerfCPUMemChildrenObj("Child", getChildEntityType(), memoryMetricInfoConfigured_Self, memoryMetricInfoDemand_Self, memoryMetricInfoWorkload_Self, memoryMetricInfoUsage_Self, memoryMetricInfoReserved_Self, memoryMetricInfoLimit_Self, memoryDtMin_Self, memoryDtMax_Self, memoryHypervisor, memoryStackedInfo_Children, false);
        
        // The self disk chart advertises a second chart only when a disk children collection has
        // been set, while the children chart itself passes false.
        JSONObject jsonObjectDisk = getPerfDiskNetObj("Self", entityType, diskMetricInfoEstimatedCapacity_Self, diskMetricInfoUsageRate_Self, diskMetricInfoWorkload_Self, diskDtMin_Self, diskDtMax_Self, diskHypervisor, diskStackedInfo_Children != null);
        // May return null when the disk capacity has no current value or no children collection is
        // set.
        JSONObject jsonObjectDiskChildren = getPerfDiskNetChildrenObj("Child", getChildEntityType(), diskMetricInfoEstimatedCapacity_Self, diskMetricInfoUsageRate_Self, diskMetricInfoWorkload_Self, diskDtMin_Self, diskDtMax_Self, diskHypervisor, diskStackedInfo_Children, false);
        
        // Network has no hypervisor field, so null is passed and the "hypervisor" key is never
        // written for network charts.
        JSONObject jsonObjectNetwork = getPerfDiskNetObj("Self", entityType, networkMetricInfoEstimatedCapacity_Self, networkMetricInfoUsageRate_Self, networkMetricInfoWorkload_Self, networkDtMin_Self, networkDtMax_Self, null, networkStackedInfo_Children != null);
        JSONObject jsonObjectNetworkChildren = getPerfDiskNetChildrenObj("Child", getChildEntityType(), networkMetricInfoEstimatedCapacity_Self, networkMetricInfoUsageRate_Self, networkMetricInfoWorkload_Self, networkDtMin_Self, networkDtMax_Self, null, networkStackedInfo_Children, false);
        
        chartObjects.put(getTitleJsonObject("CPU"));
            chartObjects.put(jsonObjectCPU);
            chartObjects.put(jsonObjectCPUChildren);
        
        chartObjects.put(getTitleJsonObject("Memory"));
            chartObjects.put(jsonObjectMemory);
            chartObjects.put(jsonObjectMemoryChildren);
        
        // The disk and network objects are built above for every entity type, but only these two
        // types get them appended to the array.
        if (entityType == EntityTypes.ESX || entityType == EntityTypes.CLUSTER)
        {
            chartObjects.put(getTitleJsonObject("Disk I/O"));
                chartObjects.put(jsonObjectDisk);
                // This element can be null, as described for the disk children call above;
                // consumers of the array must tolerate that.
                chartObjects.put(jsonObjectDiskChildren);
                
            chartObjects.put(getTitleJsonObject("Network I/O"));
                chartObjects.put(jsonObjectNetwork);
                chartObjects.put(jsonObjectNetworkChildren );
        }
        
        // The array is wrapped under a single "chartConfigs" key, which is the whole result.
        JSONObject result = new JSONObject();
        result.put("chartConfigs", chartObjects);
        
        return result;
    }
    
    /**
     * Builds a non-stacked CPU or memory chart. The flags and entity type are always written, but
     * every metric entry, range and hypervisor value appears only when the configured metric has a
     * current value. Otherwise the chart carries just its name and flags.
     */
    private JSONObject getPerfCPUMemObj(String chartName, EntityType entityType, MetricInfo metricInfoConfigured, MetricInfo metricInfoDemand, MetricInfo metricInfoWorkload,
                                         MetricInfo metricInfoUsage, MetricInfo metricInfoReserved, MetricInfo metricInfoLimit, Double dtMin, Double dtMax, Double hypervisor, boolean isCPU) throws JSONException
    {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("chartName", chartName);
        
        if (entityType != null)
            jsonObject.put("entityTypeStacked", entityType.getType());
        
        // Self charts always report a second chart; getPerfCPUMemChildrenObj overwrites this to
        // false.
        jsonObject.put("hasSecondChart", true);
        jsonObject.put("stackedMode", false);
        
        if (metricInfoConfigured != null && metricInfoConfigured.getCurrentValue() != null)
        {
            JSONObject metricInfoConfiguredObj = metricInfoConfigured.getJsonObject();
            customizeMetricInfo(metricInfoConfiguredObj, "Configured", null, null);
            jsonObject.put("metricInfoConfigured", metricInfoConfiguredObj);
            
            if (metricInfoDemand != null)
            {
                JSONObject metricInfoDemandObj = metricInfoDemand.getJsonObject();
                
                // The demand bar's color is chosen from the workload metric's state, not from the
                // demand value itself; a null workload metric gives a null state and the "unknown"
                // fallback.
                MetricState metricState = getMetricState(entityType, MetricType.WORKLOAD, metricInfoWorkload);
                
                metricInfoDemandObj.put("color", metricState != null ? metricState.getColorName() : "unknown");
                // "#5b90d8" is the fallback hex used throughout this class whenever no metric
                // state is found.
                metricInfoDemandObj.put("colorHex", metricState != null ? WebUtils.getColorHexString(metricState.getColor()) : "#5b90d8");
                
                if (isCPU)
                {
                    // CPU demand is shown as a percentage of configured, e.g. demand 1.5 and
                    // configured 6 give "(25% of Configured)" appended to the formatted value.
                    customizeMetricInfo(metricInfoDemandObj, "Demand", metricInfoConfigured, "Configured");
                }
                else
                {
                    // Memory demand is related to the limit; if no limit metric is set, relValue
                    // is null and no percentage is appended.
                    customizeMetricInfo(metricInfoDemandObj, "Demand", metricInfoLimit, "Usable");
                }
                jsonObject.put("metricInfoDemand", metricInfoDemandObj);
            }
            if (metricInfoUsage != null)
            {
                JSONObject metricInfoUsageObj = metricInfoUsage.getJsonObject();
                
                // Usage is always drawn grey regardless of workload state.
                metricInfoUsageObj.put("color", "grey");
                metricInfoUsageObj.put("colorHex", "#cccccc");
                
                if (isCPU)
                {
                    customizeMetricInfo(metricInfoUsageObj, "Usage", metricInfoConfigured, "Configured");
                }
                else
                {
                    customizeMetricInfo(metricInfoUsageObj, "Usage", metricInfoLimit, "Usable");
                }  
                jsonObject.put("metricInfoUsage", metricInfoUsageObj);
            }
            if (metricInfoReserved != null)
            {
                JSONObject metricInfoReservedObj = metricInfoReserved.getJsonObject();
                // Reserved is related to Configured for both CPU and memory, unlike demand and
                // usage.
                customizeMetricInfo(metricInfoReservedObj, "Reserved", metricInfoConfigured, "Configured");
                jsonObject.put("metricInfoReserved", metricInfoReservedObj);
            }
            if (metricInfoLimit != null)
            {
                JSONObject metricInfoLimitObj = metricInfoLimit.getJsonObject();
                // The limit is only relabelled "Usable"; it gets no percentage because no related
                // metric is passed.
                customizeMetricInfo(metricInfoLimitObj, "Usable", null, null);
                jsonObject.put("metricInfoLimit", metricInfoLimitObj);
            }
            
            // org.json removes a key when put with a null value, so a missing range bound simply
            // leaves "dtMin" or "dtMax" out.
            jsonObject.put("dtMin", dtMin);
            jsonObject.put("dtMax", dtMax);
            
            // The normal range label needs both bounds and the demand metric, whose unit's enum
            // name is appended after "min - max".
            if (dtMin != null && dtMax != null && metricInfoDemand != null)
            {
                JSONObject normalRangeObj = new JSONObject();
                normalRangeObj.put("pageMetricName", "Normal Demand");
                normalRangeObj.put("formattedValue", WebUtils.formatNumber(dtMin) + " - " + WebUtils.formatNumber(dtMax) + " " + metricInfoDemand.getMetricUnit().name());
                jsonObject.put("metricInfoNormalRange", normalRangeObj);
            }
            
            // Unlike the disk/network chart, hypervisor is only written when the configured metric
            // has a current value.
            jsonObject.put("hypervisor", hypervisor);
        }
            
        return jsonObject;
    }
    
    /**
     * Builds the stacked children chart by starting from a full self chart and then overriding its
     * flags, so it keeps all the self chart's metric entries and adds a "metricInfosStacked"
     * array.
     */
    private JSONObject getPerfCPUMemChildrenObj(String chartName, EntityType entityType, MetricInfo metricInfoConfigured, MetricInfo metricInfoDemand, MetricInfo metricInfoWorkload,
                                                 MetricInfo metricInfoUsage, MetricInfo metricInfoReserved, MetricInfo metricInfoLimit, Double dtMin, Double dtMax, Double hypervisor, Collection<Entity> stackedInfo, boolean isCPU) throws JSONException 
    {
        JSONObject jsonObject = getPerfCPUMemObj(chartName, entityType, metricInfoConfigured, metricInfoDemand, metricInfoWorkload, metricInfoUsage, metricInfoReserved, metricInfoLimit, dtMin, dtMax, hypervisor, isCPU);
        
        // Name and entity type were already written by getPerfCPUMemObj with these same arguments;
        // the puts here repeat them.
        jsonObject.put("chartName", chartName);
        
        if (entityType != null)
            jsonObject.put("entityTypeStacked", entityType.getType());
        
        // Children charts never open a second chart and are always drawn stacked.
        jsonObject.put("hasSecondChart", false);
        jsonObject.put("stackedMode", true);
        
        // The stacked array is added under the same condition as the self metrics, so a chart
        // without a configured current value has no "metricInfosStacked" key at all.
        if (metricInfoConfigured != null && metricInfoConfigured.getCurrentValue() != null)
        {
            JSONArray children = new JSONArray();
            
            // A null collection still yields an empty array, unlike the disk/network children
            // builder, which returns null instead.
            if (stackedInfo != null)
            {
                for (Entity entity : stackedInfo)
                {
                    JSONObject entityObject = entity.getJsonObject();
                    
                    // Each child is colored by its own dependent metric, looked up against the
                    // child entity type passed in, not the entity type of this host.
                    MetricInfo metricInfoWorkloadCurrent = entity.getDependentMetricInfo();
                    MetricState metricState = getMetricState(entityType, MetricType.WORKLOAD, metricInfoWorkloadCurrent);
                    
                    entityObject.put("color", metricState != null ? metricState.getColorName() : "unknown");
                    entityObject.put("colorHex", metricState != null ? WebUtils.getColorHexString(metricState.getColor()) : "#5b90d8");
                    
                    // The tooltip text comes straight from the entity.
                    entityObject.put("tipContent", entity.getInfo());
                    
                    children.put(entityObject);
                }
            }
            
            jsonObject.put("metricInfosStacked", children);
        }
        
        return jsonObject;
    }
    
    /**
     * Builds a non-stacked disk or network chart showing estimated capacity and usage rate.
     * hasSecondChart comes from the caller instead of being fixed.
     */
    private JSONObject getPerfDiskNetObj(String chartName, EntityType entityType, MetricInfo metricInfoEstimatedCapacity, MetricInfo metricInfoUsageRate, MetricInfo metricInfoWorkload, Double dtMin, Double dtMax, Double hypervisor, boolean hasSecondChart) throws JSONException
    {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("chartName", chartName);
        
        if (entityType != null)
            jsonObject.put("entityTypeStacked", entityType.getType());
        
        jsonObject.put("hasSecondChart", hasSecondChart);
        jsonObject.put("stackedMode", false);
        
        // Hypervisor is written before the capacity check, so it appears even when the capacity
        // metric has no current value.
        if (hypervisor != null)
            jsonObject.put("hypervisor", hypervisor);
        
        if (metricInfoEstimatedCapacity != null && metricInfoEstimatedCapacity.getCurrentValue() != null)
        {
            JSONObject metricInfoEstimatedCapacityObj = metricInfoEstimatedCapacity.getJsonObject();
            // No related metric is passed, so the conversion branch of customizeMetricInfo runs:
            // the raw value times 0.0078125 is appended in Mbps, e.g. a current value of 1024
            // appends 8 with the Mbps unit name.
            customizeMetricInfo(metricInfoEstimatedCapacityObj, "Estimated Capacity", null, null, 0.0078125, MetricUnit.Mbps);
            // Capacity and usage rate are stored under the same keys the CPU/memory charts use,
            // "metricInfoConfigured" and "metricInfoUsage", so the front end can read both kinds
            // of chart alike.
            jsonObject.put("metricInfoConfigured", metricInfoEstimatedCapacityObj);
            
            if (metricInfoUsageRate != null)
            {
                JSONObject metricInfoUsageRateObj = metricInfoUsageRate.getJsonObject();
                
                // As with CPU demand, the usage rate's color comes from the workload metric's
                // state.
                MetricState metricState = getMetricState(entityType, MetricType.WORKLOAD, metricInfoWorkload);
                
                metricInfoUsageRateObj.put("color", metricState != null ? metricState.getColorName() : "unknown");
                metricInfoUsageRateObj.put("colorHex", metricState != null ? WebUtils.getColorHexString(metricState.getColor()) : "#5b90d8");
                
                // Usage rate gets no percentage or conversion, only its page label.
                customizeMetricInfo(metricInfoUsageRateObj, "Usage Rate", null, null);
                jsonObject.put("metricInfoUsage", metricInfoUsageRateObj);
            }
            
            jsonObject.put("dtMin", dtMin);
            jsonObject.put("dtMax", dtMax);
            
            // The range label requires the usage-rate metric because its unit is appended.
            if (dtMin != null && dtMax != null && metricInfoUsageRate != null)
            {
                JSONObject normalRangeObj = new JSONObject();
                normalRangeObj.put("pageMetricName", "Normal Rate");
                normalRangeObj.put("formattedValue", WebUtils.formatNumber(dtMin) + " - " + WebUtils.formatNumber(dtMax) + " " + metricInfoUsageRate.getMetricUnit().name());
                jsonObject.put("metricInfoNormalRange", normalRangeObj);
            }
        }
        
        return jsonObject;
    }
    
    /**
     * Returns null instead of an object when there is no capacity value or no children collection,
     * so callers must handle a null chart.
     */
    private JSONObject getPerfDiskNetChildrenObj(String chartName, EntityType entityType, MetricInfo metricInfoEstimatedCapacity, MetricInfo metricInfoUsageRate, MetricInfo metricInfoWorkload, Double dtMin, Double dtMax, Double hypervisor, Collection<Entity> stackedInfo, boolean hasSecondChart) throws JSONException
    {
        if (metricInfoEstimatedCapacity == null || metricInfoEstimatedCapacity.getCurrentValue() == null || stackedInfo == null)
            return null;
        
        // Null is passed for hypervisor here and the value is written below instead; the outcome
        // is the same key when it is non-null.
        JSONObject jsonObject = getPerfDiskNetObj(chartName, entityType, metricInfoEstimatedCapacity, metricInfoUsageRate, metricInfoWorkload, dtMin, dtMax, null, hasSecondChart);
        
        jsonObject.put("chartName", chartName);
        
        if (entityType != null)
            jsonObject.put("entityTypeStacked", entityType.getType());
        
        // Unlike the CPU/memory children chart, hasSecondChart is kept as the caller passed it.
        jsonObject.put("hasSecondChart", hasSecondChart);
        jsonObject.put("stackedMode", true);
        
        if (hypervisor != null)
            jsonObject.put("hypervisor", hypervisor);
        
        // Past the early return, stackedInfo is non-null here, so the array is always written,
        // possibly empty.
        JSONArray children = new JSONArray();
        
        for (Entity entity : stackedInfo)
        {
            JSONObject entityObject = entity.getJsonObject();
            
            MetricInfo metricInfoWorkloadCurrent = entity.getDependentMetricInfo();
            // Each child is colored from its dependent metric against the child entity type, using
            // the same fallbacks as the CPU/memory children.
            MetricState metricState = getMetricState(entityType, MetricType.WORKLOAD, metricInfoWorkloadCurrent);
            
            entityObject.put("color", metricState != null ? metricState.getColorName() : "unknown");
            entityObject.put("colorHex", metricState != null ? WebUtils.getColorHexString(metricState.getColor()) : "#5b90d8");
            
            entityObject.put("tipContent", entity.getInfo());
            
            children.put(entityObject);
        }
            
        jsonObject.put("metricInfosStacked", children);
        
        return jsonObject;
    }

    /**
     * Rebuilds the full structure on each call; nothing is cached.
     */
    public String toJsonString() throws JSONException
    {
        return getJsonObject().toString();
    }
    
    /**
     * Maps an entity type one level down the hierarchy, e.g. CLUSTER gives ESX and VM gives
     * DATASTORE. Any other type, including null, returns null, which leaves "entityTypeStacked"
     * out of the children charts and passes a null type to the state lookup.
     */
    private EntityType getChildEntityType()
    {
        EntityType childEntityType = null;
        if (entityType == EntityTypes.WORLD)
            childEntityType = EntityTypes.VIRTUAL_CENTER;
        else if (entityType == EntityTypes.VIRTUAL_CENTER)
            childEntityType = EntityTypes.DATA_CENTER;
        else if (entityType == EntityTypes.DATA_CENTER)
            childEntityType = EntityTypes.CLUSTER;
        else if (entityType == EntityTypes.CLUSTER)
            childEntityType = EntityTypes.ESX;
        else if (entityType == EntityTypes.ESX)
            childEntityType = EntityTypes.VM;
        else if (entityType == EntityTypes.VM)
            childEntityType = EntityTypes.DATASTORE;
        
        return childEntityType;
    }
    
    /**
     * A title object holds only a "title" key; the front end tells titles from charts by this
     * shape.
     */
    public JSONObject getTitleJsonObject(String title) throws JSONException
    {
        JSONObject titleObject = new JSONObject();
        titleObject.put("title", title);
        return titleObject;
    }
    
    /**
     * Returns null for a null metric, which callers turn into the "unknown" color. Otherwise the
     * current value is first rounded with WebUtils and then classified for the given entity and
     * metric type under the resource's named setting.
     */
    public MetricState getMetricState(EntityType entityType, MetricType metricType, MetricInfo metricInfo)
    {
        if (metricInfo != null)
            return VMUtils.getMetricStateByValue(vmResource.getNamedSettingId(), entityType, metricType,
                WebUtils.getRoundedValue(metricInfo.getCurrentValue()));
        else
            return null;
    }
    
    /**
     * Convenience overload with no unit conversion; the percentage branch or plain relabelling
     * applies.
     */
    public static void customizeMetricInfo(JSONObject metricInfo, String shortName, MetricInfo relMetricInfo, String relMetricName) throws JSONException
    {
        customizeMetricInfo(metricInfo, shortName, relMetricInfo, relMetricName, null, null);
    }
    
    /**
     * Mutates the given JSON in place. If "currentValue" is absent or JSON null, only the page
     * label is set. Otherwise a usable related value (non-null, not NaN) takes precedence and
     * appends a percentage; only without one does a conversion factor plus unit append a converted
     * value. Either way the untouched text is kept in "formattedValueOrig".
     */
    public static void customizeMetricInfo(JSONObject metricInfo, String shortName, MetricInfo relMetricInfo, String relMetricName, Double conversion, MetricUnit conversionUnit) throws JSONException
    {
        if (!metricInfo.isNull("currentValue"))
        {
            // getDouble and the getString calls below throw JSONException when the key is missing
            // or of the wrong type, so the metric JSON must carry both "currentValue" and
            // "formattedValue".
            double currentValue = metricInfo.getDouble("currentValue");
            Double relValue = (relMetricInfo != null ? relMetricInfo.getCurrentValue() : null);
            
            if (relValue != null && !relValue.isNaN())
            {
                // current / related * 100, e.g. usage 3 against limit 12 gives 25, which is
                // formatted and appended as "(25% of Usable)".
                String percentage = WebUtils.formatNumber(currentValue / relValue * 100);
                String formattedValue = metricInfo.getString("formattedValue");
                metricInfo.put("formattedValueOrig", formattedValue);
                // If formatNumber yields null, the text is stored unchanged apart from having been
                // copied to "formattedValueOrig".
                metricInfo.put("formattedValue", formattedValue + (percentage != null ? (" (" + percentage + "% of " + relMetricName + ")") : ""));
            }
            else if (conversion != null && conversionUnit != null)
            {
                String formattedValue = metricInfo.getString("formattedValue");
                metricInfo.put("formattedValueOrig", formattedValue);
                metricInfo.put("formattedValue", formattedValue + " (" + WebUtils.formatNumber(currentValue * conversion) + " " + conversionUnit.getName() + ")");
            }
        }
        
        // The label is applied even when "currentValue" is missing; a null or empty name leaves
        // any existing label in place.
        if (shortName != null && !shortName.isEmpty())
            metricInfo.put("pageMetricName", shortName);
    }
    
    public EntityType getEntityType()
    {
        return entityType;
    }

    /**
     * Decides both which sections getJsonObject emits and which child type getChildEntityType
     * returns.
     */
    public void setEntityType(EntityType entityType)
    {
        this.entityType = entityType;
    }
    
    public MetricInfo getCpuMetricInfoConfigured_Self()
    {
        return cpuMetricInfoConfigured_Self;
    }

    public void setCpuMetricInfoConfigured_Self(MetricInfo cpuMetricInfoConfiguredSelf)
    {
        this.cpuMetricInfoConfigured_Self = cpuMetricInfoConfiguredSelf;
    }

    public MetricInfo getCpuMetricInfoDemand_Self()
    {
        return cpuMetricInfoDemand_Self;
    }

    public void setCpuMetricInfoDemand_Self(MetricInfo cpuMetricInfoDemandSelf)
    {
        this.cpuMetricInfoDemand_Self = cpuMetricInfoDemandSelf;
    }

    public MetricInfo getCpuMetricInfoUsage_Self()
    {
        return cpuMetricInfoUsage_Self;
    }

    public void setCpuMetricInfoUsage_Self(MetricInfo cpuMetricInfoUsageSelf)
    {
        this.cpuMetricInfoUsage_Self = cpuMetricInfoUsageSelf;
    }

    public MetricInfo getCpuMetricInfoReserved_Self()
    {
        return cpuMetricInfoReserved_Self;
    }

    public void setCpuMetricInfoReserved_Self(MetricInfo cpuMetricInfoReservedSelf)
    {
        this.cpuMetricInfoReserved_Self = cpuMetricInfoReservedSelf;
    }

    public MetricInfo getCpuMetricInfoLimit_Self()
    {
        return cpuMetricInfoLimit_Self;
    }

    public void setCpuMetricInfoLimit_Self(MetricInfo cpuMetricInfoLimitSelf)
    {
        this.cpuMetricInfoLimit_Self = cpuMetricInfoLimitSelf;
    }

    public Double getCpuDtMin_Self()
    {
        return cpuDtMin_Self;
    }

    public void setCpuDtMin_Self(Double cpuDtMinSelf)
    {
        this.cpuDtMin_Self = cpuDtMinSelf;
    }

    public Double getCpuDtMax_Self()
    {
        return cpuDtMax_Self;
    }

    public void setCpuDtMax_Self(Double cpuDtMaxSelf)
    {
        this.cpuDtMax_Self = cpuDtMaxSelf;
    }

    public Double getCpuHypervisor()
    {
        return cpuHypervisor;
    }

    public void setCpuHypervisor(Double cpuHypervisor)
    {
        this.cpuHypervisor = cpuHypervisor;
    }

    public Collection<Entity> getCpuStackedInfo_Children()
    {
        return cpuStackedInfo_Children;
    }

    public void setCpuStackedInfo_Children(Collection<Entity> cpuStackedInfoChildren)
    {
        this.cpuStackedInfo_Children = cpuStackedInfoChildren;
    }

    public MetricInfo getMemoryMetricInfoConfigured_Self()
    {
        return memoryMetricInfoConfigured_Self;
    }

    public void setMemoryMetricInfoConfigured_Self(MetricInfo memoryMetricInfoConfiguredSelf)
    {
        this.memoryMetricInfoConfigured_Self = memoryMetricInfoConfiguredSelf;
    }

    public MetricInfo getMemoryMetricInfoDemand_Self()
    {
        return memoryMetricInfoDemand_Self;
    }

    public void setMemoryMetricInfoDemand_Self(MetricInfo memoryMetricInfoDemandSelf)
    {
        this.memoryMetricInfoDemand_Self = memoryMetricInfoDemandSelf;
    }

    public MetricInfo getMemoryMetricInfoUsage_Self()
    {
        return memoryMetricInfoUsage_Self;
    }

    public void setMemoryMetricInfoUsage_Self(MetricInfo memoryMetricInfoUsageSelf)
    {
        this.memoryMetricInfoUsage_Self = memoryMetricInfoUsageSelf;
    }

    public MetricInfo getMemoryMetricInfoReserved_Self()
    {
        return memoryMetricInfoReserved_Self;
    }

    public void setMemoryMetricInfoReserved_Self(MetricInfo memoryMetricInfoReservedSelf)
    {
        this.memoryMetricInfoReserved_Self = memoryMetricInfoReservedSelf;
    }

    public MetricInfo getMemoryMetricInfoLimit_Self()
    {
        return memoryMetricInfoLimit_Self;
    }

    public void setMemoryMetricInfoLimit_Self(MetricInfo memoryMetricInfoLimitSelf)
    {
        this.memoryMetricInfoLimit_Self = memoryMetricInfoLimitSelf;
    }

    public Double getMemoryDtMin_Self()
    {
        return memoryDtMin_Self;
    }

    public void setMemoryDtMin_Self(Double memoryDtMinSelf)
    {
        this.memoryDtMin_Self = memoryDtMinSelf;
    }

    public Double getMemoryDtMax_Self()
    {
        return memoryDtMax_Self;
    }

    public void setMemoryDtMax_Self(Double memoryDtMaxSelf)
    {
        this.memoryDtMax_Self = memoryDtMaxSelf;
    }

    public Double getMemoryHypervisor()
    {
        return memoryHypervisor;
    }

    public void setMemoryHypervisor(Double memoryHypervisor)
    {
        this.memoryHypervisor = memoryHypervisor;
    }

    public Collection<Entity> getMemoryStackedInfo_Children()
    {
        return memoryStackedInfo_Children;
    }

    public void setMemoryStackedInfo_Children(Collection<Entity> memoryStackedInfoChildren)
    {
        this.memoryStackedInfo_Children = memoryStackedInfoChildren;
    }
    
    public MetricInfo getDiskMetricInfoEstimatedCapacity_Self()
    {
        return diskMetricInfoEstimatedCapacity_Self;
    }

    public void setDiskMetricInfoEstimatedCapacity_Self(MetricInfo diskMetricInfoEstimatedCapacitySelf)
    {
        this.diskMetricInfoEstimatedCapacity_Self = diskMetricInfoEstimatedCapacitySelf;
    }

    public MetricInfo getDiskMetricInfoUsageRate_Self()
    {
        return diskMetricInfoUsageRate_Self;
    }

    public void setDiskMetricInfoUsageRate_Self(MetricInfo diskMetricInfoUsageRateSelf)
    {
        this.diskMetricInfoUsageRate_Self = diskMetricInfoUsageRateSelf;
    }

    public Double getDiskDtMin_Self()
    {
        return diskDtMin_Self;
    }

    public void setDiskDtMin_Self(Double diskDtMinSelf)
    {
        this.diskDtMin_Self = diskDtMinSelf;
    }

    public Double getDiskDtMax_Self()
    {
        return diskDtMax_Self;
    }

    public void setDiskDtMax_Self(Double diskDtMaxSelf)
    {
        this.diskDtMax_Self = diskDtMaxSelf;
    }

    public Double getDiskHypervisor()
    {
        return diskHypervisor;
    }

    public void setDiskHypervisor(Double diskHypervisor)
    {
        this.diskHypervisor = diskHypervisor;
    }

    public Collection<Entity> getDiskStackedInfo_Children()
    {
        return diskStackedInfo_Children;
    }

    /**
     * Besides supplying the stacked disk entries, a non-null value turns on hasSecondChart for the
     * disk self chart and is needed for the disk children chart to be non-null.
     */
    public void setDiskStackedInfo_Children(Collection<Entity> diskStackedInfoChildren)
    {
        this.diskStackedInfo_Children = diskStackedInfoChildren;
    }

    public MetricInfo getNetworkMetricInfoEstimatedCapacity_Self()
    {
        return networkMetricInfoEstimatedCapacity_Self;
    }

    public void setNetworkMetricInfoEstimatedCapacity_Self(MetricInfo networkMetricInfoEstimatedCapacitySelf)
    {
        this.networkMetricInfoEstimatedCapacity_Self = networkMetricInfoEstimatedCapacitySelf;
    }

    public MetricInfo getNetworkMetricInfoUsageRate_Self()
    {
        return networkMetricInfoUsageRate_Self;
    }

    public void setNetworkMetricInfoUsageRate_Self(MetricInfo networkMetricInfoUsageRateSelf)
    {
        this.networkMetricInfoUsageRate_Self = networkMetricInfoUsageRateSelf;
    }

    public Double getNetworkDtMin_Self()
    {
        return networkDtMin_Self;
    }

    public void setNetworkDtMin_Self(Double networkDtMinSelf)
    {
        this.networkDtMin_Self = networkDtMinSelf;
    }

    public Double getNetworkDtMax_Self()
    {
        return networkDtMax_Self;
    }

    public void setNetworkDtMax_Self(Double networkDtMaxSelf)
    {
        this.networkDtMax_Self = networkDtMaxSelf;
    }

    public Collection<Entity> getNetworkStackedInfo_Children()
    {
        return networkStackedInfo_Children;
    }

    /**
     * As with disk, a non-null value turns on the network self chart's second chart and enables
     * its children chart.
     */
    public void setNetworkStackedInfo_Children(Collection<Entity> networkStackedInfoChildren)
    {
        this.networkStackedInfo_Children = networkStackedInfoChildren;
    }
    
    public MetricInfo getCpuMetricInfoWorkload_Self()
    {
        return cpuMetricInfoWorkload_Self;
    }

    /**
     * Drives the color of the CPU demand bar through getMetricState.
     */
    public void setCpuMetricInfoWorkload_Self(MetricInfo cpuMetricInfoWorkloadSelf)
    {
        this.cpuMetricInfoWorkload_Self = cpuMetricInfoWorkloadSelf;
    }
    
    public MetricInfo getMemoryMetricInfoWorkload_Self()
    {
        return memoryMetricInfoWorkload_Self;
    }

    public void setMemoryMetricInfoWorkload_Self(MetricInfo memoryMetricInfoWorkloadSelf)
    {
        this.memoryMetricInfoWorkload_Self = memoryMetricInfoWorkloadSelf;
    }
    
    public MetricInfo getDiskMetricInfoWorkload_Self()
    {
        return diskMetricInfoWorkload_Self;
    }

    /**
     * Drives the color of the disk usage-rate bar through getMetricState.
     */
    public void setDiskMetricInfoWorkload_Self(MetricInfo diskMetricInfoWorkloadSelf)
    {
        this.diskMetricInfoWorkload_Self = diskMetricInfoWorkloadSelf;
    }
    
    public MetricInfo getNetworkMetricInfoWorkload_Self()
    {
        return networkMetricInfoWorkload_Self;
    }

    public void setNetworkMetricInfoWorkload_Self(MetricInfo networkMetricInfoWorkloadSelf)
    {
        this.networkMetricInfoWorkload_Self = networkMetricInfoWorkloadSelf;
    }

    /**
     * Null is allowed: entityTypeStacked is then omitted and no disk or network sections are
     * added.
     */
    private EntityType entityType;
    
    private MetricInfo cpuMetricInfoConfigured_Self;
    private MetricInfo cpuMetricInfoDemand_Self;
    private MetricInfo cpuMetricInfoWorkload_Self;
    private MetricInfo cpuMetricInfoUsage_Self;
    private MetricInfo cpuMetricInfoReserved_Self;
    /**
     * For CPU this only acts as the "Usable" entry, while for memory the same role is the base for
     * demand and usage percentages.
     */
    private MetricInfo cpuMetricInfoLimit_Self;
    private Double cpuDtMin_Self;
    private Double cpuDtMax_Self;
    /**
     * Written into the self and children CPU charts only when the configured CPU metric has a
     * current value.
     */
    private Double cpuHypervisor;
    /**
     * Entities stacked in the CPU children chart, each colored by its own dependent metric.
     */
    private Collection<Entity> cpuStackedInfo_Children;
    
    private MetricInfo memoryMetricInfoConfigured_Self;
    private MetricInfo memoryMetricInfoDemand_Self;
    private MetricInfo memoryMetricInfoWorkload_Self;
    private MetricInfo memoryMetricInfoUsage_Self;
    private MetricInfo memoryMetricInfoReserved_Self;
    private MetricInfo memoryMetricInfoLimit_Self;
    private Double memoryDtMin_Self;
    private Double memoryDtMax_Self;
    private Double memoryHypervisor;
    private Collection<Entity> memoryStackedInfo_Children;
    
    /**
     * Its current value gates the whole disk chart content, including whether the children chart
     * exists.
     */
    private MetricInfo diskMetricInfoEstimatedCapacity_Self;
    private MetricInfo diskMetricInfoUsageRate_Self;
    private MetricInfo diskMetricInfoWorkload_Self;
    private Double diskDtMin_Self;
    private Double diskDtMax_Self;
    private Double diskHypervisor;
    private Collection<Entity> diskStackedInfo_Children;
    
    private MetricInfo networkMetricInfoEstimatedCapacity_Self;
    private MetricInfo networkMetricInfoUsageRate_Self;
    private MetricInfo networkMetricInfoWorkload_Self;
    private Double networkDtMin_Self;
    private Double networkDtMax_Self;
    /**
     * Network keeps no hypervisor value, unlike the other three sections.
     */
    private Collection<Entity> networkStackedInfo_Children;
    
    /**
     * Supplies the named setting id used for every workload state lookup.
     */
    private VMResource vmResource;
}
