package com.galvarex.alive.vm.retriever;

import com.galvarex.alive.common.communication.MetricDetail;
import com.galvarex.alive.common.communication.ResourceDetail;
import com.galvarex.alive.vm.util.MetricInfo;
import com.galvarex.alive.vm.util.VMDetailInfoUtil;
import com.vmware.vcops.dto.dashboard.BadgeInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * A badge metric key with the keys of the badges it is made of (null keys are left out): the keys
 * to fetch, and the BadgeInfo built from the fetched resource.
 */
class BadgeDetailInfo {

    private final String badgeKey;
    private final List<String> componentKeys = new ArrayList<String>(3);

    BadgeDetailInfo(String badgeKey, String componentKey1, String componentKey2, String componentKey3) {
        this.badgeKey = badgeKey;
        for (String key : new String[] { componentKey1, componentKey2, componentKey3 }) {
            if (key != null) {
                componentKeys.add(key);
            }
        }
    }

    void addBadgeMetricKeys(Set<String> metricKeys) {
        metricKeys.add(badgeKey);
        metricKeys.addAll(componentKeys);
    }

    /**
     * The badge's metric, and those of the components the resource has.
     */
    BadgeInfo createBadgeInfo(ResourceDetail resourceDetail) {
        Collection<MetricInfo> components = new ArrayList<MetricInfo>(componentKeys.size());
        for (String key : componentKeys) {
            MetricDetail metricDetail = resourceDetail.metricDetailByKey(key);
            if (metricDetail != null) {
                components.add(VMDetailInfoUtil.constructMetricInfo(metricDetail));
            }
        }
        return new BadgeInfo(VMDetailInfoUtil.constructMetricInfo(resourceDetail.metricDetailByKey(badgeKey)), components);
    }
}
