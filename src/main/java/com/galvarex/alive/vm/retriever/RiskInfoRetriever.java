package com.galvarex.alive.vm.retriever;

import com.galvarex.alive.common.communication.ResourceDetail;
import com.galvarex.alive.rmi.VcopsDataClient;
import com.galvarex.alive.vm.DataRetrieverImpl2;
import com.galvarex.alive.vm.manager.exception.InsufficientPermissionException;
import com.galvarex.alive.vm.util.VMConstants.VMMetrics;
import com.vmware.vcops.dto.common.RiskInfo;

import java.rmi.RemoteException;
import java.util.Set;
import java.util.TreeSet;

public class RiskInfoRetriever extends RetrieverBase {

    public RiskInfoRetriever(DataRetrieverImpl2 dataRetriever) {
        super(dataRetriever);
    }

    /**
     * The risk badge with the badges it is made of in the resource's time-remaining model (as
     * DaysRemainingRetriever): time remaining in the standard one; time remaining, capacity
     * remaining and stress in the advanced one. Null when the resource is unknown or has no risk
     * badge.
     */
    public RiskInfo getRiskInfo(int entityId) throws RemoteException, InsufficientPermissionException {
        dataRetriever.checkPermissions(entityId);
        BadgeDetailInfo badgeDetailInfo = VcopsDataClient.isTimeRemainingStandard(entityId)
                ? new BadgeDetailInfo(VMMetrics.RISK.key, VMMetrics.TIME_REMAINING_STANDARD.key, null, null)
                : new BadgeDetailInfo(VMMetrics.RISK.key, VMMetrics.TIME_REMAINING_CAPIQ.key, VMMetrics.CAPACITY.key, VMMetrics.STRESS.key);
        Set<String> metricKeys = new TreeSet<String>();
        badgeDetailInfo.addBadgeMetricKeys(metricKeys);
        ResourceDetail resourceDetail = getMetrics(entityId, null, metricKeys.toArray(new String[metricKeys.size()]));
        if (resourceDetail == null || resourceDetail.metricDetailByKey(VMMetrics.RISK.key) == null) {
            return null;
        }
        return new RiskInfo(badgeDetailInfo.createBadgeInfo(resourceDetail));
    }
}
