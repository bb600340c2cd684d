package com.galvarex.alive.vm.retriever;

import com.galvarex.alive.common.communication.ResourceDetail;
import com.galvarex.alive.vm.DataRetrieverImpl2;
import com.galvarex.alive.vm.manager.exception.InsufficientPermissionException;
import com.galvarex.alive.vm.util.VMConstants.VMMetrics;
import com.vmware.vcops.dto.alerts.DensityInfo;
import com.vmware.vcops.dto.common.DensityChartInfo;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;

public class DensityChartRetriever extends RetrieverBase {

    private static final String[] RATIOS = { VMMetrics.DENSITY_RATIO_VM2HOST.key, VMMetrics.DENSITY_RATIO_VCPU2PCPU.key,
            VMMetrics.DENSITY_RATIO_VMEM2PMEM.key };

    public DensityChartRetriever(DataRetrieverImpl2 dataRetriever) {
        super(dataRetriever);
    }

    /**
     * One chart per density ratio the entity has.
     */
    public Collection<DensityChartInfo> getDensityChartInfos(int entityId, long startTime, long endTime, String timeRangeInfo)
            throws RemoteException, InsufficientPermissionException {
        ResourceDetail resourceDetail = getMetrics(entityId, null, RATIOS);
        Collection<DensityChartInfo> charts = new ArrayList<DensityChartInfo>(RATIOS.length);
        for (String ratio : RATIOS) {
            if (resourceDetail != null && resourceDetail.metricDetailByKey(ratio) != null) {
                charts.add(new DensityChartInfo());
            }
        }
        return charts;
    }

    /**
     * Null when the alert is unknown or its resource had no density badge at the alert's start.
     */
    public DensityInfo getDensityInfo(int alertId, long startTime, long endTime, String timeRangeInfo) throws RemoteException, InsufficientPermissionException {
        return getAlertMetrics(alertId, VMMetrics.DENSITY.key) == null ? null : new DensityInfo();
    }
}
