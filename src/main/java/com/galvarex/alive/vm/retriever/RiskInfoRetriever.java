package com.galvarex.alive.vm.retriever;

import com.galvarex.alive.vm.DataRetrieverImpl2;
import com.galvarex.alive.vm.manager.exception.InsufficientPermissionException;
import com.galvarex.alive.vm.util.VMConstants.VMMetrics;
import com.vmware.vcops.dto.common.RiskInfo;

import java.rmi.RemoteException;

public class RiskInfoRetriever extends RetrieverBase {

    public RiskInfoRetriever(DataRetrieverImpl2 dataRetriever) {
        super(dataRetriever);
    }

    /**
     * Null when the resource is unknown or has no risk badge.
     */
    public RiskInfo getRiskInfo(int entityId) throws RemoteException, InsufficientPermissionException {
        if (getMetrics(entityId, null, VMMetrics.RISK.key) == null) {
            return null;
        }
        return new RiskInfo();
    }
}
