/*
 * Each method takes one alert id and returns the data of one detail widget. Callers of the methods
 * that declare Exception must handle any checked exception. The stress, capacity, density and
 * waste methods declare only RemoteException and InsufficientPermissionException.
 */
package com.galvarex.alive.vm;

import com.galvarex.alive.common.hibernate.UserAccount;
import com.galvarex.alive.vm.manager.exception.InsufficientPermissionException;
import com.galvarex.alive.vm.util.AlertConfig;
import com.galvarex.alive.vm.util.AnomalyList;
import com.galvarex.alive.vm.util.WorkloadChartInfo;
import com.vmware.vcops.dto.alerts.CapacityRemainingInfo;
import com.vmware.vcops.dto.alerts.CapacityTimeRemainingAdvanced;
import com.vmware.vcops.dto.alerts.CapacityTimeRemainingStandard;
import com.vmware.vcops.dto.alerts.DensityInfo;
import com.vmware.vcops.dto.alerts.FaultInfo;
import com.vmware.vcops.dto.alerts.StressInfo;
import com.vmware.vcops.dto.alerts.WasteInfo;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.TimeZone;

/**
 * The alert detail widgets of the DataRetriever: each call reads one alert, by its id. Remote
 * through DataRetriever, so every method declares RemoteException or a supertype of it.
 */
public interface AlertDataRetriever extends Remote {

	/**
	 * As an RMI argument, currentUser is serialized and sent to the remote side with the call.
	 */
	AlertConfig getAlertDetailsInfoBase(int alertId, UserAccount currentUser, boolean shortInfo) throws RemoteException, Exception;

	/**
	 * Paging (start, limit) and the time window are boxed and may be null.
	 */
	AnomalyList getAnomalyList(Integer alertId, String tagId, String customJoinedFilteringSubquery, int[] symptomIds, Integer symptomTypeId,
			int[] affectedResourceIds, Long startTime, Long endTime, Long alarmsActivityTime, Integer start, Integer limit, Boolean activeAlarms,
			String search, String sortColumnName, String sortColumnDir, Boolean groupBySortColumnAlarmsCount) throws RemoteException, Exception;

	FaultInfo getFaultInfo(int alertId) throws RemoteException, Exception;

	WorkloadChartInfo getAlertWorkloadChartInfo(int alertId) throws RemoteException, Exception;

	/**
	 * The caller's TimeZone is sent with the request along with the week count and time range.
	 */
	StressInfo getStressInfo(int alertId, int numberOfWeeks, String timeRangeInfo, TimeZone timeZone)
			throws RemoteException, InsufficientPermissionException;

	/**
	 * Unlike the boxed window of getAnomalyList, startTime and endTime are primitive longs, so a
	 * window must always be given.
	 */
	CapacityTimeRemainingStandard getCapacityTimeRemainingStandard(int alertId, long startTime, long endTime, String timeRangeInfo)
			throws RemoteException, InsufficientPermissionException;

	CapacityTimeRemainingAdvanced getCapacityTimeRemainingAdvanced(int alertId, long startTime, long endTime, String timeRangeInfo)
			throws RemoteException, InsufficientPermissionException;

	DensityInfo getDensityInfo(int alertId, long startTime, long endTime, String timeRangeInfo)
			throws RemoteException, InsufficientPermissionException;

	/**
	 * Takes no time window, unlike the capacity methods above.
	 */
	CapacityRemainingInfo getCapacityRemainingInfo(int alertId) throws RemoteException, InsufficientPermissionException;

	WasteInfo getWasteInfo(int alertId) throws RemoteException, InsufficientPermissionException;
}
