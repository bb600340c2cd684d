/*
 * Serves the remote data interface by handing every call to the static method of the same name on
 * VcopsDataClient. Arguments go across in the order received, and the delegate's result is
 * returned as is. No field or shared state exists here, so calls need no particular order and each
 * method's behaviour lies wholly in the delegate. Overloads such as getResourceDetails and
 * getMetricData map one-to-one, by parameter types, onto delegate overloads. Checked exceptions
 * from the delegate reach the caller through the throws clauses, which every method but
 * getEffectivePolicy declares.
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
import com.galvarex.alive.common.rmi.VcopsDataInterface;
import com.galvarex.alive.common.util.DataDecomposerParameters;
import com.galvarex.alive.common.util.MetricDataDecompositionObject;
import com.galvarex.alive.common.util.Pair;
import com.galvarex.alive.common.util.filter.ResourceFilter;
import com.vmware.vcops.alerts.badges.NamedSettings;
import com.vmware.vcops.common.dto.PolicyChangedObject;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Declares no fields and relies on the default constructor, so every instance behaves the same;
 * all work happens in VcopsDataClient's static methods.
 */
public class VcopsDataClientService implements VcopsDataInterface {

	@Override
	public DataPointList generateComputedMetricPreview(String expression, int resourceId, long startTime, long endTime,
			int maxPeriod, boolean historicalMode) throws RemoteException, VcopsDataException {
		// The expression, window bounds, maxPeriod and historicalMode reach the delegate
		// untouched; nothing here checks that startTime precedes endTime or that maxPeriod is
		// positive.
		return VcopsDataClient.generateComputedMetricPreview(expression, resourceId, startTime, endTime, maxPeriod, historicalMode);
	}

	@Override
	public Integer getAttributeKeyId(MetricKey metricKey) throws RemoteException, VcopsDataException {
		// The boxed Integer is returned without unboxing, so a null from the delegate reaches the
		// caller as null rather than raising an exception here.
		return VcopsDataClient.getAttributeKeyId(metricKey);
	}

	@Override
	public Set<Integer> getRootCauseExcludeMetrics() throws RemoteException, VcopsDataException {
		// Takes no input and returns the delegate's set reference directly, with no wrapping or
		// copying in this method.
		return VcopsDataClient.getRootCauseExcludeMetrics();
	}

	@Override
	public Map<Long, TimeRange> getAvailableTimerange(Collection<Long> metricIds) throws RemoteException,
			VcopsDataException {
		// The whole collection of metric ids is forwarded in one call; an empty or null collection
		// is handed on, and its handling belongs to the delegate.
		return VcopsDataClient.getAvailableTimerange(metricIds);
	}

	@Override
	public Map<Integer, Double> getCurrentHealthsFromMemory(Collection<Integer> resourceIds) throws RemoteException,
			VcopsDataException {
		// This has the same signature as getCurrentWorkloadsFromMemory below; the two differ only
		// in which delegate method runs, so swapping them compiles without any type error.
		return VcopsDataClient.getCurrentHealthsFromMemory(resourceIds);
	}

	@Override
	public Map<Integer, Double> getCurrentWorkloadsFromMemory(Collection<Integer> resourceIds) throws RemoteException,
			VcopsDataException {
		return VcopsDataClient.getCurrentWorkloadsFromMemory(resourceIds);
	}

	@Override
	public Map<Integer, Map<Integer, Threshold>> getDTThresholds(Map<Integer, Map<Integer, Long>> metricInfoMap)
			throws RemoteException, VcopsDataException {
		// The nested map is passed by reference, so any change the delegate makes to it is visible
		// to the caller afterwards.
		return VcopsDataClient.getDTThresholds(metricInfoMap);
	}

	@Override
	public Map<Integer, DataPointList> getDataPoints(Integer resourceId, Set<Integer> attributesIds, long startTime, long endTime) throws RemoteException, VcopsDataException {
		// startTime and endTime are both long, so exchanging them here would compile unnoticed;
		// their order must match the delegate's.
		return VcopsDataClient.getDataPoints(resourceId, attributesIds,startTime, endTime);
	}

