package com.galvarex.alive.vm.retriever;

import com.galvarex.alive.common.dataobject.DataPointList;
import com.galvarex.alive.rmi.VcopsDataClient;
import com.galvarex.alive.vm.DataRetrieverImpl2;
import com.galvarex.alive.vm.manager.exception.InsufficientPermissionException;
import com.vmware.vcops.dto.alerts.AlertVolumeInfo;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class AlertVolumeRetriever extends RetrieverBase {

    private static final long MSEC_IN_DAY = 24L * 60 * 60 * 1000;

    public AlertVolumeRetriever(DataRetrieverImpl2 dataRetriever) {
        super(dataRetriever);
    }

    /**
     * The new-alarms series of the resource in the range, and its prediction: one point a day for
     * predictionDays days after endTime, each at the series' mean. Null when the analytics
     * component has no series.
     */
    public AlertVolumeInfo getAlertVolumeInfo(int resourceId, long startTime, long endTime, int predictionDays, String timeRangeInfo)
            throws RemoteException, InsufficientPermissionException {
        dataRetriever.checkPermissions(resourceId);
        DataPointList newAlarms = VcopsDataClient.getTotalOrNewAlarmsMetricDataForResource(resourceId, startTime, endTime, false, false);
        if (newAlarms == null) {
            return null;
        }
        double mean = 0;
        for (double value : newAlarms.getValues()) {
            mean += value / newAlarms.length();
        }
        List<Long> times = new ArrayList<Long>();
        List<Double> values = new ArrayList<Double>();
        for (int day = 1; day <= predictionDays; day++) {
            times.add(endTime + day * MSEC_IN_DAY);
            values.add(mean);
        }
        return new AlertVolumeInfo(newAlarms, new DataPointList(times, values));
    }
}
