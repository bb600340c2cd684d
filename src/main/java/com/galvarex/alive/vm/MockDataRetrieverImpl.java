/*
 * Serves the DataRetriever contract mostly from generated data. Entity lists, detail panels, disk
 * and network tabs, charts, heat maps and a small resource tree are built in memory from fixed
 * values and java.util.Random, so repeated calls return different numbers. Mashup events,
 * root-cause rankings, anomalies, alerts, alert details, tag lookup and one global setting instead
 * run real queries: each hands an anonymous Action to DBUtils.executeAction, which supplies a
 * CommonBaseDAO whose Hibernate session backs the DAOs created inside. Most of those actions log a
 * failure and return null, while getDetailInfoMashup rethrows it wrapped in a RuntimeException.
 * The many remaining methods return null, zero, false, empty containers or do nothing, and the
 * only instance state is the WebProperties field.
 */
package com.galvarex.alive.vm;

import com.galvarex.alive.common.communication.MetricDetail;
import com.galvarex.alive.common.communication.SparkLineData;
import com.galvarex.alive.common.dataobject.DataPoint;
import com.galvarex.alive.common.dataobject.DataPointList;
import com.galvarex.alive.common.hibernate.AdminLog;
import com.galvarex.alive.common.hibernate.Alert;
import com.galvarex.alive.common.hibernate.AlertHandlerInstance;
import com.galvarex.alive.common.hibernate.GlobalSettings;
import com.galvarex.alive.common.hibernate.Language;
import com.galvarex.alive.common.hibernate.Resource;
import com.galvarex.alive.common.hibernate.ResourceKind;
import com.galvarex.alive.common.hibernate.SymtomType;
import com.galvarex.alive.common.hibernate.UserAccount;
import com.galvarex.alive.common.hibernate.dao.AlertControlDAO;
import com.galvarex.alive.common.hibernate.dao.AlertDAO;
import com.galvarex.alive.common.hibernate.dao.CommonBaseDAO;
import com.galvarex.alive.common.hibernate.dao.GlobalSettingsDAO;
import com.galvarex.alive.common.hibernate.dao.MetricIdDAO;
import com.galvarex.alive.common.hibernate.dao.ResourceAttributeKeyDAO;
import com.galvarex.alive.common.hibernate.dao.TagDAO;
import com.galvarex.alive.common.util.CommonConstants;
import com.galvarex.alive.common.util.CommonUtils;
import com.galvarex.alive.common.util.LocalizedFormatter;
import com.galvarex.alive.common.util.LocalizedFormatterVariable;
import com.galvarex.alive.common.util.MetricDataDecompositionObject;
import com.galvarex.alive.common.util.Pair;
import com.galvarex.alive.common.util.emc.ReasonInfo;
import com.galvarex.alive.common.util.emc.ReasonInfoRow;
import com.galvarex.alive.rmi.VcopsControlClient;
import com.galvarex.alive.rmi.VcopsDataClient;
import com.galvarex.alive.ui.util.DynamicImapAttribute;
import com.galvarex.alive.ui.util.WebProperties;
import com.galvarex.alive.ui.util.WebUtils;
import com.galvarex.alive.util.Action;
import com.galvarex.alive.util.DBUtils;
import com.galvarex.alive.util.LogUtil;
import com.galvarex.alive.vm.manager.LicenseType;
import com.galvarex.alive.vm.util.AlertConfig;
import com.galvarex.alive.vm.util.AlertInfo;
import com.galvarex.alive.vm.util.AlertList;
import com.galvarex.alive.vm.util.AnomalyInfo;
import com.galvarex.alive.vm.util.AnomalyList;
import com.galvarex.alive.vm.util.BarMetricChart;
import com.galvarex.alive.vm.util.BarMetricChartList;
import com.galvarex.alive.vm.util.CapacityConfig;
import com.galvarex.alive.vm.util.CapacityInfo;
import com.galvarex.alive.vm.util.CapacityStateInfo;
import com.galvarex.alive.vm.util.DiskInfo;
import com.galvarex.alive.vm.util.DiskInfoList;
import com.galvarex.alive.vm.util.DiskState;
import com.galvarex.alive.vm.util.EntityInfoCluster;
import com.galvarex.alive.vm.util.EntityInfoDC;
import com.galvarex.alive.vm.util.EntityInfoESX;
import com.galvarex.alive.vm.util.EntityInfoVC;
import com.galvarex.alive.vm.util.EntityInfoVM;
import com.galvarex.alive.vm.util.EntitySortOrder;
import com.galvarex.alive.vm.util.EntityType;
import com.galvarex.alive.vm.util.EntityTypes;
import com.galvarex.alive.vm.util.HealthStateInfo;
import com.galvarex.alive.vm.util.HeatMapConfig;
import com.galvarex.alive.vm.util.HeatMapInfo;
import com.galvarex.alive.vm.util.MashupEventInfo;
import com.galvarex.alive.vm.util.MetricChartInfo;
import com.galvarex.alive.vm.util.MetricInfo;
import com.galvarex.alive.vm.util.MetricState;
import com.galvarex.alive.vm.util.MetricType;
import com.galvarex.alive.vm.util.MetricUnit;
import com.galvarex.alive.vm.util.MetricViolationInfo;
import com.galvarex.alive.vm.util.NetworkInfo;
import com.galvarex.alive.vm.util.NetworkInfoList;
import com.galvarex.alive.vm.util.OrderInfo;
import com.galvarex.alive.vm.util.ResourceKindFilter;
import com.galvarex.alive.vm.util.ResourceKindInfo;
import com.galvarex.alive.vm.util.RootCauseDataResource;
import com.galvarex.alive.vm.util.SortOrder;
import com.galvarex.alive.vm.util.StackedBarChartData;
import com.galvarex.alive.vm.util.StackedBarChartEntityWrapper;
import com.galvarex.alive.vm.util.VMConstants;
import com.galvarex.alive.vm.util.WorkloadChartInfo;
import com.galvarex.alive.vm.util.WorkloadStateInfo;
import com.galvarex.alive.vm.util.heatmap.HeatmapConfigManager;
import com.vmware.vcops.alerts.AlertQuerySpec;
import com.vmware.vcops.alerts.badges.NamedSettings;
import com.vmware.vcops.alerts.notifications.NotificationRule;
import com.vmware.vcops.alerts.vo.AffectedResource;
import com.vmware.vcops.alerts.vo.AlertConfigVO;
import com.vmware.vcops.alerts.vo.AlertVO;
import com.vmware.vcops.alerts.vo.ResourceInfo;
import com.vmware.vcops.api.plugins.DefaultPluginService;
import com.vmware.vcops.api.plugins.EmailPluginConfig;
import com.vmware.vcops.api.plugins.SnmpPluginConfig;
import com.vmware.vcops.common.CiqGlobalSettings;
import com.vmware.vcops.dto.alerts.AlertVolumeInfo;
import com.vmware.vcops.dto.alerts.CapacityRemainingInfo;
import com.vmware.vcops.dto.alerts.CapacityTimeRemainingAdvanced;
import com.vmware.vcops.dto.alerts.CapacityTimeRemainingStandard;
import com.vmware.vcops.dto.alerts.DensityInfo;
import com.vmware.vcops.dto.alerts.FaultInfo;
import com.vmware.vcops.dto.alerts.StressInfo;
import com.vmware.vcops.dto.alerts.WasteInfo;
import com.vmware.vcops.dto.common.ComplianceInfo;
import com.vmware.vcops.dto.common.DensityChartInfo;
import com.vmware.vcops.dto.common.RiskInfo;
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

import java.awt.Color;
import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Mock implementation of the DataRetriever interface.
 */
public class MockDataRetrieverImpl implements DataRetriever {

	/**
	 * Log4j logger.
	 */
	private static final Logger logger = Logger.getLogger(MockDataRetrieverImpl.class.getName());

	/**
	 * Builds three virtual center entities with ids 1 to 3 on every call. Neither metricStates nor
	 * any stored data affects the result. The returned EntityList reports the list size, 3, for
	 * both of its counts.
	 */
	public EntityList getVirtualCenters(MetricType metricType, Set<MetricState> metricStates) {
		Random r = new Random();

		List<Entity> vcList = new ArrayList<Entity>();
		vcList.add(new Entity(1, "Virtual Center 1", null, EntityTypes.VIRTUAL_CENTER, false, null));
		vcList.add(new Entity(2, "Virtual Center 2", null, EntityTypes.VIRTUAL_CENTER, false, null));
		vcList.add(new Entity(3, "Virtual Center 3", null, EntityTypes.VIRTUAL_CENTER, false, null));
		// Only the first virtual center receives a metric value, a whole number from 0 to 99, and
		// the requested metric type. The other two keep whatever the six-argument Entity
		// constructor leaves in place.
		vcList.get(0).setMetricInfo(new MetricInfo(new Double(r.nextInt(100))));
		vcList.get(0).setMetricType(metricType);

		return new EntityList(vcList, vcList.size(), vcList.size());
	}

	/**
	 * Returns a map from entity type to a list of related entities. The choice depends only on the
	 * type of the first entity in the collection. metricStates affects nothing on either path, and
	 * entitySortOrder is never read.
	 */
	public Map<EntityType, EntityList> getEntitiesValuesMap(Collection<Entity> entityList,
			MetricType metricType, Set<MetricState> metricStates,
			EntitySortOrder entitySortOrder) {

		Map<EntityType, EntityList> relationMap = new HashMap<EntityType, EntityList>();

		Iterator<Entity> iterator = entityList.iterator();
		iterator.hasNext();
		// Only the first element is examined. An empty collection makes next() throw
		// NoSuchElementException, and a null collection fails on iterator().
		Entity entity = iterator.next();

		if (entity.getEntityType().equals(EntityTypes.VIRTUAL_CENTER)) {
			// For a virtual center, every lower level is produced by getEntitiesValues with start
			// 0 and limit 1000. That window covers every generated entity: 4 data centers, 5
			// clusters, 12 ESX hosts and 160 VMs, each with a random metric. This branch adds no
			// VIRTUAL_CENTER key.
			relationMap.put(EntityTypes.DATA_CENTER, getEntitiesValues(null, EntityTypes.DATA_CENTER, null, false, metricType, metricStates, null,
					0, Integer.valueOf(1000), null, true));
			relationMap.put(EntityTypes.CLUSTER, getEntitiesValues(null, EntityTypes.CLUSTER, null, false, metricType, metricStates, null,
					0, Integer.valueOf(1000), null, true));
			relationMap.put(EntityTypes.ESX, getEntitiesValues(null, EntityTypes.ESX, null, false, metricType, metricStates, null,
					0, Integer.valueOf(1000), null, true));
			relationMap.put(EntityTypes.VM, getEntitiesValues(null, EntityTypes.VM, null, false, metricType, metricStates, null,
					0, Integer.valueOf(1000), null, true));
		} else {
			// Any other type gets fixed, metric-less lists with one virtual center, three data
			// centers, four clusters, three ESX hosts and two VMs with ids 4 and 10. Each
			// EntityList reports its own list size for both counts.
			List<Entity> vcEntities = new ArrayList<Entity>();
			List<Entity> dcEntities = new ArrayList<Entity>();
			List<Entity> clusterEntities = new ArrayList<Entity>();
			List<Entity> esxEntities = new ArrayList<Entity>();
			List<Entity> vmEntities = new ArrayList<Entity>();
			vcEntities.add(new Entity(1, "VC1", null, EntityTypes.VIRTUAL_CENTER, false, null));
			dcEntities.add(new Entity(1, "DC1", null, EntityTypes.DATA_CENTER, false, null));
			dcEntities.add(new Entity(2, "DC2", null, EntityTypes.DATA_CENTER, false, null));
			dcEntities.add(new Entity(3, "DC3", null, EntityTypes.DATA_CENTER, false, null));
			esxEntities.add(new Entity(1, "ESX1", null, EntityTypes.ESX, false, null));
			esxEntities.add(new Entity(2, "ESX2", null, EntityTypes.ESX, false, null));
			esxEntities.add(new Entity(3, "ESX3", null, EntityTypes.ESX, false, null));
			clusterEntities.add(new Entity(1, "Cluster1", null, EntityTypes.CLUSTER, false, null));
			clusterEntities.add(new Entity(2, "Cluster2", null, EntityTypes.CLUSTER, false, null));
			clusterEntities.add(new Entity(3, "Cluster3", null, EntityTypes.CLUSTER, false, null));
			clusterEntities.add(new Entity(4, "Cluster4", null, EntityTypes.CLUSTER, false, null));
			vmEntities.add(new Entity(4, "VM4", null, EntityTypes.VM, false, null));
			vmEntities.add(new Entity(10, "VM10", null, EntityTypes.VM, false, null));
			relationMap.put(EntityTypes.VIRTUAL_CENTER, new EntityList(vcEntities, vcEntities.size(), vcEntities.size()));
			relationMap.put(EntityTypes.DATA_CENTER, new EntityList(dcEntities, dcEntities.size(), dcEntities.size()));
			relationMap.put(EntityTypes.CLUSTER, new EntityList(clusterEntities, clusterEntities.size(), clusterEntities.size()));
			relationMap.put(EntityTypes.ESX, new EntityList(esxEntities, esxEntities.size(), esxEntities.size()));
			relationMap.put(EntityTypes.VM, new EntityList(vmEntities, vmEntities.size(), vmEntities.size()));
		}

		return relationMap;
	}

	/**
	 * historyTime is not used. The result is the same generated data that getEntitiesValuesMap
	 * returns for the current view.
	 */
	public Map<EntityType, EntityList> getEntitiesValuesMapHistory(Collection<Entity> entityList,
			MetricType metricType, Set<MetricState> metricStates,
			EntitySortOrder entitySortOrder, long historyTime) {
		return getEntitiesValuesMap(entityList, metricType, metricStates,
				entitySortOrder);
	}

	/**
	 * Delegates to the paging generator with the child type, selected entity, start and limit.
	 * parentEntity and searchString are not passed on, and the metric type is null, so entities
	 * carry a random metric value but no metric type.
	 */
	public EntityList getEntities(Entity parentEntity, EntityType childEntityType, Entity selectedEntity, String searchString, Integer start, Integer limit) {
		return getEntitiesValues(null, childEntityType, selectedEntity, false, null, null,
				null, start,
				limit, null, true);
	}

	/**
	 * Returns the same three-step path for any input: virtual center 1, data center 2, then VM 7.
	 * Only the last element is built with true as its fifth constructor argument.
	 */
	public Entity[] getEntityHierarchyPath(Entity entity) {
		return new Entity[] {new Entity(1, "Virtual Center 1", null, EntityTypes.VIRTUAL_CENTER, false, null),
				new Entity(2, "Data Center 2", null, EntityTypes.DATA_CENTER, false, null),
				new Entity(7, "VM 7", null, EntityTypes.VM, true, null)};
	}

	/**
	 * Overload without an exclusion set. It forwards every argument and passes null for the
	 * excluded entity types.
	 */
	public EntityList getEntitiesValues(Entity parentEntity, EntityType childEntityType,	Entity selectedEntity, boolean recurse, MetricType metricType,
			Set<MetricState> metricStates, String searchString, Integer start,
			Integer limit, Comparator<Entity> comparator, boolean searchDown) {
		return getEntitiesValues(parentEntity, childEntityType, selectedEntity, recurse, metricType,
				metricStates, searchString, start,
				limit, comparator, searchDown, null);
	}

	/**
	 * Generates one page of child entities. The child type picks the total: 3 virtual centers, 4
	 * data centers, 5 clusters, 12 ESX hosts, 160 VMs, or 10 for any other type. parentEntity,
	 * recurse, metricStates, searchString, comparator, searchDown and the exclusion set do not
	 * affect the output. Only childEntityType, selectedEntity, metricType, start and limit do.
	 */
	public EntityList getEntitiesValues(Entity parentEntity, EntityType childEntityType, Entity selectedEntity, boolean recurse, MetricType metricType,
			Set<MetricState> metricStates, String searchString, Integer start,
			Integer limit, Comparator<Entity> comparator, boolean searchDown, Set<EntityType> exludeEntityTypes) {
		ArrayList<Entity> entities = new ArrayList<Entity>();
		int entitiesCount = 10;

		// The default of 10 stays in force both for a null type and for a type not listed here.
		if (childEntityType != null) {
			if (childEntityType.equals(EntityTypes.VIRTUAL_CENTER)) {
				entitiesCount = 3;
			} else if (childEntityType.equals(EntityTypes.DATA_CENTER)){
				entitiesCount = 4;
			} else if (childEntityType.equals(EntityTypes.CLUSTER)){
				entitiesCount = 5;
			} else if (childEntityType.equals(EntityTypes.ESX)){
				entitiesCount = 12;
			} else if (childEntityType.equals(EntityTypes.VM)){
				entitiesCount = 160;
			}
		} else {
			// A null child type is replaced by ESX, but the total stays at 10. The entities are
			// therefore named "ESX 0" and so on, not the 12 an explicit ESX request produces.
			childEntityType = EntityTypes.ESX;
		}

		// start and limit are unboxed here, so a null for either throws NullPointerException. The
		// window end is clamped to the total. For example, VMs with start 150 and limit 20 give to
		// = 170, clamped to 160, so ids 150 to 159 are produced: 10 entities.
		int from = start;
		int to = start + limit;
		if (to > entitiesCount) {
			to = entitiesCount;
		}

		Random r = new Random();
		// Indices outside [from, to) are skipped rather than iterated from start, so a start at or
		// past the total yields an empty page. A limit of 0 also yields an empty page.
		for (int i = 0; i < entitiesCount; i++) {

			if (i < from || i >= to) {
				continue;
			}

			Integer state = null;
			// Only VMs get a state, drawn uniformly from 0, 1 or 2. Every other type passes null
			// for it.
			if (childEntityType!=null && childEntityType.equals(EntityTypes.VM)){
				state = r.nextInt(3);
			}

			// Each entity's metric is a fresh uniform double in [0, 100) from Math.random,
			// independent of the Random used for state.
			double value = Math.random()*100;
			MetricInfo metricInfo = new MetricInfo(value);

			// The name is the type name plus the index, for example "VM 42", and the id equals the
			// index. The tenth argument is null for the first two positions of the page (i = from
			// and i = from + 1) and a random value from 0 to 999 afterwards.
			entities.add(new Entity(i, childEntityType != null ? childEntityType.getName() + " " + i : null, 
					null, childEntityType, null, null, metricType, metricInfo, 
					childEntityType!=null && childEntityType.equals(EntityTypes.VM), 
					i > from+1 ? r.nextInt(1000) : null,
					state, 
					null));
		}

		// When a selected entity is given but not found in the page, as decided by Entity.equals,
		// a copy with the same id is appended after the page. The copy has a fixed metric of 88
		// and takes its type and name from the requested child type. The page can therefore hold
		// one more entity than limit.
		if (selectedEntity != null) {
			if (!entities.contains(selectedEntity)) {
				MetricInfo metricInfo = new MetricInfo(88d);
				selectedEntity = new Entity(selectedEntity.getId(),
						childEntityType != null ? childEntityType.getName() + " " + selectedEntity.getId() : null, 
						null, childEntityType, null, null, metricType, metricInfo, 
						childEntityType!=null && childEntityType.equals(EntityTypes.VM), 
						null, null, null);
				entities.add(selectedEntity);
			}
		}

		// Both counts are the full total, for example 160 for VMs, not the page size, so callers
		// can compute how many pages exist.
		return new EntityList(entities, entitiesCount, entitiesCount);
	}

