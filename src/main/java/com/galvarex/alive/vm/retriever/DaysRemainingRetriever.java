/*
 * Builds the days-remaining view for one resource: a badge summary plus one chart per component,
 * each holding a current value and a count of days remaining. getDaysRemainingInfo checks
 * permissions first, then picks the standard or advanced path according to
 * VcopsDataClient.isTimeRemainingStandard. The standard path reads workload metrics and converts
 * per-metric breach timestamps into whole days. The advanced path reads paired planning and
 * time-remaining metrics listed in the static daysRemainingComponents table. Both paths return
 * null when no resource detail is found.
 */
package com.galvarex.alive.vm.retriever;

import com.galvarex.alive.common.communication.MetricDetail;
import com.galvarex.alive.common.communication.ResourceDetail;
import com.galvarex.alive.rmi.VcopsDataClient;
import com.galvarex.alive.vm.DataRetrieverImpl2;
import com.galvarex.alive.vm.manager.exception.InsufficientPermissionException;
import com.galvarex.alive.vm.util.MetricInfo;
import com.galvarex.alive.vm.util.VMConstants.VMMetrics;
import com.galvarex.alive.vm.util.VMDetailInfoUtil;
import com.vmware.vcops.dto.dashboard.BadgeInfo;
import com.vmware.vcops.dto.dashboard.DaysRemainingInfo;
import com.vmware.vcops.dto.dashboard.DaysRemainingInfo.DaysRemainingChart;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeSet;

public class DaysRemainingRetriever extends RetrieverBase {

    /**
     * 86,400,000 milliseconds per day; the product fits in an int before it is widened to long.
     */
    private static long MSEC_IN_DAYS = 24 * 60 * 60 * 1000;

    /**
     * Pairs a time-remaining metric key with the planning metric key whose value becomes the
     * chart's current value.
     */
    private static class DaysRemainingComponents {
        private final String timeRemainingMetricKey;
        private final String planningMetricKey;

        private DaysRemainingComponents(String timeRemainingKey, String planningKey) {
            timeRemainingMetricKey = timeRemainingKey;
            planningMetricKey = planningKey;
        }
    }

    /**
     * Fixed order is CPU, memory, disk space, disk and network; the advanced path emits its charts
     * in this order.
     */
    private static List<DaysRemainingComponents> daysRemainingComponents = new ArrayList<DaysRemainingComponents>(5);

    static {
        daysRemainingComponents.add(new DaysRemainingComponents(VMMetrics.TIMEREMAINING_CPU.key, VMMetrics.PLANNING_USAGEPCT_CPU.key));
        daysRemainingComponents.add(new DaysRemainingComponents(VMMetrics.TIMEREMAINING_MEM.key, VMMetrics.PLANNING_USAGEPCT_MEM.key));
        daysRemainingComponents.add(new DaysRemainingComponents(VMMetrics.TIMEREMAINING_DISKSPACE.key, VMMetrics.PLANNING_USAGEPCT_DISKSPACE.key));
        daysRemainingComponents.add(new DaysRemainingComponents(VMMetrics.TIMEREMAINING_DISK.key, VMMetrics.PLANNING_USAGEPCT_DISK.key));
        daysRemainingComponents.add(new DaysRemainingComponents(VMMetrics.TIMEREMAINING_NET.key, VMMetrics.PLANNING_USAGEPCT_NET.key));
    }

    public DaysRemainingRetriever(DataRetrieverImpl2 dataRetriever) {
        super(dataRetriever);
    }

    public DaysRemainingInfo getDaysRemainingInfo(int entityId) throws RemoteException, InsufficientPermissionException {
        // Runs before any data is fetched, on both paths.
        dataRetriever.checkPermissions(entityId);

        DaysRemainingInfo result;
        if (VcopsDataClient.isTimeRemainingStandard(entityId)) {
            result = getDaysRemainingInfoStandart(entityId);
        } else {
            result = getDaysRemainingInfoAdvanced(entityId);
        }

        return result;
    }

