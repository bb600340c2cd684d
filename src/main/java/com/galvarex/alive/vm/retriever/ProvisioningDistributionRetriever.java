package com.galvarex.alive.vm.retriever;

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
     * Null when the entity is unknown or has no VM counts.
     */
    public VMProvisioningDistribution getVMProvisioningDistribution(int entityId) throws RemoteException, InsufficientPermissionException {
        return getMetrics(entityId, null, VMMetrics.DEPLOYED_COUNT_VM.key, VMMetrics.POWERED_COUNT_VM.key) == null ? null
                : new VMProvisioningDistribution();
    }
}
