/*
 * Exposes the analytics component's remote data service as a set of static calls, so callers never
 * handle an RMI stub themselves. One shared stub is looked up lazily from the host and port that
 * RMIProperties gives for the ANALYTICS component, and it is replaced whenever a call fails with
 * RemoteException. Every public query follows the same path: ensureRMI, call the stub, and on
 * RemoteException reconnect through initRMI and retry once. Any exception that survives is logged
 * and swallowed, so each query returns a fallback value (null, false or an empty collection); of
 * the public methods only ensureRMI lets an exception out.
 */
package com.galvarex.alive.rmi;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.communication.MetricHistogram;
import com.galvarex.alive.common.communication.MetricShortInfo;
import com.galvarex.alive.common.communication.ResourceDetail;
import com.galvarex.alive.common.communication.SparkLineData;
import com.galvarex.alive.common.dataobject.DataPointList;
import com.galvarex.alive.common.dataobject.Threshold;
import com.galvarex.alive.common.dataobject.TimeRange;
import com.galvarex.alive.common.dt.DTType;
import com.galvarex.alive.common.rmi.RMIProperties;
import com.galvarex.alive.common.rmi.VcopsDataInterface;
import com.galvarex.alive.common.util.CustomLogLevel;
import com.galvarex.alive.common.util.DataDecomposerParameters;
import com.galvarex.alive.common.util.MetricDataDecompositionObject;
import com.galvarex.alive.common.util.Pair;
import com.galvarex.alive.common.util.filter.ResourceFilter;
import com.vmware.vcops.alerts.badges.NamedSettings;
import com.vmware.vcops.common.dto.PolicyChangedObject;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class VcopsDataClient
{
	/**
	 * Each query logs a failure twice: the message alone at info level, and the full stack trace
	 * only at debug level.
	 */
	private static Logger logger = org.apache.log4j.Logger.getLogger(VcopsDataClient.class);

	/**
	 * Shared by all threads. Null means no stub has been obtained yet, or the last lookup failed.
	 * It is volatile so that a stub assigned inside the synchronized initRMI is seen by the
	 * unsynchronized reads in ensureRMI and in the query methods.
	 */
	private static volatile VcopsDataInterface dataInterface = null;

	/**
	 * Performs a fresh lookup on every call, even when a stub already exists. Callers use it both
	 * for the first connection and to replace a stub that has just thrown RemoteException. Because
	 * it is synchronized, concurrent reconnects run one after another instead of interleaving
	 * their writes to the shared field.
	 */
	private static synchronized void initRMI() throws Exception
	{
		try {
			// Decided before the field is cleared: a null field means this is the first connect,
			// and anything else means an earlier stub is being replaced.
			logger.info(((dataInterface==null)?"Connect":"Reconnect")+" to VcopsDataInterface.");
			// Cleared before the lookup so that, if the lookup throws, the field stays null and
			// the next ensureRMI tries again instead of reusing the stub that just failed.
			dataInterface = null;
			RMIProperties props = RMIProperties.getInstance();
			String analyticsRmiHost = props.getRmiHost(RMIProperties.VCopsComponentEnum.ANALYTICS);
			int analyticsRmiPort = props.getRmiPort(RMIProperties.VCopsComponentEnum.ANALYTICS);

			dataInterface = (VcopsDataInterface) Naming.lookup("rmi://" + analyticsRmiHost + ":" + analyticsRmiPort + "/VcopsDataInterface");

			logger.log(CustomLogLevel.information, "Connected to VcopsDataInterface.");
		} catch (Exception e) {
			logger.warn("Failed to connect to VcopsDataInterface: "+e.getMessage());
			logger.debug(e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * Connects only when no stub is held and never tests whether an existing stub still works,
	 * which is why every caller also handles RemoteException. The null check runs outside the
	 * lock, so two threads that both see null will each run initRMI, one after the other, and each
	 * performs a lookup.
	 */
	public static void ensureRMI() throws Exception
	{
		if (dataInterface == null) initRMI();
	}


	/**
	 * Shows the pattern every query below repeats. If the first call, or the lookup inside
	 * ensureRMI, throws RemoteException, the inner catch reconnects and retries once. A second
	 * failure of any kind, or a non-remote exception on the first try (such as NotBoundException
	 * from the lookup), falls to the outer catch without a retry. Here false is returned both when
	 * the service reports itself unavailable and when it cannot be reached.
	 */
	public static boolean isInterfaceAvailable()
	{
		boolean result = false;
		try {
			try {
				ensureRMI();
				result = dataInterface.isInterfaceAvailable();
			} catch (RemoteException re) {
				// Example: the server restarts after a stub was obtained. The call above throws
				// RemoteException, initRMI logs Reconnect, clears the field and looks up a new
				// stub, and the same call is issued once more on that new stub.
				initRMI();
				result = dataInterface.isInterfaceAvailable();
			}
		} catch (Exception e) {
			logger.info("isInterfaceAvailable failed: "+e.getMessage());
			logger.debug(e.getMessage(), e);
		}
		return result;
	}


	/**
	 * Returns null, not an empty map, when both attempts fail, so callers must null-check. This
	 * differs from getWorkloadBreachTime below, which falls back to an empty map.
	 */
	@SuppressWarnings("unchecked")
	public static Map<Integer, Long> getResourcesBreachTime(Collection<Integer> resourceIds)
	{
		Map<Integer, Long> result = null;
		try {
			try {
				ensureRMI();
				result = dataInterface.getResourcesBreachTime(resourceIds);
			} catch (RemoteException re) {
				initRMI();
				result = dataInterface.getResourcesBreachTime(resourceIds);
			}
		} catch (Exception e) {
			logger.info("getResourcesBreachTime failed: "+e.getMessage());
			logger.debug(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * On failure it returns Collections.emptyMap(), which is immutable. A caller therefore cannot
	 * tell an unreachable service from a resource with no entries, and must not add to the
	 * returned map.
	 */
	public static Map<Integer, Long> getWorkloadBreachTime(Integer resourceId)
	{
		Map<Integer, Long> result = null;
		try {
			try {
				ensureRMI();
				result = dataInterface.getWorkloadBreachTime(resourceId);
			} catch (RemoteException re) {
				initRMI();
				result = dataInterface.getWorkloadBreachTime(resourceId);
			}
		} catch (Exception e) {
			result = Collections.emptyMap();
			logger.info("getWorkloadBreachTimes failed: "+e.getMessage());
			logger.debug(e.getMessage(), e);
		}
		return result;
	}


	/**
	 * Convenience overload that fixes the type to DTType.dt; all other arguments pass unchanged to
	 * the full form below.
	 */
	public static Pair<DataPointList, DataPointList> getMetricDataAndDT(long metricId, long startTime, long endTime, boolean dtEnabled, Long dtInterval,
			boolean smooth, double smoothPrecision, boolean historicalMode) {
		return getMetricDataAndDT(metricId, startTime, endTime, dtEnabled, dtInterval, smooth, smoothPrecision, historicalMode, DTType.dt);
	}

	/**
	 * Forwards every argument unchanged to the remote call and returns null on failure. dtInterval
	 * is a boxed Long, so null may be passed and is sent to the server as null.
	 */
	public static Pair<DataPointList, DataPointList> getMetricDataAndDT(long metricId, long startTime, long endTime, boolean dtEnabled, Long dtInterval,
			boolean smooth, double smoothPrecision, boolean historicalMode, DTType type) {
		Pair<DataPointList, DataPointList> result = null;
		try {
			try {
				ensureRMI();
				result = dataInterface.getMetricDataAndDT(metricId, startTime, endTime, dtEnabled, dtInterval, smooth, smoothPrecision, historicalMode, type);
			} catch (RemoteException re) {
				initRMI();
				result = dataInterface.getMetricDataAndDT(metricId, startTime, endTime, dtEnabled, dtInterval, smooth, smoothPrecision, historicalMode, type);
			}
		} catch (Exception e) {
			logger.info("getMetricDataAndDT failed: "+e.getMessage());
			logger.debug(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Same defaulting to DTType.dt as the id-based overload, for callers that identify the series
	 * by resource and metric keys instead of a numeric metric id.
	 */
	public static Pair<DataPointList, DataPointList> getMetricDataAndDT(ResourceKey resKey, MetricKey metricKey, long startTime, long endTime, boolean dtEnabled, Long dtInterval,
			boolean smooth, double smoothPrecision, boolean historicalMode) {
		return getMetricDataAndDT(resKey, metricKey, startTime, endTime, dtEnabled, dtInterval, smooth, smoothPrecision, historicalMode, DTType.dt);
	}

	/**
	 * Logs under the same name as the id-based variant, so log lines alone do not show which
	 * overload failed. Returns null on failure.
	 */
	public static Pair<DataPointList, DataPointList> getMetricDataAndDT(ResourceKey resKey, MetricKey metricKey, long startTime, long endTime, boolean dtEnabled, Long dtInterval,
			boolean smooth, double smoothPrecision, boolean historicalMode, DTType type) {
		Pair<DataPointList, DataPointList> result = null;
		try {
			try {
				ensureRMI();
				result = dataInterface.getMetricDataAndDT(resKey, metricKey, startTime, endTime, dtEnabled, dtInterval, smooth, smoothPrecision, historicalMode, type);
			} catch (RemoteException re) {
				initRMI();
				result = dataInterface.getMetricDataAndDT(resKey, metricKey, startTime, endTime, dtEnabled, dtInterval, smooth, smoothPrecision, historicalMode, type);
			}
		} catch (Exception e) {
			logger.info("getMetricDataAndDT failed: "+e.getMessage());
			logger.debug(e.getMessage(), e);
		}
		return result;
	}


	/**
	 * The list of integer pairs, the dates and the decomposer parameters are sent as given; the
	 * result is null whenever the remote call cannot be completed.
	 */
	public static MetricDataDecompositionObject getDecompositionObject(List<Pair<Integer, Integer>> metricIds, Long startDate, Long endDate, double hardThreshold, boolean isUpper, DataDecomposerParameters parameters)
	{
		MetricDataDecompositionObject result = null;
		try {
			try {
				ensureRMI();
				result = dataInterface.getDecompositionObject(metricIds, startDate, endDate, hardThreshold, isUpper, parameters);
			} catch (RemoteException re) {
				initRMI();
				result = dataInterface.getDecompositionObject(metricIds, startDate, endDate, hardThreshold, isUpper, parameters);
			}
		} catch (Exception e) {
			logger.info("getDecompositionObject failed: "+e.getMessage());
			logger.debug(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * The returned map has Long keys while the requested ids are Integer; how one maps to the
	 * other is decided on the server. Returns null on failure.
	 */
	public static Map<Long, MetricShortInfo> getMetricDetails(Collection<Integer> metricsIds, Integer resourceId)
	{
		Map<Long, MetricShortInfo> result = null;
		try {
			try {
				ensureRMI();
				result = dataInterface.getMetricDetails(metricsIds, resourceId);
			} catch (RemoteException re) {
				initRMI();
				result = dataInterface.getMetricDetails(metricsIds, resourceId);
			}
		} catch (Exception e) {
			logger.info("getMetricDetails failed: "+e.getMessage());
			logger.debug(e.getMessage(), e);
		}
		return result;
	}


	/**
	 * searchUpLevels and searchDownLevels are forwarded without any check here, so range
	 * validation, if any, happens remotely. Returns null on failure.
	 */
	public static ResourceDetail getResourceRelationships(int resourceId,
			Set<Integer> metricIds, Set<Integer> timeRemMetricIds, int searchUpLevels,
			int searchDownLevels)
	{
		ResourceDetail result = null;
		try {
			try {
				ensureRMI();
				result = dataInterface.getResourceRelationships(resourceId, metricIds, timeRemMetricIds, searchUpLevels, searchDownLevels);
			} catch (RemoteException re) {
				initRMI();
				result = dataInterface.getResourceRelationships(resourceId, metricIds, timeRemMetricIds, searchUpLevels, searchDownLevels);
			}
		} catch (Exception e) {
			logger.info("getResourceRelationships failed: "+e.getMessage());
			logger.debug(e.getMessage(), e);
		}
		return result;
	}


	/**
	 * Same as getResourceRelationships with an extra time argument, forwarded unchanged. Returns
	 * null on failure.
	 */
	public static ResourceDetail getResourceRelationshipsHistory(int resourceId,
			Set<Integer> metricIds, Set<Integer> timeRemMetricIds, int searchUpLevels,
			int searchDownLevels, long time)
	{
		ResourceDetail result = null;
		try {
			try {
				ensureRMI();
				result = dataInterface.getResourceRelationshipsHistory(resourceId, metricIds, timeRemMetricIds, searchUpLevels, searchDownLevels, time);
			} catch (RemoteException re) {
				initRMI();
				result = dataInterface.getResourceRelationshipsHistory(resourceId, metricIds, timeRemMetricIds, searchUpLevels, searchDownLevels, time);
			}
		} catch (Exception e) {
			logger.info("getResourceRelationshipsHistory failed: "+e.getMessage());
			logger.debug(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Selects metrics by string key, each mapped to a set of compiled Patterns, instead of by
	 * numeric id. Pattern is Serializable, so these sets can travel over RMI. Returns null on
	 * failure.
	 */
	public static ResourceDetail getResourceRelationshipsByKeys(int resourceId,
			Map<String, Set<Pattern>> metrics, int searchUpLevels,
			int searchDownLevels, Set<String> excludeKinds)
	{
		ResourceDetail result = null;
		try {
			try {
				ensureRMI();
				result = dataInterface.getResourceRelationshipsByKeys(resourceId, metrics, searchUpLevels, searchDownLevels, excludeKinds);
			} catch (RemoteException re) {
				initRMI();
				result = dataInterface.getResourceRelationshipsByKeys(resourceId, metrics, searchUpLevels, searchDownLevels, excludeKinds);
			}
		} catch (Exception e) {
			logger.info("getResourceRelationshipsByKeys failed: "+e.getMessage());
			logger.debug(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Historical counterpart of getResourceRelationshipsByKeys, adding a time argument. Returns
	 * null on failure.
	 */
	public static ResourceDetail getResourceRelationshipsHistoryByKeys(
			int resourceId, Map<String, Set<Pattern>> metrics, int searchUpLevels,
			int searchDownLevels, Set<String> excludeKinds, long time)
	{
		ResourceDetail result = null;
		try {
			try {
				ensureRMI();
				result = dataInterface.getResourceRelationshipsHistoryByKeys(resourceId, metrics, searchUpLevels, searchDownLevels, excludeKinds, time);
			} catch (RemoteException re) {
				initRMI();
				result = dataInterface.getResourceRelationshipsHistoryByKeys(resourceId, metrics, searchUpLevels, searchDownLevels, excludeKinds,time);
			}
		} catch (Exception e) {
			logger.info("getResourceRelationshipsHistoryByKeys failed: "+e.getMessage());
			logger.debug(e.getMessage(), e);
		}
		return result;
	}


	/**
	 * The lookups that return a Collection fall back to Collections.emptyList(), an immutable
	 * empty list, so callers can iterate the result without a null check but cannot modify it.
	 */
	public static Collection<ResourceDetail> getResourceDetails(
			Collection<Long> metricIds)
	{
		Collection<ResourceDetail> result = null;
		try {
			try {
				ensureRMI();
				result = dataInterface.getResourceDetails(metricIds);
			} catch (RemoteException re) {
				initRMI();
				result = dataInterface.getResourceDetails(metricIds);
			}
		} catch (Exception e) {
			result = Collections.emptyList();
			logger.info("getResourceDetails failed: "+e.getMessage());
			logger.debug(e.getMessage(), e);
		}
		return result;
	}


	/**
	 * The filters and nameFilter are passed through for the remote side to apply. A failure yields
	 * the same empty list as a query that matched nothing.
	 */
	public static Collection<ResourceDetail> getResourceDetails(
			Collection<ResourceFilter> filters, String nameFilter,
			Set<Integer> metricIds, Set<Integer> timeRemainingMetricIds)
	{
		Collection<ResourceDetail> result = null;
		try {
			try {
				ensureRMI();
				result = dataInterface.getResourceDetails(filters, nameFilter, metricIds, timeRemainingMetricIds);
			} catch (RemoteException re) {
				initRMI();
				result = dataInterface.getResourceDetails(filters, nameFilter, metricIds, timeRemainingMetricIds);
			}
		} catch (Exception e) {
			result = Collections.emptyList();
			logger.info("getResourceDetails failed: "+e.getMessage());
			logger.debug(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * The history value is sent as given. An immutable empty list is returned on failure, as with
	 * the other collection forms.
	 */
	public static Collection<ResourceDetail> getResourceDetailsHistory(
			Collection<ResourceFilter> filters, String nameFilter,
			Set<Integer> metricIds, Set<Integer> timeRemainingMetricIds, long history)
	{
		Collection<ResourceDetail> result = null;
		try {
			try {
				ensureRMI();
				result = dataInterface.getResourceDetailsHistory(filters, nameFilter, metricIds, timeRemainingMetricIds,history);
			} catch (RemoteException re) {
				initRMI();
				result = dataInterface.getResourceDetailsHistory(filters, nameFilter, metricIds, timeRemainingMetricIds,history);
			}
		} catch (Exception e) {
			result = Collections.emptyList();
			logger.info("getResourceDetailsHistory failed: "+e.getMessage());
			logger.debug(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Single-resource lookup. Unlike the collection forms above, it returns null on failure.
	 */
	public static ResourceDetail getResourceDetails(
			int entityId, Set<Integer> metricIds) {
		ResourceDetail result = null;
		try {
			try {
				ensureRMI();
				result = dataInterface.getResourceDetails(entityId, metricIds);
			} catch (RemoteException re) {
				initRMI();
				result = dataInterface.getResourceDetails(entityId, metricIds);
			}
		} catch (Exception e) {
			logger.info("getResourceDetails failed: "+e.getMessage());
			logger.debug(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Metrics are named by key strings, and the parents and children flags are forwarded
	 * unchanged. Returns null on failure.
	 */
	public static ResourceDetail getResourceDetails(
			int entityId, Set<String> metricKeys, boolean parents, boolean children) {
		ResourceDetail result = null;
		try {
			try {
				ensureRMI();
				result = dataInterface.getResourceDetails(entityId, metricKeys, parents, children);
			} catch (RemoteException re) {
				initRMI();
				result = dataInterface.getResourceDetails(entityId, metricKeys, parents, children);
			}
		} catch (Exception e) {
			logger.info("getResourceDetails failed: "+e.getMessage());
			logger.debug(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Batch form keyed by resource id. It returns null, not an empty map, on failure, so callers
	 * must check for null.
	 */
	public static Map<Integer, ResourceDetail> getResourceDetails(
			Collection<Integer> poiResourceIds, Set<String> metricKeys,
			boolean parents, boolean children) {
		Map<Integer, ResourceDetail> result = null;
		try {
			try {
				ensureRMI();
				result = dataInterface.getResourceDetails(poiResourceIds, metricKeys, parents, children);
			} catch (RemoteException re) {
				initRMI();
				result = dataInterface.getResourceDetails(poiResourceIds, metricKeys, parents, children);
			}
		} catch (Exception e) {
			logger.info("getResourceDetails failed: "+e.getMessage());
			logger.debug(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Historical single-resource form taking key strings and a timestamp. Returns null on failure.
	 */
	public static ResourceDetail getResourceDetailsHistory(int resourceId,
			Set<String> metricKeys, boolean parents, boolean children,
			long timestamp) {
		ResourceDetail result = null;
		try {
			try {
				ensureRMI();
				result = dataInterface.getResourceDetailsHistory(resourceId, metricKeys, parents, children, timestamp);
			} catch (RemoteException re) {
				initRMI();
				result = dataInterface.getResourceDetailsHistory(resourceId, metricKeys, parents, children, timestamp);
			}
		} catch (Exception e) {
			logger.info("getResourceDetailsHistory failed: "+e.getMessage());
			logger.debug(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * startDate and endDate are forwarded without checking their order. Returns null, not an empty
	 * map, on failure.
	 */
	public static Map<Integer, DataPointList> getDataPoints(Integer resourceId,
			Set<Integer> metricIds, long startDate, long endDate)
	{
		Map<Integer, DataPointList> result = null;
		try {
			try {
				ensureRMI();
				result = dataInterface.getDataPoints(resourceId, metricIds, startDate, endDate);
			} catch (RemoteException re) {
				initRMI();
				result = dataInterface.getDataPoints(resourceId, metricIds, startDate, endDate);
			}
		} catch (Exception e) {
			logger.info("getDataPoints failed: "+e.getMessage());
			logger.debug(e.getMessage(), e);
		}
		return result;
	}


	/**
	 * Both display flags are forwarded unchanged. Returns null when the call fails.
	 */
	public static SparkLineData getSparkLineMetricDataDtAlarm(int resourceId, int attrKeyId, long startTime, long endTime, boolean showDT, boolean showAbnormality)
	{
		SparkLineData result = null;
		try {
			try {
				ensureRMI();
				result = dataInterface.getSparkLineMetricDataDtAlarm(resourceId, attrKeyId, startTime, endTime, showDT, showAbnormality);
			} catch (RemoteException re) {
				initRMI();
				result = dataInterface.getSparkLineMetricDataDtAlarm(resourceId, attrKeyId, startTime, endTime, showDT, showAbnormality);
			}
		} catch (Exception e) {
			logger.info("getSparkLineMetricDataDtAlarm failed: "+e.getMessage());
			logger.debug(e.getMessage(), e);
		}
		return result;
	}


	/**
	 * Returns an immutable empty map on failure, so a missing entry may mean either an unknown
	 * resource or an unreachable service.
	 */
	public static Map<Integer, Double> getCurrentHealthsFromMemory(Collection<Integer> resourceIds)
	{
		Map<Integer, Double> result = null;
		try {
			try {
				ensureRMI();
				result = dataInterface.getCurrentHealthsFromMemory(resourceIds);
			} catch (RemoteException re) {
				initRMI();
				result = dataInterface.getCurrentHealthsFromMemory(resourceIds);
			}
		} catch (Exception e) {
			result = Collections.emptyMap();
			logger.info("getCurrentHealthsFromMemory failed: "+e.getMessage());
			logger.debug(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Single-series read that returns null on failure, whereas the multi-resource form below
	 * returns an empty map.
	 */
	public static DataPointList getMetricData(long metricId, long startTime, long endTime)
	{
		DataPointList result = null;
		try {
			try {
				ensureRMI();
				result = dataInterface.getMetricData(metricId, startTime, endTime);
			} catch (RemoteException re) {
				initRMI();
				result = dataInterface.getMetricData(metricId, startTime, endTime);
			}
		} catch (Exception e) {
			logger.info("getMetricData failed: "+e.getMessage());
			logger.debug(e.getMessage(), e);
		}
		return result;
	}


	/**
	 * Passes 0 as timeoutMillis; how that value is interpreted is left to the server.
	 */
	public static Map<Integer, DataPointList> getMetricData(
			Collection<Integer> resourceIds, int metricId, long startTime,
			long endTime) {
		return getMetricData(resourceIds, metricId, startTime, endTime, 0);
	}


	/**
	 * timeoutMillis is only forwarded, and nothing in this wrapper limits how long the RMI call
	 * may block. Returns an immutable empty map on failure.
	 */
	public static Map<Integer, DataPointList> getMetricData(
			Collection<Integer> resourceIds, int metricId, long startTime,
			long endTime, int timeoutMillis) {
		Map<Integer, DataPointList> result = null;
		try {
			try {
				ensureRMI();
				result = dataInterface.getMetricData(resourceIds, metricId, startTime, endTime, timeoutMillis);
			} catch (RemoteException re) {
				initRMI();
				result = dataInterface.getMetricData(resourceIds, metricId, startTime, endTime, timeoutMillis);
			}
		} catch (Exception e) {
			result = Collections.emptyMap();
			logger.info("getMetricData failed: "+e.getMessage());
			logger.debug(e.getMessage(), e);
		}
		return result;
	}


	/**
	 * Same fallback as the multi-resource getMetricData: an immutable empty map when both attempts
	 * fail.
	 */
	public static Map<Integer, DataPointList> getWeatherMapData(
			Collection<Integer> resourceIds, long startTime, long endTime) {
		Map<Integer, DataPointList> result = null;
		try {
			try {
				ensureRMI();
				result = dataInterface.getWeatherMapData(resourceIds, startTime, endTime);
			} catch (RemoteException re) {
				initRMI();
				result = dataInterface.getWeatherMapData(resourceIds, startTime, endTime);
			}
		} catch (Exception e) {
			result = Collections.emptyMap();
			logger.info("getWeatherMapData failed: "+e.getMessage());
			logger.debug(e.getMessage(), e);
		}
		return result;
	}


	/**
	 * Each value pairs a Long with a Double exactly as the server returns it. Returns an immutable
	 * empty map on failure.
	 */
	public static Map<Long, Pair<Long, Double>> getMetricValuesFromMemory(Collection<Long> metricIds)
	{
		Map<Long, Pair<Long, Double>> result = null;
		try {
			try {
				ensureRMI();
				result = dataInterface.getMetricValuesFromMemory(metricIds);
			} catch (RemoteException re) {
				initRMI();
				result = dataInterface.getMetricValuesFromMemory(metricIds);
			}
		} catch (Exception e) {
			result = Collections.emptyMap();
			logger.info("getMetricValuesFromMemory failed: "+e.getMessage());
			logger.debug(e.getMessage(), e);
		}
		return result;
	}


	/**
	 * Like the multi-resource getMetricData, it forwards timeoutMillis unchanged and returns an
	 * immutable empty map on failure.
	 */
	public static Map<Integer, Double> getLastHealthsFromFSDB(
			Collection<Integer> resourceIds, long startTime, long endTime,
			int timeoutMillis) {
		Map<Integer, Double> result = null;
		try {
			try {
				ensureRMI();
				result = dataInterface.getLastHealthsFromFSDB(resourceIds, startTime, endTime, timeoutMillis);
			} catch (RemoteException re) {
				initRMI();
				result = dataInterface.getLastHealthsFromFSDB(resourceIds, startTime, endTime, timeoutMillis);
			}
		} catch (Exception e) {
			result = Collections.emptyMap();
			logger.info("getLastHealthsFromFSDB failed: "+e.getMessage());
			logger.debug(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * calculateTotal and moveToMin are forwarded unchanged. Returns null on failure.
	 */
	public static DataPointList getTotalOrNewAlarmsMetricDataForResource(Integer resourceId, long startTime, long endTime,
			boolean calculateTotal, boolean moveToMin) {
		DataPointList result = null;
		try {
			try {
				ensureRMI();
				result = dataInterface.getTotalOrNewAlarmsMetricDataForResource(resourceId, startTime, endTime, calculateTotal, moveToMin);
			} catch (RemoteException re) {
				initRMI();
				result = dataInterface.getTotalOrNewAlarmsMetricDataForResource(resourceId, startTime, endTime, calculateTotal, moveToMin);
			}
		} catch (Exception e) {
			logger.info("getTotalOrNewAlarmsMetricDataForResource failed: "+e.getMessage());
			logger.debug(e.getMessage(), e);
		}
		return result;
	}



	/**
	 * Each map value is a pair of point lists. numOfProjectionDays, historicSelected, dtType and
	 * bestPlugin are forwarded unchanged. Returns null on failure.
	 */
	public static Map<Integer, Pair<DataPointList, DataPointList>> getResourceMetricsAndProjectionBaseLine(Integer resourceId,
			Collection<Integer> metrics, long startTime, long endTime, int numOfProjectionDays, boolean historicSelected,
			DTType dtType, String bestPlugin) {
		Map<Integer, Pair<DataPointList, DataPointList>> result = null;
		try {
			try {
				ensureRMI();
				result = dataInterface.getResourceMetricsAndProjectionBaseLine(resourceId, metrics,
						startTime, endTime, numOfProjectionDays, historicSelected, dtType, bestPlugin);
			} catch (RemoteException re) {
				initRMI();
				result = dataInterface.getResourceMetricsAndProjectionBaseLine(resourceId, metrics,
						startTime, endTime, numOfProjectionDays, historicSelected, dtType, bestPlugin);
			}
		} catch (Exception e) {
			logger.info("getTotalOrNewAlarmsMetricDataForResource failed: "+e.getMessage());
			logger.debug(e.getMessage(), e);
		}
		return result;
	}




	/**
	 * The expression is forwarded as plain text. Null is returned whenever the call fails, so a
	 * caller cannot tell a rejected expression from an unreachable service.
	 */
	public static DataPointList generateComputedMetricPreview(String expression, int resourceId, long startTime, long endTime,
			int baseInterval, boolean isBrowserTest) {
		DataPointList result = null;
		try {
			try {
				ensureRMI();
				result = dataInterface.generateComputedMetricPreview(expression, resourceId, startTime, endTime, baseInterval, isBrowserTest);
			} catch (RemoteException re) {
				initRMI();
				result = dataInterface.generateComputedMetricPreview(expression, resourceId, startTime, endTime, baseInterval, isBrowserTest);
			}
		} catch (Exception e) {
			logger.info("generateComputedMetricPreview failed: "+e.getMessage());
			logger.debug(e.getMessage(), e);
		}
		return result;
	}


	/**
	 * The hybrid flag is forwarded unchanged. Returns null on failure.
	 */
	public static MetricHistogram getMetricDistributionDensityHistogram(long metricId, long startTime, long endTime, boolean generateHybridHistogram) {
		MetricHistogram result = null;
		try {
			try {
				ensureRMI();
				result = dataInterface.getMetricDistributionDensityHistogram(metricId, startTime, endTime, generateHybridHistogram);
			} catch (RemoteException re) {
				initRMI();
				result = dataInterface.getMetricDistributionDensityHistogram(metricId, startTime, endTime, generateHybridHistogram);
			}
		} catch (Exception e) {
			logger.info("getMetricDistributionDensityHistogram failed: "+e.getMessage());
			logger.debug(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Returns false on failure, which is the same answer as not over the limit, so an unreachable
	 * service never blocks a caller on this check.
	 */
	public static boolean isOverLimit() {
		boolean result = false;
		try {
			try {
				ensureRMI();
				result = dataInterface.isOverLimit();
			} catch (RemoteException re) {
				initRMI();
				result = dataInterface.isOverLimit();
			}
		} catch (Exception e) {
			logger.info("isOverLimit failed: "+e.getMessage());
			logger.debug(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Returns null on failure, which callers cannot tell apart from a null answer from the server.
	 */
	public static Integer getVCResourceId(String vCenterGUID) {
		Integer result = null;
		try {
			try {
				ensureRMI();
				result = dataInterface.getVCResourceId(vCenterGUID);
			} catch (RemoteException re) {
				initRMI();
				result = dataInterface.getVCResourceId(vCenterGUID);
			}
		} catch (Exception e) {
			logger.info("getVCResourceId failed: "+e.getMessage());
			logger.debug(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Returns false on failure, indistinguishable from a negative answer from the server.
	 */
	public static boolean isTimeRemainingStandard(int timeRemainingResourceId) {
		boolean result = false;
		try {
			try {
				ensureRMI();
				result = dataInterface.isTimeRemainingStandard(timeRemainingResourceId);
			} catch (RemoteException re) {
				initRMI();
				result = dataInterface.isTimeRemainingStandard(timeRemainingResourceId);
			}
		} catch (Exception e) {
			logger.info("isTimeRemainingStandard failed: "+e.getMessage());
			logger.debug(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Translates a resource key to its numeric id on the server. Returns null on failure.
	 */
	public static Integer getResourceId(ResourceKey resourceKey) {
		Integer result = null;
		try {
			try {
				ensureRMI();
				result = dataInterface.getResourceId(resourceKey);
			} catch (RemoteException re) {
				initRMI();
				result = dataInterface.getResourceId(resourceKey);
			}
		} catch (Exception e) {
			logger.info("getResourceId failed: "+e.getMessage());
			logger.debug(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Metric-key counterpart of getResourceId. Returns null on failure.
	 */
	public static Integer getAttributeKeyId(MetricKey metricKey) {
		Integer result = null;
		try {
			try {
				ensureRMI();
				result = dataInterface.getAttributeKeyId(metricKey);
			} catch (RemoteException re) {
				initRMI();
				result = dataInterface.getAttributeKeyId(metricKey);
			}
		} catch (Exception e) {
			logger.info("getAttributeKeyId failed: "+e.getMessage());
			logger.debug(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Returns null rather than an empty set on failure, so callers must null-check before
	 * iterating.
	 */
	public static Set<Integer> getRootCauseExcludeMetrics() {
		Set<Integer> result = null;
		try {
			try {
				ensureRMI();
				result = dataInterface.getRootCauseExcludeMetrics();
			} catch (RemoteException re) {
				initRMI();
				result = dataInterface.getRootCauseExcludeMetrics();
			}
		} catch (Exception e) {
			logger.info("getRootCauseExcludeMetrics failed: "+e.getMessage());
			logger.debug(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Returns an immutable empty map on failure, so an absent metric id may mean either no range
	 * or no connection.
	 */
	@SuppressWarnings("unchecked")
	public static Map<Long, TimeRange> getAvailableTimerange(
			Collection<Long> metricIds) {
		Map<Long, TimeRange> result = null;
		try {
			try {
				ensureRMI();
				result = dataInterface.getAvailableTimerange(metricIds);
			} catch (RemoteException re) {
				initRMI();
				result = dataInterface.getAvailableTimerange(metricIds);
			}
		} catch (Exception e) {
			result = Collections.emptyMap();
			logger.info("getAvailableTimerange failed: "+e.getMessage());
			logger.debug(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Same shape and fallback as getCurrentHealthsFromMemory: an immutable empty map when both
	 * attempts fail.
	 */
	@SuppressWarnings("unchecked")
	public static Map<Integer, Double> getCurrentWorkloadsFromMemory(Collection<Integer> resourceIds) {
		Map<Integer, Double> result = null;
		try {
			try {
				ensureRMI();
				result = dataInterface.getCurrentWorkloadsFromMemory(resourceIds);
			} catch (RemoteException re) {
				initRMI();
				result = dataInterface.getCurrentWorkloadsFromMemory(resourceIds);
			}
		} catch (Exception e) {
			result = Collections.emptyMap();
			logger.info("getCurrentWorkloadsFromMemory failed: "+e.getMessage());
			logger.debug(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * The request is nested by two integer keys down to a Long. The reply uses the same two-level
	 * nesting with Threshold values. Returns an immutable empty map on failure.
	 */
	@SuppressWarnings("unchecked")
	public static Map<Integer, Map<Integer, Threshold>> getDTThresholds(
			Map<Integer, Map<Integer, Long>> attributeEndTime) {
		Map<Integer, Map<Integer, Threshold>> result = null;
		try {
			try {
				ensureRMI();
				result = dataInterface.getDTThresholds(attributeEndTime);
			} catch (RemoteException re) {
				initRMI();
				result = dataInterface.getDTThresholds(attributeEndTime);
			}
		} catch (Exception e) {
			result = Collections.emptyMap();
			logger.info("getDTThresholds failed: "+e.getMessage());
			logger.debug(e.getMessage(), e);
		}
		return result;
	}
	
    /**
     * Returns an immutable empty list on failure, so callers can iterate the result without a null
     * check.
     */
    public static List<PolicyChangedObject> getAllPolicyAssociations() {
        List<PolicyChangedObject> result = null;
        try {
            try {
                ensureRMI();
                result = dataInterface.getAllPolicyAssociations();
            } catch (RemoteException re) {
                initRMI();
                result = dataInterface.getAllPolicyAssociations();
            }
        } catch (Exception e) {
            result = Collections.emptyList();
            logger.info("getAllPolicyAssociations failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
        return result;
    }

    /**
     * The reset to null in the catch restates the initial value, since a call that throws never
     * assigns result. Callers get null both on failure and when the server returns no settings.
     */
    public static NamedSettings getEffectivePolicy(int resourceId) {
        NamedSettings result = null;
        try {
            try {
                ensureRMI();
                result = dataInterface.getEffectivePolicy(resourceId);
            } catch (RemoteException re) {
                initRMI();
                result = dataInterface.getEffectivePolicy(resourceId);
            }
        } catch (Exception e) {
            result = null;
            logger.info("getEffectivePolicy failed: " + e.getMessage());
            logger.debug(e.getMessage(), e);
        }
        return result;
    }
}