    private DaysRemainingInfo getDaysRemainingInfoStandart(int entityId) throws RemoteException {
        // The nulls leave the last two badge keys unset, whereas the advanced path supplies
        // capacity and stress keys.
        BadgeDetailInfo badgeDetailInfo = new BadgeDetailInfo(VMMetrics.RISK.key, VMMetrics.TIME_REMAINING_STANDARD.key, null, null);
        Set<String> metricKeys = new TreeSet<>();

        badgeDetailInfo.addBadgeMetricKeys(metricKeys);
        metricKeys.add(VMMetrics.CPU_WORKLOAD.key);
        metricKeys.add(VMMetrics.MEM_WORKLOAD.key);
        metricKeys.add(VMMetrics.DISK_WORKLOAD.key);
        metricKeys.add(VMMetrics.NET_WORKLOAD.key);
        metricKeys.add(VMMetrics.CAPACITY_WORKLOAD.key);

        ResourceDetail resourceDetail = VcopsDataClient.getResourceDetails(entityId, metricKeys, false, false);

        if (resourceDetail == null) {
            return null;
        }

        BadgeInfo badgeInfo = badgeDetailInfo.createBadgeInfo(resourceDetail);
        // A datastore is recognized only when the adapter kind is exactly VMWARE; the resource
        // kind is compared ignoring case.
        boolean isDataStore = resourceDetail.getAdapterKind().equals("VMWARE") && resourceDetail.getResourceKind().equalsIgnoreCase("Datastore");
        long currentTime = System.currentTimeMillis();
        // Breach times are looked up by the same Integer keys as the resource's metric detail map.
        // A null map leaves every chart at the default.
        Map<Integer, Long> workloadBreachTimes = VcopsDataClient.getWorkloadBreachTime(entityId);
        Collection<DaysRemainingChart> chartList = new ArrayList<DaysRemainingChart>(resourceDetail.getMetricDetails().size());

        for (Entry<Integer, MetricDetail> entry : resourceDetail.getMetricDetails().entrySet()) {
            MetricDetail metricDetail = entry.getValue();
            String name = null;
            if (metricDetail != null && metricDetail.getName() != null) {
                name = metricDetail.getName();
            } else {
                continue;
            }

            // For a datastore, only the capacity and disk workload metrics pass. For any other
            // resource, only the CPU, memory, network and disk workload metrics pass. Badge
            // metrics and anything else fetched are skipped, and names are compared ignoring case.
            if ((!isDataStore || (!name.equalsIgnoreCase(VMMetrics.CAPACITY_WORKLOAD.key) && !name.equalsIgnoreCase(VMMetrics.DISK_WORKLOAD.key)))
                    && (isDataStore || (!name.equalsIgnoreCase(VMMetrics.CPU_WORKLOAD.key)
                            && !name.equalsIgnoreCase(VMMetrics.MEM_WORKLOAD.key) && !name.equalsIgnoreCase(VMMetrics.NET_WORKLOAD.key)
                            && !name.equalsIgnoreCase(VMMetrics.DISK_WORKLOAD.key)))) {
                continue;
            }

            MetricInfo metricInfo = VMDetailInfoUtil.constructMetricInfo(metricDetail);
            Integer remainingDays = 2917695; // A number big enough to mean no breach is expected
            if (workloadBreachTimes != null) {
                Long breachTime = workloadBreachTimes.get(entry.getKey());
                if (breachTime != null) {
                    // Integer division truncates toward zero. A breach 36 hours ahead gives
                    // 129,600,000 / 86,400,000 = 1 day, one 12 hours past gives 0, and one 30
                    // hours past gives -1.
                    remainingDays = (int) ((breachTime - currentTime) / MSEC_IN_DAYS);
                }
            }

            // The chart's current value is the workload metric's own int value.
            DaysRemainingChart chart = new DaysRemainingChart(metricInfo, metricDetail.getIntValue(), remainingDays);
            chartList.add(chart);
        }

        return new DaysRemainingInfo(badgeInfo, chartList);
    }

    private DaysRemainingInfo getDaysRemainingInfoAdvanced(int entityId) throws RemoteException {
        BadgeDetailInfo badgeDetailInfo = new BadgeDetailInfo(VMMetrics.RISK.key, VMMetrics.TIME_REMAINING_CAPIQ.key,
                VMMetrics.CAPACITY.key, VMMetrics.STRESS.key);
        Set<String> metricKeys = new TreeSet<String>();

        badgeDetailInfo.addBadgeMetricKeys(metricKeys);
        for (DaysRemainingComponents component : daysRemainingComponents) {
            metricKeys.add(component.timeRemainingMetricKey);
            metricKeys.add(component.planningMetricKey);
        }

        ResourceDetail resourceDetail = VcopsDataClient.getResourceDetails(entityId, metricKeys, false, false);

        if (resourceDetail == null) {
            return null;
        }

        BadgeInfo badgeInfo = badgeDetailInfo.createBadgeInfo(resourceDetail);
        Collection<DaysRemainingChart> chartList = new ArrayList<DaysRemainingChart>(daysRemainingComponents.size());
        for (DaysRemainingComponents component : daysRemainingComponents) {
            // Days remaining charts for components that don't have the planning metric are excluded from the result
            MetricDetail metricDetail = resourceDetail.metricDetailByKey(component.planningMetricKey);

            if (metricDetail == null) {
                continue;
            }

            MetricInfo metricInfo = VMDetailInfoUtil.constructMetricInfo(metricDetail);
            // The current value is taken from the planning metric before metricDetail is reused
            // for the time-remaining lookup.
            Integer currentValue = metricDetail.getIntValue();

            metricDetail = resourceDetail.metricDetailByKey(component.timeRemainingMetricKey);

            // A missing time-remaining metric still yields a chart, with null remaining days,
            // while the standard path falls back to its large default instead.
            Integer remainingDays = metricDetail != null ? metricDetail.getIntValue() : null;

            DaysRemainingChart chart = new DaysRemainingChart(metricInfo, currentValue, remainingDays);
            chartList.add(chart);
        }

        return new DaysRemainingInfo(badgeInfo, chartList);
    }
}
