package com.galvarex.alive.vm.util;

import com.galvarex.alive.common.util.LogUtil;
import com.vmware.vcops.alerts.badges.Badge;
import com.vmware.vcops.alerts.badges.BadgeThresholdSettings;
import com.vmware.vcops.alerts.badges.NamedSettings;

import java.awt.Color;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This class maintains the information of metric state collection mapped to corresponding metric type.
 */
public class MetricTypeStateCollection implements Serializable {
	private static final long serialVersionUID = -3204937188993183832L;

	private static final Logger logger = Logger.getLogger(MetricTypeStateCollection.class);

	/**
	 * Default scope, used for every entity type other than VM and custom group. Each of the three
	 * maps holds only badge metrics and workload component metrics; any other metric type has no
	 * entry.
	 */
	private Map<MetricType, MetricStateCollection> stateMap = new HashMap<MetricType, MetricStateCollection>();
	/** The state map vm. */
	private Map<MetricType, MetricStateCollection> stateMapVM = new HashMap<MetricType, MetricStateCollection>();
	/** The state map group. */
	private Map<MetricType, MetricStateCollection> stateMapGroup = new HashMap<MetricType, MetricStateCollection>();

	/**
	 * This is the only link from a metric type to its badge thresholds. A badge metric missing
	 * here passes a null badge to getValuesOfBadge. It is static, so it is shared by all instances
	 * and not serialized.
	 */
	private static Map<MetricType, Badge> metricTypeToBadgeMap = new HashMap<MetricType, Badge>();
	static {
		metricTypeToBadgeMap.put(MetricType.HEALTH, Badge.HEALTH);
		metricTypeToBadgeMap.put(MetricType.WORKLOAD, Badge.WORKLOAD);
		metricTypeToBadgeMap.put(MetricType.ANOMALIES, Badge.ANOMALY);
		metricTypeToBadgeMap.put(MetricType.FAULTS, Badge.FAULT);
		metricTypeToBadgeMap.put(MetricType.CRITICAL_STANDARDS, Badge.CRITICAL_STANDARDS);
		metricTypeToBadgeMap.put(MetricType.RISK, Badge.RISK);
		metricTypeToBadgeMap.put(MetricType.TIME_REMAINING, Badge.TIME_REMAINING);
		metricTypeToBadgeMap.put(MetricType.CAPACITY, Badge.CAPACITY_REMAINING);
		metricTypeToBadgeMap.put(MetricType.STRESS, Badge.STRESS);
		metricTypeToBadgeMap.put(MetricType.IMPORTANT_STANDARDS, Badge.IMPORTANT_STANDARDS);
		metricTypeToBadgeMap.put(MetricType.EFFICIENCY, Badge.EFFICIENCY);
		metricTypeToBadgeMap.put(MetricType.WASTE, Badge.WASTE);
		metricTypeToBadgeMap.put(MetricType.DENSITY, Badge.DENSITY);
	}
	
	/**
	 * Instantiates a new metric type state collection.
	 *
	 * @param namedSettings the named settings
	 */
	public MetricTypeStateCollection(NamedSettings namedSettings) {
		// Each scope (default, VM, custom group) reads its own threshold settings, so the same
		// badge can have different state bounds in each scope.
		BadgeThresholdSettings thresholdSettings = namedSettings.getBadgeThresholdSettings();
		BadgeThresholdSettings thresholdSettingsVM = namedSettings.getVmBadgeThresholdSettings();
		BadgeThresholdSettings thresholdSettingsGroup = namedSettings.getGroupBadgeThresholdSettings();
		for (MetricType metricType : MetricType.values()) {
			// workload component metrics use the workload badge thresholds
			boolean isWorkloadComponentMetric = Arrays.binarySearch(VMUtils.getWorkloadComponentMetrics(), metricType) >= 0;
			if (metricType.isBadgeMetric() || isWorkloadComponentMetric) {
				// A workload component metric keeps its own map key but is built with WORKLOAD
				// states and the workload badge thresholds.
				MetricType metricTypeToUse = !isWorkloadComponentMetric ? metricType : MetricType.WORKLOAD;
				Badge badge = metricTypeToBadgeMap.get(metricTypeToUse);
				// Three separate collections are built because each one is given bounds from a
				// different scope's settings.
				MetricStateCollection metricStateCollection = getMetricStateCollectionBase(metricTypeToUse);
				MetricStateCollection metricStateCollectionVM = getMetricStateCollectionBase(metricTypeToUse);
				MetricStateCollection metricStateCollectionGroup = getMetricStateCollectionBase(metricTypeToUse);
				BadgeThresholdSettings.Values badgeValues = thresholdSettings.getValuesOfBadge(badge);
				BadgeThresholdSettings.Values badgeValuesVM = thresholdSettingsVM.getValuesOfBadge(badge);
				BadgeThresholdSettings.Values badgeValuesGroup = thresholdSettingsGroup.getValuesOfBadge(badge);
				initMetricStateCollection(metricType, metricTypeToUse, metricStateCollection, badgeValues);
				initMetricStateCollection(metricType, metricTypeToUse, metricStateCollectionVM, badgeValuesVM);
				initMetricStateCollection(metricType, metricTypeToUse, metricStateCollectionGroup, badgeValuesGroup);
				stateMap.put(metricType, metricStateCollection);
				stateMapVM.put(metricType, metricStateCollectionVM);
				stateMapGroup.put(metricType, metricStateCollectionGroup);
			}
		}
	}