	/**
	 * The history variant ignores historyTime and returns the same freshly generated page as the
	 * current view.
	 */
	public EntityList getEntitiesValuesHistory(Entity entity, EntityType childEntityType, Entity selectedEntity, boolean recurse,
			MetricType metricType, Set<MetricState> metricStates,
			String searchString, Integer start, Integer limit,
			Comparator<Entity> comparator, boolean searchDown,
			Set<EntityType> exludeEntityTypes, long historyTime)
					throws RemoteException {
		return getEntitiesValues(entity, childEntityType, selectedEntity, recurse, metricType, metricStates,
				searchString, start, limit, comparator, searchDown, exludeEntityTypes);
	}

	/* (non-Javadoc)
	 * @see com.galvarex.alive.vm.DataRetriever#getEntitiesAlertCounts(java.util.Collection)
	 */
	public Map<Entity, Integer> getEntitiesAlertCounts(Collection<Entity> entities) {
		// Every entity passed in maps to an alert count of 5. A null collection yields an empty
		// map. Duplicates collapse according to Entity's equals and hashCode.
		Map<Entity, Integer> entityAlertCountMap = new HashMap<Entity, Integer>();
		if (entities != null) {
			for (Entity entity : entities) {
				// Each caller-supplied entity is modified in place: its parent is replaced by a
				// new virtual center entity with id 1, before it is used as a map key.
				entity.setParentEntity(new Entity(1, EntityTypes.VIRTUAL_CENTER, null));
				entityAlertCountMap.put(entity, 5);
			}
		}
		return entityAlertCountMap;
	}

	/**
	 * Generate some mock data to represent a StackedBarChartData entry
	 */
	private StackedBarChartData getStackedBarChartData(Entity parent, EntityType eType, MetricType mType, String sbcLabel, Double total, MetricUnit unit, boolean isCPU){

		// Five values are produced, one per generated child entity. CPU charts divide the total by
		// 6 and other charts by 4 to cap each value's random range.
		Double [] entityVals = new Double [5];
		int denominator = isCPU ? 6:4;
		Random r = new Random();
		for(int i=0;i<5;i++){
			// Each value is a random integer below |total / denominator| plus a fraction in [0,
			// 1). For a 128 GB memory chart, 128 / 4 = 32, so values fall in [0, 32). For a 12 GHz
			// CPU chart, 12 / 6 = 2, so values fall in [0, 2). A total below the denominator makes
			// the bound 0, and nextInt(0) throws IllegalArgumentException.
			entityVals[i] = r.nextInt(Math.abs(total.intValue()/denominator)) + r.nextDouble();
		}

		List<Entity> entityArrayList = new ArrayList<Entity>();

		int idx=0;
		for (Double val:entityVals) {
			// All five generated entities share id 12. They are told apart only by the index
			// suffix in their names, from "<type> 0" to "<type> 4", and they all get the given
			// entity as parent.
			Entity e = new Entity(12, null);
			e.setEntityType(eType);
			e.setMetricInfo(new MetricInfo(val));
			e.setMetricType(mType);
			e.setName(eType.getName()+" "+ idx);
			e.setParentEntity(parent);
			entityArrayList.add(e);
			idx++;
		}

		List<StackedBarChartEntityWrapper> eWrappers = new ArrayList<StackedBarChartEntityWrapper>();

		for (Entity e:entityArrayList){
			// Each wrapper carries the chart label and a separate random integer from 0 to 9,
			// drawn from a new Random for each entity.
			eWrappers.add(new StackedBarChartEntityWrapper(e, sbcLabel, new Random().nextInt(10)));
		}

		// Two random values below one third of the total are drawn, each with a fraction added.
		// For a total of 128 the integer part is below 42. A total under 3 makes the bound 0, and
		// nextInt then throws.
		Double dt1 = ((Integer)r.nextInt(total.intValue()/3)).doubleValue()+r.nextDouble();
		Double dt2 = ((Integer)r.nextInt(total.intValue()/3)).doubleValue()+r.nextDouble();

		// Sorting the two draws with min and max ensures the first bound never exceeds the second,
		// whichever order they were drawn in. The other arguments, 1.4, null and true, are fixed.
		return new StackedBarChartData(unit,total,eWrappers,1.4,
				Math.min(dt1,dt2), Math.max(dt1,dt2), null, true);
	}

	/**
	 * Generate 'fake' details for the summary tab
	 */
	public DetailInfoBase getDetailInfoBase(Entity entity, long startTime, long endTime, boolean isCurrent) {

		// The entity's type chooses one of five detail classes. A null entity or a null type fails
		// with NullPointerException, and any type other than these five falls through to null.
		// startTime, endTime and isCurrent are not read.
		if (entity.getEntityType().equals(EntityTypes.VIRTUAL_CENTER)) {
			DetailInfoVC detailInfoVC = new DetailInfoVC();

			MetricChartInfo workloadChartInfo = new MetricChartInfo();
			workloadChartInfo.setDataPointList(getDataPointList());
			workloadChartInfo.setMetricInfo(getMetricStateInfo(MetricType.WORKLOAD));
			MetricChartInfo healthChartInfo = new MetricChartInfo();
			healthChartInfo.setDataPointList(getDataPointList());
			healthChartInfo.setMetricInfo(getMetricStateInfo(MetricType.HEALTH));
			MetricChartInfo capacityChartInfo = new MetricChartInfo();
			capacityChartInfo.setDataPointList(getDataPointList());
			capacityChartInfo.setMetricInfo(getMetricStateInfo(MetricType.CAPACITY));

			// Each branch gets a fresh list of four random bar charts from getBarMetricChartList,
			// so the bar heights differ on every call.
			detailInfoVC.setBarMetricChartList(getBarMetricChartList());

			// The summary metrics are fixed values. A null unit is used for counts such as the
			// number of VMs, and GHz, GB or PERCENT for resource amounts.
			detailInfoVC.setMetricNumberOfVMs(new MetricInfo(new Double(120), null));
			detailInfoVC.setMetricTotalCPUAllocated(new MetricInfo(new Double(4.0), MetricUnit.GHz));
			detailInfoVC.setMetricTotalCPUUseAvg(new MetricInfo(new Double(2.0), MetricUnit.GHz));
			detailInfoVC.setMetricTotalMemoryAllocated(new MetricInfo(new Double(10), MetricUnit.GB));
			detailInfoVC.setMetricTotalMemoryUseAvg(new MetricInfo(new Double(3.0), MetricUnit.GB));
			detailInfoVC.setMetricAvgVMDensity(new MetricInfo(new Double(50), MetricUnit.PERCENT));
			detailInfoVC.setMetricNumberOfDataCenters(new MetricInfo(new Double(5), null));
			detailInfoVC.setMetricNumberOfClusters(new MetricInfo(new Double(4), null));
			detailInfoVC.setMetricNumberOfESXs(new MetricInfo(new Double(6), null));

			ArrayList<MetricInfo> defaultMetrics = new ArrayList<MetricInfo>();
			ArrayList<MetricInfo> memoryMetrics = new ArrayList<MetricInfo>();
			ArrayList<MetricInfo> cpuMetrics = new ArrayList<MetricInfo>();
			ArrayList<MetricInfo> networkMetrics = new ArrayList<MetricInfo>();
			ArrayList<MetricInfo> diskMetrics = new ArrayList<MetricInfo>();

			// The eight metric rows are identical in every branch except the VM one, and all use
			// 243 as the first argument. Only "Mem Granted" passes null for the last two
			// arguments, where the others pass 1 and 1.
			memoryMetrics.add(new MetricInfo(243, "Mem Use", null, null, null, null, 1, 1));
			memoryMetrics.add(new MetricInfo(243, "Mem Granted", null, null, null, null, null, null));
			cpuMetrics.add(new MetricInfo(243, "CPU", null, null, null, null, 1, 1));
			cpuMetrics.add(new MetricInfo(243, "CPU Ready", null, null, null, null, 1, 1));
			networkMetrics.add(new MetricInfo(243, "Network Reads", null, null, null, null, 1, 1));
			networkMetrics.add(new MetricInfo(243, "Write Rate", null, null, null, null, 1, 1));
			diskMetrics.add(new MetricInfo(243, "Disk Reads", null, null, null, null, 1, 1));
			diskMetrics.add(new MetricInfo(243, "Disk Writes", null, null, null, null, 1, 1));

			// The default list reuses the same MetricInfo objects as the category lists rather
			// than copies: memory 0 and 1, network 0 and 1, and disk 1. A change to one through
			// either list is visible in both.
			defaultMetrics.add(memoryMetrics.get(0));
			defaultMetrics.add(memoryMetrics.get(1));
			defaultMetrics.add(networkMetrics.get(0));
			defaultMetrics.add(networkMetrics.get(1));
			defaultMetrics.add(diskMetrics.get(1));

			detailInfoVC.setDefaultMetrics(defaultMetrics);
			detailInfoVC.setMemoryMetrics(memoryMetrics);
			detailInfoVC.setCpuMetrics(cpuMetrics);
			detailInfoVC.setNetworkMetrics(networkMetrics);
			detailInfoVC.setDiskMetrics(diskMetrics);

			Entity dcEntity = new Entity(12, null);
			dcEntity.setEntityType(EntityTypes.DATA_CENTER);
			dcEntity.setMetricInfo(new MetricInfo(45.8));
			dcEntity.setMetricType(MetricType.WORKLOAD);
			dcEntity.setName("DATA CENTER 5");

			getStackedBarChartData(
					entity, EntityTypes.DATA_CENTER, MetricType.MEMORY, "Mem Use", 128.0, MetricUnit.GB, false);

			getStackedBarChartData(
					entity, EntityTypes.DATA_CENTER, MetricType.CPU, "CPU", 12.0, MetricUnit.GHz, true);

			return detailInfoVC;
		} else if (entity.getEntityType().equals(EntityTypes.DATA_CENTER)) {
			DetailInfoDC detailInfoDC = new DetailInfoDC();

			MetricChartInfo workloadChartInfo = new MetricChartInfo();
			workloadChartInfo.setDataPointList(getDataPointList());
			workloadChartInfo.setMetricInfo(getMetricStateInfo(MetricType.WORKLOAD));
			MetricChartInfo healthChartInfo = new MetricChartInfo();
			healthChartInfo.setDataPointList(getDataPointList());
			healthChartInfo.setMetricInfo(getMetricStateInfo(MetricType.HEALTH));
			MetricChartInfo capacityChartInfo = new MetricChartInfo();
			capacityChartInfo.setDataPointList(getDataPointList());
			capacityChartInfo.setMetricInfo(getMetricStateInfo(MetricType.CAPACITY));

			detailInfoDC.setBarMetricChartList(getBarMetricChartList());

			detailInfoDC.setMetricNumberOfVMs(new MetricInfo(new Double(120), null));
			detailInfoDC.setMetricTotalCPUAllocated(new MetricInfo(new Double(4.0), MetricUnit.GHz));
			detailInfoDC.setMetricTotalCPUUseAvg(new MetricInfo(new Double(2.0), MetricUnit.GHz));
			detailInfoDC.setMetricTotalMemoryAllocated(new MetricInfo(new Double(10), MetricUnit.GB));
			detailInfoDC.setMetricTotalMemoryUseAvg(new MetricInfo(new Double(3.0), MetricUnit.GB));
			detailInfoDC.setMetricAvgVMDensity(new MetricInfo(new Double(50), MetricUnit.PERCENT));
			detailInfoDC.setMetricNumberOfClusters(new MetricInfo(new Double(4), null));
			detailInfoDC.setMetricNumberOfESXs(new MetricInfo(new Double(6), null));

			ArrayList<MetricInfo> defaultMetrics = new ArrayList<MetricInfo>();
			ArrayList<MetricInfo> memoryMetrics = new ArrayList<MetricInfo>();
			ArrayList<MetricInfo> cpuMetrics = new ArrayList<MetricInfo>();
			ArrayList<MetricInfo> networkMetrics = new ArrayList<MetricInfo>();
			ArrayList<MetricInfo> diskMetrics = new ArrayList<MetricInfo>();

			memoryMetrics.add(new MetricInfo(243, "Mem Use", null, null, null, null, 1, 1));
			memoryMetrics.add(new MetricInfo(243, "Mem Granted", null, null, null, null, null, null));
			cpuMetrics.add(new MetricInfo(243, "CPU", null, null, null, null, 1, 1));
			cpuMetrics.add(new MetricInfo(243, "CPU Ready", null, null, null, null, 1, 1));
			networkMetrics.add(new MetricInfo(243, "Network Reads", null, null, null, null, 1, 1));
			networkMetrics.add(new MetricInfo(243, "Write Rate", null, null, null, null, 1, 1));
			diskMetrics.add(new MetricInfo(243, "Disk Reads", null, null, null, null, 1, 1));
			diskMetrics.add(new MetricInfo(243, "Disk Writes", null, null, null, null, 1, 1));

			defaultMetrics.add(memoryMetrics.get(0));
			defaultMetrics.add(memoryMetrics.get(1));
			defaultMetrics.add(networkMetrics.get(0));
			defaultMetrics.add(networkMetrics.get(1));
			defaultMetrics.add(diskMetrics.get(1));

			detailInfoDC.setDefaultMetrics(defaultMetrics);
			detailInfoDC.setMemoryMetrics(memoryMetrics);
			detailInfoDC.setCpuMetrics(cpuMetrics);
			detailInfoDC.setNetworkMetrics(networkMetrics);
			detailInfoDC.setDiskMetrics(diskMetrics);

			Entity vcEntity = new Entity(12, null);
			vcEntity.setEntityType(EntityTypes.VIRTUAL_CENTER);
			vcEntity.setMetricInfo(new MetricInfo(45.8));
			vcEntity.setMetricType(MetricType.WORKLOAD);
			vcEntity.setName("Virtual Center 2");
			// Data center, cluster, ESX and VM details also get a parent entity and a second
			// random bar chart list for that parent. The virtual center branch sets neither.
			detailInfoDC.setParentEntity(vcEntity);
			detailInfoDC.setParentBarMetricChartList(getBarMetricChartList());

			getStackedBarChartData(
					entity, EntityTypes.CLUSTER, MetricType.MEMORY, "Mem Use", 256.0, MetricUnit.GB, false);

			getStackedBarChartData(
					entity, EntityTypes.CLUSTER, MetricType.CPU, "CPU", 6.0, MetricUnit.GHz, true);

			return detailInfoDC;
		} else if (entity.getEntityType().equals(EntityTypes.CLUSTER)) {
			DetailInfoCluster detailInfoCluster = new DetailInfoCluster();

			MetricChartInfo workloadChartInfo = new MetricChartInfo();
			workloadChartInfo.setDataPointList(getDataPointList());
			workloadChartInfo.setMetricInfo(getMetricStateInfo(MetricType.WORKLOAD));
			MetricChartInfo healthChartInfo = new MetricChartInfo();
			healthChartInfo.setDataPointList(getDataPointList());
			healthChartInfo.setMetricInfo(getMetricStateInfo(MetricType.HEALTH));
			MetricChartInfo capacityChartInfo = new MetricChartInfo();
			capacityChartInfo.setDataPointList(getDataPointList());
			capacityChartInfo.setMetricInfo(getMetricStateInfo(MetricType.CAPACITY));

			detailInfoCluster.setBarMetricChartList(getBarMetricChartList());

			detailInfoCluster.setMetricNumberOfESXs(new MetricInfo(new Double(10), null));
			detailInfoCluster.setMetricNumberOfVMs(new MetricInfo(new Double(24), null));

			detailInfoCluster.setMetricTotalCPUAvailable(new MetricInfo(new Double(20.0), MetricUnit.GHz));
			detailInfoCluster.setMetricTotalMemoryAvailable(new MetricInfo(new Double(100), MetricUnit.GB));
			detailInfoCluster.setMetricAvgVMDensity(new MetricInfo(new Double(4), MetricUnit.PERCENT));
			detailInfoCluster.setMetricAvgVMCPU(new MetricInfo(new Double(1.6), MetricUnit.GHz));
			detailInfoCluster.setMetricAvgVMMem(new MetricInfo(new Double(8), MetricUnit.GB));

			ArrayList<MetricInfo> defaultMetrics = new ArrayList<MetricInfo>();
			ArrayList<MetricInfo> memoryMetrics = new ArrayList<MetricInfo>();
			ArrayList<MetricInfo> cpuMetrics = new ArrayList<MetricInfo>();
			ArrayList<MetricInfo> networkMetrics = new ArrayList<MetricInfo>();
			ArrayList<MetricInfo> diskMetrics = new ArrayList<MetricInfo>();

			memoryMetrics.add(new MetricInfo(243, "Mem Use", null, null, null, null, 1, 1));
			memoryMetrics.add(new MetricInfo(243, "Mem Granted", null, null, null, null, null, null));
			cpuMetrics.add(new MetricInfo(243, "CPU", null, null, null, null, 1, 1));
			cpuMetrics.add(new MetricInfo(243, "CPU Ready", null, null, null, null, 1, 1));
			networkMetrics.add(new MetricInfo(243, "Network Reads", null, null, null, null, 1, 1));
			networkMetrics.add(new MetricInfo(243, "Write Rate", null, null, null, null, 1, 1));
			diskMetrics.add(new MetricInfo(243, "Disk Reads", null, null, null, null, 1, 1));
			diskMetrics.add(new MetricInfo(243, "Disk Writes", null, null, null, null, 1, 1));

			defaultMetrics.add(memoryMetrics.get(0));
			defaultMetrics.add(memoryMetrics.get(1));
			defaultMetrics.add(networkMetrics.get(0));
			defaultMetrics.add(networkMetrics.get(1));
			defaultMetrics.add(diskMetrics.get(1));

			detailInfoCluster.setDefaultMetrics(defaultMetrics);
			detailInfoCluster.setMemoryMetrics(memoryMetrics);
			detailInfoCluster.setCpuMetrics(cpuMetrics);
			detailInfoCluster.setNetworkMetrics(networkMetrics);
			detailInfoCluster.setDiskMetrics(diskMetrics);

			Entity dcEntity = new Entity(12, null);
			dcEntity.setEntityType(EntityTypes.DATA_CENTER);
			dcEntity.setMetricInfo(new MetricInfo(45.8));
			dcEntity.setMetricType(MetricType.WORKLOAD);
			dcEntity.setName("DATA CENTER 5");
			// The cluster's parent is a data center entity with id 12 and a fixed workload metric
			// of 45.8.
			detailInfoCluster.setParentEntity(dcEntity);
			detailInfoCluster.setParentBarMetricChartList(getBarMetricChartList());

			getStackedBarChartData(
					entity, EntityTypes.ESX, MetricType.MEMORY, "Mem Use", 1024.0, MetricUnit.GB, false);

			getStackedBarChartData(
					entity, EntityTypes.ESX, MetricType.CPU, "CPU", 32.0, MetricUnit.GHz, true);

			return detailInfoCluster;
		} else if (entity.getEntityType().equals(EntityTypes.ESX)) {
			DetailInfoESX detailInfoESX = new DetailInfoESX();

			MetricChartInfo workloadChartInfo = new MetricChartInfo();
			workloadChartInfo.setDataPointList(getDataPointList());
			workloadChartInfo.setMetricInfo(getMetricStateInfo(MetricType.WORKLOAD));
			MetricChartInfo healthChartInfo = new MetricChartInfo();
			healthChartInfo.setDataPointList(getDataPointList());
			healthChartInfo.setMetricInfo(getMetricStateInfo(MetricType.HEALTH));
			MetricChartInfo capacityChartInfo = new MetricChartInfo();
			capacityChartInfo.setDataPointList(getDataPointList());
			capacityChartInfo.setMetricInfo(getMetricStateInfo(MetricType.CAPACITY));

			detailInfoESX.setBarMetricChartList(getBarMetricChartList());

			detailInfoESX.setMetricNumberOfVMs(new MetricInfo(new Double(20), null));

			detailInfoESX.setMetricTotalCPUAvailable(new MetricInfo(new Double(10), MetricUnit.GHz));
			detailInfoESX.setMetricTotalMemoryAvailable(new MetricInfo(new Double(4), MetricUnit.GB));
			detailInfoESX.setMetricAvgCPUUse(new MetricInfo(new Double(2), MetricUnit.GHz));
			detailInfoESX.setMetricAvgMemoryUse(new MetricInfo(new Double(2.5), MetricUnit.GB));
			detailInfoESX.setMetricAvgESXDensity(new MetricInfo(new Double(20), MetricUnit.PERCENT));

			ArrayList<MetricInfo> defaultMetrics = new ArrayList<MetricInfo>();
			ArrayList<MetricInfo> memoryMetrics = new ArrayList<MetricInfo>();
			ArrayList<MetricInfo> cpuMetrics = new ArrayList<MetricInfo>();
			ArrayList<MetricInfo> networkMetrics = new ArrayList<MetricInfo>();
			ArrayList<MetricInfo> diskMetrics = new ArrayList<MetricInfo>();

			memoryMetrics.add(new MetricInfo(243, "Mem Use", null, null, null, null, 1, 1));
			memoryMetrics.add(new MetricInfo(243, "Mem Granted", null, null, null, null, null, null));
			cpuMetrics.add(new MetricInfo(243, "CPU", null, null, null, null, 1, 1));
			cpuMetrics.add(new MetricInfo(243, "CPU Ready", null, null, null, null, 1, 1));
			networkMetrics.add(new MetricInfo(243, "Network Reads", null, null, null, null, 1, 1));
			networkMetrics.add(new MetricInfo(243, "Write Rate", null, null, null, null, 1, 1));
			diskMetrics.add(new MetricInfo(243, "Disk Reads", null, null, null, null, 1, 1));
			diskMetrics.add(new MetricInfo(243, "Disk Writes", null, null, null, null, 1, 1));

			defaultMetrics.add(memoryMetrics.get(0));
			defaultMetrics.add(memoryMetrics.get(1));
			defaultMetrics.add(networkMetrics.get(0));
			defaultMetrics.add(networkMetrics.get(1));
			defaultMetrics.add(diskMetrics.get(1));

			detailInfoESX.setDefaultMetrics(defaultMetrics);
			detailInfoESX.setMemoryMetrics(memoryMetrics);
			detailInfoESX.setCpuMetrics(cpuMetrics);
			detailInfoESX.setNetworkMetrics(networkMetrics);
			detailInfoESX.setDiskMetrics(diskMetrics);

			// The ESX parent is a cluster-typed entity with the same id 12 and metric 45.8 as the
			// other branches.
			Entity clusterEntity = new Entity(12, null);
			clusterEntity.setEntityType(EntityTypes.CLUSTER);
			clusterEntity.setMetricInfo(new MetricInfo(45.8));
			clusterEntity.setMetricType(MetricType.WORKLOAD);
			clusterEntity.setName("DATA CENTER 5");
			detailInfoESX.setParentEntity(clusterEntity);
			detailInfoESX.setParentBarMetricChartList(getBarMetricChartList());

			getStackedBarChartData(
					entity, EntityTypes.VM, MetricType.MEMORY, "Mem Use", 48.0, MetricUnit.GB, false);

			getStackedBarChartData(
					entity, EntityTypes.VM, MetricType.CPU, "CPU", 122.0, MetricUnit.GHz, true);

			return detailInfoESX;

		} else if (entity.getEntityType().equals(EntityTypes.VM)) {
			DetailInfoVM detailInfoVM = new DetailInfoVM();

			MetricChartInfo workloadChartInfo = new MetricChartInfo();
			workloadChartInfo.setDataPointList(getDataPointList());
			workloadChartInfo.setMetricInfo(getMetricStateInfo(MetricType.WORKLOAD));
			MetricChartInfo healthChartInfo = new MetricChartInfo();
			healthChartInfo.setDataPointList(getDataPointList());
			healthChartInfo.setMetricInfo(getMetricStateInfo(MetricType.HEALTH));
			MetricChartInfo capacityChartInfo = new MetricChartInfo();
			capacityChartInfo.setDataPointList(getDataPointList());
			capacityChartInfo.setMetricInfo(getMetricStateInfo(MetricType.CAPACITY));

			detailInfoVM.setBarMetricChartList(getBarMetricChartList());

			// VM summary values are CPU count 10, total CPU 50 GHz, memory 40 MB, CPU shares 1000
			// and memory shares 2000.
			detailInfoVM.setMetricNumberOfCPUs(new MetricInfo(new Double(10), null));
			detailInfoVM.setMetricTotalCPU(new MetricInfo(new Double(50), MetricUnit.GHz));
			detailInfoVM.setMetricMemory(new MetricInfo(new Double(40), MetricUnit.MB));
			detailInfoVM.setMetricCpuShares(new MetricInfo(new Double(1000), null));
			detailInfoVM.setMetricMemoryShares(new MetricInfo(new Double(2000), null));


			ArrayList<MetricInfo> defaultMetrics = new ArrayList<MetricInfo>();
			ArrayList<MetricInfo> memoryMetrics = new ArrayList<MetricInfo>();
			ArrayList<MetricInfo> cpuMetrics = new ArrayList<MetricInfo>();
			ArrayList<MetricInfo> networkMetrics = new ArrayList<MetricInfo>();
			ArrayList<MetricInfo> diskMetrics = new ArrayList<MetricInfo>();

			memoryMetrics.add(new MetricInfo(243, "Mem Use", null, null, null, null, 1, 1));
			memoryMetrics.add(new MetricInfo(243, "Mem Granted", null, null, null, null, null, null));
			cpuMetrics.add(new MetricInfo(243, "CPU", null, null, null, null, 1, 1));
			cpuMetrics.add(new MetricInfo(243, "CPU Ready", null, null, null, null, 1, 1));
			// Only the VM branch fills the fourth MetricInfo argument for its two network rows,
			// with 45.0 and 678.9086. Those two rows are also the network entries of its default
			// list.
			networkMetrics.add(new MetricInfo(243, "Network Reads", null, 45.0, null, null, 1, 1));
			networkMetrics.add(new MetricInfo(243, "Write Rate", null, 678.9086, null, null, 1, 1));
			diskMetrics.add(new MetricInfo(243, "Disk Reads", null, null, null, null, 1, 1));
			diskMetrics.add(new MetricInfo(243, "Disk Writes", null, null, null, null, 1, 1));

			defaultMetrics.add(memoryMetrics.get(0));
			defaultMetrics.add(memoryMetrics.get(1));
			defaultMetrics.add(networkMetrics.get(0));
			defaultMetrics.add(networkMetrics.get(1));
			defaultMetrics.add(diskMetrics.get(1));

			detailInfoVM.setDefaultMetrics(defaultMetrics);
			detailInfoVM.setMemoryMetrics(memoryMetrics);
			detailInfoVM.setCpuMetrics(cpuMetrics);
			detailInfoVM.setNetworkMetrics(networkMetrics);
			detailInfoVM.setDiskMetrics(diskMetrics);

			Entity esxEntity = new Entity(12, null);
			esxEntity.setEntityType(EntityTypes.ESX);
			esxEntity.setMetricInfo(new MetricInfo(45.8));
			esxEntity.setMetricType(MetricType.WORKLOAD);
			esxEntity.setName("ESX 5");
			detailInfoVM.setParentEntity(esxEntity);
			detailInfoVM.setParentBarMetricChartList(getBarMetricChartList());

			getStackedBarChartData(
					entity, EntityTypes.VM, MetricType.MEMORY, "Mem Use", 128.0, MetricUnit.GB, false);
			getStackedBarChartData(
					entity, EntityTypes.VM, MetricType.CPU, "CPU", 16.0, MetricUnit.GHz, true);

			return detailInfoVM;
		}

		// Reached for any entity type outside the five handled above, so callers must accept a
		// null detail.
		return null;
	}

