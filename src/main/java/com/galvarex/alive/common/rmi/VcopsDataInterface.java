/*
 * Declares the remote calls a client makes to the analytics component over Java RMI. Every method
 * throws RemoteException when the call cannot be carried, and all but getEffectivePolicy also
 * throw VcopsDataException. A metric is named either by a packed long metric id or by a resource
 * id with attribute key ids, and several calls come as overloads taking one form or the other.
 * Some also have a History variant that takes a point in time. Arguments and results that are not
 * Remote cross the wire by serialization, which is why types such as Pair and
 * MetricDataDecompositionObject are Serializable.
 */
package com.galvarex.alive.common.rmi;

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
import com.galvarex.alive.common.util.DataDecomposerParameters;
import com.galvarex.alive.common.util.MetricDataDecompositionObject;
import com.galvarex.alive.common.util.Pair;
import com.galvarex.alive.common.util.filter.ResourceFilter;
import com.galvarex.alive.rmi.VcopsDataException;
import com.vmware.vcops.alerts.badges.NamedSettings;
import com.vmware.vcops.common.dto.PolicyChangedObject;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The analytics component, bound as "VcopsDataInterface" in its RMI registry: metric time series
 * and current values, thresholds and breach times, resources with their metrics and
 * relationships, and the policies in effect. A metric id (long) addresses one series: a resource
 * id with an attribute key id. Times are ms since the epoch; an end time of 0 or less means now.
 */
public interface VcopsDataInterface extends Remote
{
	/**
	 * Returns the points the expression yields for resourceId between startTime and endTime, all
	 * in one DataPointList rather than a map.
	 */
	DataPointList generateComputedMetricPreview(String expression, int resourceId, long startTime, long endTime, int maxPeriod, boolean historicalMode)
			throws RemoteException, VcopsDataException;

	/**
	 * The result is boxed, so a caller that unboxes it, for example to pack a metric id, must
	 * allow for null.
	 */
	Integer getAttributeKeyId(MetricKey metricKey) throws RemoteException, VcopsDataException;

	Set<Integer> getRootCauseExcludeMetrics() throws RemoteException, VcopsDataException;

	/**
	 * Keys are packed metric ids as built by CommonUtils.convertToMetricId: resource 7 with
	 * attribute 3 gives 7 << 32 | 3 = 30064771075.
	 */
	Map<Long, TimeRange> getAvailableTimerange(Collection<Long> metricIds) throws RemoteException, VcopsDataException;

	/**
	 * Keyed by resource id; these FromMemory calls take no time window, unlike
	 * getLastHealthsFromFSDB, which takes startTime, endTime and maxPeriod.
	 */
	Map<Integer, Double> getCurrentHealthsFromMemory(Collection<Integer> resourceIds) throws RemoteException, VcopsDataException;

	Map<Integer, Double> getCurrentWorkloadsFromMemory(Collection<Integer> resourceIds) throws RemoteException, VcopsDataException;

	/**
	 * resource id -> attribute key id -> end time of the samples the threshold is learned from.
	 */
	Map<Integer, Map<Integer, Threshold>> getDTThresholds(Map<Integer, Map<Integer, Long>> attributeEndTime) throws RemoteException, VcopsDataException;

	/**
	 * One resource with several attributes, so the result is keyed by attribute key id, each value
	 * holding the points between startTime and endTime.
	 */
	Map<Integer, DataPointList> getDataPoints(Integer resourceId, Set<Integer> attributesIds, long startTime, long endTime) throws RemoteException, VcopsDataException;

	/**
	 * The pairs come as a List, so their order reaches the server as given. The result groups, per
	 * metric, its points, predicted points and breach time (see MetricDataDecompositionObject).
	 */
	MetricDataDecompositionObject getDecompositionObject(List<Pair<Integer, Integer>> orderedImportantMetricKeyIds, Long startDate, Long endDate,
			double minimumValueForCalculatingContribution, boolean isHightThresh, DataDecomposerParameters decomposerParameters) throws RemoteException, VcopsDataException;