	@Override
	public MetricDataDecompositionObject getDecompositionObject(List<Pair<Integer, Integer>> orderedImportantMetricKeyIds, Long startDate,
			Long endDate, double minimumValueForCalculatingContribution, boolean isHightThresh, DataDecomposerParameters decomposerParameters) throws RemoteException,
			VcopsDataException {

		// startDate and endDate are boxed Longs forwarded as references, so a null date is never
		// unboxed in this method.
		return VcopsDataClient.getDecompositionObject(orderedImportantMetricKeyIds, startDate, endDate, minimumValueForCalculatingContribution, isHightThresh, decomposerParameters);
	}
	@Override
	public Map<Long, MetricShortInfo> getMetricDetails(Collection<Integer> resourceIds, Integer relativeResourceId) throws RemoteException, VcopsDataException {
		// relativeResourceId is a boxed Integer and may be null as far as this method is
		// concerned; it is passed straight through.
		return VcopsDataClient.getMetricDetails(resourceIds, relativeResourceId);
	}
    @Override
    public Map<Integer, Double> getLastHealthsFromFSDB(Collection<Integer> resourceIds, long startTime, long endTime, int maxPeriod)
            throws RemoteException, VcopsDataException {
        // startTime, endTime and maxPeriod are three numeric window arguments forwarded
        // positionally, so their order must stay in step with the delegate's.
        return VcopsDataClient.getLastHealthsFromFSDB(resourceIds, startTime, endTime, maxPeriod);
    }

    @Override
    public Map<Integer, DataPointList> getMetricData(Collection<Integer> resourceIds, int metricId, long startTime, long endTime, int maxPeriod)
            throws RemoteException, VcopsDataException {
        // This overload takes many resources and one int metricId and returns a map keyed by
        // Integer; the single-metric overload below takes a long id and returns one list.
        return VcopsDataClient.getMetricData(resourceIds, metricId, startTime, endTime, maxPeriod);
    }

    @Override
    public DataPointList getMetricData(long metricId, long startTime, long endTime) throws RemoteException, VcopsDataException {
        // With exactly three arguments, a call passing an int metric id still resolves to this
        // overload, because int widens to long and the other overload needs five arguments.
        return VcopsDataClient.getMetricData(metricId, startTime, endTime);
    }

    @Override
    public Pair<DataPointList, DataPointList> getMetricDataAndDT(long metricId, long startTime, long endTime, boolean isPersisted, Long expectedSamplingRate,
            boolean isNew, double smoothThreshold, boolean isUpper, DTType dtType) throws RemoteException, VcopsDataException {
        // Three booleans, isPersisted, isNew and isUpper, travel positionally among nine
        // arguments; expectedSamplingRate is a boxed Long, so a null reaches the delegate
        // unchanged.
        return VcopsDataClient.getMetricDataAndDT(metricId, startTime, endTime, isPersisted, expectedSamplingRate, isNew, smoothThreshold, isUpper, dtType);
    }

    @Override
    public Pair<DataPointList, DataPointList> getMetricDataAndDT(ResourceKey resKey, MetricKey metricKey, long startTime, long endTime, boolean isPersisted, Long expectedSamplingRate,
            boolean isNew, double smoothThreshold, boolean isUpper, DTType dtType) throws RemoteException, VcopsDataException {
        // Names the metric by resKey and metricKey instead of a numeric id; the remaining
        // arguments keep the same order as the id-based overload.
        return VcopsDataClient.getMetricDataAndDT(resKey, metricKey, startTime, endTime, isPersisted, expectedSamplingRate, isNew, smoothThreshold, isUpper, dtType);
    }

	@Override
	public Map<Integer, DataPointList> getWeatherMapData(Collection<Integer> resourceIds, long startTime, long endTime) throws RemoteException, VcopsDataException {
		// The resource ids and window bounds are forwarded unchanged.
		return VcopsDataClient.getWeatherMapData(resourceIds, startTime, endTime);
	}

	@Override
	public MetricHistogram getMetricDistributionDensityHistogram(long metricId, long startTime, long endTime,
			boolean isEqualDistribution) throws RemoteException, VcopsDataException {
		// isEqualDistribution is passed through as given; this method never builds the histogram
		// itself.
		return VcopsDataClient.getMetricDistributionDensityHistogram(metricId, startTime, endTime, isEqualDistribution);
	}

	@Override
	public Map<Long, Pair<Long, Double>> getMetricValuesFromMemory(Collection<Long> metricIds) throws RemoteException, VcopsDataException {
		// The result maps each metric id to a pair built by the delegate; no entries are added or
		// removed here.
		return VcopsDataClient.getMetricValuesFromMemory(metricIds);
	}