	/**
	 * Inits the metric state collection.
	 *
	 * @param metricType the metric type
	 * @param metricTypeToUse the metric type to use
	 * @param metricStateCollection the metric state collection
	 * @param badgeValues the badge values
	 */
	private void initMetricStateCollection(MetricType metricType, MetricType metricTypeToUse, MetricStateCollection metricStateCollection, BadgeThresholdSettings.Values badgeValues) {
		int valueForCritical = badgeValues.getValueForCritical();
		int valueForImmediate = badgeValues.getValueForImmediate();
		int valueForWarning = badgeValues.getValueForWarning();
		boolean disabledCritical = badgeValues.isDisabledValueForCritical();
		boolean disabledImmediate = badgeValues.isDisabledValueForImmediate();
		boolean disabledWarning = badgeValues.isDisabledValueForWarning();
		try {
			// Picks the init*States method by name from the key of metricTypeToUse. For example, a
			// key of "workload" gives initWorkloadStates. The key must match a method name once
			// its first letter is upper-cased. getMethod finds public methods only, which is why
			// those methods are public.
			String metricKey = metricTypeToUse.getKey();
			String capitalizedKey = metricKey.substring(0, 1).toUpperCase() + metricKey.substring(1);
			// The parameter list must match exactly: the collection, then a value and a disabled
			// flag for critical, immediate and warning, in that order.
			Method method = getClass().getMethod("init" + capitalizedKey + "States", new Class[] { MetricStateCollection.class, int.class, boolean.class, int.class, boolean.class, int.class, boolean.class });
			method.setAccessible(true);
			method.invoke(this, new Object[] { metricStateCollection, valueForCritical, disabledCritical, valueForImmediate, disabledImmediate, valueForWarning, disabledWarning });
		}
		catch (Exception e) {
			// A missing method or a failed call is only logged. The collection is still stored in
			// the map with its default 0..0 bounds.
			LogUtil.log(logger, e.getMessage(), e);
		}
	}

	/**
	 * method used to create MetricStateCollection.
	 *
	 * @param metricType the metric type
	 * @return MetricStateCollection
	 */
	private MetricStateCollection getMetricStateCollectionBase(MetricType metricType) {
		// Six states whose array index equals their id: 0 Good, 1 Abnormal, 2 Degraded, 3 Bad, 4
		// Unknown, 5 Powered Off. All start enabled with bounds 0..0. The init*States methods set
		// bounds for ids 0 to 3 only.
		MetricState[] metricStates = new MetricState[6];
		for (int i = 0; i <= 5 ; i++) {
			String state = null;
			Color color = null;
			String colorName = null;
			int minBound = 0;
			int maxBound = 0;
			boolean disabled = false;
			switch (i) {
				case 0: state = "Good";
						color = new Color(46, 174, 56);
						colorName = "green";
						break;

				case 1: state = "Abnormal";
						color = new Color(255, 227, 89);
						colorName = "yellow";
						break;

				case 2: state = "Degraded";
						color = new Color(255, 164, 75);
						colorName = "orange";
						break;
						
				case 3: state = "Bad";
						color = new Color(222, 74, 75);
						colorName = "red";
						break;

				case 4: state = "Unknown";
						color = new Color(170, 170, 170);
						colorName = "blue";
						break;

				case 5: state = "Powered Off";
						color = new Color(170, 170, 170);
						colorName = "grey";
						break;
			}
			MetricState metricState = new MetricState(i, state, color, colorName, minBound, maxBound, disabled);
			metricStates[i] = metricState;
		}
		return new MetricStateCollection(metricStates, metricType);
	}
	