	/**
	 * Keyed by packed metric id, so each key carries both the resource id and the attribute key id
	 * of its entry.
	 */
	Map<Long, MetricShortInfo> getMetricDetails(Collection<Integer> resourceIds, Integer relativeResourceId) throws RemoteException, VcopsDataException;

	Map<Integer, Double> getLastHealthsFromFSDB(Collection<Integer> resourceIds, long startTime, long endTime, int maxPeriod) throws RemoteException, VcopsDataException;

	/**
	 * One attribute across many resources, keyed by resource id; this is the reverse of
	 * getDataPoints, which takes one resource and many attributes.
	 */
	Map<Integer, DataPointList> getMetricData(Collection<Integer> resourceIds, int attrKeyId, long startTime, long endTime, int maxPeriod)
			throws RemoteException, VcopsDataException;

	/**
	 * A single series named by packed metric id; unlike the multi-resource overload it takes no
	 * maxPeriod.
	 */
	DataPointList getMetricData(long metricId, long startTime, long endTime) throws RemoteException, VcopsDataException;

	/**
	 * The series and its threshold band.
	 */
	Pair<DataPointList, DataPointList> getMetricDataAndDT(long metricId, long startTime, long endTime, boolean isPersisted, Long expectedSamplingRate,
			boolean isNew, double smoothThreshold, boolean isUpper, DTType dtType) throws RemoteException, VcopsDataException;

	/**
	 * Same result as the metric-id overload, but the series is named by ResourceKey and MetricKey.
	 * The caller need not first resolve ids with getResourceId and getAttributeKeyId.
	 */
	Pair<DataPointList, DataPointList> getMetricDataAndDT(ResourceKey resKey, MetricKey metricKey, long startTime, long endTime, boolean isPersisted,
			Long expectedSamplingRate, boolean isNew, double smoothThreshold, boolean isUpper, DTType dtType) throws RemoteException, VcopsDataException;

	Map<Integer, DataPointList> getWeatherMapData(Collection<Integer> resourceIds, long startTime, long endTime) throws RemoteException, VcopsDataException;

	MetricHistogram getMetricDistributionDensityHistogram(long metricId, long startTime, long endTime, boolean isEqualDistribution)
			throws RemoteException, VcopsDataException;

	/**
	 * metric id -> (time, value) of its last sample.
	 */
	Map<Long, Pair<Long, Double>> getMetricValuesFromMemory(Collection<Long> metricIds) throws RemoteException, VcopsDataException;

	/**
	 * The getResourceDetails overloads differ in how resources and metrics are picked. This one
	 * takes packed metric ids, the next a resource id with attribute ids, and the following two
	 * take metric key strings with flags for parents and children.
	 */
	Collection<ResourceDetail> getResourceDetails(Collection<Long> metricIds) throws RemoteException, VcopsDataException;

	ResourceDetail getResourceDetails(int resourceId, Set<Integer> metricIds) throws RemoteException, VcopsDataException;

	ResourceDetail getResourceDetails(int resourceId, Set<String> metricKeys, boolean parents, boolean children) throws RemoteException, VcopsDataException;

	/**
	 * Multi-resource form of the overload above, returning a map keyed by resource id.
	 */
	Map<Integer, ResourceDetail> getResourceDetails(Collection<Integer> resourceIds, Set<String> metricKeys, boolean parents, boolean children)
			throws RemoteException, VcopsDataException;

	/**
	 * Resources matching any of the filters whose name contains nameFilter (when given).
	 */
	Collection<ResourceDetail> getResourceDetails(Collection<ResourceFilter> resourceFilters, String nameFilter, Set<Integer> metricIds, Set<Integer> timeRemainingMetricIds)
			throws RemoteException, VcopsDataException;

	/**
	 * History variants take the same arguments as their current counterparts plus a time, for the
	 * state at that moment instead of now.
	 */
	ResourceDetail getResourceDetailsHistory(int resourceId, Set<String> metricKeys, boolean parents, boolean children, long time) throws RemoteException, VcopsDataException;

	Collection<ResourceDetail> getResourceDetailsHistory(Collection<ResourceFilter> resourceFilters, String nameFilter, Set<Integer> metricIds,
			Set<Integer> timeRemainingMetricIds, long time) throws RemoteException, VcopsDataException;

