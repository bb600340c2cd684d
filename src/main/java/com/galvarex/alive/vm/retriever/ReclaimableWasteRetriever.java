package com.galvarex.alive.vm.retriever;

import com.galvarex.alive.vm.DataRetrieverImpl2;
import com.galvarex.alive.vm.manager.exception.InsufficientPermissionException;
import com.galvarex.alive.vm.util.VMConstants.VMMetrics;
import com.vmware.vcops.dto.alerts.WasteInfo;
import com.vmware.vcops.dto.dashboard.ReclaimableWaste;
import com.vmware.vcops.dto.dashboard.ReclaimableWasteChart;

import java.rmi.RemoteException;

public class ReclaimableWasteRetriever extends RetrieverBase {

    private static final String[] WASTE_TOTALS = { VMMetrics.WASTE_VCPU_TOTAL.key, VMMetrics.WASTE_MEM_TOTAL.key, VMMetrics.WASTE_DISKSPACE_TOTAL.key };
    private static final String[] WASTED_VMS = { VMMetrics.WASTE_COUNTDISTINCT_VMIDLE.key, VMMetrics.WASTE_COUNTDISTINCT_OVERSIZED_VM_COUNT.key,
            VMMetrics.WASTE_COUNTDISTINCT_VMPOWEREDOFF.key, VMMetrics.WASTE_COUNTDISTINCT_SNAPSHOTUNUSED.key };

    public ReclaimableWasteRetriever(DataRetrieverImpl2 dataRetriever) {
        super(dataRetriever);
    }

    /**
     * Null when the entity is unknown or has no waste totals.
     */
    public ReclaimableWaste getReclaimableWaste(int entityId) throws RemoteException, InsufficientPermissionException {
        return getMetrics(entityId, null, WASTE_TOTALS) == null ? null : new ReclaimableWaste();
    }

    /**
     * Null when the entity is unknown or has no counts of wasting VMs.
     */
    public ReclaimableWasteChart getReclaimableWasteChart(int entityId) throws RemoteException, InsufficientPermissionException {
        return getMetrics(entityId, null, WASTED_VMS) == null ? null : new ReclaimableWasteChart();
    }

    /**
     * Null when the alert is unknown or its resource had no waste totals at the alert's start.
     */
    public WasteInfo getWasteInfo(int alertId) throws RemoteException, InsufficientPermissionException {
        return getAlertMetrics(alertId, WASTE_TOTALS) == null ? null : new WasteInfo();
    }
}