	@Override
	public Collection<ResourceDetail> getResourceDetails(Collection<Long> metricIds) throws RemoteException, VcopsDataException {
		// This overload is chosen by a Collection of Long ids; the one below takes an int resource
		// id and a Set of Integer ids.
		return VcopsDataClient.getResourceDetails(metricIds);
	}

	@Override
	public ResourceDetail getResourceDetails(int resourceId, Set<Integer> metricIds) throws RemoteException, VcopsDataException {
		return VcopsDataClient.getResourceDetails(resourceId, metricIds);
	}

	@Override
	public ResourceDetail getResourceDetails(int resourceId, Set<String> metricKeys, boolean parents, boolean children) throws RemoteException, VcopsDataException {
		// parents and children are passed in this order. Swapping the two would
		// still compile, because both are booleans.
		return VcopsDataClient.getResourceDetails(resourceId, metricKeys, parents, children);
	}

	@Override
	public Map<Integer, ResourceDetail> getResourceDetails(
			Collection<Integer> resourceIds, Set<String> metricKeys,
			boolean parents, boolean children)
			throws RemoteException, VcopsDataException {
		// parents comes before children in both signatures. Both are
		// booleans, so a mix-up would not be caught by the compiler.
		return VcopsDataClient.getResourceDetails(resourceIds, metricKeys, parents, children);
	}

	@Override
	public Collection<ResourceDetail> getResourceDetails(Collection<ResourceFilter> resourceFilters, String nameFilter, Set<Integer> metricIds, Set<Integer> timeRemainingMetricIds) throws RemoteException,
			VcopsDataException {
		// nameFilter is a plain String handed on unchanged, so any parsing of it happens in
		// the delegate.
		return VcopsDataClient.getResourceDetails(resourceFilters, nameFilter, metricIds, timeRemainingMetricIds);
	}

	@Override
	public ResourceDetail getResourceDetailsHistory(int resourceId, Set<String> metricKeys, boolean parents, boolean children, long time) throws RemoteException, VcopsDataException {
		// time is a trailing long after the two booleans parents and children, which keep the same
		// order as in getResourceDetails.
		return VcopsDataClient.getResourceDetailsHistory(resourceId, metricKeys, parents, children, time);
	}

	@Override
	public Collection<ResourceDetail> getResourceDetailsHistory(Collection<ResourceFilter> resourceFilters, String nameFilter, Set<Integer> metricIds, Set<Integer> timeRemainingMetricIds, long time)
			throws RemoteException, VcopsDataException {
		// Mirrors the filter-based getResourceDetails overload, adding time as the last argument.
		return VcopsDataClient.getResourceDetailsHistory(resourceFilters, nameFilter, metricIds, timeRemainingMetricIds, time);
	}

	@Override
	public Integer getVCResourceId(String cuid) throws RemoteException, VcopsDataException {
		// Looks up by cuid string, while getResourceId below looks up by ResourceKey; both return
		// a boxed Integer unchanged.
		return VcopsDataClient.getVCResourceId(cuid);
	}

	@Override
	public Integer getResourceId(ResourceKey resKey) throws RemoteException, VcopsDataException {
		return VcopsDataClient.getResourceId(resKey);
	}

	@Override
	public Map<Integer, Pair<DataPointList, DataPointList>> getResourceMetricsAndProjectionBaseLine(Integer resourceId, Collection<Integer> attrIds, long startTime, long endTime, int numOfProjectionDays,
			boolean removeExpiredData, DTType dtType, String projectionType) throws RemoteException, VcopsDataException {
		// Eight arguments are forwarded positionally; dtType and projectionType pass through as
		// objects and are not checked here.
		return VcopsDataClient.getResourceMetricsAndProjectionBaseLine(resourceId, attrIds, startTime, endTime, numOfProjectionDays, removeExpiredData, dtType, projectionType);
	}

	@Override
	public ResourceDetail getResourceRelationships(int resourceId, Set<Integer> metricIds, Set<Integer> timeRemainingMetricIds, int searchUpLevels, int searchDownLevels) throws RemoteException, VcopsDataException {
		// searchUpLevels and searchDownLevels are forwarded without any range check. Any limit on them
		// lies in the delegate.
		return VcopsDataClient.getResourceRelationships(resourceId, metricIds, timeRemainingMetricIds, searchUpLevels, searchDownLevels);
	}