	/**
	 * Inits the health states.
	 *
	 * @param metricStateCollection the metric state collection
	 * @param valueForCritical the value for critical
	 * @param disabledCritical the disabled critical
	 * @param valueForImmediate the value for immediate
	 * @param disabledImmediate the disabled immediate
	 * @param valueForWarning the value for warning
	 * @param disabledWarning the disabled warning
	 */
	public void initHealthStates(MetricStateCollection metricStateCollection, int valueForCritical, boolean disabledCritical, int valueForImmediate, boolean disabledImmediate, int valueForWarning, boolean disabledWarning) {
		// Higher is better. Bounds are inclusive and meet without gaps when critical < immediate <
		// warning. For example, warning 75, immediate 50 and critical 25 give Good 76..100,
		// Abnormal 51..75, Degraded 26..50 and Bad 0..25. Good is never disabled.
		metricStateCollection.initMetricState(0, valueForWarning + 1, 100, false);
		metricStateCollection.initMetricState(1, valueForImmediate + 1, valueForWarning, disabledWarning);
		metricStateCollection.initMetricState(2, valueForCritical + 1, valueForImmediate, disabledImmediate);
		metricStateCollection.initMetricState(3, 0, valueForCritical, disabledCritical);
	}

	/**
	 * Inits the faults states.
	 *
	 * @param metricStateCollection the metric state collection
	 * @param valueForCritical the value for critical
	 * @param disabledCritical the disabled critical
	 * @param valueForImmediate the value for immediate
	 * @param disabledImmediate the disabled immediate
	 * @param valueForWarning the value for warning
	 * @param disabledWarning the disabled warning
	 */
	public void initFaultsStates(MetricStateCollection metricStateCollection, int valueForCritical, boolean disabledCritical, int valueForImmediate, boolean disabledImmediate, int valueForWarning, boolean disabledWarning) {
		// Higher is worse. For example, warning 70, immediate 80 and critical 90 give Good 0..69,
		// Abnormal 70..79, Degraded 80..89 and Bad 90..Integer.MAX_VALUE. Ranges meet without gaps
		// only when warning < immediate < critical. Good is never disabled.
		metricStateCollection.initMetricState(0, 0, valueForWarning - 1, false);
		metricStateCollection.initMetricState(1, valueForWarning, valueForImmediate - 1, disabledWarning);
		metricStateCollection.initMetricState(2, valueForImmediate, valueForCritical - 1, disabledImmediate);
		metricStateCollection.initMetricState(3, valueForCritical, Integer.MAX_VALUE, disabledCritical);
	}
	
	/**
	 * Inits the risk states.
	 *
	 * @param metricStateCollection the metric state collection
	 * @param valueForCritical the value for critical
	 * @param disabledCritical the disabled critical
	 * @param valueForImmediate the value for immediate
	 * @param disabledImmediate the disabled immediate
	 * @param valueForWarning the value for warning
	 * @param disabledWarning the disabled warning
	 */
	public void initRiskStates(MetricStateCollection metricStateCollection, int valueForCritical, boolean disabledCritical, int valueForImmediate, boolean disabledImmediate, int valueForWarning, boolean disabledWarning) {
		// Same layout as initFaultsStates: higher is worse and Bad has no upper cap.
		metricStateCollection.initMetricState(0, 0, valueForWarning - 1, false);
		metricStateCollection.initMetricState(1, valueForWarning, valueForImmediate - 1, disabledWarning);
		metricStateCollection.initMetricState(2, valueForImmediate, valueForCritical - 1, disabledImmediate);
		metricStateCollection.initMetricState(3, valueForCritical, Integer.MAX_VALUE, disabledCritical);
	}

