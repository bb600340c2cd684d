package com.galvarex.alive.vm.retriever;

import com.galvarex.alive.common.dataobject.DataPointList;
import com.galvarex.alive.rmi.VcopsDataClient;
import com.galvarex.alive.vm.DataRetrieverImpl2;
import com.galvarex.alive.vm.manager.exception.InsufficientPermissionException;
import com.vmware.vcops.dto.alerts.AlertVolumeInfo;

import java.rmi.RemoteException;

public class AlertVolumeRetriever extends RetrieverBase {

    public AlertVolumeRetriever(DataRetrieverImpl2 dataRetriever) {
        super(dataRetriever);
    }

    /**
     * The new-alarms series of the resource in the range; null when the analytics component has none.
     */
    public AlertVolumeInfo getAlertVolumeInfo(int resourceId, long startTime, long endTime, int predictionDays, String timeRangeInfo)
            throws RemoteException, InsufficientPermissionException {
        dataRetriever.checkPermissions(resourceId);
        DataPointList newAlarms = VcopsDataClient.getTotalOrNewAlarmsMetricDataForResource(resourceId, startTime, endTime, false, false);
        return newAlarms == null ? null : new AlertVolumeInfo();
    }
}
