package com.galvarex.alive.vm.retriever;

import com.galvarex.alive.common.communication.MetricDetail;
import com.galvarex.alive.common.communication.ResourceDetail;
import com.galvarex.alive.common.hibernate.Alert;
import com.galvarex.alive.rmi.VcopsDataClient;
import com.galvarex.alive.vm.DataRetrieverImpl2;
import com.galvarex.alive.vm.manager.exception.InsufficientPermissionException;
import com.galvarex.alive.vm.util.VMConstants.VMMetrics;
import com.galvarex.alive.vm.util.VMDetailInfoUtil;
import com.vmware.vcops.dto.alerts.CapacityTimeRemainingAdvanced;
import com.vmware.vcops.dto.alerts.CapacityTimeRemainingStandard;
import com.vmware.vcops.dto.common.TimeRemainingChartData;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;

public class TimeRemainingRetriever extends RetrieverBase {

    /**
     * The workload metrics of the standard model, and the time-remaining metrics of the advanced one.
     */
    private static final String[] STANDARD_KEYS = { VMMetrics.CPU_WORKLOAD.key, VMMetrics.MEM_WORKLOAD.key, VMMetrics.DISK_WORKLOAD.key,
            VMMetrics.NET_WORKLOAD.key, VMMetrics.CAPACITY_WORKLOAD.key };
    private static final String[] ADVANCED_KEYS = { VMMetrics.TIMEREMAINING_CPU.key, VMMetrics.TIMEREMAINING_MEM.key,
            VMMetrics.TIMEREMAINING_DISKSPACE.key, VMMetrics.TIMEREMAINING_DISK.key, VMMetrics.TIMEREMAINING_NET.key };

    public TimeRemainingRetriever(DataRetrieverImpl2 dataRetriever) {
        super(dataRetriever);
    }

    /**
     * One chart per metric of the entity's time-remaining model that it has: its current value and
     * its series in the range.
     */
    public Collection<TimeRemainingChartData> getCapacityTimeRemainingChartDatas(int entityId, long startTime, long endTime, String timeRangeInfo)
            throws RemoteException, InsufficientPermissionException {
        dataRetriever.checkPermissions(entityId);
        return charts(getMetrics(entityId, null, VcopsDataClient.isTimeRemainingStandard(entityId) ? STANDARD_KEYS : ADVANCED_KEYS), startTime, endTime);
    }

    /**
     * The charts of the workload metrics the alert's resource had at the alert's start. Null when
     * the alert is unknown, its resource follows the advanced model or had no workload metric.
     */
    public CapacityTimeRemainingStandard getCapacityTimeRemainingStandard(int alertId, long startTime, long endTime, String timeRangeInfo)
            throws RemoteException, InsufficientPermissionException {
        ResourceDetail resourceDetail = usesModel(alertId, true) ? getAlertMetrics(alertId, STANDARD_KEYS) : null;
        return resourceDetail == null ? null : new CapacityTimeRemainingStandard(charts(resourceDetail, startTime, endTime));
    }

    /**
     * The charts of the time-remaining metrics the alert's resource had at the alert's start. Null
     * when the alert is unknown, its resource follows the standard model or had no time-remaining
     * metric.
     */
    public CapacityTimeRemainingAdvanced getCapacityTimeRemainingAdvanced(int alertId, long startTime, long endTime, String timeRangeInfo)
            throws RemoteException, InsufficientPermissionException {
        ResourceDetail resourceDetail = usesModel(alertId, false) ? getAlertMetrics(alertId, ADVANCED_KEYS) : null;
        return resourceDetail == null ? null : new CapacityTimeRemainingAdvanced(charts(resourceDetail, startTime, endTime));
    }

    private static Collection<TimeRemainingChartData> charts(ResourceDetail resourceDetail, long startTime, long endTime) {
        Collection<TimeRemainingChartData> charts = new ArrayList<TimeRemainingChartData>();
        if (resourceDetail != null) {
            for (MetricDetail metricDetail : resourceDetail.getMetricDetails().values()) {
                if (metricDetail.getValue() != null) {
                    charts.add(new TimeRemainingChartData(VMDetailInfoUtil.constructMetricInfo(metricDetail),
                            getSeries(resourceDetail, metricDetail, startTime, endTime)));
                }
            }
        }
        return charts;
    }

    private boolean usesModel(int alertId, boolean standard) {
        Alert alert = dataRetriever.getAlert(alertId);
        return alert != null && VcopsDataClient.isTimeRemainingStandard(alert.getResource().getResourceId()) == standard;
    }
}
