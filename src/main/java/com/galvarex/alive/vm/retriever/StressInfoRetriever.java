/*
 * Builds stress views for an alert and for a single entity from metric details fetched through
 * VcopsDataClient. getStressInfo resolves the alert's resource, checks permissions, fetches the
 * stress-related metrics and passes their attribute key ids to BusinessWeekWorkloadRetriever. The
 * stress metric's rows become the week breakdown and the rows of every other metric become
 * workload indicators. getStressedObject chooses metric keys by entity type, fetches them, and
 * counstructStressedObject reads the values back into a StressedObjectsInfo. Both public methods
 * call checkPermissions before any metric fetch.
 */
package com.galvarex.alive.vm.retriever;

import com.galvarex.alive.common.communication.MetricDetail;
import com.galvarex.alive.common.communication.ResourceDetail;
import com.galvarex.alive.common.hibernate.Alert;
import com.galvarex.alive.rmi.VcopsDataClient;
import com.galvarex.alive.vm.DataRetrieverImpl2;
import com.galvarex.alive.vm.manager.exception.InsufficientPermissionException;
import com.galvarex.alive.vm.util.BusinessWeekWorkloadData;
import com.galvarex.alive.vm.util.EntityType;
import com.galvarex.alive.vm.util.EntityTypes;
import com.galvarex.alive.vm.util.MetricType;
import com.galvarex.alive.vm.util.VMConstants;
import com.vmware.vcops.dto.alerts.StressInfo;
import com.vmware.vcops.dto.alerts.StressInfo.WorkloadIndicatorInfo;
import com.vmware.vcops.dto.dashboard.MetricWeekBreakdown;
import com.vmware.vcops.dto.dashboard.StressedObjectsInfo;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class StressInfoRetriever extends RetrieverBase {

    public StressInfoRetriever(DataRetrieverImpl2 dataRetriever) {
        super(dataRetriever);
    }

    /**
     * Returns null when the alert id is unknown or no resource details come back; the permission
     * check on the alert's resource runs before any metric data is requested.
     */
    public StressInfo getStressInfo(int alertId, int numberOfWeeks, String timeRangeInfo, TimeZone timeZone) throws RemoteException, InsufficientPermissionException {
        final Alert alert = dataRetriever.getAlert(alertId);
        if (alert == null)
            return null;

        Integer resourceId = alert.getResource().getResourceId();
        dataRetriever.checkPermissions(resourceId);

        // stressAttrKeyId may be null; then no row matches it in the loop, businessWeekInfo stays
        // null and every row becomes a workload indicator.
        Integer stressAttrKeyId = dataRetriever.getMetricIdByType(resourceId, MetricType.STRESS);

        Set<String> metricKeys = getStressAlertComponents();
        ResourceDetail resourceDetail = VcopsDataClient.getResourceDetails(resourceId, metricKeys, false, false);
        
        if (resourceDetail == null)
            return null;

        Map<Integer, MetricDetail> metricDetails = resourceDetail.getMetricDetails();
        // The key ids are copied into a separate HashSet before being passed to the workload
        // retriever, rather than handing over the map's own key view.
        Set<Integer> attrKeyIds = new HashSet<Integer>(metricDetails.keySet());

        BusinessWeekWorkloadRetriever br = new BusinessWeekWorkloadRetriever(dataRetriever);
        // The alert's start time anchors the numberOfWeeks period of business-week data.
        Collection<BusinessWeekWorkloadData> businessWeekData = br.getBusinessWeekWorkloadInfo(resourceId, attrKeyIds, alert.getStartTimeUtc(), numberOfWeeks, null, timeZone);
        MetricWeekBreakdown businessWeekInfo = null;
        Collection<WorkloadIndicatorInfo> workloadIndicator = new ArrayList<WorkloadIndicatorInfo>(metricDetails.size());
        for (BusinessWeekWorkloadData data : businessWeekData) {
            // Rows for the stress metric become the week breakdown; if more than one row matched,
            // the last one would win.
            if (stressAttrKeyId != null && stressAttrKeyId.intValue() == data.getAttrKeyId()) {
                businessWeekInfo = new MetricWeekBreakdown(data.getWeekData(), timeRangeInfo, resourceDetail.getNamedSettingId());
            } else {
                MetricDetail metricDetail = metricDetails.get(data.getAttrKeyId());
                // Called on each non-stress row before its peak hour-of-week, hour-of-day and
                // day-of-week getters are read.
                data.initializeWorkloadHourWeekInfo();
                WorkloadIndicatorInfo workloadIndicatorInfo = new WorkloadIndicatorInfo(
                    metricDetail.getName(), data.getPeakHourForWeek(), data.getPeakHourOfDay(), data.getPeakDayOfWeek());
                workloadIndicator.add(workloadIndicatorInfo);
            }
        }
        return new StressInfo(alert.getInfo(), businessWeekInfo, workloadIndicator, timeRangeInfo);
    }

    /**
     * Returns null when the entity type is unknown or no resource details are returned.
     */
    public StressedObjectsInfo getStressedObject(int entityId) throws InsufficientPermissionException {
        dataRetriever.checkPermissions(entityId);
        StressedObjectsInfo result = null;

        EntityType entityType = dataRetriever.getEntityTypeById(entityId);
        if (entityType != null) {
            Set<String> metricKeys = getStressedObjectMetrics(entityType);
            ResourceDetail resourceDetail = VcopsDataClient.getResourceDetails(entityId, metricKeys, false, false);
            if (resourceDetail != null) 
                result = counstructStressedObject(resourceDetail);
        }

        return result;
    }

    private StressedObjectsInfo counstructStressedObject(ResourceDetail resourceDetail) {

        // The type is read again from the fetched details, not from the id lookup. A VM fills cpu
        // and mem, ESX fills only vms, and any other type fills hostsAndClusters and vms; every
        // field not filled stays null.
        EntityType entityType = EntityTypes.fromResourceDetail(resourceDetail);
        Integer cpu = null;
        Integer mem = null;
        Integer hostsAndClusters = null;
        Integer vms = null;
        if (entityType == EntityTypes.VM) {
            // Each metric is looked up twice, so a missing metric yields null instead of a
            // NullPointerException.
            cpu = resourceDetail.metricDetailByKey(VMConstants.VMMetrics.STRESS_PCT_CPU.key) == null ? null : resourceDetail.metricDetailByKey(VMConstants.VMMetrics.STRESS_PCT_CPU.key).getIntValue();
            mem = resourceDetail.metricDetailByKey(VMConstants.VMMetrics.STRESS_PCT_MEM.key) == null ? null : resourceDetail.metricDetailByKey(VMConstants.VMMetrics.STRESS_PCT_MEM.key).getIntValue();            
        } else if (entityType == EntityTypes.ESX) {
            vms = resourceDetail.metricDetailByKey(VMConstants.VMMetrics.STRESS_COUNTDISTINCT_VM.key) == null ? null : resourceDetail.metricDetailByKey(VMConstants.VMMetrics.STRESS_COUNTDISTINCT_VM.key).getIntValue();
        } else {
            hostsAndClusters = resourceDetail.metricDetailByKey(VMConstants.VMMetrics.STRESS_COUNTDISTINCT_HOSTSCLUSTEERS.key) == null ? null : resourceDetail.metricDetailByKey(VMConstants.VMMetrics.STRESS_COUNTDISTINCT_HOSTSCLUSTEERS.key).getIntValue();            
            vms = resourceDetail.metricDetailByKey(VMConstants.VMMetrics.STRESS_COUNTDISTINCT_VM.key) == null ? null : resourceDetail.metricDetailByKey(VMConstants.VMMetrics.STRESS_COUNTDISTINCT_VM.key).getIntValue();
        }
        
        // Argument order is hostsAndClusters, vms, cpu, mem.
        return new StressedObjectsInfo(hostsAndClusters, vms, cpu, mem);
    }

    private Set<String> getStressedObjectMetrics(EntityType entityType) {
        Set<String> metricKeys = new HashSet<String>();
        // VMs request the CPU and memory percentage keys; every other type, ESX included, requests
        // both count-distinct keys, although for ESX only the VM count is read back.
        if (entityType == EntityTypes.VM) {
            metricKeys.add(VMConstants.VMMetrics.STRESS_PCT_CPU.key);
            metricKeys.add(VMConstants.VMMetrics.STRESS_PCT_MEM.key);
        } else {
            metricKeys.add(VMConstants.VMMetrics.STRESS_COUNTDISTINCT_HOSTSCLUSTEERS.key);
            metricKeys.add(VMConstants.VMMetrics.STRESS_COUNTDISTINCT_VM.key);
        }
        return metricKeys;
    }

    private Set<String> getStressAlertComponents() throws RemoteException {
        Set<String> metricKeys = new HashSet<String>(10);
        // The overall stress key is requested alongside the CPU and memory percentages; its rows
        // end up as the week breakdown when its id matches stressAttrKeyId.
        metricKeys.add(VMConstants.VMMetrics.STRESS.key);
        metricKeys.add(VMConstants.VMMetrics.STRESS_PCT_CPU.key);
        metricKeys.add(VMConstants.VMMetrics.STRESS_PCT_MEM.key);
        return metricKeys;
    }
}