	/**
	 * Generate 'fake' details for the summary tab
	 */
	public DetailInfoBase getEntityInfoBase(Entity entity, long startTime, long endTime, boolean isCurrent) {

		// Works like getDetailInfoBase but fills the EntityInfo classes, and sets only the bar
		// chart list and the summary metrics on the returned object. The time range and isCurrent
		// flag are not read, and an unmatched type also returns null.
		if (entity.getEntityType().equals(EntityTypes.VIRTUAL_CENTER)) {
			EntityInfoVC detailInfoVC = new EntityInfoVC();

			MetricChartInfo workloadChartInfo = new MetricChartInfo();
			workloadChartInfo.setDataPointList(getDataPointList());
			workloadChartInfo.setMetricInfo(getMetricStateInfo(MetricType.WORKLOAD));
			MetricChartInfo healthChartInfo = new MetricChartInfo();
			healthChartInfo.setDataPointList(getDataPointList());
			healthChartInfo.setMetricInfo(getMetricStateInfo(MetricType.HEALTH));
			MetricChartInfo capacityChartInfo = new MetricChartInfo();
			capacityChartInfo.setDataPointList(getDataPointList());
			capacityChartInfo.setMetricInfo(getMetricStateInfo(MetricType.CAPACITY));

			detailInfoVC.setBarMetricChartList(getBarMetricChartList());

			// The virtual center branch uses its own fixed values here: 2.0 for CPU and memory
			// figures, 120 VMs, 5 data centers, 4 clusters and 6 ESX hosts.
			detailInfoVC.setMetricNumberOfVMs(new MetricInfo(new Double(120), null));
			detailInfoVC.setMetricTotalCPUAllocated(new MetricInfo(new Double(2.0), MetricUnit.GHz));
			detailInfoVC.setMetricTotalCPUUseAvg(new MetricInfo(new Double(2.0), MetricUnit.GHz));
			detailInfoVC.setMetricTotalMemoryAllocated(new MetricInfo(new Double(2), MetricUnit.GB));
			detailInfoVC.setMetricTotalMemoryUseAvg(new MetricInfo(new Double(2.0), MetricUnit.GB));
			detailInfoVC.setMetricAvgVMDensity(new MetricInfo(new Double(50), MetricUnit.PERCENT));
			detailInfoVC.setMetricNumberOfDataCenters(new MetricInfo(new Double(5), null));
			detailInfoVC.setMetricNumberOfClusters(new MetricInfo(new Double(4), null));
			detailInfoVC.setMetricNumberOfESXs(new MetricInfo(new Double(6), null));

			ArrayList<MetricInfo> defaultMetrics = new ArrayList<MetricInfo>();
			ArrayList<MetricInfo> memoryMetrics = new ArrayList<MetricInfo>();
			ArrayList<MetricInfo> cpuMetrics = new ArrayList<MetricInfo>();
			ArrayList<MetricInfo> networkMetrics = new ArrayList<MetricInfo>();
			ArrayList<MetricInfo> diskMetrics = new ArrayList<MetricInfo>();

			memoryMetrics.add(new MetricInfo(243, "Mem Use", null, null, null, null, 1, 1));
			memoryMetrics.add(new MetricInfo(243, "Mem Granted", null, null, null, null, null, null));
			cpuMetrics.add(new MetricInfo(243, "CPU", null, null, null, null, 1, 1));
			cpuMetrics.add(new MetricInfo(243, "CPU Ready", null, null, null, null, 1, 1));
			networkMetrics.add(new MetricInfo(243, "Network Reads", null, null, null, null, 1, 1));
			networkMetrics.add(new MetricInfo(243, "Write Rate", null, null, null, null, 1, 1));
			diskMetrics.add(new MetricInfo(243, "Disk Reads", null, null, null, null, 1, 1));
			diskMetrics.add(new MetricInfo(243, "Disk Writes", null, null, null, null, 1, 1));

			defaultMetrics.add(memoryMetrics.get(0));
			defaultMetrics.add(memoryMetrics.get(1));
			defaultMetrics.add(networkMetrics.get(0));
			defaultMetrics.add(networkMetrics.get(1));
			defaultMetrics.add(diskMetrics.get(1));

			Entity dcEntity = new Entity(12, null);
			dcEntity.setEntityType(EntityTypes.DATA_CENTER);
			dcEntity.setMetricInfo(new MetricInfo(45.8));
			dcEntity.setMetricType(MetricType.WORKLOAD);
			dcEntity.setName("DATA CENTER 5");

			return detailInfoVC;
		} else if (entity.getEntityType().equals(EntityTypes.DATA_CENTER)) {
			EntityInfoDC detailInfoDC = new EntityInfoDC();

			MetricChartInfo workloadChartInfo = new MetricChartInfo();
			workloadChartInfo.setDataPointList(getDataPointList());
			workloadChartInfo.setMetricInfo(getMetricStateInfo(MetricType.WORKLOAD));
			MetricChartInfo healthChartInfo = new MetricChartInfo();
			healthChartInfo.setDataPointList(getDataPointList());
			healthChartInfo.setMetricInfo(getMetricStateInfo(MetricType.HEALTH));
			MetricChartInfo capacityChartInfo = new MetricChartInfo();
			capacityChartInfo.setDataPointList(getDataPointList());
			capacityChartInfo.setMetricInfo(getMetricStateInfo(MetricType.CAPACITY));

			detailInfoDC.setBarMetricChartList(getBarMetricChartList());

			// From the data center branch on, every summary metric is set to 120 with unit GHz,
			// whether the field is a count, a memory size or a density.
			detailInfoDC.setMetricNumberOfVMs(new MetricInfo(new Double(120), MetricUnit.GHz));
			detailInfoDC.setMetricTotalCPUAllocated(new MetricInfo(new Double(120), MetricUnit.GHz));
			detailInfoDC.setMetricTotalCPUUseAvg(new MetricInfo(new Double(120), MetricUnit.GHz));
			detailInfoDC.setMetricTotalMemoryAllocated(new MetricInfo(new Double(120), MetricUnit.GHz));
			detailInfoDC.setMetricTotalMemoryUseAvg(new MetricInfo(new Double(120), MetricUnit.GHz));
			detailInfoDC.setMetricAvgVMDensity(new MetricInfo(new Double(120), MetricUnit.GHz));
			detailInfoDC.setMetricNumberOfClusters(new MetricInfo(new Double(120), MetricUnit.GHz));
			detailInfoDC.setMetricNumberOfESXs(new MetricInfo(new Double(120), MetricUnit.GHz));

			ArrayList<MetricInfo> defaultMetrics = new ArrayList<MetricInfo>();
			ArrayList<MetricInfo> memoryMetrics = new ArrayList<MetricInfo>();
			ArrayList<MetricInfo> cpuMetrics = new ArrayList<MetricInfo>();
			ArrayList<MetricInfo> networkMetrics = new ArrayList<MetricInfo>();
			ArrayList<MetricInfo> diskMetrics = new ArrayList<MetricInfo>();

			memoryMetrics.add(new MetricInfo(243, "Mem Use", null, null, null, null, 1, 1));
			memoryMetrics.add(new MetricInfo(243, "Mem Granted", null, null, null, null, null, null));
			cpuMetrics.add(new MetricInfo(243, "CPU", null, null, null, null, 1, 1));
			cpuMetrics.add(new MetricInfo(243, "CPU Ready", null, null, null, null, 1, 1));
			networkMetrics.add(new MetricInfo(243, "Network Reads", null, null, null, null, 1, 1));
			networkMetrics.add(new MetricInfo(243, "Write Rate", null, null, null, null, 1, 1));
			diskMetrics.add(new MetricInfo(243, "Disk Reads", null, null, null, null, 1, 1));
			diskMetrics.add(new MetricInfo(243, "Disk Writes", null, null, null, null, 1, 1));

			defaultMetrics.add(memoryMetrics.get(0));
			defaultMetrics.add(memoryMetrics.get(1));
			defaultMetrics.add(networkMetrics.get(0));
			defaultMetrics.add(networkMetrics.get(1));
			defaultMetrics.add(diskMetrics.get(1));

			Entity vcEntity = new Entity(12, null);
			vcEntity.setEntityType(EntityTypes.VIRTUAL_CENTER);
			vcEntity.setMetricInfo(new MetricInfo(45.8));
			vcEntity.setMetricType(MetricType.WORKLOAD);
			vcEntity.setName("Virtual Center 2");

			return detailInfoDC;
		} else if (entity.getEntityType().equals(EntityTypes.CLUSTER)) {
			EntityInfoCluster detailInfoCluster = new EntityInfoCluster();

			MetricChartInfo workloadChartInfo = new MetricChartInfo();
			workloadChartInfo.setDataPointList(getDataPointList());
			workloadChartInfo.setMetricInfo(getMetricStateInfo(MetricType.WORKLOAD));
			MetricChartInfo healthChartInfo = new MetricChartInfo();
			healthChartInfo.setDataPointList(getDataPointList());
			healthChartInfo.setMetricInfo(getMetricStateInfo(MetricType.HEALTH));
			MetricChartInfo capacityChartInfo = new MetricChartInfo();
			capacityChartInfo.setDataPointList(getDataPointList());
			capacityChartInfo.setMetricInfo(getMetricStateInfo(MetricType.CAPACITY));

			detailInfoCluster.setBarMetricChartList(getBarMetricChartList());

			detailInfoCluster.setMetricNumberOfESXs(new MetricInfo(new Double(120), MetricUnit.GHz));
			detailInfoCluster.setMetricNumberOfVMs(new MetricInfo(new Double(120), MetricUnit.GHz));

			detailInfoCluster.setMetricTotalCPUAvailable(new MetricInfo(new Double(120), MetricUnit.GHz));
			detailInfoCluster.setMetricTotalMemoryAvailable(new MetricInfo(new Double(120), MetricUnit.GHz));
			detailInfoCluster.setMetricAvgVMDensity(new MetricInfo(new Double(120), MetricUnit.GHz));
			detailInfoCluster.setMetricAvgVMCPU(new MetricInfo(new Double(120), MetricUnit.GHz));
			detailInfoCluster.setMetricAvgVMMem(new MetricInfo(new Double(120), MetricUnit.GHz));

			ArrayList<MetricInfo> defaultMetrics = new ArrayList<MetricInfo>();
			ArrayList<MetricInfo> memoryMetrics = new ArrayList<MetricInfo>();
			ArrayList<MetricInfo> cpuMetrics = new ArrayList<MetricInfo>();
			ArrayList<MetricInfo> networkMetrics = new ArrayList<MetricInfo>();
			ArrayList<MetricInfo> diskMetrics = new ArrayList<MetricInfo>();

			memoryMetrics.add(new MetricInfo(243, "Mem Use", null, null, null, null, 1, 1));
			memoryMetrics.add(new MetricInfo(243, "Mem Granted", null, null, null, null, null, null));
			cpuMetrics.add(new MetricInfo(243, "CPU", null, null, null, null, 1, 1));
			cpuMetrics.add(new MetricInfo(243, "CPU Ready", null, null, null, null, 1, 1));
			networkMetrics.add(new MetricInfo(243, "Network Reads", null, null, null, null, 1, 1));
			networkMetrics.add(new MetricInfo(243, "Write Rate", null, null, null, null, 1, 1));
			diskMetrics.add(new MetricInfo(243, "Disk Reads", null, null, null, null, 1, 1));
			diskMetrics.add(new MetricInfo(243, "Disk Writes", null, null, null, null, 1, 1));

			defaultMetrics.add(memoryMetrics.get(0));
			defaultMetrics.add(memoryMetrics.get(1));
			defaultMetrics.add(networkMetrics.get(0));
			defaultMetrics.add(networkMetrics.get(1));
			defaultMetrics.add(diskMetrics.get(1));

			Entity dcEntity = new Entity(12, null);
			dcEntity.setEntityType(EntityTypes.DATA_CENTER);
			dcEntity.setMetricInfo(new MetricInfo(45.8));
			dcEntity.setMetricType(MetricType.WORKLOAD);
			dcEntity.setName("DATA CENTER 5");

			return detailInfoCluster;
		} else if (entity.getEntityType().equals(EntityTypes.ESX)) {
			EntityInfoESX detailInfoESX = new EntityInfoESX();

			MetricChartInfo workloadChartInfo = new MetricChartInfo();
			workloadChartInfo.setDataPointList(getDataPointList());
			workloadChartInfo.setMetricInfo(getMetricStateInfo(MetricType.WORKLOAD));
			MetricChartInfo healthChartInfo = new MetricChartInfo();
			healthChartInfo.setDataPointList(getDataPointList());
			healthChartInfo.setMetricInfo(getMetricStateInfo(MetricType.HEALTH));
			MetricChartInfo capacityChartInfo = new MetricChartInfo();
			capacityChartInfo.setDataPointList(getDataPointList());
			capacityChartInfo.setMetricInfo(getMetricStateInfo(MetricType.CAPACITY));

			detailInfoESX.setBarMetricChartList(getBarMetricChartList());

			detailInfoESX.setMetricNumberOfVMs(new MetricInfo(new Double(120), MetricUnit.GHz));

			detailInfoESX.setMetricTotalCPUAvailable(new MetricInfo(new Double(120), MetricUnit.GHz));
			detailInfoESX.setMetricTotalMemoryAvailable(new MetricInfo(new Double(120), MetricUnit.GHz));
			detailInfoESX.setMetricAvgCPUUse(new MetricInfo(new Double(120), MetricUnit.GHz));
			detailInfoESX.setMetricAvgMemoryUse(new MetricInfo(new Double(120), MetricUnit.GHz));
			detailInfoESX.setMetricAvgESXDensity(new MetricInfo(new Double(120), MetricUnit.GHz));

			ArrayList<MetricInfo> defaultMetrics = new ArrayList<MetricInfo>();
			ArrayList<MetricInfo> memoryMetrics = new ArrayList<MetricInfo>();
			ArrayList<MetricInfo> cpuMetrics = new ArrayList<MetricInfo>();
			ArrayList<MetricInfo> networkMetrics = new ArrayList<MetricInfo>();
			ArrayList<MetricInfo> diskMetrics = new ArrayList<MetricInfo>();

			memoryMetrics.add(new MetricInfo(243, "Mem Use", null, null, null, null, 1, 1));
			memoryMetrics.add(new MetricInfo(243, "Mem Granted", null, null, null, null, null, null));
			cpuMetrics.add(new MetricInfo(243, "CPU", null, null, null, null, 1, 1));
			cpuMetrics.add(new MetricInfo(243, "CPU Ready", null, null, null, null, 1, 1));
			networkMetrics.add(new MetricInfo(243, "Network Reads", null, null, null, null, 1, 1));
			networkMetrics.add(new MetricInfo(243, "Write Rate", null, null, null, null, 1, 1));
			diskMetrics.add(new MetricInfo(243, "Disk Reads", null, null, null, null, 1, 1));
			diskMetrics.add(new MetricInfo(243, "Disk Writes", null, null, null, null, 1, 1));

			defaultMetrics.add(memoryMetrics.get(0));
			defaultMetrics.add(memoryMetrics.get(1));
			defaultMetrics.add(networkMetrics.get(0));
			defaultMetrics.add(networkMetrics.get(1));
			defaultMetrics.add(diskMetrics.get(1));

			Entity clusterEntity = new Entity(12, null);
			clusterEntity.setEntityType(EntityTypes.CLUSTER);
			clusterEntity.setMetricInfo(new MetricInfo(45.8));
			clusterEntity.setMetricType(MetricType.WORKLOAD);
			clusterEntity.setName("DATA CENTER 5");

			return detailInfoESX;

		} else if (entity.getEntityType().equals(EntityTypes.VM)) {
			EntityInfoVM detailInfoVM = new EntityInfoVM();

			MetricChartInfo workloadChartInfo = new MetricChartInfo();
			workloadChartInfo.setDataPointList(getDataPointList());
			workloadChartInfo.setMetricInfo(getMetricStateInfo(MetricType.WORKLOAD));
			MetricChartInfo healthChartInfo = new MetricChartInfo();
			healthChartInfo.setDataPointList(getDataPointList());
			healthChartInfo.setMetricInfo(getMetricStateInfo(MetricType.HEALTH));
			MetricChartInfo capacityChartInfo = new MetricChartInfo();
			capacityChartInfo.setDataPointList(getDataPointList());
			capacityChartInfo.setMetricInfo(getMetricStateInfo(MetricType.CAPACITY));

			detailInfoVM.setBarMetricChartList(getBarMetricChartList());

			detailInfoVM.setMetricNumberOfCPUs(new MetricInfo(new Double(120), MetricUnit.GHz));
			detailInfoVM.setMetricTotalCPU(new MetricInfo(new Double(120), MetricUnit.GHz));
			detailInfoVM.setMetricMemory(new MetricInfo(new Double(120), MetricUnit.GHz));
			detailInfoVM.setMetricCpuShares(new MetricInfo(new Double(120), MetricUnit.GHz));
			detailInfoVM.setMetricMemoryShares(new MetricInfo(new Double(120), MetricUnit.GHz));

			ArrayList<MetricInfo> defaultMetrics = new ArrayList<MetricInfo>();
			ArrayList<MetricInfo> memoryMetrics = new ArrayList<MetricInfo>();
			ArrayList<MetricInfo> cpuMetrics = new ArrayList<MetricInfo>();
			ArrayList<MetricInfo> networkMetrics = new ArrayList<MetricInfo>();
			ArrayList<MetricInfo> diskMetrics = new ArrayList<MetricInfo>();

			memoryMetrics.add(new MetricInfo(243, "Mem Use", null, null, null, null, 1, 1));
			memoryMetrics.add(new MetricInfo(243, "Mem Granted", null, null, null, null, null, null));
			cpuMetrics.add(new MetricInfo(243, "CPU", null, null, null, null, 1, 1));
			cpuMetrics.add(new MetricInfo(243, "CPU Ready", null, null, null, null, 1, 1));
			networkMetrics.add(new MetricInfo(243, "Network Reads", null, 45.0, null, null, 1, 1));
			networkMetrics.add(new MetricInfo(243, "Write Rate", null, 678.9086, null, null, 1, 1));
			diskMetrics.add(new MetricInfo(243, "Disk Reads", null, null, null, null, 1, 1));
			diskMetrics.add(new MetricInfo(243, "Disk Writes", null, null, null, null, 1, 1));

			defaultMetrics.add(memoryMetrics.get(0));
			defaultMetrics.add(memoryMetrics.get(1));
			defaultMetrics.add(networkMetrics.get(0));
			defaultMetrics.add(networkMetrics.get(1));
			defaultMetrics.add(diskMetrics.get(1));

			Entity esxEntity = new Entity(12, null);
			esxEntity.setEntityType(EntityTypes.ESX);
			esxEntity.setMetricInfo(new MetricInfo(45.8));
			esxEntity.setMetricType(MetricType.WORKLOAD);
			esxEntity.setName("ESX 5");

			return detailInfoVM;
		}

		return null;
	}

