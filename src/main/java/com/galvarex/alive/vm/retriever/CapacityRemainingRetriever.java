/*
 * Builds capacity-remaining views for a resource from remote metric details.
 * getVMCapacityRemaining reads the current values of four common VM-count metrics.
 * getCapacityRemainingInfo loads an alert, checks permissions on its resource, and fetches metrics
 * as of the alert's start time. It converts each component metric into a MetricInfo while tracking
 * the lowest current value. Both paths share getVMCapacityRemainingDetail, which yields null
 * unless all four common metrics have values. The three static key sets are filled once in the
 * static initializer and are only read afterwards.
 */
package com.galvarex.alive.vm.retriever;

import com.galvarex.alive.common.communication.MetricDetail;
import com.galvarex.alive.common.communication.ResourceDetail;
import com.galvarex.alive.common.hibernate.Alert;
import com.galvarex.alive.rmi.VcopsDataClient;
import com.galvarex.alive.vm.DataRetrieverImpl2;
import com.galvarex.alive.vm.manager.exception.InsufficientPermissionException;
import com.galvarex.alive.vm.util.EntityType;
import com.galvarex.alive.vm.util.EntityTypes;
import com.galvarex.alive.vm.util.MetricInfo;
import com.galvarex.alive.vm.util.VMConstants;
import com.galvarex.alive.vm.util.VMDetailInfoUtil;
import com.vmware.vcops.dto.alerts.CapacityRemainingInfo;
import com.vmware.vcops.dto.common.VMCapacityRemaining;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CapacityRemainingRetriever extends RetrieverBase
{
    /**
     * Component keys for resources that are neither datastores nor VMs; a repeated add of the same
     * key leaves a single entry.
     */
    private final static Set<String> capacityRemainingComponents = new HashSet<String>(10);

    private static final Set<String> datastoreCapacityRemainingComponents = new HashSet<String>(10);
    
    /**
     * The four keys read by getVMCapacityRemainingDetail, which both public methods request.
     */
    private static final Set<String> commonCapacityRemainingComponents = new HashSet<String>(10);

    static
    {
        capacityRemainingComponents.add(VMConstants.VMMetrics.CAPREMAINING_COUNT_VM_CPU.key);
        capacityRemainingComponents.add(VMConstants.VMMetrics.CAPREMAINING_COUNT_VM_CPU_DEMAND.key);
        capacityRemainingComponents.add(VMConstants.VMMetrics.CAPREMAINING_COUNT_VM_CPU_RESERVATION.key);
        capacityRemainingComponents.add(VMConstants.VMMetrics.CAPREMAINING_COUNT_VM_MEM.key);
        capacityRemainingComponents.add(VMConstants.VMMetrics.CAPREMAINING_COUNT_VM_MEM_DEMAND.key);
        capacityRemainingComponents.add(VMConstants.VMMetrics.CAPREMAINING_COUNT_VM_MEM_RESERVATION.key);
        capacityRemainingComponents.add(VMConstants.VMMetrics.CAPREMAINING_COUNT_VM_DISKSPACE.key);
        capacityRemainingComponents.add(VMConstants.VMMetrics.CAPREMAINING_COUNT_VM_DISK.key);
        capacityRemainingComponents.add(VMConstants.VMMetrics.CAPREMAINING_COUNT_VM_DISK.key);
        capacityRemainingComponents.add(VMConstants.VMMetrics.CAPREMAINING_COUNT_VM_NET.key);
        
        datastoreCapacityRemainingComponents.add(VMConstants.VMMetrics.CAPREMAINING_COUNT_VM_DISKSPACE.key);
        datastoreCapacityRemainingComponents.add(VMConstants.VMMetrics.CAPREMAINING_COUNT_VM_DISK.key);
       
        commonCapacityRemainingComponents.add(VMConstants.VMMetrics.DEPLOYED_COUNT_VM.key);
        commonCapacityRemainingComponents.add(VMConstants.VMMetrics.CAPREMAINING_COUNT_VM.key);
        commonCapacityRemainingComponents.add(VMConstants.VMMetrics.CAPACITY.key);
        commonCapacityRemainingComponents.add(VMConstants.VMMetrics.POWERED_COUNT_VM.key);
    }

    public CapacityRemainingRetriever(final DataRetrieverImpl2 dataRetriever)
    {
        super(dataRetriever);
    }

    public VMCapacityRemaining getVMCapacityRemaining(final int entityId) throws RemoteException, InsufficientPermissionException
    {
        dataRetriever.checkPermissions(entityId);
        // Current values, with no timestamp, for the common keys only; a null detail or any
        // missing metric ends in null.
        ResourceDetail resourceDetail = VcopsDataClient.getResourceDetails(entityId, commonCapacityRemainingComponents, false, false);
        if (resourceDetail == null)
        {
            return null;
        }

        return getVMCapacityRemainingDetail(resourceDetail);
    }

    public CapacityRemainingInfo getCapacityRemainingInfo(final int alertId) throws RemoteException, InsufficientPermissionException
    {
        // The alert is looked up first because permission is checked on the alert's resource, not
        // on the alert id.
        Alert alert = dataRetriever.getAlert(alertId);
        if (alert == null)
        {
            return null;
        }

        Integer resourceId = alert.getResource().getResourceId();

        dataRetriever.checkPermissions(resourceId);

        EntityType entityType = dataRetriever.getEntityTypeById(resourceId);

        // VM resources and unknown types get no capacity-remaining info.
        if (entityType == null || entityType == EntityTypes.VM)
        {
            return null;
        }
        
        Set<String> requestComponents;
        Set<String> capacityComponents;
        
        if (entityType == EntityTypes.DATASTORE)
        {
            capacityComponents = datastoreCapacityRemainingComponents;
        }
        else
        {
            capacityComponents = capacityRemainingComponents;
        }
        // A copy is made so that the addAll below does not change the shared static set.
        requestComponents = new HashSet<String>(capacityComponents);
        requestComponents.addAll(commonCapacityRemainingComponents);
        
        ResourceDetail resourceDetail;

        // The history request is taken at the alert's start time, so the values reflect when the
        // alert began.
        resourceDetail = VcopsDataClient.getResourceDetailsHistory(resourceId, requestComponents, false, false, alert.getStartTimeUtc());

        if (resourceDetail == null)
        {
            return null;
        }

        Collection<MetricInfo> capacityInfos = new ArrayList<MetricInfo>(capacityComponents.size());
        Double min = null;
        // Only the type-specific components become MetricInfo entries; components missing from the
        // detail are skipped.
        for (String attrKey : capacityComponents)
        {
            MetricDetail metricDetail = resourceDetail.metricDetailByKey(attrKey);
            if (metricDetail == null)
            {
                continue;
            }
            dataRetriever.updateMDLocalizedFullName(resourceDetail, metricDetail);
            MetricInfo metricInfo = VMDetailInfoUtil.constructMetricInfo(metricDetail);
            capacityInfos.add(metricInfo);
            if (metricInfo.getCurrentValue() != null)
            {
                // The minimum uses the raw values before they are rounded down: 3.7 and 5.2 give a
                // min of 3.7.
                min = (min != null) ? Math.min(min.doubleValue(), metricInfo.getCurrentValue().doubleValue()) : metricInfo.getCurrentValue()
                        .doubleValue();

                // intValue() keeps only the integer part, so 3.7 is stored as 3.0.
                metricInfo.setCurrentValue(Math.floor(metricInfo.getCurrentValue().intValue()));
            }
        }

        VMCapacityRemaining vmCapacityRemaining = getVMCapacityRemainingDetail(resourceDetail);
        
        // These labels are fixed text passed along with the result, not derived from the query.
        String timeRange = "4 Weeks";
        String dataInterval = "Weekly";
        String capacityRules = "Last Known, Usable (HA + 30% Buffer)";
        // The minimum falls back to 0 when no component had a current value.
        return new CapacityRemainingInfo(alert.getInfo(), timeRange, dataInterval, capacityRules, vmCapacityRemaining, capacityInfos, (min != null) ? min.doubleValue()
                : 0);
    }

    private VMCapacityRemaining getVMCapacityRemainingDetail(ResourceDetail resourceDetail)
    {
        MetricDetail deployedMetricDetail = resourceDetail.metricDetailByKey(VMConstants.VMMetrics.DEPLOYED_COUNT_VM.key);
        MetricDetail availableMetricDetail = resourceDetail.metricDetailByKey(VMConstants.VMMetrics.CAPREMAINING_COUNT_VM.key);
        MetricDetail capacityMetricDetail = resourceDetail.metricDetailByKey(VMConstants.VMMetrics.CAPACITY.key);
        MetricDetail poweredOnMetricDetail = resourceDetail.metricDetailByKey(VMConstants.VMMetrics.POWERED_COUNT_VM.key);
        List<MetricDetail> metricDetails = Arrays.asList(deployedMetricDetail, availableMetricDetail, capacityMetricDetail, poweredOnMetricDetail);
        for (MetricDetail metricDetail : metricDetails)
        {
            // The summary is all or nothing: a single missing metric or value returns null.
            if (metricDetail == null || metricDetail.getValue() == null)
            {
                return null;
            }
        }

        int deployedVmsCount = deployedMetricDetail.getIntValue();
        int availableRoom = availableMetricDetail.getIntValue();
        int capacity = capacityMetricDetail.getIntValue();
        int poweredOnCount = poweredOnMetricDetail.getIntValue();

        // The third argument is 100 minus capacity, so a capacity of 80 gives 20.
        return new VMCapacityRemaining(deployedVmsCount, availableRoom, (100 - capacity), capacity, poweredOnCount);
    }

}
