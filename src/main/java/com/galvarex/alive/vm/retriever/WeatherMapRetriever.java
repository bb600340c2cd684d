/*
 * Builds weather-map views of an entity's children. Both public methods go through getChildIds,
 * which checks the caller's permission on the entity and collects its child ids. They then ask
 * VcopsDataClient either for health samples over a time window or for current healths. A non-empty
 * answer is wrapped in a WeatherMapInfo object, and a missing child list or an empty answer gives
 * null.
 */
package com.galvarex.alive.vm.retriever;

import com.galvarex.alive.common.communication.ResourceDetail;
import com.galvarex.alive.common.dataobject.DataPointList;
import com.galvarex.alive.rmi.VcopsDataClient;
import com.galvarex.alive.vm.DataRetrieverImpl2;
import com.galvarex.alive.vm.manager.exception.InsufficientPermissionException;
import com.galvarex.alive.vm.util.MetricType;
import com.vmware.vcops.dto.dashboard.WeatherMapInfo;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class WeatherMapRetriever extends RetrieverBase {

    public WeatherMapRetriever(DataRetrieverImpl2 dataRetriever) {
        super(dataRetriever);
    }

    /**
     * The health of the entity's children over the last duration ms; null when the entity is
     * unknown or no child has health samples in that time.
     */
    public WeatherMapInfo getWeatherMapInfo(int entityId, MetricType metricType, int duration, int intervalCount, String timeRangeInfo)
            throws RemoteException, InsufficientPermissionException {
        Collection<Integer> children = getChildIds(entityId);
        // The window ends at the current wall-clock time and starts duration ms earlier, so
        // duration 3600000 asks for the last hour. When getChildIds returns null, the client is
        // not called.
        long now = System.currentTimeMillis();
        Map<Integer, DataPointList> data = children == null ? null : VcopsDataClient.getWeatherMapData(children, now - duration, now);
        return data == null || data.isEmpty() ? null : new WeatherMapInfo(data);
    }

    /**
     * The current health of the entity's children; null when the entity is unknown or none has one.
     */
    public WeatherMapInfo.WeatherMapCurrentView getWeathermapCurrentView(int entityId, MetricType metricType)
            throws RemoteException, InsufficientPermissionException {
        Collection<Integer> children = getChildIds(entityId);
        // A null child list skips the client call, but an empty one is still passed on to it.
        Map<Integer, Double> healths = children == null ? null : VcopsDataClient.getCurrentHealthsFromMemory(children);
        return healths == null || healths.isEmpty() ? null : new WeatherMapInfo.WeatherMapCurrentView(healths);
    }

    private Collection<Integer> getChildIds(int entityId) throws InsufficientPermissionException {
        // Runs before the relationships are looked up, so a failing permission check stops the
        // lookup and no data is fetched.
        dataRetriever.checkPermissions(entityId);
        ResourceDetail resourceDetail = VcopsDataClient.getResourceRelationships(entityId, null, null, 0, 1);
        // Only the keys of the children map are used, as the child ids. Copying them into a new
        // ArrayList gives the caller a list that is separate from the map.
        return resourceDetail == null || resourceDetail.getChildren() == null ? null : new ArrayList<Integer>(resourceDetail.getChildren().keySet());
    }
}