	/**
	 * Generate 'fake' details for the storage tab
	 */
	public DiskInfoList getDetailInfoDisks(Entity entity, Integer start, Integer limit, OrderInfo orderInfo, SortOrder sortOrder, VMConstants.DiskTab tab) {
		// Generates one page of disk rows out of a total of 34. The datastores tab instead gets a
		// single averaged row. entity, orderInfo and sortOrder are not read.
		List<DiskInfo> diskInfoList = new ArrayList<DiskInfo>();
		int disksCount = 34;

		if (VMConstants.DiskTab.DATASTORES.equals(tab)) {
			disksCount = 1;
		}

		Random r = new Random();
		for (int i = 0; i < disksCount; i++) {
			// Same windowing as the entity generator: only indices in [start, start + limit) are
			// built. For example, start 30 and limit 10 gives rows 30 to 33. A null start or limit
			// throws NullPointerException on unboxing.
			if (i < start || i >= start + limit) {
				continue;
			}

			DiskInfo diskInfo = new DiskInfo();
			diskInfo.setId(i);
			// The id is the loop index. The name is "Disks Avg Data" on the datastores tab and
			// "Disk_<index>" otherwise.
			diskInfo.setName(VMConstants.DiskTab.DATASTORES.equals(tab) ? "Disks Avg Data" : "Disk_" + i);
			diskInfo.setBreachDate(300000L);
			// The state comes from DiskState.fromInt with a random value from 0 to 3.
			diskInfo.setDiskState(DiskState.fromInt(r.nextInt(4)));

			int totalSize = r.nextInt(2000);
			// Integer division makes the free size a multiple of one hundredth of the total. For a
			// total of 1234, 1234 / 100 = 12, and free is 12 × (0..99), at most 1188, so it stays
			// below the total. Any total under 100 gives free 0. Both sizes are stored as strings
			// with a "GB" suffix.
			int freeSize = (totalSize/100)*r.nextInt(100);
			diskInfo.setFreeSize(freeSize + "GB");
			diskInfo.setTotalSize(totalSize + "GB");

			// The six latency, rate and request metrics come from getMetricInfo, each with its own
			// random value below one million.
			diskInfo.setGrowthWK("GrowthWK" + i);
			diskInfo.setMetricReadLatency(getMetricInfo("Read Latency"));
			diskInfo.setMetricWriteLatency(getMetricInfo("Write Latency"));
			diskInfo.setMetricReadRate(getMetricInfo("Read Rate"));
			diskInfo.setMetricWriteRate(getMetricInfo("Write Rate"));
			diskInfo.setMetricReadRequest(getMetricInfo("Read Request"));
			diskInfo.setMetricWriteRequest(getMetricInfo("Write Request"));

			diskInfoList.add(diskInfo);
		}

		// The count passed with the page is the full total, 34 or 1, not the number of rows in the
		// page.
		return new DiskInfoList(diskInfoList, disksCount);
	}

	/**
	 * Generate 'fake' details for the network tab
	 */
	public NetworkInfoList getDetailInfoNetworks(Entity entity, Integer start, Integer limit, boolean avg) {
		// Thirteen network rows exist, or one averaged row when avg is set, paged by start and
		// limit the same way as the disk rows.
		int networksCount = 13;
		if (avg) {
			networksCount = 1;
		}

		List<NetworkInfo> networkInfoList = new ArrayList<NetworkInfo>();
		for (int i = 0; i < networksCount; i++) {
			if (i < start || i >= start + limit) {
				continue;
			}

			NetworkInfo networkInfo = new NetworkInfo();
			networkInfo.setId(i);
			// Ids follow the loop index, and the name is "Networks Avg Data" for the averaged row
			// or "Network_<index>" otherwise.
			networkInfo.setName(avg ? "Networks Avg Data" : "Network_" + i);
			networkInfo.setMetricReceivedRate(getMetricInfo("Received Rate"));
			networkInfo.setMetricReceivedRequest(getMetricInfo("Received Request"));
			networkInfo.setMetricSendRate(getMetricInfo("Send Rate"));
			networkInfo.setMetricSendRequest(getMetricInfo("Send Request"));

			networkInfoList.add(networkInfo);
		}

		return new NetworkInfoList(networkInfoList, networksCount);
	}