	/**
	 * Inits the efficiency states.
	 *
	 * @param metricStateCollection the metric state collection
	 * @param valueForCritical the value for critical
	 * @param disabledCritical the disabled critical
	 * @param valueForImmediate the value for immediate
	 * @param disabledImmediate the disabled immediate
	 * @param valueForWarning the value for warning
	 * @param disabledWarning the disabled warning
	 */
	public void initEfficiencyStates(MetricStateCollection metricStateCollection, int valueForCritical, boolean disabledCritical, int valueForImmediate, boolean disabledImmediate, int valueForWarning, boolean disabledWarning) {
		// Same layout as initHealthStates, except that Good runs to Integer.MAX_VALUE instead of
		// stopping at 100.
		metricStateCollection.initMetricState(0, valueForWarning + 1, Integer.MAX_VALUE, false);
		metricStateCollection.initMetricState(1, valueForImmediate + 1, valueForWarning, disabledWarning);
		metricStateCollection.initMetricState(2, valueForCritical + 1, valueForImmediate, disabledImmediate);
		metricStateCollection.initMetricState(3, 0, valueForCritical, disabledCritical);
	}
	
	/**
	 * Inits the workload states.
	 *
	 * @param metricStateCollection the metric state collection
	 * @param valueForCritical the value for critical
	 * @param disabledCritical the disabled critical
	 * @param valueForImmediate the value for immediate
	 * @param disabledImmediate the disabled immediate
	 * @param valueForWarning the value for warning
	 * @param disabledWarning the disabled warning
	 */
	public void initWorkloadStates(MetricStateCollection metricStateCollection, int valueForCritical, boolean disabledCritical, int valueForImmediate, boolean disabledImmediate, int valueForWarning, boolean disabledWarning) {
		// Same layout as initFaultsStates. Workload component metrics also get these states.
		metricStateCollection.initMetricState(0, 0, valueForWarning - 1, false);
		metricStateCollection.initMetricState(1, valueForWarning, valueForImmediate - 1, disabledWarning);
		metricStateCollection.initMetricState(2, valueForImmediate, valueForCritical - 1, disabledImmediate);
		metricStateCollection.initMetricState(3, valueForCritical, Integer.MAX_VALUE, disabledCritical);
	}
	
	/**
	 * Inits the anomalies states.
	 *
	 * @param metricStateCollection the metric state collection
	 * @param valueForCritical the value for critical
	 * @param disabledCritical the disabled critical
	 * @param valueForImmediate the value for immediate
	 * @param disabledImmediate the disabled immediate
	 * @param valueForWarning the value for warning
	 * @param disabledWarning the disabled warning
	 */
	public void initAnomaliesStates(MetricStateCollection metricStateCollection, int valueForCritical, boolean disabledCritical, int valueForImmediate, boolean disabledImmediate, int valueForWarning, boolean disabledWarning) {
		// Same layout as initFaultsStates, except that Bad ends at 100 instead of
		// Integer.MAX_VALUE.
		metricStateCollection.initMetricState(0, 0, valueForWarning - 1, false);
		metricStateCollection.initMetricState(1, valueForWarning, valueForImmediate - 1, disabledWarning);
		metricStateCollection.initMetricState(2, valueForImmediate, valueForCritical - 1, disabledImmediate);
		metricStateCollection.initMetricState(3, valueForCritical, 100, disabledCritical);
	}
	
	/**
	 * Inits the time remaining states.
	 *
	 * @param metricStateCollection the metric state collection
	 * @param valueForCritical the value for critical
	 * @param disabledCritical the disabled critical
	 * @param valueForImmediate the value for immediate
	 * @param disabledImmediate the disabled immediate
	 * @param valueForWarning the value for warning
	 * @param disabledWarning the disabled warning
	 */
	public void initTimeRemainingStates(MetricStateCollection metricStateCollection, int valueForCritical, boolean disabledCritical, int valueForImmediate, boolean disabledImmediate, int valueForWarning, boolean disabledWarning) {
		// Same layout as initHealthStates: higher is better and Good is capped at 100.
		metricStateCollection.initMetricState(0, valueForWarning + 1, 100, false);
		metricStateCollection.initMetricState(1, valueForImmediate + 1, valueForWarning, disabledWarning);
		metricStateCollection.initMetricState(2, valueForCritical + 1, valueForImmediate, disabledImmediate);
		metricStateCollection.initMetricState(3, 0, valueForCritical, disabledCritical);
	}
	