	/**
	 * Resolves from a cuid string, whereas getResourceId resolves from a ResourceKey.
	 */
	Integer getVCResourceId(String cuid) throws RemoteException, VcopsDataException;

	Integer getResourceId(ResourceKey resKey) throws RemoteException, VcopsDataException;

	/**
	 * attribute key id -> (series, its trend projected numOfProjectionDays past endTime).
	 */
	Map<Integer, Pair<DataPointList, DataPointList>> getResourceMetricsAndProjectionBaseLine(Integer resourceId, Collection<Integer> attrIds, long startTime, long endTime,
			int numOfProjectionDays, boolean removeExpiredData, DTType dtType, String projectionType) throws RemoteException, VcopsDataException;

	/**
	 * searchUpLevels and searchDownLevels bound how many levels the relationship walk covers in
	 * each direction. Metric ids and time-remaining metric ids are passed as separate sets.
	 */
	ResourceDetail getResourceRelationships(int resourceId, Set<Integer> metricIds, Set<Integer> timeRemainingMetricIds, int searchUpLevels, int searchDownLevels)
			throws RemoteException, VcopsDataException;

	/**
	 * metrics: resource kind -> patterns of the metric keys wanted; excludeKinds: resource kinds
	 * left out of the walk.
	 */
	ResourceDetail getResourceRelationshipsByKeys(int resourceId, Map<String, Set<Pattern>> metrics, int searchUpLevels, int searchDownLevels, Set<String> excludeKinds)
			throws RemoteException, VcopsDataException;

	/**
	 * As getResourceRelationships, with a timestamp giving the moment the relationships are taken
	 * at.
	 */
	ResourceDetail getResourceRelationshipsHistory(int resourceId, Set<Integer> metricIds, Set<Integer> timeRemainingMetricIds, int searchUpLevels, int searchDownLevels,
			long timestamp) throws RemoteException, VcopsDataException;

	/**
	 * As getResourceRelationshipsByKeys, with a timestamp giving the moment the relationships are
	 * taken at.
	 */
	ResourceDetail getResourceRelationshipsHistoryByKeys(int resourceId, Map<String, Set<Pattern>> metrics, int searchUpLevels, int searchDownLevels,
			Set<String> excludeKinds, long timestamp) throws RemoteException, VcopsDataException;

	/**
	 * resource id -> earliest breach time of its metrics.
	 */
	Map<Integer, Long> getResourcesBreachTime(Collection<Integer> resourceIds) throws RemoteException, VcopsDataException;

	/**
	 * One resource and one attribute key over a window; showDT and showAbnormality are two
	 * independent flags carried to the server.
	 */
	SparkLineData getSparkLineMetricDataDtAlarm(int resourceId, int attrKeyId, long startTime, long endTime, boolean showDT, boolean showAbnormality)
			throws RemoteException, VcopsDataException;

	DataPointList getTotalOrNewAlarmsMetricDataForResource(Integer resourceId, long startTime, long endTime, boolean isTotalAlarms, boolean uptodateValue)
			throws RemoteException, VcopsDataException;

	/**
	 * attribute key id -> breach time, for the metrics of the resource that breach.
	 */
	Map<Integer, Long> getWorkloadBreachTime(Integer resourceId) throws RemoteException, VcopsDataException;

	/**
	 * Also throws RemoteException when the stub cannot reach the server, so a caller probing
	 * availability must catch it as well as read the boolean.
	 */
	boolean isInterfaceAvailable() throws RemoteException, VcopsDataException;

	boolean isOverLimit() throws RemoteException, VcopsDataException;

	boolean isTimeRemainingStandard(int resourceId) throws RemoteException, VcopsDataException;

	List<PolicyChangedObject> getAllPolicyAssociations() throws RemoteException, VcopsDataException;

	/**
	 * Alone in declaring no VcopsDataException, so server-side failures reach the caller only as
	 * RemoteException or as unchecked exceptions.
	 */
	NamedSettings getEffectivePolicy(int resourceId) throws RemoteException;
}