	/**
	 * Builds the timeline of alert and change events for one entity, plus its health metric
	 * series. Only the entity id, alertStatusIDs, showChangeEvents and dateRange shape the result,
	 * and dateRange must be non-null because its bounds are read. The database work runs inside
	 * one Action, and metric data is then fetched over VcopsDataClient.
	 */
	public DetailInfoMashup getDetailInfoMashup(Entity entity, Entity parentEntity, MetricType metricType, Integer[] alertTypesToFilter,
			Integer[] alertSubtypesToFilter, Integer[] alertStatusIDs, Collection<ResourceKindFilter> resourceKindFilterList,
			boolean showChangeEvents, Pair<Long, Long> dateRange,  boolean parentEvents, boolean peersEvents,
			boolean childrenEvents, boolean selfEvents, String search)
					throws Exception {
		DetailInfoMashup detailInfoMashup = new DetailInfoMashup();

		// Map which stores alert types and their corresponding sub types
		Map<String, List<String>> typesMap = new HashMap<String, List<String>>();
		// The map was just created, so this branch runs on every call, and the alert query always
		// receives the single key "-1" mapped to null as its type filter.
		if (typesMap.isEmpty()) {
			//to avoid creating string like ( and )
			typesMap.put("-1", null);
		}

		final LocalizedFormatter formatter = LocalizedFormatterVariable.get();
		final String[] alertStatusIDsString;
		// The DAO expects status ids as strings, so each Integer is converted in order. A null
		// array stays null, and a null element would throw NullPointerException on toString.
		if (alertStatusIDs!=null) {
			int n = alertStatusIDs.length;
			alertStatusIDsString = new String[n];
			for (int i = 0; i < n; i++) {
				alertStatusIDsString[i] = alertStatusIDs[i].toString();
			}
		} else {
			alertStatusIDsString = null;
		}

		// Every value the action needs from the enclosing method is final or effectively final,
		// because the anonymous class can capture only such variables.
		Object[] results = DBUtils.executeAction(new Action<Object[]>() {
			public Object[] execute(CommonBaseDAO commonBaseDAO) {
				try {
					AlertDAO alertDAO = new AlertDAO(commonBaseDAO.getHbSession());
					Language language = alertDAO.getDefaultLanguage();

					ResourceAttributeKeyDAO resourceAttributeKeyDAO = new ResourceAttributeKeyDAO(alertDAO.getHbSession());
					// Looks up the system attribute key for health. The same id is later combined
					// with the entity id to request the health metric series.
					Integer attrkeyId = MetricIdDAO.getSystemAttributeKeyIdByName(CommonConstants.SystemAttributeEnum.HEALTH.getKey());
					// Produces a filtering subquery restricted to this single entity id. The same
					// subquery is reused by both the alert query and the change-event query.
					String joinedFilteringSubquery = resourceAttributeKeyDAO.getResourcesJoinedFilterCriteria(new int[] {entity.getId()},
							"RESOURCE_ID", "a", 1, true, null, "5");

					// Only the subquery, the status ids, the type map and the date range are
					// supplied. The other criteria, including paging, are null, so every matching
					// alert is returned.
					List<Object[]> alerts = alertDAO.getAlerts(null, null, null, null, null, null, joinedFilteringSubquery, alertStatusIDsString,
							typesMap, null, null, null, dateRange, null, null, null, null, null);

					List<Alert> alertObjectsList = new ArrayList<Alert>();
					for (Object[] result : alerts) {
						Integer alertId = (Integer)result[0]; // a.alertId
						Long startTimeUTC = (Long)result[1]; // a.startTimeUtc
						Integer alertType = (Integer)result[11]; // a.type
						Integer alertSubtype = (Integer)result[21]; // a.subType

						Alert alert = new Alert();
						alert.setAlertId(alertId);
						alert.setStartTimeUtc(startTimeUTC);
						alert.setType(alertType);
						alert.setSubType(alertSubtype);
						alertObjectsList.add(alert);
					}

					List<Object[]> changeEvents = null;
					if (showChangeEvents) {
						// The change-event symptom type is found by classification 10 and
						// subclassification 14. A missing row leaves symtomType null and makes the
						// next call throw, which the catch below rethrows.
						SymtomType symtomType = (SymtomType) alertDAO.executeSingle("select a from SymtomType a where a.classification = ? and a.subClassification = ?", new Object[] {10, 14});

						// Change events are the alarms of that symptom type for the entity within
						// the date range, requested in the default language's id.
						changeEvents = alertDAO.getAlarms(null, null, 
								joinedFilteringSubquery,
								null, symtomType.getSymTypeId(), null, dateRange.getfirst(),
								dateRange.getsecond(), null, null, null, null, null, null, null, null, language.getLangId());
					}
					// The positions form a contract with the unpacking after executeAction: 0
					// holds the health attribute key id, 1 the alert rows and 2 the change-event
					// rows. The last is null when showChangeEvents is false.
					Object[] results = {attrkeyId, alerts, changeEvents};

					return results;
				} catch (Exception e) {
					LogUtil.log(logger, e.getMessage(), e);
					// Unlike the other actions in this class, a failure here is logged and
					// rethrown as a RuntimeException, so the caller sees an exception instead of a
					// null result.
					throw new RuntimeException(e);
				}
			}
		});

		// The casts must match the order in which the action filled the array.
		Integer healthAttrKeyId = (Integer)results[0];
		List<Object[]> alerts = (List<Object[]>)results[1];
		List<Object[]> changeEvents = (List<Object[]>)results[2];

		List<MashupEventInfo> layers = new ArrayList<MashupEventInfo>();
		// The alert row columns read here follow the same layout getAlertList reads: id 0, start
		// 1, cancel 3, level 5, type 11, info 12, resource name 16, subtype 21.
		for (Object[] alert : alerts) {
			// TODO instead of using array here create an object(maybe instead of Alert object)
			Integer alertID = (Integer)alert[0]; // a.alertId
			Long startTimeUTC = (Long)alert[1]; // a.startTimeUtc
			Long cancelTimeUTC = (Long)alert[3]; // a.cancelTimeUtc
			Integer criticality = (Integer)alert[5]; // a.criticality
			Integer alertType = (Integer)alert[11]; // a.type
			Integer alertSubType = (Integer)alert[21]; // a.subType
			String info = (String)alert[12]; // a.info

			// WebUtils supplies the icon file name for the type and subtype pair, and the display
			// names for the type alone and for the pair.
			String alertTypeImg = WebUtils.getAlertTypeInfo(alertType, alertSubType, "img");
			String alertTypeName = WebUtils.getAlertTypeInfo(alertType, null, null);
			String alertSubTypeName = WebUtils.getAlertTypeInfo(alertType, alertSubType, null);
			// The tooltip shortens "Administrative" to "Admin". The subtype is appended in
			// parentheses only when it is non-empty, giving for example "Admin&nbsp;(Sub)".
			String alertTypeSubTypeName = alertTypeName.replaceAll("Administrative", "Admin");

			String resourceName = (String)alert[16]; // r.name

			// The tooltip is built as HTML. It has the type and subtype header, the alert id, the
			// start time and, when present, the cancel time and the resource name.
			StringBuilder sb = new StringBuilder(512);
			sb.append("<div id=\"largeTipContent\"><b>");

			// TODO it'd be great to save alert type subtype name in database as concatenated(this is what is done in UI)
			if (alertSubTypeName != null && !alertSubTypeName.equals("")) {
				alertTypeSubTypeName = alertTypeSubTypeName + "&nbsp;(" + alertSubTypeName + ")";
			}
			sb.append(alertTypeSubTypeName);

			sb.append("&nbsp;&nbsp;");
			sb.append("ID:</b>&nbsp;&nbsp;");
			sb.append(alertID);
			sb.append("<br>");
			sb.append("<b>START TIME:</b>&nbsp;&nbsp;");
			// Times are formatted with the thread's LocalizedFormatter, obtained once before the
			// action runs.
			sb.append(formatter.formatMedium(startTimeUTC, Boolean.valueOf(true)));
			// Active alerts have no cancel time, so that line is added only for alerts that have
			// ended. Likewise, the resource line needs a non-empty name.
			if (cancelTimeUTC != null) {
				sb.append("<br>");
				sb.append("<b>CANCEL TIME:</b>&nbsp;&nbsp;");
				sb.append(formatter.formatMedium(cancelTimeUTC, Boolean.valueOf(true)));
			}
			if (resourceName != null && !resourceName.isEmpty()) {
				sb.append("<br>");
				sb.append("<b>RESOURCE:</b>&nbsp;&nbsp;");
				sb.append(resourceName);
			}
			sb.append("</div>");

			// For alerts the first id slot is null and the alert id fills the second; change
			// events below use the opposite slots. The icon path is built from the ALIVE_HOME
			// system property, and an unset property yields a path starting with "null" through
			// string concatenation.
			MashupEventInfo mashupEventInfo = new MashupEventInfo(
					null,
					alertID,
					startTimeUTC,
					cancelTimeUTC,
					criticality,
					info,
					DynamicImapAttribute.escape(sb.toString()),
					System.getProperty("ALIVE_HOME") + File.separator + "images" + File.separator + alertTypeImg);
			layers.add(mashupEventInfo);
		}

		// The change-event rows share the column layout that getAnomalyList reads from the same
		// getAlarms query: alarm id 0, start 5, cancel 7, message 8, symptom level 9, resource
		// name 10.
		if (changeEvents != null) {
			for (Object[] result : changeEvents) {
				Integer alarmId = (Integer)result[0]; // AlarmID
				String resourceName = (String)result[10]; // r.name
				Long startTime = (Long)result[5]; // StartTimeUTC
				Long cancelTime = (Long)result[7]; // CancelTimeUTC
				String messageInfo = (String)result[8]; // MessageInfo
				Integer criticality = (Integer)result[9]; // SymptomLevel

				// Change-event tooltips have a fixed heading, the resource, the start time and the
				// message text. A null value would appear as the text "null".
				String tooltipInfo = "<b>Change Event</b>" + "<br/><b>RESOURCE:</b>&nbsp;&nbsp;" + resourceName + "<br><b>START TIME:</b>&nbsp;&nbsp;"
				+ formatter.formatMedium(startTime, Boolean.valueOf(true)) + "<br><b>INFO:</b>&nbsp;&nbsp;" + messageInfo;

				// The icon name is built from the same classification 10 and subclassification 14
				// used to pick the symptom type, so the pictured file is "symptomType_10_14.png".
				MashupEventInfo mashupEventInfo = new MashupEventInfo(
						alarmId,
						null,
						startTime,
						cancelTime,
						criticality,
						messageInfo,
						DynamicImapAttribute.escape(tooltipInfo),
						System.getProperty("ALIVE_HOME") + File.separator + "images" + File.separator + "symptomType_" + 10 + "_" + 14 + ".png"
				);
				layers.add(mashupEventInfo);
			}
		}


		// The health series is requested by a metric id combined from the entity id and the health
		// attribute key, covering the same date range as the events.
		Pair<DataPointList, DataPointList> dataPair = VcopsDataClient.getMetricDataAndDT(
				CommonUtils.convertToMetricId(entity.getId(), healthAttrKeyId),
				dateRange.getfirst(),
				dateRange.getsecond(),
				false,
				null,
				false,
				0.0,
				false);

		detailInfoMashup.setMashupEventInfoList(layers);
		// When no series comes back, the mashup keeps only its event list and no data point list
		// is set.
		if(dataPair!=null){
			detailInfoMashup.setDataPointList(dataPair.getfirst());
		}

		return detailInfoMashup;
	}

	/**
	 * Generate 'fake' data for the sparkline in the heat map tooltip
	 */
	public DataPointList getSparklineData(int resourceId, int attrkeyId, long startTime, long endTime, boolean showDT, boolean showAbnormality) {
		// Returns a new random ten-point series from getDataPointList. The resource, attribute
		// key, time range and flags do not affect the result.
		SparkLineData sparkLineData = null;
		if (sparkLineData != null) {
			return sparkLineData.getDataList();
		}

		return getDataPointList();
	}

	/**
	 * Loads alarm counts grouped per container resource through TagDAO. Each row becomes a
	 * resource id, a name and an alarm count. A failure inside the action is logged and turns into
	 * a null result.
	 */
	public List<RootCauseDataResource> getRootCauseDataResource(final String groupCriteria, final String tagId, final long startTime, final long endTime, final Integer maxRowsCount, final Long alarmsActivityTime)
			throws Exception {
		List<Object[]> results = DBUtils.executeAction(new Action<List<Object[]>>() {
			public List<Object[]> execute(CommonBaseDAO commonBaseDAO) {
				try {
					String logContent = "ROOT CAUSE RANKING: %s ";

					TagDAO tagDAO = new TagDAO(commonBaseDAO.getHbSession());

					MockDataRetrieverImpl.logger.debug(String.format(logContent, "Fetching container alarms started"));
					// All filter arguments pass straight to the DAO, together with the default
					// language id taken from the same session.
					List<Object[]> data = tagDAO.getContainerAlarmsGrouped(groupCriteria, tagId, startTime, endTime,
							commonBaseDAO.getDefaultLanguage().getLangId(), maxRowsCount, alarmsActivityTime);
					MockDataRetrieverImpl.logger.debug(String.format(logContent, "Fetching container alarms finished"));
					return data;
				} catch (Exception e) {
					LogUtil.log(logger, e.getMessage(), e);
					return null;
				}
			}
		});

		// A null from the action, that is a failure, is passed on to the caller as null rather
		// than as an empty list.
		if (results != null) {
			List<RootCauseDataResource> rootCauseDataResourceList = new ArrayList<RootCauseDataResource>();
			// Columns 0, 1 and 2 are read as resource id, resource name and alarm count. Rows with
			// fewer columns would throw ArrayIndexOutOfBoundsException.
			for (Object[] result : results) {
				Integer resourceId = (Integer)result[0]; // r.resourceId
				String resourceName = (String)result[1]; // r.name
				Integer alarmsCount = (Integer)result[2]; // count

				rootCauseDataResourceList.add(new RootCauseDataResource(resourceId, resourceName, alarmsCount));
			}

			return rootCauseDataResourceList;
		}

		return null;
	}

	/**
	 * Loads the root cause rankings of a resource and groups them.
	 */
	public List<TagDAO.RootCauseGroup> getRootCauseDataSymptom(
			final int resourceId, final long startTime, final long endTime, final Long alarmsActivityTime, final TagDAO.RootCauseGroupType groupType, boolean useCache)
			throws Exception {
		// Root-cause rankings come from the remote control client, not from the database. They are
		// copied into an ArrayList and then grouped by TagDAO according to groupType. Any
		// exception, from either the remote call or the grouping, is logged and the method returns
		// null.
		List<TagDAO.RootCauseGroup> rootCauseGroupList = DBUtils.executeAction(new Action<List<TagDAO.RootCauseGroup>>() {
			public List<TagDAO.RootCauseGroup> execute(CommonBaseDAO commonBaseDAO) {
				try {
					String logContent = "ROOT CAUSE RANKING: %s ";

					TagDAO tagDAO = new TagDAO(commonBaseDAO.getHbSession());

					MockDataRetrieverImpl.logger.debug(String.format(logContent, "Fetching root cause rankings started"));
					List<TagDAO.RootCauseRanking> rootCauseRankings = new ArrayList<TagDAO.RootCauseRanking>(VcopsControlClient.getRootCauseRankings(resourceId, startTime, endTime, alarmsActivityTime, groupType, useCache));
					MockDataRetrieverImpl.logger.debug(String.format(logContent, "Fetching root cause rankings finished"));

					MockDataRetrieverImpl.logger.debug(String.format(logContent, "Generating root cause groups started"));
					// The grouping receives null as its second argument. The debug lines around
					// each step use the shared "ROOT CAUSE RANKING" prefix so both phases can be
					// timed in the log.
					List<TagDAO.RootCauseGroup> rootCauseGroups = tagDAO.getGroupedRootCause(rootCauseRankings, null, groupType);
					MockDataRetrieverImpl.logger.debug(String.format(logContent, "Generating root cause groups finished"));
					return rootCauseGroups;
				} catch (Exception e) {
					LogUtil.log(logger, e.getMessage(), e);
					return null;
				}
			}
		});

		return rootCauseGroupList;
	}


	/**
	 * Loads the resources of the selected root cause group.
	 */
	public List<TagDAO.ResourceInfo> getRootCauseResources(final int resourceId, final Integer reskndId)
			throws RemoteException, Exception {
		// Resources behind one root-cause group are looked up by resource id and resource kind id.
		// A failure yields null rather than an exception.
		List<TagDAO.ResourceInfo> resourceInfoList = DBUtils.executeAction(new Action<List<TagDAO.ResourceInfo>>() {
			public List<TagDAO.ResourceInfo> execute(CommonBaseDAO commonBaseDAO) {
				try {
					TagDAO tagDAO = new TagDAO(commonBaseDAO.getHbSession());
					return tagDAO.getRootCauseResourcesList(resourceId, reskndId);
				} catch (Exception e) {
					LogUtil.log(logger, e.getMessage(), e);
					return null;
				}
			}
		});

		return resourceInfoList;
	}

	/**
	 * Groups an already loaded ranking list one level higher through TagDAO. Nothing is fetched
	 * remotely, and a failure yields null.
	 */
	public List<TagDAO.RootCauseUpperGroup> getUpperGroupedRootCause(final List<TagDAO.RootCauseRanking> rootCauseRankingList) throws Exception {
		List<TagDAO.RootCauseUpperGroup> rootCauseUpperGroupList = DBUtils.executeAction(new Action<List<TagDAO.RootCauseUpperGroup>>() {
			public List<TagDAO.RootCauseUpperGroup> execute(CommonBaseDAO commonBaseDAO) {
				try {
					TagDAO tagDAO = new TagDAO(commonBaseDAO.getHbSession());
					return tagDAO.getUpperGroupedRootCause(rootCauseRankingList);
				} catch (Exception e) {
					LogUtil.log(logger, e.getMessage(), e);
					return null;
				}
			}
		});

		return rootCauseUpperGroupList;
	}