	/**
	 * Inits the capacity states.
	 *
	 * @param metricStateCollection the metric state collection
	 * @param valueForCritical the value for critical
	 * @param disabledCritical the disabled critical
	 * @param valueForImmediate the value for immediate
	 * @param disabledImmediate the disabled immediate
	 * @param valueForWarning the value for warning
	 * @param disabledWarning the disabled warning
	 */
	public void initCapacityStates(MetricStateCollection metricStateCollection, int valueForCritical, boolean disabledCritical, int valueForImmediate, boolean disabledImmediate, int valueForWarning, boolean disabledWarning) {
		// Same layout as initHealthStates: higher is better and Good is capped at 100.
		metricStateCollection.initMetricState(0, valueForWarning + 1, 100, false);
		metricStateCollection.initMetricState(1, valueForImmediate + 1, valueForWarning, disabledWarning);
		metricStateCollection.initMetricState(2, valueForCritical + 1, valueForImmediate, disabledImmediate);
		metricStateCollection.initMetricState(3, 0, valueForCritical, disabledCritical);
	}
	
	/**
	 * Inits the stress states.
	 *
	 * @param metricStateCollection the metric state collection
	 * @param valueForCritical the value for critical
	 * @param disabledCritical the disabled critical
	 * @param valueForImmediate the value for immediate
	 * @param disabledImmediate the disabled immediate
	 * @param valueForWarning the value for warning
	 * @param disabledWarning the disabled warning
	 */
	public void initStressStates(MetricStateCollection metricStateCollection, int valueForCritical, boolean disabledCritical, int valueForImmediate, boolean disabledImmediate, int valueForWarning, boolean disabledWarning) {
		// Same layout as initFaultsStates: higher is worse and Bad has no upper cap.
		metricStateCollection.initMetricState(0, 0, valueForWarning - 1, false);
		metricStateCollection.initMetricState(1, valueForWarning, valueForImmediate - 1, disabledWarning);
		metricStateCollection.initMetricState(2, valueForImmediate, valueForCritical - 1, disabledImmediate);
		metricStateCollection.initMetricState(3, valueForCritical, Integer.MAX_VALUE, disabledCritical);
	}

	/**
	 * Inits the waste states.
	 *
	 * @param metricStateCollection the metric state collection
	 * @param valueForCritical the value for critical
	 * @param disabledCritical the disabled critical
	 * @param valueForImmediate the value for immediate
	 * @param disabledImmediate the disabled immediate
	 * @param valueForWarning the value for warning
	 * @param disabledWarning the disabled warning
	 */
	public void initWasteStates(MetricStateCollection metricStateCollection, int valueForCritical, boolean disabledCritical, int valueForImmediate, boolean disabledImmediate, int valueForWarning, boolean disabledWarning) {
		// Same layout as initFaultsStates: higher is worse and Bad has no upper cap.
		metricStateCollection.initMetricState(0, 0, valueForWarning - 1, false);
		metricStateCollection.initMetricState(1, valueForWarning, valueForImmediate - 1, disabledWarning);
		metricStateCollection.initMetricState(2, valueForImmediate, valueForCritical - 1, disabledImmediate);
		metricStateCollection.initMetricState(3, valueForCritical, Integer.MAX_VALUE, disabledCritical);
	}
	
	/**
	 * Inits the density states.
	 *
	 * @param metricStateCollection the metric state collection
	 * @param valueForCritical the value for critical
	 * @param disabledCritical the disabled critical
	 * @param valueForImmediate the value for immediate
	 * @param disabledImmediate the disabled immediate
	 * @param valueForWarning the value for warning
	 * @param disabledWarning the disabled warning
	 */
	public void initDensityStates(MetricStateCollection metricStateCollection, int valueForCritical, boolean disabledCritical, int valueForImmediate, boolean disabledImmediate, int valueForWarning, boolean disabledWarning) {
		// Same layout as initEfficiencyStates: higher is better and Good has no upper cap.
		metricStateCollection.initMetricState(0, valueForWarning + 1, Integer.MAX_VALUE, false);
		metricStateCollection.initMetricState(1, valueForImmediate + 1, valueForWarning, disabledWarning);
		metricStateCollection.initMetricState(2, valueForCritical + 1, valueForImmediate, disabledImmediate);
		metricStateCollection.initMetricState(3, 0, valueForCritical, disabledCritical);
	}
	
