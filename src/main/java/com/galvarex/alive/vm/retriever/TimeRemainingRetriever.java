package com.galvarex.alive.vm.retriever;

import com.galvarex.alive.common.communication.MetricDetail;
import com.galvarex.alive.common.communication.ResourceDetail;
import com.galvarex.alive.common.hibernate.Alert;
import com.galvarex.alive.rmi.VcopsDataClient;
import com.galvarex.alive.vm.DataRetrieverImpl2;
import com.galvarex.alive.vm.manager.exception.InsufficientPermissionException;
import com.galvarex.alive.vm.util.VMConstants.VMMetrics;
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
     * One chart per metric of the entity's time-remaining model that it has.
     */
    public Collection<TimeRemainingChartData> getCapacityTimeRemainingChartDatas(int entityId, long startTime, long endTime, String timeRangeInfo)
            throws RemoteException, InsufficientPermissionException {
        dataRetriever.checkPermissions(entityId);
        ResourceDetail resourceDetail = getMetrics(entityId, null, VcopsDataClient.isTimeRemainingStandard(entityId) ? STANDARD_KEYS : ADVANCED_KEYS);
        Collection<TimeRemainingChartData> charts = new ArrayList<TimeRemainingChartData>();
        if (resourceDetail != null) {
            for (MetricDetail metricDetail : resourceDetail.getMetricDetails().values()) {
                if (metricDetail.getValue() != null) {
                    charts.add(new TimeRemainingChartData());
                }
            }
        }
        return charts;
    }

    /**
     * Null when the alert is unknown, its resource follows the advanced model or has no workload
     * metric at the alert's start.
     */
    public CapacityTimeRemainingStandard getCapacityTimeRemainingStandard(int alertId, long startTime, long endTime, String timeRangeInfo)
            throws RemoteException, InsufficientPermissionException {
        return usesModel(alertId, true) && getAlertMetrics(alertId, STANDARD_KEYS) != null ? new CapacityTimeRemainingStandard() : null;
    }

    /**
     * Null when the alert is unknown, its resource follows the standard model or has no
     * time-remaining metric at the alert's start.
     */
    public CapacityTimeRemainingAdvanced getCapacityTimeRemainingAdvanced(int alertId, long startTime, long endTime, String timeRangeInfo)
            throws RemoteException, InsufficientPermissionException {
        return usesModel(alertId, false) && getAlertMetrics(alertId, ADVANCED_KEYS) != null ? new CapacityTimeRemainingAdvanced() : null;
    }

    private boolean usesModel(int alertId, boolean standard) {
        Alert alert = dataRetriever.getAlert(alertId);
        return alert != null && VcopsDataClient.isTimeRemainingStandard(alert.getResource().getResourceId()) == standard;
    }
}
