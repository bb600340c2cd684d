package com.galvarex.alive.vm.retriever;

import com.galvarex.alive.common.communication.MetricDetail;
import com.galvarex.alive.common.communication.ResourceDetail;
import com.galvarex.alive.vm.DataRetrieverImpl2;
import com.galvarex.alive.vm.manager.exception.InsufficientPermissionException;
import com.galvarex.alive.vm.util.MetricInfo;
import com.galvarex.alive.vm.util.VMConstants.VMMetrics;
import com.galvarex.alive.vm.util.VMDetailInfoUtil;
import com.vmware.vcops.dto.alerts.WasteInfo;
import com.vmware.vcops.dto.dashboard.ReclaimableWaste;
import com.vmware.vcops.dto.dashboard.ReclaimableWasteChart;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;

public class ReclaimableWasteRetriever extends RetrieverBase {

    private static final String[] WASTE_TOTALS = { VMMetrics.WASTE_VCPU_TOTAL.key, VMMetrics.WASTE_MEM_TOTAL.key, VMMetrics.WASTE_DISKSPACE_TOTAL.key };
    private static final String[] WASTED_VMS = { VMMetrics.WASTE_COUNTDISTINCT_VMIDLE.key, VMMetrics.WASTE_COUNTDISTINCT_OVERSIZED_VM_COUNT.key,
            VMMetrics.WASTE_COUNTDISTINCT_VMPOWEREDOFF.key, VMMetrics.WASTE_COUNTDISTINCT_SNAPSHOTUNUSED.key };

    public ReclaimableWasteRetriever(DataRetrieverImpl2 dataRetriever) {
        super(dataRetriever);
    }

    /**
     * The waste totals the entity has; null when the entity is unknown or has none.
     */
    public ReclaimableWaste getReclaimableWaste(int entityId) throws RemoteException, InsufficientPermissionException {
        Collection<MetricInfo> totals = metricInfos(getMetrics(entityId, null, WASTE_TOTALS), WASTE_TOTALS);
        return totals == null ? null : new ReclaimableWaste(totals);
    }

    /**
     * The counts of wasting VMs the entity has; null when the entity is unknown or has none.
     */
    public ReclaimableWasteChart getReclaimableWasteChart(int entityId) throws RemoteException, InsufficientPermissionException {
        Collection<MetricInfo> counts = metricInfos(getMetrics(entityId, null, WASTED_VMS), WASTED_VMS);
        return counts == null ? null : new ReclaimableWasteChart(counts);
    }

    /**
     * The waste totals of the alert's resource at the alert's start; null when the alert is
     * unknown or its resource had none.
     */
    public WasteInfo getWasteInfo(int alertId) throws RemoteException, InsufficientPermissionException {
        Collection<MetricInfo> totals = metricInfos(getAlertMetrics(alertId, WASTE_TOTALS), WASTE_TOTALS);
        return totals == null ? null : new WasteInfo(totals);
    }

    /**
     * The metrics of the given keys the resource has, in key order; null without a resource.
     */
    private static Collection<MetricInfo> metricInfos(ResourceDetail resourceDetail, String[] metricKeys) {
        if (resourceDetail == null) {
            return null;
        }
        Collection<MetricInfo> metricInfos = new ArrayList<MetricInfo>(metricKeys.length);
        for (String key : metricKeys) {
            MetricDetail metricDetail = resourceDetail.metricDetailByKey(key);
            if (metricDetail != null) {
                metricInfos.add(VMDetailInfoUtil.constructMetricInfo(metricDetail));
            }
        }
        return metricInfos;
    }
}