	/**
	 * Reads the number of root-cause groups to display from the global setting
	 * "rootCauseGroupsToShow".
	 */
	public int getRootCauseGroupsToShow() throws Exception {
		Integer rootCauseGroupsToShow = DBUtils.executeAction(new Action<Integer>() {
			public Integer execute(CommonBaseDAO commonBaseDAO) {
				try {
					GlobalSettingsDAO globalSettingsDAO = new GlobalSettingsDAO(commonBaseDAO.getHbSession());
					GlobalSettings groupsCountToShowSettings = globalSettingsDAO.getGlobalSettingByName("rootCauseGroupsToShow");
					// 50 applies when the setting row is missing or its value is null.
					int rootCauseGroupsToShow = 50; // default value

					if (groupsCountToShowSettings != null && groupsCountToShowSettings.getFieldValue() != null) {
						rootCauseGroupsToShow = Integer.parseInt(groupsCountToShowSettings.getFieldValue());
					}

					return rootCauseGroupsToShow;
				} catch (Exception e) {
					LogUtil.log(logger, e.getMessage(), e);
					return 50; // default value
				}
			}
		});

		// A stored value that is not an integer makes parseInt throw. The catch then returns the
		// default of 50, so callers still get a usable count.
		return rootCauseGroupsToShow;
	}

	/**
	 * Loads the list of alarms.
	 */
	public AnomalyList getAnomalyList(
			final Integer alertId, final String tagId, final String customJoinedFilteringSubquery, final int[] symptomIds, final Integer symptomTypeId,
			final int[] affectedResourceIds, final Long startTime, final Long endTime, final Long alarmsActivityTime, final Integer start, final Integer limit,
			final Boolean activeAlarms, final String search, final String sortColumnName, final String sortColumnDir, final Boolean groupBySortColumnAlarmsCount)
					throws Exception {

		// Loads one page of alarms with all filters passed straight to AlertDAO.getAlarms, and
		// wraps each row into an AnomalyInfo. Any exception is logged and the method returns null.
		AnomalyList anomalyList = DBUtils.executeAction(new Action<AnomalyList>() {
			public AnomalyList execute(CommonBaseDAO commonBaseDAO) {
				try {
					AlertDAO alertDAO = new AlertDAO(commonBaseDAO.getHbSession());
					List<AnomalyInfo> anomalyInfoList = new ArrayList<AnomalyInfo>();

					List<Object[]> results = alertDAO.getAlarms(alertId, tagId, customJoinedFilteringSubquery, symptomIds, symptomTypeId,
							affectedResourceIds, startTime, endTime, alarmsActivityTime,
							start, limit, activeAlarms, search, sortColumnName, sortColumnDir,
							groupBySortColumnAlarmsCount, commonBaseDAO.getDefaultLanguage().getLangId());
					// Each row is read by fixed column positions 0 to 22 and 24. A change in the
					// DAO's select list must be reflected here, or the casts throw
					// ClassCastException.
					for (Object[] result : results) {
						Integer alarmID = (Integer)result[0]; // a.AlarmID
						Integer resourceId = (Integer)result[1]; // a.ResourceId
						Integer attrkeyId = (Integer)result[2]; // a.ATTRKEY_ID
						String attrkey = (String)result[3]; // a.Attrkey
						Integer symtomID = (Integer)result[4]; // a.SymtomID
						Long startTimeUTC = (Long)result[5]; // a.StartTimeUTC
						Long updateTimeUTC = (Long)result[6]; // a.UpdateTimeUTC
						Long cancelTimeUTC = (Long)result[7]; // a.CancelTimeUTC
						String messageInfo = (String)result[8]; // a.MessageInfo
						Integer alarmLevel = (Integer)result[9]; // a.SymtomLevel
						String resourceName = (String)result[10]; // r.Name
						String symptomAttributeName = (String) result[11];
						String metricName = (String) result[12];
						String reason = (String)result[13];
						Integer rkattrId = (Integer)result[14]; // ra.RKATTR_ID
						Integer superMetricId = (Integer)result[15]; // a.SUPERMETRIC_ID
						Long alarmDuration = (Long)result[16]; // alarmDuration
						Integer isKI = (Integer)result[17];
						String attributeName = (String)result[18];
						Integer isFPAlarm = (Integer)result[19];
						Integer resourceKindId = (Integer)result[20]; // rko.ID
						String resourceKindKey = (String)result[21]; // rko.ResourceKindKey
						String resourceKindName = (String)result[22]; // rko.Name
						Integer resourceKindType = (Integer)result[24];

						// The twenty-first constructor argument is passed as null, and the
						// resource kind type from column 24 precedes the kind name in the argument
						// order.
						anomalyInfoList.add(new AnomalyInfo(alarmID, 
								resourceId, 
								attrkeyId, 
								attrkey, 
								symtomID, 
								startTimeUTC, 
								updateTimeUTC, 
								cancelTimeUTC, 
								messageInfo, 
								alarmLevel, 
								resourceName, 
								symptomAttributeName, 
								metricName, 
								reason, 
								rkattrId, 
								superMetricId, 
								alarmDuration, 
								isKI, 
								attributeName,
								isFPAlarm, 
								null, 
								resourceKindId, 
								resourceKindKey, 
								resourceKindType, 
								resourceKindName));
					}

					// When paging is requested, meaning both start and limit are non-null, the
					// total comes from a separate count query with the same filters. Otherwise the
					// list already holds every match, and its size is the total.
					Integer anomalyCount = null;
					if (start != null && limit != null) {
						Object[] counts = alertDAO.getAlarmsCount(alertId, tagId, customJoinedFilteringSubquery, symptomIds, symptomTypeId, affectedResourceIds, startTime, endTime, alarmsActivityTime, activeAlarms, search);
						anomalyCount = (Integer)counts[0]; // count
					} else {
						anomalyCount = anomalyInfoList.size();
					}

					AnomalyList anomalyList = new AnomalyList(anomalyInfoList, anomalyCount);
					return anomalyList;
				} catch (Exception e) {
					LogUtil.log(logger, e.getMessage(), e);
					return null;
				}
			}
		});

		return anomalyList;
	}

	/**
	 * Loads the list of alerts.
	 */
	public AlertList getAlertList(
			final String[] tagIdsFiltered, final String[] tagIdsInteracted, final String[] resourceIdsInteracted, final Integer andOrCondition,
			final Integer notConditionFiltered, final Integer notConditionInteracted,
			final String customJoinedFilteringSubquery, final String[] statusIds, final Map<String, List<String>> typesMap, final String[] controlStateIds,
			final Boolean ownAlerts, final String[] criticalLevelIds, final Collection<Integer> resourceKindIds, final Pair<Long, Long> timeRange, final String search, final String[] sortColumnNames, 
			final String[] sortColumnDirs, final Integer start, final Integer limit)
					throws Exception {
		// Loads one page of alerts with every filter passed to AlertDAO.getAlerts and converts
		// each row into an AlertInfo. A failure is logged and returns null.
		AlertList alertList = DBUtils.executeAction(new Action<AlertList>() {
			public AlertList execute(CommonBaseDAO commonBaseDAO) {
				try {
					AlertDAO alertDAO = new AlertDAO(commonBaseDAO.getHbSession());
					List<AlertInfo> alertInfoList = new ArrayList<AlertInfo>();
					List<Object[]> results = alertDAO.getAlerts(tagIdsFiltered, tagIdsInteracted, resourceIdsInteracted, andOrCondition,
							notConditionFiltered, notConditionInteracted,
							customJoinedFilteringSubquery, statusIds, typesMap, controlStateIds, ownAlerts, criticalLevelIds, resourceKindIds,
							timeRange, search, sortColumnNames, sortColumnDirs, start, limit);

					for (Object[] result : results) {
						// TODO instead of returning array create and return object
						Integer alertId = (Integer)result[0]; // a.alertId
						Long startTimeUTC = (Long)result[1]; // a.startTimeUtc
						Long updateTimeUTC = (Long)result[2]; // a.updateTimeUtc
						Long cancelTimeUTC = (Long)result[3]; // a.cancelTimeUtc
						Long duration = (Long)result[4]; // duration
						Integer alertLevel = (Integer)result[5]; // a.level
						Integer resourceId = (Integer)result[6]; // a.resourceId
						Integer currentHandlerUserId = (Integer)result[7]; // a.currentHandlerUserId
						Integer statusId = (Integer)result[8]; // a.statusId
						String alertStatusName = (String)result[9]; // alertStatus.name
						Integer controlState = (Integer)result[10]; // a.controlState
						Integer type = (Integer)result[11]; // a.type
						String info = (String)result[12]; // a.info
						Long suspendUntilUTC = (Long)result[13]; // a.suspendUntilUtc
						String criticalLevelMsg = (String)result[14]; // a.criticalLevelMsg
						Integer entityResourceId = (Integer)result[15]; // r.resourceId
						String entityResourceName = (String)result[16]; // r.name
						Integer entityResourceKindId = (Integer)result[17];
						String entityResourceKindName = (String)result[18]; // rko.name
						String userName = (String)result[19]; // u.userName
						Integer attrkeyId = (Integer)result[20]; // ATTRKEY_ID
						Integer subType = (Integer)result[21]; // a.subType
						String attrKey = (String)result[22]; // ra.attrKey
						Integer userId = (Integer)result[23]; // u.userId

						// Column values are passed in row order, except that an empty string is
						// inserted after the attribute key id.
						AlertInfo alertInfo = new AlertInfo(alertId, startTimeUTC, updateTimeUTC, cancelTimeUTC, duration,
								alertLevel, resourceId, currentHandlerUserId, statusId, alertStatusName,
								controlState, type, info, suspendUntilUTC, criticalLevelMsg, entityResourceId,
								entityResourceName, entityResourceKindId, entityResourceKindName, userName,
								attrkeyId, "", subType, attrKey, userId);

						alertInfoList.add(alertInfo);
					}

					// As with anomalies, the total comes from getAlertsCount only when both start
					// and limit are given. Otherwise it equals the number of rows returned.
					Integer alertsCount = null;
					if (start != null && limit != null) {
						alertsCount = alertDAO.getAlertsCount(tagIdsFiltered, tagIdsInteracted, resourceIdsInteracted, andOrCondition,
								notConditionFiltered, notConditionInteracted, customJoinedFilteringSubquery, statusIds, typesMap, controlStateIds,
								ownAlerts, criticalLevelIds, resourceKindIds, timeRange, search);
					} else {
						alertsCount = alertInfoList.size();
					}
					AlertList alertList = new AlertList(alertInfoList, alertsCount);
					return alertList;
				} catch (Exception e) {
					LogUtil.log(logger, e.getMessage(), e);
					return null;
				}
			}
		});

		return alertList;
	}

	/**
	 * Assembles the full detail view of one alert inside a single session: reason info, assignment
	 * owner, resource kind name and the violated KPI and non-KPI metrics. An alert id that finds
	 * no row leaves alert null, and the first dereference then throws; the catch logs it and
	 * returns null.
	 */
	public AlertConfig getAlertDetailsInfoBase(final int alertId, final UserAccount currentUser, final boolean shortInfo) throws Exception {
		AlertConfig alertConfig = DBUtils.executeAction(new Action<AlertConfig>() {
			public AlertConfig execute(CommonBaseDAO commonBaseDAO) {
				try {
					Alert alert = (Alert)commonBaseDAO.findByPK(Alert.class, alertId);
					AlertDAO alertDAO = new AlertDAO(commonBaseDAO.getHbSession());
					ResourceAttributeKeyDAO resourceAttributeKeyDAO = new ResourceAttributeKeyDAO(commonBaseDAO.getHbSession());
					AlertControlDAO alertControlDAO = new AlertControlDAO(commonBaseDAO.getHbSession());

					// Reason rows are requested for a one-element list, so the returned map holds
					// this alert's id as a key only when reason data exists. Otherwise reasonInfo
					// stays null.
					Map<Integer, Pair<Object[], List<ReasonInfoRow>>> reasonInfoMap = alertDAO.getReasonInfoRows(Collections.singletonList(alert), commonBaseDAO.getDefaultLanguage().getLangId());

					ReasonInfo reasonInfo = null;
					if (reasonInfoMap.containsKey(alertId)) {
						Pair<Object[], List<ReasonInfoRow>> p = reasonInfoMap.get(alertId);

						reasonInfo = new ReasonInfo();
						reasonInfo.setReasonInfoRows(p.getsecond());

						Object[] reasonInfoResult = p.getfirst();
						Integer resourceId = (Integer)reasonInfoResult[1]; // a.resourceId
						Integer attrkeyId = (Integer)reasonInfoResult[2]; // a.attrkeyId
						Integer alarmSymptomID = (Integer)reasonInfoResult[5]; // a.alarmSymptomID
						Integer dsAdapterKindId = (Integer)reasonInfoResult[9]; // dsAdapterKindId
						String dsAdapterKindName = (String)reasonInfoResult[10]; // dsAdapterKindName
						// Flags arrive as Integer columns. Comparing them with 1 unboxes them, so
						// a null value throws NullPointerException and ends in the catch.
						boolean isStringMetric = ((Integer)reasonInfoResult[17] == 1); // isStringMetric
						String reasonMetricName = resourceAttributeKeyDAO.getAttributeKeyLocalizedFullPathForSymptom(alarmSymptomID, commonBaseDAO.getDefaultLanguage().getLangId());

						reasonInfo.setResourceId(resourceId);
						reasonInfo.setAttrkeyId(attrkeyId);
						reasonInfo.setAlarmSymptomID(alarmSymptomID);
						reasonInfo.setDsAdapterKindId(dsAdapterKindId);
						reasonInfo.setDsAdapterKindName(dsAdapterKindName);
						reasonInfo.setStringMetric(isStringMetric);
						reasonInfo.setReasonMetricName(reasonMetricName);
					}

					String assignedUserName = null;
					boolean ownerOfAssignedAlert = false;
					// The assigned user is looked up only when the control state equals the
					// assigned state. ownerOfAssignedAlert becomes true only when that user's id
					// matches currentUser's id.
					if (alert.getControlState() != null && alert.getControlState() == CommonConstants.AlertStateEnum.ALERT_STATE_ASSIGNED.getState()) {
						UserAccount userOfAssignedAlert = alertControlDAO.getUserAccountOfAssignedAlert(alertId);
						if (userOfAssignedAlert.getUserId().intValue() == currentUser.getUserId().intValue()) {
							ownerOfAssignedAlert = true;
						}
						assignedUserName = userOfAssignedAlert.getUserName();
					}

					Resource resource = alert.getResource();
					ResourceKind resourceKind = resource.getResourceKind();

					// The resource kind name is localized through the resource kind's adapter kind
					// and name id, not taken from the kind's stored name.
					String resourceKindName = alertDAO.getLocalizedName(resourceKind.getAdapterKind(), resourceKind.getNameId()).getName();

					List<Object[]> kpiMetrics = alertDAO.getAlertResourceViolatedMetrics(alertId, true, null);
					List<Object[]> nonKPIMetrics = alertDAO.getAlertResourceViolatedMetrics(alertId, false, null);

					List<MetricViolationInfo> kpiMetricList = new ArrayList<MetricViolationInfo>();
					List<MetricViolationInfo> nonKPIMetricList = new ArrayList<MetricViolationInfo>();
					// Two passes share one conversion: pass 0 moves KPI rows into kpiMetricList,
					// and pass 1 moves non-KPI rows into nonKPIMetricList.
					for (int i = 0; i <= 1; i++) {
						List<Object[]> source = (i == 0) ? kpiMetrics : nonKPIMetrics;
						List<MetricViolationInfo> destination = (i == 0) ? kpiMetricList : nonKPIMetricList;

						for (Object[] result : source) {
							Integer RESOURCE_ID = (Integer)result[0]; // r.RESOURCE_ID
							String resourceName = (String)result[12]; // r.Name
							Integer ATTRKEY_ID = (Integer)result[1]; // ams.ATTRKEY_ID
							Integer SymptomID = (Integer)result[2]; // ams.AlarmSymptomID
							Integer Classification = (Integer)result[3]; // symptomTypeId.Classification
							Integer SubClassification = (Integer)result[4]; // symptomTypeId.SubClassification
							Integer ViolationType = (Integer)result[6]; // ams.ViolationType
							Integer IsTrigger = (Integer)result[7]; // ams.IsTrigger
							Integer dsAdapterKindId = (Integer)result[8]; // dsAdapterKindId
							String dsAdapterKindName = (String)result[9]; // dsAdapterKindName
							boolean isStringMetric = ((Integer)result[10] == 1); // isStringMetric
							boolean isMultimodal = ((Integer)result[11] == 1); // isMultimodal
							// The metric name is resolved per row as a localized full path for
							// that attribute key on that resource, in the default language.
							String metricName = resourceAttributeKeyDAO.getAttributeKeyLocalizedFullPathForResource(ATTRKEY_ID, RESOURCE_ID, commonBaseDAO.getDefaultLanguage().getLangId());

							MetricViolationInfo metricViolationInfo = new MetricViolationInfo(RESOURCE_ID, resourceName, ATTRKEY_ID, SymptomID, isStringMetric, isMultimodal, 7, ViolationType,
									IsTrigger, Classification, SubClassification, metricName, dsAdapterKindId, dsAdapterKindName);


							destination.add(metricViolationInfo);
						}
					}

					AlertConfig alertConfig = new AlertConfig(alert, reasonInfo, assignedUserName, ownerOfAssignedAlert, resourceKindName, kpiMetricList, nonKPIMetricList);
					return alertConfig;
				} catch (Exception e) {
					LogUtil.log(logger, e.getMessage(), e);
					return null;
				}
			}
		});

		return alertConfig;
	}

	/* (non-Javadoc)
	 * @see com.galvarex.alive.vm.DataRetriever#getTagIdByResourceId(int)
	 */
	public String getTagIdByResourceId(final int resourceId) throws Exception {
		// Resolves the tag id of one resource through TagDAO. Both a missing tag and a failure
		// reach the caller as whatever the DAO returned or null.
		String tagId = DBUtils.executeAction(new Action<String>() {
			public String execute(CommonBaseDAO commonBaseDAO) {
				try {
					TagDAO tagDAO = new TagDAO(commonBaseDAO.getHbSession());
					return tagDAO.getTagIdByResource(resourceId);
				} catch (Exception e) {
					LogUtil.log(logger, e.getMessage(), e);
					return null;
				}
			}
		});
		return tagId;
	}

