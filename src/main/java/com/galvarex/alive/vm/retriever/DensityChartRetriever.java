package com.galvarex.alive.vm.retriever;

import com.galvarex.alive.common.communication.MetricDetail;
import com.galvarex.alive.common.communication.ResourceDetail;
import com.galvarex.alive.vm.DataRetrieverImpl2;
import com.galvarex.alive.vm.manager.exception.InsufficientPermissionException;
import com.galvarex.alive.vm.util.VMConstants.VMMetrics;
import com.galvarex.alive.vm.util.VMDetailInfoUtil;
import com.vmware.vcops.dto.alerts.DensityInfo;
import com.vmware.vcops.dto.common.DensityChartInfo;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;

public class DensityChartRetriever extends RetrieverBase {

    private static final String[] RATIOS = { VMMetrics.DENSITY_RATIO_VM2HOST.key, VMMetrics.DENSITY_RATIO_VCPU2PCPU.key,
            VMMetrics.DENSITY_RATIO_VMEM2PMEM.key };
    private static final String[] BADGE_AND_RATIOS = { VMMetrics.DENSITY.key, VMMetrics.DENSITY_RATIO_VM2HOST.key,
            VMMetrics.DENSITY_RATIO_VCPU2PCPU.key, VMMetrics.DENSITY_RATIO_VMEM2PMEM.key };

    public DensityChartRetriever(DataRetrieverImpl2 dataRetriever) {
        super(dataRetriever);
    }

    /**
     * One chart per density ratio the entity has: its current value and its series in the range.
     */
    public Collection<DensityChartInfo> getDensityChartInfos(int entityId, long startTime, long endTime, String timeRangeInfo)
            throws RemoteException, InsufficientPermissionException {
        return charts(getMetrics(entityId, null, RATIOS), startTime, endTime);
    }

    /**
     * The density badge of the alert's resource at the alert's start with a chart per density
     * ratio it had then. Null when the alert is unknown or its resource had no density badge at
     * the alert's start.
     */
    public DensityInfo getDensityInfo(int alertId, long startTime, long endTime, String timeRangeInfo) throws RemoteException, InsufficientPermissionException {
        ResourceDetail resourceDetail = getAlertMetrics(alertId, BADGE_AND_RATIOS);
        MetricDetail density = resourceDetail == null ? null : resourceDetail.metricDetailByKey(VMMetrics.DENSITY.key);
        return density == null ? null : new DensityInfo(VMDetailInfoUtil.constructMetricInfo(density), charts(resourceDetail, startTime, endTime));
    }

    private static Collection<DensityChartInfo> charts(ResourceDetail resourceDetail, long startTime, long endTime) {
        Collection<DensityChartInfo> charts = new ArrayList<DensityChartInfo>(RATIOS.length);
        for (String ratio : RATIOS) {
            MetricDetail metricDetail = resourceDetail == null ? null : resourceDetail.metricDetailByKey(ratio);
            if (metricDetail != null) {
                charts.add(new DensityChartInfo(VMDetailInfoUtil.constructMetricInfo(metricDetail),
                        getSeries(resourceDetail, metricDetail, startTime, endTime)));
            }
        }
        return charts;
    }
}
