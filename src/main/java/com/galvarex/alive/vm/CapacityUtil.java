package com.galvarex.alive.vm;

import com.galvarex.alive.common.util.DataDecomposerParameters;
import com.galvarex.alive.common.util.MetricDataDecompositionObject;
import com.galvarex.alive.common.util.MetricDataDecompositionObject.MetricDataDecompositionItem;
import com.galvarex.alive.common.util.Pair;
import com.galvarex.alive.rmi.VcopsDataClient;
import com.galvarex.alive.vm.util.CapacityConfig;
import com.galvarex.alive.vm.util.CapacityInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Capacity forecasts of metrics, computed by the analytics component's decomposition of their
 * series.
 */
public class CapacityUtil {

    /**
     * Workload metrics are percentages: the breach is rising to 100.
     */
    private final CapacityConfig workloadCapacityConfig = new CapacityConfig(new DataDecomposerParameters(), 100.0, true);

    public CapacityConfig getWorkloadCapacityConfig() {
        return workloadCapacityConfig;
    }

    /**
     * attribute key id -> capacity entry with the forecast of that metric of the resource over
     * [startTime, endTime]; null when the analytics component gives none. The entries' metric info
     * is left for the caller to set.
     */
    public Map<Integer, CapacityInfo> getMetricsForResourceRealtime(int resourceId, Integer[] attrKeyIds, CapacityConfig config, Long startTime, Long endTime) {
        List<Pair<Integer, Integer>> metricIds = new ArrayList<Pair<Integer, Integer>>(attrKeyIds.length);
        for (Integer attrKeyId : attrKeyIds) {
            metricIds.add(new Pair<Integer, Integer>(resourceId, attrKeyId));
        }
        MetricDataDecompositionObject decomposition = VcopsDataClient.getDecompositionObject(metricIds, startTime, endTime,
                config.getHardThreshold(), config.isUpper(), config.getParameters());
        if (decomposition == null) {
            return null;
        }
        Map<Integer, CapacityInfo> result = new HashMap<Integer, CapacityInfo>();
        for (MetricDataDecompositionItem item : decomposition.getItems()) {
            result.put(item.getAttributeKeyId(), new CapacityInfo(null, item, config));
        }
        return result;
    }

    /**
     * The soonest forecast breach (-1: none) first; entries without a forecast or a breach after
     * them, in their order.
     */
    public static class CapacityInfoComparator implements Comparator<CapacityInfo> {
        @Override
        public int compare(CapacityInfo a, CapacityInfo b) {
            return Long.compare(breachTime(a), breachTime(b));
        }

        private static long breachTime(CapacityInfo info) {
            MetricDataDecompositionItem item = info.getDecompositionItem();
            return item == null || item.getBreachTime() < 0 ? Long.MAX_VALUE : item.getBreachTime();
        }
    }
}