	@Override
	public ResourceDetail getResourceRelationshipsByKeys(int resourceId, Map<String, Set<Pattern>> metrics, int searchUpLevels, int searchDownLevels, Set<String> excludeKinds)
			throws RemoteException, VcopsDataException {
		// Each entry maps a string to a set of already compiled Patterns; nothing is compiled or
		// matched here.
		return VcopsDataClient.getResourceRelationshipsByKeys(resourceId, metrics, searchUpLevels, searchDownLevels, excludeKinds);
	}

	@Override
	public ResourceDetail getResourceRelationshipsHistory(int resourceId, Set<Integer> metricIds, Set<Integer> timeRemainingMetricIds, int searchUpLevels, int searchDownLevels, long timestamp) throws RemoteException,
			VcopsDataException {
		// timestamp is appended after the two level counts and passed through unchanged.
		return VcopsDataClient.getResourceRelationshipsHistory(resourceId, metricIds, timeRemainingMetricIds, searchUpLevels, searchDownLevels, timestamp);
	}

	@Override
	public ResourceDetail getResourceRelationshipsHistoryByKeys(int resourceId, Map<String, Set<Pattern>> metrics, int searchUpLevels, int searchDownLevels, Set<String> excludeKinds,
			long timestamp) throws RemoteException, VcopsDataException {
		// The same as getResourceRelationshipsByKeys but with a trailing timestamp; excludeKinds
		// keeps its place before it.
		return VcopsDataClient.getResourceRelationshipsHistoryByKeys(resourceId, metrics, searchUpLevels, searchDownLevels, excludeKinds, timestamp);
	}

	@Override
	public Map<Integer, Long> getResourcesBreachTime(Collection<Integer> resourceIds) throws RemoteException, VcopsDataException {
		// Takes many resource ids, while getWorkloadBreachTime below takes a single resource id.
		return VcopsDataClient.getResourcesBreachTime(resourceIds);
	}

	@Override
	public SparkLineData getSparkLineMetricDataDtAlarm(int resourceId, int attrKeyId, long startTime, long endTime, boolean showDT, boolean showAbnormality) throws RemoteException, VcopsDataException {
		// showDT and showAbnormality are adjacent booleans whose order must match the
		// delegate's.
		return VcopsDataClient.getSparkLineMetricDataDtAlarm(resourceId, attrKeyId, startTime, endTime, showDT,showAbnormality);
	}

	@Override
	public DataPointList getTotalOrNewAlarmsMetricDataForResource(Integer resourceId, long startTime, long endTime, boolean isTotalAlarms, boolean uptodateValue) throws RemoteException, VcopsDataException {
		// isTotalAlarms and uptodateValue are adjacent booleans, so their order must match the
		// delegate's.
		return VcopsDataClient.getTotalOrNewAlarmsMetricDataForResource(resourceId, startTime, endTime, isTotalAlarms, uptodateValue);
	}

	@Override
	public Map<Integer, Long> getWorkloadBreachTime(Integer resourceId) throws RemoteException, VcopsDataException {
		return VcopsDataClient.getWorkloadBreachTime(resourceId);
	}

	@Override
	public boolean isInterfaceAvailable() throws RemoteException, VcopsDataException {
		// The boolean comes straight from the delegate; nothing is cached here, so each call asks
		// again.
		return VcopsDataClient.isInterfaceAvailable();
	}

	@Override
	public boolean isOverLimit() throws RemoteException, VcopsDataException {
		return VcopsDataClient.isOverLimit();
	}

	@Override
	public boolean isTimeRemainingStandard(int resourceId) throws RemoteException, VcopsDataException {
		// resourceId is a primitive int, so null cannot reach the delegate through this method.
		return VcopsDataClient.isTimeRemainingStandard(resourceId);
	}

	@Override
	public List<PolicyChangedObject> getAllPolicyAssociations()
			throws RemoteException, VcopsDataException {
		// The list is returned exactly as the delegate supplies it.
		return VcopsDataClient.getAllPolicyAssociations();
	}
  
    @Override
    public NamedSettings getEffectivePolicy(int resourceId){
        // This declares no checked exceptions, so by Java rules the delegate method it calls can
        // declare none either; adding one there would require adding it here too.
        return VcopsDataClient.getEffectivePolicy(resourceId);
    }

}