	/**
	 * Generates ten points spaced 10 ms apart that end just before the current time, with random
	 * values from 0 to 99. Each point gets a band of 20 either side of its value, clamped to [0,
	 * 100]. It is public and static, so code outside this class can reuse it without an instance.
	 */
	public static DataPointList getDataPointList() {
		List<Long> timestamps = new ArrayList<Long>();
		List<Double> values = new ArrayList<Double>();
		long now = System.currentTimeMillis();
		long span = 100; // a short span keeps the time intervals small in the rendered chart
		long start = now - span;
		long inc = 10;

		// Timestamps run from now - 100 up to now - 10: ten values, because the loop stops before
		// reaching now.
		for(long i=start; i<now; i+=inc) {
			timestamps.add(i);
			Random random = new Random();
			values.add((double) random.nextInt(100)); //represent percentage values that form the chart

		}
		DataPointList dataPointList = new DataPointList(timestamps, values);
		DataPoint dataPoint = dataPointList.begin();

		// The cursor from begin() is advanced with next() and the points it visits get thresholds.
		// A value of 12 gets (0, 32), because 12 - 20 is clamped to 0. A value of 95 gets (75,
		// 100), because 115 is capped at 100.
		while(dataPoint.next()){
			dataPoint.setThreshold(dataPoint.getValue()-20<0 ? 0:dataPoint.getValue()-20, dataPoint.getValue()+20 >100 ? 100:dataPoint.getValue()+20);
		}

		return dataPointList;
	}

	/**
	 * Builds a named metric with id 5 and a random value from 0 to 999999 in the fourth argument,
	 * with 1 and 1 as the last two arguments. It is used for every disk and network metric column.
	 */
	private MetricInfo getMetricInfo(String metricName) {
		Random r = new Random();
		return new MetricInfo(5, metricName, null, new Double(r.nextInt(1000000)), null, null, 1, 1);
	}

	/**
	 * Returns the state subclass for workload, health or capacity, each holding a random value
	 * from 0 to 99. Any other metric type returns null.
	 */
	private MetricInfo getMetricStateInfo(MetricType metricType){
		Random random = new Random();
		if (metricType.equals(MetricType.WORKLOAD)) {
			// The workload state records the CPU metric key and the current time as its timestamp.
			WorkloadStateInfo workloadStateInfo = new WorkloadStateInfo(new MetricInfo(new Double(random.nextInt(100))),
					MetricType.CPU.getKey(),
					System.currentTimeMillis());
			return workloadStateInfo;
		} else if (metricType.equals(MetricType.HEALTH)) {
			HealthStateInfo healthStateInfo = new HealthStateInfo(new MetricInfo(new Double(random.nextInt(100))));
			return healthStateInfo;
		} else if (metricType.equals(MetricType.CAPACITY)) {
			// Capacity state carries the fixed extras 30.0, 40.0, "90%" and "1GB" alongside its
			// random value.
			CapacityStateInfo capacityStateInfo = new CapacityStateInfo(new MetricInfo(new Double(random.nextInt(100))),
					30.0,
					40.0,
					"90%",
					"1GB",
					null);
			return capacityStateInfo;
		}

		return null;
	}

	/**
	 * Fills the four charts CON, CPU, I/O and MEM, each with a random value from 0 to 99 and a GHz
	 * unit. The four trailing numbers are fixed per chart.
	 */
	private BarMetricChartList getBarMetricChartList() {
		BarMetricChartList barMetricChartList = new BarMetricChartList();
		Random random = new Random();
		barMetricChartList
		.setConMetricChart(new BarMetricChart(
				1,
				"CON",
				null,
				new Double(random.nextInt(100)),
				null,
				null,
				1,
				1,
				new Double(20.0),
				new Double(30.0),
				new Double(25.0),
				new Double(30.0),
				MetricUnit.GHz));

		barMetricChartList
		.setCpuMetricChart(new BarMetricChart(
				1,
				"CPU",
				null,
				new Double(random.nextInt(100)),
				null,
				null,
				1,
				1,
				new Double(10.0),
				new Double(60.0),
				new Double(25.0),
				new Double(30.0),
				MetricUnit.GHz));

		// The I/O chart passes null where the other three charts pass 1 and 1.
		barMetricChartList
		.setIoMetricChart(new BarMetricChart(
				1,
				"I/O",
				null,
				new Double(random.nextInt(100)),
				null,
				null,
				null,
				null,
				new Double(70.0),
				new Double(80.0),
				new Double(25.0),
				new Double(30.0),
				MetricUnit.GHz));

		barMetricChartList
		.setMemoryMetricChart(new BarMetricChart(
				1,
				"MEM",
				null,
				new Double(random.nextInt(100)),
				null,
				null,
				1,
				1,
				new Double(0.0),
				new Double(200.0),
				new Double(25.0),
				new Double(30.0),
				MetricUnit.GHz));

		return barMetricChartList;
	}

	/**
	 * Returns four capacity entries named "Metric 1" to "Metric 4", each with a random value below
	 * 1000. The entity and time arguments do not affect the result.
	 */
	@Override
	public List<CapacityInfo> getCapacityInfos(Entity entity, Long startTime, Long endTime, boolean isCurrent) {
		List<CapacityInfo> capacityInfoList = new ArrayList<CapacityInfo>();
		Random r = new Random();
		for (int i = 0; i < 4; i++) {
			MetricInfo metricInfo = new MetricInfo(5, "Metric "+(i+1), null, new Double(r.nextInt(1000)), null, null, 1, 1);
			MetricDataDecompositionObject.MetricDataDecompositionItem metricDataDecompositionItem = new MetricDataDecompositionObject.MetricDataDecompositionItem();
			metricDataDecompositionItem.setResourceId(1);
			// Each decomposition item uses resource id 1, a random attribute key from 0 to 9, and
			// a breach time ten seconds after the call. Its original and predicted series are two
			// separate random series.
			metricDataDecompositionItem.setAttributeKeyId(r.nextInt(10));
			metricDataDecompositionItem.setBreachTime(System.currentTimeMillis() + 10000L);
			metricDataDecompositionItem.setOriginalPoints(getDataPointList());
			metricDataDecompositionItem.setPredictedItems(getDataPointList());

			// Each entry gets the same configuration: null, 10.0 and true.
			CapacityConfig config = new CapacityConfig(null, 10.0, true);
			CapacityInfo capacityInfo = new CapacityInfo(metricInfo, metricDataDecompositionItem, config);
			capacityInfoList.add(capacityInfo);
		}

		return capacityInfoList;
	}

	/**
	 * Returns an empty RiskInfo for any entity.
	 */
	@Override
	public RiskInfo getRiskInfo(int entityId) throws RemoteException {
		return new RiskInfo();
	}

	/**
	 * Returns an empty map, so callers look up no metric values from this implementation.
	 */
	@Override
	public Map<MetricType, MetricInfo> getMetricValues(int entityId,
			Collection<MetricType> metricTypes) throws RemoteException {
		return new HashMap<MetricType, MetricInfo>();
	}

	/**
	 * Reports data as ready on every call, so callers never wait for this implementation.
	 */
	@Override
	public boolean isDataReady() {
		return true;
	}

	/**
	 * Both metric id lookups return null regardless of arguments.
	 */
	@Override
	public Integer getMetricIdByType(MetricType metricType) {
		return null;
	}

	@Override
	public Integer getMetricIdByType(int resourceId, MetricType metricType) {
		return null;
	}

	/**
	 * Builds twenty configurations with ids 1 to 20, all grouped by cluster, with an orange-to-red
	 * color scale through green over values 0 to 2000. Color and size attribute keys are empty
	 * strings. isAdvanced is not read.
	 */
	public List<HeatMapConfig> getHeatMapConfigs(Boolean isAdvanced) throws Exception {
		List<HeatMapConfig> heatMapConfigs = new ArrayList<HeatMapConfig>();
		for (int i = 0; i < 20; i++) {
			HeatMapConfig heatMapConfig = new HeatMapConfig();
			heatMapConfig.setGroupBy(EntityTypes.CLUSTER);
			heatMapConfig.setId(i+1);
			heatMapConfig.setColorFrom(Color.ORANGE);
			heatMapConfig.setColorTo(Color.RED);
			heatMapConfig.setColorMiddle(Color.GREEN);
			heatMapConfig.setColorMinValue(0.0);
			heatMapConfig.setColorMaxValue(2000.0);
			heatMapConfig.setSizeByAttrKey("");
			heatMapConfig.setColorByAttrKey("");
			heatMapConfig.setDescription("Configuration " + (i+1) + " description.");

			heatMapConfigs.add(heatMapConfig);
		}
		return heatMapConfigs;
	}

	/**
	 * Search is delegated to HeatmapConfigManager with the caller's collection and string.
	 */
	public List<HeatMapConfig> searchHeatMapConfigs(Collection<HeatMapConfig> heatMapConfigs, String searchString) throws Exception {
		return HeatmapConfigManager.searchHeatMapConfigs(heatMapConfigs, searchString);
	}

	/**
	 * Returns one hundred boxes, "VM 0" to "VM 99", regardless of the configuration id or entity
	 * id.
	 */
	public List<HeatMapInfo> getHeatMapInfos(int id, Integer entityId) throws Exception {
		List<HeatMapInfo> heatMapInfoList = new ArrayList<HeatMapInfo>();
		Random r = new Random();
		for (int i = 0; i < 100; i++) {
			HeatMapInfo heatMapInfo = new HeatMapInfo();

			String vmName = "VM " + i;
			heatMapInfo.setSmallestBox(new Entity(i, vmName, null, EntityTypes.VM, false, null));

			// Cluster and ESX ids are drawn independently from 0 to 9. Several VMs therefore share
			// groups, and a VM's ESX is not tied to its cluster.
			int clusterId = r.nextInt(10);
			String clusterName = "Cluster " + clusterId;
			heatMapInfo.setGroupBy(new Entity(clusterId, clusterName, null, EntityTypes.CLUSTER, false, null));

			int esxId = r.nextInt(10);
			String esxName = "ESX " + esxId;
			heatMapInfo.setThenBy(new Entity(esxId, esxName, null, EntityTypes.ESX, false, null));

			// Attribute key ids come from the full int range and can be negative. The metric name
			// embeds that id, for example "Color By Metric -42".
			int attrkeyId = r.nextInt();
			String metricName = "Color By Metric " + attrkeyId;
			int metricValue = r.nextInt(2000);
			// Converting through Integer.toString and Double.valueOf yields the same number as the
			// int, from 0 to 1999, as a Double.
			heatMapInfo.setColorBy(new MetricInfo(attrkeyId, metricName, null, Double.valueOf(Integer.toString(metricValue)), null, null, null, null));

			attrkeyId = r.nextInt();
			metricName = "Size By Metric " + attrkeyId;
			metricValue = r.nextInt(2000);
			heatMapInfo.setSizeBy(new MetricInfo(attrkeyId, metricName, null, Double.valueOf(Integer.toString(metricValue)), null, null, null, null));

			heatMapInfoList.add(heatMapInfo);
		}
		return heatMapInfoList;
	}

	/**
	 * Returns null instead of a log page.
	 */
	public List<AdminLog> getAdminLog(int startPosition, int count, boolean ascending) throws Exception {
		return null;
	}

	/**
	 * Both localized-name lookups return the metric key unchanged, so untranslated keys are shown
	 * as-is.
	 */
	public String getLocalizedFullName(int resourceKindId, String metricKey) throws Exception {
		return metricKey;
	}

	public String getLocalizedFullName(int resourceKindId, String metricKey, MetricDetail metricDetail) throws Exception {
		return metricKey;
	}

	/**
	 * Resource kind names are localized to an empty string.
	 */
	public String getLocalizedName(String adapterKindKey, Integer resourceKindId, String resourceKindKey) {
		return "";
	}

	/**
	 * Maps six entity types to resource kinds with ids 1 to 6 under the adapter key "VMWARE", one
	 * short key each. getResourceKindFilterList depends on this map.
	 */
	public Map<EntityType, ResourceKindInfo> getEntityTypeToResKindInfoMap() throws RemoteException {
		Map<EntityType, ResourceKindInfo> map = new HashMap<EntityType, ResourceKindInfo>();
		map.put(EntityTypes.VIRTUAL_CENTER, new ResourceKindInfo("VMWARE", 1, "vc", null, null, null));
		map.put(EntityTypes.DATA_CENTER, new ResourceKindInfo("VMWARE", 2, "dc", null, null, null));
		map.put(EntityTypes.CLUSTER, new ResourceKindInfo("VMWARE", 3, "cluster", null, null, null));
		map.put(EntityTypes.ESX, new ResourceKindInfo("VMWARE", 4, "esx", null, null, null));
		map.put(EntityTypes.VM, new ResourceKindInfo("VMWARE", 5, "vm", null, null, null));
		map.put(EntityTypes.DATASTORE, new ResourceKindInfo("VMWARE", 6, "ds", null, null, null));

		return map;
	}

	/**
	 * No custom group kinds exist here, so the list is empty, not null.
	 */
	public List<ResourceKindInfo> getCustomGroupResourceKinds() throws RemoteException {
		List<ResourceKindInfo> customGroupTypes = new ArrayList<ResourceKindInfo>();

		return customGroupTypes;
	}

	/**
	 * Each entity type gets its position in EntityTypes.values() as its count: the first type 1,
	 * the second 2, and so on.
	 */
	public EnvironmentInfo getEnvironmentInfo()  throws RemoteException {
		EnvironmentInfo envInfo = new EnvironmentInfo();
		int count = 0;
		for (EntityType entityType : EntityTypes.values()) {
			count++;
			envInfo.setEntityCount(entityType, count);
		}
		return envInfo;
	}

	/**
	 * Returns random values in [0, 100) for workload, capacity and health, regardless of the
	 * entity.
	 */
	public Map<MetricType, Double> getEntitySummary(Entity entity) {
		Random random = new Random();
		Map<MetricType, Double> hashMap = new HashMap<MetricType, Double>();
		hashMap.put(MetricType.WORKLOAD, random.nextDouble() * 100);
		hashMap.put(MetricType.CAPACITY, random.nextDouble() * 100);
		hashMap.put(MetricType.HEALTH, random.nextDouble() * 100);
		return hashMap;
	}

	/**
	 * The single-argument lookup builds the tree with child links only, downward from each node,
	 * and no start time.
	 */
	public VMResource getResourceById(int id) throws RemoteException {
		return getResourceById(id, TreeDirection.DOWN, 0);
	}

	/**
	 * The alert query, configuration, affected-resource and related-health methods return null,
	 * and the count returns 0, for every input.
	 */
	@Override
	public List<AlertVO> getAlerts(AlertQuerySpec aqo) {
		return null;
	}

	@Override
	public AlertConfigVO getAlertConfig(int alertId) {
		return null;
	}

	@Override
	public List<AffectedResource> getAffectedResourcesWithRootCauses(
			int alertId, boolean isA2ASmartKPIPredictionAlert) {
		return null;
	}

	@Override
	public List<ResourceInfo> getRelatedResourcesHealths(int alertId,
			boolean includeChildren) {
		return null;
	}

	@Override
	public int getAlertsCount(AlertQuerySpec alertQuerySpec) {
		return 0;
	}

	/**
	 * Neither control-state overload changes anything. Both report 0 updated alerts.
	 */
	@Override
	public int updateAlertControlStates(Collection<Integer> alertIds,
			CommonConstants.AlertStateEnum alertState, UserAccount userAccount, int t)
					throws Exception {
		return 0;
	}

	/**
	 * Returns a one-entity list holding the "World" entity with id -1. The metric type and states
	 * are not read.
	 */
	public EntityList getWorldObjects(MetricType metricType, Set<MetricState> metricStates)  throws RemoteException {
		List<Entity> worldList = new ArrayList<Entity>();
		worldList.add(new Entity(-1, "World", null, EntityTypes.WORLD, false, null));
		return new EntityList(worldList, worldList.size(), worldList.size());
	}

