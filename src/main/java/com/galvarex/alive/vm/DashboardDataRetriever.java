/*
 * Declares the dashboard reads as one remote contract: the caller passes an entity's resource id
 * and, for the time-based widgets, a start time, an end time and a time range label, and gets back
 * a DTO built on the server. Under RMI every argument and result other than a remote object
 * travels by serialization, so each DTO and parameter type used here, MetricType and TimeZone
 * included, has to be serializable.
 */
package com.galvarex.alive.vm;

import com.galvarex.alive.vm.manager.exception.InsufficientPermissionException;
import com.galvarex.alive.vm.util.MetricType;
import com.vmware.vcops.dto.alerts.AlertVolumeInfo;
import com.vmware.vcops.dto.alerts.FaultInfo;
import com.vmware.vcops.dto.common.DensityChartInfo;
import com.vmware.vcops.dto.common.TimeRemainingChartData;
import com.vmware.vcops.dto.common.VMCapacityRemaining;
import com.vmware.vcops.dto.dashboard.AnomaliesInfo;
import com.vmware.vcops.dto.dashboard.DaysRemainingInfo;
import com.vmware.vcops.dto.dashboard.EnvironmentInfo;
import com.vmware.vcops.dto.dashboard.MetricWeekBreakdown;
import com.vmware.vcops.dto.dashboard.ReclaimableWaste;
import com.vmware.vcops.dto.dashboard.ReclaimableWasteChart;
import com.vmware.vcops.dto.dashboard.StressedObjectsInfo;
import com.vmware.vcops.dto.dashboard.VMProvisioningDistribution;
import com.vmware.vcops.dto.dashboard.WeatherMapInfo;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.TimeZone;

/**
 * The dashboard widgets of the DataRetriever: each call reads one entity, by its resource id. An
 * entity the current user may not see gives InsufficientPermissionException. Remote through
 * DataRetriever, so every method declares RemoteException or a supertype of it.
 */
public interface DashboardDataRetriever extends Remote {

	/**
	 * This method alone declares Exception, so a caller has to handle any checked exception from
	 * it, not only a permission failure.
	 */
	Collection<FaultInfo> getFaultInfos(int entityId) throws RemoteException, Exception;

	MetricWeekBreakdown getMetricWeekBreakdown(int entityId, MetricType metricType, int numberOfWeeks, String timeRangeInfo, TimeZone timeZone)
			throws RemoteException, InsufficientPermissionException;

	StressedObjectsInfo getStressedObject(int entityId) throws RemoteException, InsufficientPermissionException;

	Collection<TimeRemainingChartData> getCapacityTimeRemainingChartDatas(int entityId, long startTime, long endTime, String timeRangeInfo)
			throws RemoteException, InsufficientPermissionException;

	/**
	 * Takes resourceId where the others take entityId, and adds a predictionDays count on top of
	 * the start and end of the window.
	 */
	AlertVolumeInfo getAlertVolumeInfo(int resourceId, long startTime, long endTime, int predictionDays, String timeRangeInfo)
			throws RemoteException, InsufficientPermissionException;

	Collection<DensityChartInfo> getDensityChartInfos(int entityId, long startTime, long endTime, String timeRangeInfo)
			throws RemoteException, InsufficientPermissionException;

	VMCapacityRemaining getVMCapacityRemaining(int entityId) throws RemoteException, InsufficientPermissionException;

	ReclaimableWaste getReclaimableWaste(int entityId) throws RemoteException, InsufficientPermissionException;

	ReclaimableWasteChart getReclaimableWasteChart(int entityId) throws RemoteException, InsufficientPermissionException;

	AnomaliesInfo getAnomaliesInfo(int entityId, long startTime, long endTime, String timeRangeInfo)
			throws RemoteException, InsufficientPermissionException;

	EnvironmentInfo getEnvironmentInfo(int entityId) throws RemoteException, InsufficientPermissionException;

	/**
	 * The interface fixes only the order of duration and intervalCount as plain ints; what they
	 * measure is up to the implementation.
	 */
	WeatherMapInfo getWeatherMapInfo(int entityId, MetricType metricType, int duration, int intervalCount, String timeRangeInfo)
			throws RemoteException, InsufficientPermissionException;

	/**
	 * The current view needs only the entity and the metric type, while the full weather map above
	 * also takes a duration and an interval count.
	 */
	WeatherMapInfo.WeatherMapCurrentView getWeatherMapCurrentView(int entityId, MetricType metricType)
			throws RemoteException, InsufficientPermissionException;

	DaysRemainingInfo getDaysRemainingInfo(int entityId) throws RemoteException, InsufficientPermissionException;

	VMProvisioningDistribution getVMProvisioningDistribution(int entityId) throws RemoteException, InsufficientPermissionException;
}
