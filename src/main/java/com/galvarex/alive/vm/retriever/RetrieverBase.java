package com.galvarex.alive.vm.retriever;

import com.galvarex.alive.common.communication.MetricDetail;
import com.galvarex.alive.common.communication.ResourceDetail;
import com.galvarex.alive.common.dataobject.DataPointList;
import com.galvarex.alive.common.hibernate.Alert;
import com.galvarex.alive.rmi.VcopsDataClient;
import com.galvarex.alive.vm.DataRetrieverImpl2;
import com.galvarex.alive.vm.manager.exception.InsufficientPermissionException;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Base of the per-request retrievers: holds the DataRetrieverImpl2 they read through.
 */
public abstract class RetrieverBase {

    protected final DataRetrieverImpl2 dataRetriever;

    protected RetrieverBase(DataRetrieverImpl2 dataRetriever) {
        this.dataRetriever = dataRetriever;
    }

    /**
     * After the permission check on the entity: its details with the given metrics, as of time
     * (null: now); null when the entity is unknown or has none of the metrics.
     */
    protected ResourceDetail getMetrics(int entityId, Long time, String... metricKeys) throws InsufficientPermissionException {
        dataRetriever.checkPermissions(entityId);
        Set<String> keys = new HashSet<String>(Arrays.asList(metricKeys));
        ResourceDetail resourceDetail = time == null ? VcopsDataClient.getResourceDetails(entityId, keys, false, false)
                : VcopsDataClient.getResourceDetailsHistory(entityId, keys, false, false, time);
        return resourceDetail == null || resourceDetail.getMetricDetails().isEmpty() ? null : resourceDetail;
    }

    /**
     * The same for the resource of an alert as of the alert's start; null when the alert is unknown.
     */
    protected ResourceDetail getAlertMetrics(int alertId, String... metricKeys) throws InsufficientPermissionException {
        Alert alert = dataRetriever.getAlert(alertId);
        if (alert == null) {
            return null;
        }
        return getMetrics(alert.getResource().getResourceId(), alert.getStartTimeUtc(), metricKeys);
    }

    /**
     * The series of one metric of the resource over [startTime, endTime]; null when the analytics
     * component gives none.
     */
    protected static DataPointList getSeries(ResourceDetail resourceDetail, MetricDetail metricDetail, long startTime, long endTime) {
        Map<Integer, DataPointList> series = VcopsDataClient.getDataPoints(resourceDetail.getResourceId(),
                Collections.singleton(metricDetail.getAttrKeyId()), startTime, endTime);
        return series == null ? null : series.get(metricDetail.getAttrKeyId());
    }
}
