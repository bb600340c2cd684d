/*
 * Reports how many VMs an entity has deployed and how many are powered on, read as two current
 * metrics through the shared permission-checked lookup and defaulted to zero when absent.
 */
package com.galvarex.alive.vm.retriever;

import com.galvarex.alive.common.communication.MetricDetail;
import com.galvarex.alive.common.communication.ResourceDetail;
import com.galvarex.alive.vm.DataRetrieverImpl2;
import com.galvarex.alive.vm.manager.exception.InsufficientPermissionException;
import com.galvarex.alive.vm.util.VMConstants.VMMetrics;
import com.vmware.vcops.dto.dashboard.VMProvisioningDistribution;

import java.rmi.RemoteException;

public class ProvisioningDistributionRetriever extends RetrieverBase {

    public ProvisioningDistributionRetriever(DataRetrieverImpl2 dataRetriever) {
        super(dataRetriever);
    }

    /**
     * The deployed and powered-on VM counts (0 for a count it lacks); null when the entity is
     * unknown or has no VM counts.
     */
    public VMProvisioningDistribution getVMProvisioningDistribution(int entityId) throws RemoteException, InsufficientPermissionException {
        // getMetrics checks permission first, then returns null when the entity is unknown or has
        // neither count, which becomes the null result.
        ResourceDetail resourceDetail = getMetrics(entityId, null, VMMetrics.DEPLOYED_COUNT_VM.key, VMMetrics.POWERED_COUNT_VM.key);
        return resourceDetail == null ? null : new VMProvisioningDistribution(count(resourceDetail, VMMetrics.DEPLOYED_COUNT_VM.key),
                count(resourceDetail, VMMetrics.POWERED_COUNT_VM.key));
    }

    private static int count(ResourceDetail resourceDetail, String metricKey) {
        MetricDetail metricDetail = resourceDetail.metricDetailByKey(metricKey);
        // A missing metric or a metric with no value counts as 0: for example, 12 deployed and no
        // powered-on metric gives (12, 0).
        return metricDetail == null || metricDetail.getValue() == null ? 0 : metricDetail.getIntValue();
    }
}