	/**
	 * Rebuilds the whole resource tree on each call and returns the node for the requested id, so
	 * links made in one call are never seen by the next. fromTime is not read. The direction
	 * decides whether child links, parent links or both are added.
	 */
	public VMResource getResourceById(int id, TreeDirection dir, long fromTime) throws RemoteException {
		VMResource world = new VMResource(-1, "World", null, EntityTypes.WORLD, false, null);
		VMResource vc1 = new VMResource(1,"MockVC1", null, EntityTypes.VIRTUAL_CENTER, false, null);
		VMResource vc2 = new VMResource(2,"MockVC2", null, EntityTypes.VIRTUAL_CENTER, false, null);
		VMResource vc3 = new VMResource(3,"MockVC3", null, EntityTypes.VIRTUAL_CENTER, false, null);
		VMResource dataCenter1 = new VMResource(4,"MockDataCenter1", null,EntityTypes.DATA_CENTER, false, null);
		VMResource dataCenter2 = new VMResource(40,"MockDataCenter2", null,EntityTypes.DATA_CENTER, false, null);
		VMResource datastore1 = new VMResource(5,"MockDataStore1", null,EntityTypes.DATASTORE, false, null);
		VMResource datastore2 = new VMResource(6,"MockDataStore2", null,EntityTypes.DATASTORE, false, null);
		VMResource datastore3 = new VMResource(7,"MockDataStore3", null,EntityTypes.DATASTORE, false, null);
		VMResource cluster      = new VMResource(8,"MockCluster",null,EntityTypes.CLUSTER, false, null);
		VMResource host1     = new VMResource(11,"MockHost1",null,EntityTypes.ESX, false, null);
		VMResource host2     = new VMResource(12,"MockHost2",null,EntityTypes.ESX, false, null);
		VMResource vm1    = new VMResource(21,"MockVM1",null,EntityTypes.VM, false, null);
		VMResource vm2    = new VMResource(22,"MockVM2",null,EntityTypes.VM, false, null);
		VMResource vm3    = new VMResource(23,"MockVM3",null,EntityTypes.VM, false, null);
		VMResource vm4    = new VMResource(24,"MockVM4",null,EntityTypes.VM, false, null);
		VMResource vm5    = new VMResource(25,"MockVM5",null,EntityTypes.VM, false, null);

		// Down links form two branches. VC1 leads to data center 4, which holds cluster 8 and
		// datastore 5; the cluster has host 11 with VMs 21 and 22 and host 12 with VMs 23 to 25.
		// VC2 leads to data center 40 with datastores 5, 6 and 7.
		if (dir.equals(TreeDirection.DOWN)||dir.equals(TreeDirection.BOTH)){
			host1.addChildren(vm1);
			host1.addChildren(vm2);
			host2.addChildren(vm3);
			host2.addChildren(vm4);
			host2.addChildren(vm5);
			cluster.addChildren(host1);
			cluster.addChildren(host2);
			dataCenter1.addChildren(cluster);
			dataCenter1.addChildren(datastore1);
			vc1.addChildren(dataCenter1);

			// Datastore 5 is added as a child of both data centers, so it appears in both subtrees
			// when walking down.
			dataCenter2.addChildren(datastore1);
			dataCenter2.addChildren(datastore2);
			dataCenter2.addChildren(datastore3);
			vc2.addChildren(dataCenter2);
		}

		// Up links give each VM two parents, its host and the cluster. Datastores receive data
		// center 40 as their only parent, even datastore 5, which was also placed under data
		// center 4.
		if (dir.equals(TreeDirection.UP)||dir.equals(TreeDirection.BOTH)){
			dataCenter1.addParent(vc1);
			cluster.addParent(dataCenter1);
			host1.addParent(cluster);
			host2.addParent(cluster);
			vm3.addParent(cluster);
			vm3.addParent(host2);
			vm4.addParent(cluster);
			vm4.addParent(host2);
			vm5.addParent(cluster);
			vm5.addParent(host2);
			vm1.addParent(cluster);
			vm1.addParent(host1);
			vm2.addParent(cluster);
			vm2.addParent(host1);

			dataCenter2.addParent(vc2);
			datastore1.addParent(dataCenter2);
			datastore2.addParent(dataCenter2);
			datastore3.addParent(dataCenter2);
		}

		// The world node gets all three virtual centers as children regardless of direction. VC3
		// has no children in either direction.
		world.addChildren(vc1);
		world.addChildren(vc2);
		world.addChildren(vc3);

		// The map indexes every node by id. The second insertion of data center 4 overwrites the
		// entry with the same object.
		Map<Integer, VMResource> resourceDB = new HashMap<Integer, VMResource>(8);
		resourceDB.put(world.getId(), world);
		resourceDB.put(dataCenter1.getId(), dataCenter1);
		resourceDB.put(dataCenter2.getId(), dataCenter2);
		resourceDB.put(vc1.getId(), vc1);
		resourceDB.put(vc2.getId(), vc2);
		resourceDB.put(vc3.getId(), vc3);
		resourceDB.put(dataCenter1.getId(), dataCenter1);
		resourceDB.put(datastore1.getId(), datastore1);
		resourceDB.put(datastore2.getId(), datastore2);
		resourceDB.put(datastore3.getId(), datastore3);
		resourceDB.put(cluster.getId(), cluster);
		resourceDB.put(host1.getId(), host1);
		resourceDB.put(host2.getId(), host2);
		resourceDB.put(vm1.getId(), vm1);
		resourceDB.put(vm2.getId(), vm2);
		resourceDB.put(vm3.getId(), vm3);
		resourceDB.put(vm4.getId(), vm4);
		resourceDB.put(vm5.getId(), vm5);

		// An id not among the eighteen built nodes returns null.
		return resourceDB.get(id);
	}

	/**
	 * Entity lookup by id returns null for every input.
	 */
	public Entity getEntityById(int id, MetricType metricType)  throws RemoteException {
		return null;
	}

	/**
	 * The fault, stress, capacity-time, density, waste, workload, anomaly, weather-map and
	 * dashboard methods below return null for every input. Callers of this implementation must
	 * accept null for these views.
	 */
	public Collection<FaultInfo> getFaultInfos(int entityId) throws Exception {
		return null;
	}

	public FaultInfo getFaultInfo(int alertId) throws Exception {
		return null;
	}

	public MetricWeekBreakdown getMetricWeekBreakdown(int entityId, MetricType metricType, int numberOfWeeks, String timeRangeInfo, TimeZone timeZone) throws RemoteException {
		return null;
	}

	public StressInfo getStressInfo(int alertId, int numberOfWeeks, String timeRangeInfo, TimeZone timeZone) throws RemoteException {
		return null;
	}

	public Collection<TimeRemainingChartData> getCapacityTimeRemainingChartDatas(int entityId,
			long startTime, long endTime, String timeRangeInfo) throws RemoteException {
		return null;
	}

	public CapacityTimeRemainingStandard getCapacityTimeRemainingStandard(int alertId,
			long startTime, long endTime, String timeRangeInfo) throws RemoteException {
		return null;
	}

	public CapacityTimeRemainingAdvanced getCapacityTimeRemainingAdvanced(int alertId,
			long startTime, long endTime, String timeRangeInfo) throws RemoteException {
		return null;
	}

	public AlertVolumeInfo getAlertVolumeInfo(int entityId, long startTime, long endTime, int predictionDays, String timeRangeInfo) throws RemoteException {
		return null;
	}

	public Collection<DensityChartInfo> getDensityChartInfos(int entityId, long startTime, long endTime, String timeRangeInfo) throws RemoteException {
		return null;
	}

	public DensityInfo getDensityInfo(int alertId, long startTime, long endTime, String timeRangeInfo) throws RemoteException {
		return null;
	}

	public VMCapacityRemaining getVMCapacityRemaining(int entityId) throws RemoteException {
		return null;
	}

	public CapacityRemainingInfo getCapacityRemainingInfo(int alertId)
			throws RemoteException {
		return null;
	}

	public ReclaimableWaste getReclaimableWaste(int entityId) throws RemoteException{
		return null;
	}

	public ReclaimableWasteChart getReclaimableWasteChart(int entityId) throws RemoteException {
		return null;
	}

	public WasteInfo getWasteInfo(int alertId) throws RemoteException {
		return null;
	}

	public WorkloadChartInfo getEntityWorkloadChartInfo(int entityId) throws RemoteException {
		return null;
	}

	public WorkloadChartInfo getAlertWorkloadChartInfo(int alertId) throws RemoteException {
		return null;
	}

	public AnomaliesInfo getAnomaliesInfo(int entityId, long startTime, long endTime, String timeRangeInfo) throws RemoteException {
		return null;
	}

	/**
	 * The per-entity variant ignores the id and returns the same type counts as
	 * getEnvironmentInfo().
	 */
	public EnvironmentInfo getEnvironmentInfo(int entityId) throws RemoteException {
		return getEnvironmentInfo();
	}

	public WeatherMapInfo getWeatherMapInfo(int entityId, MetricType metricType, int duration, int intervalCount, String timeRangeInfo) throws RemoteException {
		return null;
	}

	@Override
	public WeatherMapInfo.WeatherMapCurrentView getWeatherMapCurrentView(int entityId,
			MetricType metricType) throws RemoteException {
		return null;
	}

	public DaysRemainingInfo getDaysRemainingInfo(int entityId) throws RemoteException {
		return null;
	}

	public VMProvisioningDistribution getVMProvisioningDistribution(int entityId) throws RemoteException {
		return null;
	}

	public StressedObjectsInfo getStressedObject(int entityId) throws RemoteException {
		return null;
	}

	/**
	 * The only mutable instance state. It stays null until setWebProperties stores a value, and
	 * the getter returns whatever was last set.
	 */
	private WebProperties webProperties = null;

	public WebProperties getWebProperties() throws RemoteException {
		return webProperties;
	}

	public void setWebProperties(WebProperties properties) throws RemoteException {
		webProperties = properties;
	}


	/**
	 * The notification rule, plugin configuration, license, setup and fault-cancel methods below
	 * store nothing. Getters return null, counts return 0, and the enabled check returns false.
	 */
	public void saveRules(List<NotificationRule> rules, int pluginId) throws RemoteException {
	}

	public int deleteRules(List<NotificationRule> rules, int pluginId) throws RemoteException {
		return 0;
	}

	public List<NotificationRule> rulesOfInstance(int pluginId) throws RemoteException {
		return null;
	}

	public EmailPluginConfig getDefaultEmailConfig() throws RemoteException {
		return null;
	}

	public void saveDefaultEmailConfig(EmailPluginConfig config) throws RemoteException {
	}

	public SnmpPluginConfig getDefaultSnmpConfig() throws RemoteException {
		return null;
	}

	public void saveDefaultSnmpConfig(SnmpPluginConfig config) throws RemoteException {
	}

	public List<NotificationRule> getRulesOfDefaultEmailPlugin() throws RemoteException {
		return null;
	}

	public void saveRulesOfDefaultPlugin(List<NotificationRule> rules) throws RemoteException {
	}

	public AlertHandlerInstance getDefaultEmailInstance() throws RemoteException {
		return null;
	}

	public AlertHandlerInstance getDefaultSnmpInstance() throws RemoteException {
		return null;
	}

	public NotificationRule rule(int ruleId) throws RemoteException {
		return null;
	}

	public List<ResourceKindInfo> getResourceKindInfoList(Set<Integer> resourceKindIds)	throws RemoteException {
		return null;
	}

	public int deleteRule(int ruleId) throws RemoteException {
		return 0;
	}

	public CiqGlobalSettings getCiqGlobalSettings() throws RemoteException {
		return null;
	}

	public void saveCiqGlobalSettings(CiqGlobalSettings ciqGlobalSettings) throws RemoteException {
	}

	public void saveLicenseType(LicenseType licenseType) throws RemoteException {
	}

	public void saveVASetup(boolean isVASetup) throws RemoteException {
	}

	public void cancelFaultEvent(int resourceId, int alertId) throws RemoteException {
	}

	public void cancelFaultEvent(Map<Integer, Collection<Integer>> resIdToAlertIdsMap) throws RemoteException {
	}

	public void enableDefaultPlugin(DefaultPluginService.PluginType pluginType) throws RemoteException {
	}

	public void disableDefaultPlugin(DefaultPluginService.PluginType pluginType) throws RemoteException {
	}

	/**
	 * Default plugins are reported as disabled in every case.
	 */
	public boolean isDefaultPluginEnabled(DefaultPluginService.PluginType pType) throws RemoteException {
		return false;
	}

	/**
	 * Looks the resource up again by id in a freshly built down-linked tree and returns that
	 * node's children. An id missing from the tree makes getResourceById return null, and the
	 * dereference then throws NullPointerException.
	 */
	public List<VMResource> getResourceChildren(VMResource resource) throws RemoteException {
		VMResource vmr = getResourceById(resource.getId());
		return (List) vmr.getChildren();
	}

	public List<ResourceKindInfo> getAliveResKindInfos() throws Exception {
		return null;
	}

	public List<ResourceKindInfo> getCiqResKindInfos() throws Exception {
		return null;
	}

	/**
	 * The metric-key and pattern lookups, current or historical, all return null.
	 */
	public VMResource getVMResourceByKeys(Integer entityId,
	    Set<String> metricKeys, boolean extractInstancedMetrics,
	    boolean addParents, boolean addChildren) {
	  return null;
	}

  public VMResource getVMResourceHistory(Integer entityId, Set<String> metricKey, boolean extractInstancedMetrics,
      boolean addParents, boolean addChildren, long time) {
    return null;
  }

  public VMResource getVMResourceByPattern(Integer entityId,
      Map<String, Set<Pattern>> metricPatterns, int searchUpLevels, int searchDownLevels) {
    return null;
  }

  public VMResource getVMResourceHistoryByPattern(Integer entityId,
      Map<String, Set<Pattern>> metricPatterns, int searchUpLevels, int searchDownLevels,
      long time) {
    return null;
  }

  /**
   * This overload without a user returns null. Only the overload that takes a UserAccount queries
   * the database.
   */
  @Override
  public AlertConfig getAlertDetailsInfoBase(int alertId, boolean shortInfo)
  throws RemoteException, Exception {
    return null;
  }

  @Override
  public int updateAlertControlStates(Collection<Integer> alertIds,
      CommonConstants.AlertStateEnum alertState, int t) throws Exception {
    return 0;
  }

  /**
   * Named settings are neither stored nor returned. Lookups give null and changes have no effect.
   */
  @Override
  public List<NamedSettings> getAllNamedSettings() throws RemoteException,
  IllegalStateException {
    return null;
  }

  @Override
  public NamedSettings getNamedSettingsByName(String name)
  throws RemoteException, IllegalStateException {
    return null;
  }

  @Override
  public NamedSettings getNamedSettingsById(int id)
  throws RemoteException, IllegalStateException {
    return null;
  }

  @Override
  public NamedSettings getDefaultNamedSettings() throws RemoteException,
  IllegalStateException {
    return null;
  }

  @Override
  public NamedSettings getFactoryNamedSettings() throws RemoteException,
  IllegalStateException {
    return null;
  }

  @Override
  public void saveOrUpdateNamedSettings(NamedSettings settings)
  throws RemoteException, IllegalStateException {

  }

  @Override
  public void deleteNamedSettings(int id) throws RemoteException, IllegalStateException {
  }

  @Override
  public void reorderNamedSettingsPriority(List<Integer> ids) throws RemoteException,
  IllegalStateException {
  }

  @Override
  public void associateNamedSettings(int resourceId, int namedSettingsId) throws RemoteException,
  IllegalStateException {
  }

  @Override
  public void deassociateNamedSettings(int resourceId) throws RemoteException,
  IllegalStateException {
  }

  /**
   * App-component and vCenter membership queries return null. isVCMRegistered returns false.
   */
  @Override
  public VMAppInfo getVMAppInfo(int vmResourceId) throws RemoteException {
    return null;
  }

  @Override
  public Set<String> getAvailableAppComps() throws RemoteException {
    return null;
  }

  @Override
  public List<Integer> getAppCompsRunOnVM(int vmResourceId)
  throws RemoteException {
    return null;
  }

  @Override
  public SimpleEntity getAppCompContainer(int appCompResourceId)
  throws RemoteException {
    return null;
  }

  @Override
  public Map<AppCompDataRetriever.AppCompProperty, String> getAppCompProperty(int appCompResourceId)
  throws RemoteException {
    return null;
  }

  @Override
  public List<Integer> getVinEnabledVCs() throws RemoteException {
    return null;
  }

  @Override
  public Integer getVCResourceId(int resourceId) throws RemoteException {
    return null;
  }

  @Override
  public boolean isVCMRegistered() throws RemoteException {
    return false;
  }

  /**
   * Builds compliance data holding two fixed templates for the requested metric type. The ids,
   * alert id and entity type are not read.
   */
  @Override
	public ComplianceInfo getEntityComplianceInfo(Integer entityId, Integer alertId, EntityType entityType, MetricType metricType) throws Exception {
		ComplianceInfo complianceInfo = new ComplianceInfo(metricType);

		// A TreeSet keeps the templates ordered by ComplianceTemplate's natural ordering and drops
		// any that compare as equal. The templates are inner-class instances, so each is created
		// with complianceInfo.new.
		SortedSet<ComplianceInfo.ComplianceTemplate> complianceTemplates = new TreeSet<ComplianceInfo.ComplianceTemplate>();

		complianceTemplates.add(complianceInfo.new ComplianceTemplate("template1", true, "mappingName1", 1200d, 96d, 12, "2012-05-15 10:29:12", 92d, "www.google.com"));
		complianceTemplates.add(complianceInfo.new ComplianceTemplate("template2", true, "mappingName2", 999d, 92d, 12, "2012-05-11 10:29:12", 87d, "www.vmware.com"));

		// The set is assigned directly to the field rather than through a setter.
		complianceInfo.complianceTemplates = complianceTemplates;

		return complianceInfo;
	}

  /**
   * The standard time-remaining model is reported for every resource.
   */
  @Override
  public boolean isTimeRemainingStandard(int resourceId) throws RemoteException {
    return true;
  }

  @Override
  public NamedSettings getEffectivePolicy(int resourceId)
      throws RemoteException {
    return null;
  }

  /**
   * Builds the resource kind filter by walking EntityTypes.values() in order. Types present in
   * getEntityTypeToResKindInfoMap become filters with their kind id, kind type and localized name.
   */
  @Override
  public List<ResourceKindFilter> getResourceKindFilterList() throws Exception {
    List<ResourceKindFilter> resourceKindFilterList = new ArrayList<ResourceKindFilter>();

    Map<EntityType, ResourceKindInfo> entityTypeToResKindInfoMap = getEntityTypeToResKindInfoMap();
    for (EntityType entityType : EntityTypes.values()) {
      ResourceKindInfo resourceKindInfo = entityTypeToResKindInfoMap.get(entityType);
      if (resourceKindInfo != null) {
        resourceKindFilterList.add(new ResourceKindFilter(resourceKindInfo.getResourceKindId(), resourceKindInfo.getResourceKindType(), resourceKindInfo.getResourceKindLocalizedName()));
      } else if (entityType.getResourceKind() == null && entityType.getResourceKindType() != null) {
        resourceKindFilterList.add(new ResourceKindFilter(null, entityType.getResourceKindType(), WebUtils.getEntityTypeName(entityType)));
      }
    }

    return resourceKindFilterList;
  }

}