	/**
	 * Inits the critical standards states.
	 *
	 * @param metricStateCollection the metric state collection
	 * @param valueForCritical the value for critical
	 * @param disabledCritical the disabled critical
	 * @param valueForImmediate the value for immediate
	 * @param disabledImmediate the disabled immediate
	 * @param valueForWarning the value for warning
	 * @param disabledWarning the disabled warning
	 */
	public void initCriticalStandardsStates(MetricStateCollection metricStateCollection, int valueForCritical, boolean disabledCritical, int valueForImmediate, boolean disabledImmediate, int valueForWarning, boolean disabledWarning) {
		// Same layout as initHealthStates: higher is better and Good is capped at 100.
		metricStateCollection.initMetricState(0, valueForWarning + 1, 100, false);
		metricStateCollection.initMetricState(1, valueForImmediate + 1, valueForWarning, disabledWarning);
		metricStateCollection.initMetricState(2, valueForCritical + 1, valueForImmediate, disabledImmediate);
		metricStateCollection.initMetricState(3, 0, valueForCritical, disabledCritical);
	}
	
	/**
	 * Inits the important standards states.
	 *
	 * @param metricStateCollection the metric state collection
	 * @param valueForCritical the value for critical
	 * @param disabledCritical the disabled critical
	 * @param valueForImmediate the value for immediate
	 * @param disabledImmediate the disabled immediate
	 * @param valueForWarning the value for warning
	 * @param disabledWarning the disabled warning
	 */
	public void initImportantStandardsStates(MetricStateCollection metricStateCollection, int valueForCritical, boolean disabledCritical, int valueForImmediate, boolean disabledImmediate, int valueForWarning, boolean disabledWarning) {
		// Same layout as initHealthStates: higher is better and Good is capped at 100.
		metricStateCollection.initMetricState(0, valueForWarning + 1, 100, false);
		metricStateCollection.initMetricState(1, valueForImmediate + 1, valueForWarning, disabledWarning);
		metricStateCollection.initMetricState(2, valueForCritical + 1, valueForImmediate, disabledImmediate);
		metricStateCollection.initMetricState(3, 0, valueForCritical, disabledCritical);
	}

	/**
	 * Method used to return MetricStateCollection by MetricType and EntityType.
	 *
	 * @param metricType the metric type
	 * @param entityType the entity type
	 * @return the metric state collection
	 */
	public MetricStateCollection getMetricStateCollection(MetricType metricType, EntityType entityType) {
		// Scopes are matched by reference against the EntityTypes constants. A null or any other
		// entity type falls back to the default map. Returns null for a metric type that has no
		// states.
		if (entityType != null) {
			if (entityType == EntityTypes.CUSTOM_GROUP) {
				return stateMapGroup.get(metricType);
			}
			else if (entityType == EntityTypes.VM) {
				return stateMapVM.get(metricType);
			}
		}
		return stateMap.get(metricType);
	}
	
	/**
	 * Gets the state map.
	 *
	 * @return the state map
	 */
	public Map<MetricType, MetricStateCollection> getStateMap() {
		// Returns the live map, so changes made by the caller alter later lookups here.
		return stateMap;
	}

	/**
	 * Sets the state map.
	 *
	 * @param stateMap the state map
	 */
	public void setStateMap(Map<MetricType, MetricStateCollection> stateMap) {
		// Stores the given map as is, without copying it. The same applies to the VM and group
		// setters.
		this.stateMap = stateMap;
	}

	/**
	 * Gets the state map vm.
	 *
	 * @return the state map vm
	 */
	public Map<MetricType, MetricStateCollection> getStateMapVM() {
		return stateMapVM;
	}

	/**
	 * Sets the state map vm.
	 *
	 * @param stateMapVM the state map vm
	 */
	public void setStateMapVM(Map<MetricType, MetricStateCollection> stateMapVM) {
		this.stateMapVM = stateMapVM;
	}

	/**
	 * Gets the state map group.
	 *
	 * @return the state map group
	 */
	public Map<MetricType, MetricStateCollection> getStateMapGroup() {
		return stateMapGroup;
	}

	/**
	 * Sets the state map group.
	 *
	 * @param stateMapGroup the state map group
	 */
	public void setStateMapGroup(Map<MetricType, MetricStateCollection> stateMapGroup) {
		this.stateMapGroup = stateMapGroup;
	}
}
