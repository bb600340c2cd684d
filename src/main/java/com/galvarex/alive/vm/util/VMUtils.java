/*
 * Builds fixed tables of base metric keys in a static initializer, caches named settings and their
 * per-setting metric state collections loaded from the database, and answers lookups on metric
 * states, threshold borders, alert type ids and time-remaining mode. initMetricStateCollection
 * must run before state lookups and before isTimeRemainingStandard(Integer), because those read
 * the two maps it fills. initializeLicenseSettings sets the WebConstants edition and VA flags that
 * the alert-id and time-remaining methods read. Getters return the shared static maps, set and
 * array themselves, so callers see and share one instance.
 */
package com.galvarex.alive.vm.util;

import com.galvarex.alive.common.hibernate.GlobalSettings;
import com.galvarex.alive.common.hibernate.dao.CommonBaseDAO;
import com.galvarex.alive.ui.util.WebConstants;
import com.galvarex.alive.util.Action;
import com.galvarex.alive.util.DBUtils;
import com.galvarex.alive.util.LogUtil;
import com.galvarex.alive.vm.ConfigurationManager;
import com.galvarex.alive.vm.ConfigurationManagerClient;
import com.galvarex.alive.vm.DataRetrieverClient;
import com.galvarex.alive.vm.Entity;
import com.galvarex.alive.vm.manager.LicenseType;
import com.galvarex.alive.vm.util.VMConstants.VMMetrics;
import com.vmware.vcops.alerts.AlertSubType;
import com.vmware.vcops.alerts.AlertType;
import com.vmware.vcops.alerts.badges.NamedSettings;
import com.vmware.vcops.common.CiqNamedSettings;
import com.vmware.vcops.common.CiqNamedSettings.TimeRemainingCalculationType;
import com.vmware.vcops.common.hibernate.dao.GroupNamedSettingDAO;

import java.awt.Paint;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VMUtils {
	private final static Logger logger = Logger.getLogger(VMUtils.class);

	/**
	 * Holds every base metric key, including both time-remaining keys, which map to the same
	 * TIME_REMAINING type; the LinkedHashMap keeps insertion order for callers that iterate it.
	 */
	private final static Map<String, MetricType> baseMetricsOrig = new LinkedHashMap<String, MetricType>();
	/**
	 * Same as baseMetricsOrig without the standard time-remaining key, so TIME_REMAINING is
	 * reached only through the CapIQ key.
	 */
	private final static Map<String, MetricType> baseMetrics = new LinkedHashMap<String, MetricType>();
	/**
	 * Same as baseMetricsOrig without the CapIQ time-remaining key, used when a named setting
	 * calculates time remaining the standard way.
	 */
	private final static Map<String, MetricType> baseMetricsTimeRemainingStandard = new LinkedHashMap<String, MetricType>();
	private final static Map<MetricType, String> baseMetricsInverted = new LinkedHashMap<MetricType, String>();
	private final static Set<String> dependentMetricKeys = new HashSet<String>();
	/**
	 * Keyed by named setting id and filled only by initMetricStateCollection; until then every
	 * state lookup finds nothing.
	 */
	private final static Map<Integer, MetricTypeStateCollection> metricTypeStateCollectionMap = new HashMap<Integer, MetricTypeStateCollection>();
	private final static Map<Integer, NamedSettings> namedSettingsMap = new HashMap<Integer, NamedSettings>();
	/**
	 * Sorted in the static initializer, so the array ends up in MetricType declaration order
	 * rather than the order written here.
	 */
	private static final MetricType[] workloadComponentMetrics = {MetricType.CPU, MetricType.MEMORY, MetricType.IO, MetricType.NET, MetricType.SPACE};
	static {
		baseMetricsOrig.put(VMMetrics.HEALTH.key, MetricType.HEALTH);
		baseMetricsOrig.put(VMMetrics.WORKLOAD.key, MetricType.WORKLOAD);
		baseMetricsOrig.put(VMMetrics.ANOMALIES.key, MetricType.ANOMALIES);
		baseMetricsOrig.put(VMMetrics.FAULTS.key, MetricType.FAULTS);
		baseMetricsOrig.put(VMMetrics.CRITICAL_STANDARDS.key, MetricType.CRITICAL_STANDARDS);
		baseMetricsOrig.put(VMMetrics.RISK.key, MetricType.RISK);
		baseMetricsOrig.put(VMMetrics.CAPACITY.key, MetricType.CAPACITY);
		// Two keys share TIME_REMAINING here; the derived maps below each drop one of them.
		baseMetricsOrig.put(VMMetrics.TIME_REMAINING_CAPIQ.key, MetricType.TIME_REMAINING);
		baseMetricsOrig.put(VMMetrics.TIME_REMAINING_STANDARD.key, MetricType.TIME_REMAINING);
		baseMetricsOrig.put(VMMetrics.STRESS.key, MetricType.STRESS);
		baseMetricsOrig.put(VMMetrics.IMPORTANT_STANDARDS.key, MetricType.IMPORTANT_STANDARDS);
		baseMetricsOrig.put(VMMetrics.EFFICIENCY.key, MetricType.EFFICIENCY);
		baseMetricsOrig.put(VMMetrics.WASTE.key, MetricType.WASTE);
		baseMetricsOrig.put(VMMetrics.DENSITY.key, MetricType.DENSITY);

		// Because both time-remaining keys carry the same value, the later put wins:
		// TIME_REMAINING inverts to the TIME_REMAINING_STANDARD key.
		Set<Entry<String, MetricType>> entries = baseMetricsOrig.entrySet();
		for (Entry<String, MetricType> entry : entries) {
			baseMetricsInverted.put(entry.getValue(), entry.getKey());
		}

		baseMetrics.putAll(baseMetricsOrig);
		baseMetrics.remove(VMMetrics.TIME_REMAINING_STANDARD.key);

		baseMetricsTimeRemainingStandard.putAll(baseMetricsOrig);
		baseMetricsTimeRemainingStandard.remove(VMMetrics.TIME_REMAINING_CAPIQ.key);

		// Arrays.sort on enum values uses their natural ordinal order.
		Arrays.sort(VMUtils.workloadComponentMetrics);

		// Runs last; it only adds keys to dependentMetricKeys and does not depend on the maps
		// above.
		initDependentMetricKeys();
	}

	public static void initMetricStateCollection() throws Exception {
		// Runs in one DB action; the default named settings are requested first, their result is
		// not kept, and any exception from that step is logged so the full list is still read.
		List<NamedSettings> namedSettings = DBUtils.executeAction(new Action<List<NamedSettings>>() {
			@Override
			public List<NamedSettings> execute(CommonBaseDAO commonBaseDAO) {
				GroupNamedSettingDAO groupNamedSettingDAO = new GroupNamedSettingDAO(commonBaseDAO.getHbSession());
				try {
					groupNamedSettingDAO.getDefaultNamedSettings();
				} catch (Exception ex) {
					LogUtil.log(logger, ex.getMessage(), ex);
				}
				return groupNamedSettingDAO.getNamedSettings();
			}
		});

		// A duplicate id replaces the earlier entry, and ids loaded by an earlier call stay in
		// both maps.
		for (NamedSettings namedSetting : namedSettings) {
			namedSettingsMap.put(namedSetting.getId(), namedSetting);
			MetricTypeStateCollection metricTypeStateCollection = new MetricTypeStateCollection(namedSetting);
			metricTypeStateCollectionMap.put(namedSetting.getId(), metricTypeStateCollection);
		}
	}

	/**
	 * A null named setting id falls back to id 1; a null metric type or an id with no loaded
	 * collection gives null.
	 */
	public static MetricStateCollection getMetricStateCollection(Integer namedSettingId, EntityType entityType, MetricType metricType) {
		MetricStateCollection metricStateCollection = null;
		if (metricType != null) {
			if (namedSettingId == null) {
				namedSettingId = 1;
			}
			MetricTypeStateCollection metricTypeStateCollection = metricTypeStateCollectionMap.get(namedSettingId);
			if (metricTypeStateCollection != null) {
				metricStateCollection = metricTypeStateCollection.getMetricStateCollection(metricType, entityType);
			}
		}
		return metricStateCollection;
	}

	/**
	 * Returns null only for a null type or state; otherwise a collection must exist for the id, or
	 * the dereference throws NullPointerException.
	 */
	public static MetricState getMetricStateByInt(Integer namedSettingId, EntityType entityType, MetricType metricType, Integer state) {
		if (metricType != null && state != null) {
			MetricStateCollection metricStateCollection = getMetricStateCollection(namedSettingId, entityType, metricType);
			return metricStateCollection.fromInt(state);
		}
		return null;
	}

	/**
	 * Unlike getMetricStateByInt, a null value is passed on to fromValue.
	 */
	public static MetricState getMetricStateByValue(Integer namedSettingId, EntityType entityType, MetricType metricType, Integer value) {
		if (metricType != null) {
			MetricStateCollection metricStateCollection = getMetricStateCollection(namedSettingId, entityType, metricType);
			return metricStateCollection.fromValue(value);
		}
		return null;
	}

	/**
	 * These three getters return 0 for a null metric type and, like the state lookups, need a
	 * loaded collection for the id.
	 */
	public static int getMetricTypeMinValue(Integer namedSettingId, EntityType entityType, MetricType metricType) {
		if (metricType != null) {
			MetricStateCollection metricStateCollection = getMetricStateCollection(namedSettingId, entityType, metricType);
			return metricStateCollection.getMinVal();
		}
		return 0;
	}

	public static int getMetricTypeMinValueUpper(Integer namedSettingId, EntityType entityType, MetricType metricType) {
		if (metricType != null) {
			MetricStateCollection metricStateCollection = getMetricStateCollection(namedSettingId, entityType, metricType);
			return metricStateCollection.getMinValUpper();
		}
		return 0;
	}

	public static int getMetricTypeMaxValue(Integer namedSettingId, EntityType entityType, MetricType metricType) {
		if (metricType != null) {
			MetricStateCollection metricStateCollection = getMetricStateCollection(namedSettingId, entityType, metricType);
			return metricStateCollection.getMaxVal();
		}
		return 0;
	}

	public static ThresholdBorders getThresholdBorders(Integer namedSettingId, EntityType entityType, String metricTypeString) {
		MetricType metricType = MetricType.fromType(metricTypeString);
		return getThresholdBorders(namedSettingId, entityType, metricType);
	}

	/**
	 * Takes the checked states in array order and keeps those with ordinal below 4. Ordinal 0 adds
	 * only a colour, while ordinals 1 to 3 add a threshold, the max bound when less is bad and the
	 * min bound otherwise. For states 0..3 with less-is-bad, thresholds [max1,max2,max3] become
	 * [max3,max2,max1] and colours [c0..c3] become [c3..c0], so both lists run from bad to good in
	 * the same direction.
	 */
	public static ThresholdBorders getThresholdBorders(Integer namedSettingId, EntityType entityType, MetricType metricType) {
		List<Double> thresholds = new ArrayList<Double>();
		List<Paint> colors = new ArrayList<Paint>();
		// A null metric type throws here, before the state collection is looked up.
		boolean lessIsBad = lessIsBad(metricType);

		MetricState[] metricStates = getMetricStateCollection(namedSettingId, entityType, metricType).getMetricStatesChecked();
		for (int i = 0; i < metricStates.length; i++) {
			MetricState metricState = metricStates[i];
			int ordinal = metricState.ordinal();
			if (ordinal < 4) {
				if (ordinal > 0) {
					thresholds.add((double) (lessIsBad ? metricState.getMaxBound() : metricState.getMinBound()));
				}
				colors.add(metricState.getColor());
			}
		}
		if (lessIsBad) {
			Collections.reverse(thresholds);
			Collections.reverse(colors);
		}
		return new ThresholdBorders(thresholds, colors, lessIsBad);
	}

	/**
	 * True for seven types: health, capacity, time remaining, efficiency, density, critical
	 * standards and important standards; any other type gives false, and a null type throws
	 * NullPointerException.
	 */
	public static boolean lessIsBad(MetricType metricType) {
		return (metricType.equals(MetricType.HEALTH) || metricType.equals(MetricType.CAPACITY) || metricType.equals(MetricType.TIME_REMAINING) || metricType.equals(MetricType.EFFICIENCY)
				|| metricType.equals(MetricType.DENSITY) || metricType.equals(MetricType.CRITICAL_STANDARDS) || metricType.equals(MetricType.IMPORTANT_STANDARDS));
	}

	/**
	 * A null collection yields an empty array, and null entries are skipped rather than added as
	 * JSON null.
	 */
	public static JSONArray getEntityListJsonArray(Collection<Entity> entityList) throws JSONException {
		JSONArray entityArray = new JSONArray();
		if (entityList != null) {
			// convert entities to JSONObjects
			for (Entity entity : entityList) {
				if (entity != null) {
					entityArray.put(entity.getJsonObject());
				}
			}
		}
		return entityArray;
	}

	/**
	 * Reads the vmGlobalSettings JSON and applies each key only when it is present and not JSON
	 * null. A missing or empty value leaves all four WebConstants settings as they were.
	 */
	public static void initializeVMGlobalSettings() throws Exception {
		ConfigurationManager configurationManager = ConfigurationManagerClient.getConfigurationManager();
		GlobalSettings vmGlobalSettings = configurationManager.getGlobalSetting("vmGlobalSettings");
		if (vmGlobalSettings != null) {
			String value = vmGlobalSettings.getFieldValue();
			if (value != null && !value.equals("")) {
				JSONObject jsonObject = new JSONObject(value);
				if (!jsonObject.isNull("spinWorkload")) {
					Boolean spinWorkload = jsonObject.getBoolean("spinWorkload");
					WebConstants.setSpinWorkload(spinWorkload);
				}

				if (!jsonObject.isNull("hierarchySortOrder")) {
					// The stored number is an index into EntitySortOrder.values(); an index
					// outside that range throws ArrayIndexOutOfBoundsException.
					Integer hierarchySortOrderOrdinal = jsonObject.getInt("hierarchySortOrder");
					EntitySortOrder hierarchySortOrder = EntitySortOrder.values()[hierarchySortOrderOrdinal];
					WebConstants.setHierarchySortOrder(hierarchySortOrder);
				}

				if (!jsonObject.isNull("showHistoryRange")) {
					String showHistoryRange = jsonObject.getString("showHistoryRange");
					WebConstants.setShowHistoryRange(DateRange.fromValue(showHistoryRange));
				}

				if (!jsonObject.isNull("showResourceDetailsAlways")) {
					Boolean showResourceDetailsAlways = jsonObject.getBoolean("showResourceDetailsAlways");
					WebConstants.setShowResourceDetailsAlways(showResourceDetailsAlways);
				}
			}
		}

		// The VC version string is stored as read, even when the setting holds null.
		GlobalSettings vcGlobalSettings = configurationManager.getGlobalSetting("VcVersion");
		if (vcGlobalSettings != null) {
			String vcVersion = vcGlobalSettings.getFieldValue();
			WebConstants.setVc_version(vcVersion);
		}
	}

	/**
	 * A null id returns the map with both time-remaining keys. True returns the map keyed by the
	 * standard key. False or null returns the CapIQ map; null comes back when the edition is
	 * neither standard nor advanced.
	 */
	public static Map<String, MetricType> getBasemetrics(Integer namedSettingId) {
		if (namedSettingId == null) {
			return baseMetricsOrig;
		}
		Boolean isTimeRemainingStandard = isTimeRemainingStandard(namedSettingId);
		if(isTimeRemainingStandard != null && isTimeRemainingStandard) {
			return baseMetricsTimeRemainingStandard;
		}
		return baseMetrics;
	}

	/**
	 * get original base metrics independently of named settings
	 */
	public static Map<String, MetricType> getBasemetricsOrig() {
		return baseMetricsOrig;
	}

	public static Map<MetricType, String> getBasemetricsInverted() {
		return baseMetricsInverted;
	}

	/**
	 * Called once from the static initializer.
	 */
	private static void initDependentMetricKeys() {
		dependentMetricKeys.add(VMMetrics.CPU_WORKLOAD.key);
		dependentMetricKeys.add(VMMetrics.MEM_WORKLOAD.key);
		dependentMetricKeys.add(VMMetrics.DISK_WORKLOAD.key);
		dependentMetricKeys.add(VMMetrics.NET_WORKLOAD.key);
		dependentMetricKeys.add(VMMetrics.CAPACITY_WORKLOAD.key);
		dependentMetricKeys.add(VMMetrics.CAPREMAINING_COUNT_VM_CPU.key);
		dependentMetricKeys.add(VMMetrics.CAPREMAINING_COUNT_VM_MEM.key);
		dependentMetricKeys.add(VMMetrics.CAPREMAINING_COUNT_VM_DISKSPACE.key);
		dependentMetricKeys.add(VMMetrics.CAPREMAINING_COUNT_VM_DISK.key);
		dependentMetricKeys.add(VMMetrics.CAPREMAINING_COUNT_VM_NET.key);
		dependentMetricKeys.add(VMMetrics.STRESS_PCT_CPU.key);
		dependentMetricKeys.add(VMMetrics.STRESS_PCT_MEM.key);
		dependentMetricKeys.add(VMMetrics.DENSITY_RATIO_VM2HOST.key);
		dependentMetricKeys.add(VMMetrics.WASTE_PERCENT_VCPU.key);
		dependentMetricKeys.add(VMMetrics.WASTE_PERCENT_MEM.key);
		dependentMetricKeys.add(VMMetrics.WASTE_PERCENT_DISKSPACE.key);
		dependentMetricKeys.add(VMMetrics.PLANNING_USAGEPCT_CPU.key);
		dependentMetricKeys.add(VMMetrics.PLANNING_USAGEPCT_MEM.key);
		dependentMetricKeys.add(VMMetrics.PLANNING_USAGEPCT_DISKSPACE.key);
		dependentMetricKeys.add(VMMetrics.PLANNING_USAGEPCT_DISK.key);
		dependentMetricKeys.add(VMMetrics.PLANNING_USAGEPCT_NET.key);
	}

	public static Set<String> getDependentMetricKeys() {
		return dependentMetricKeys;
	}

	/**
	 * The standard edition takes precedence over advanced; with neither flag set the list starts
	 * empty.
	 */
	public static Integer[] getAlertTypeIds(EntityType entityType) {
		AlertType[] alertTypes = new AlertType[0];
		if (WebConstants.isStandard()) {
			alertTypes = AlertType.standardTypes;
		} else if (WebConstants.isAdvanced()) {
			alertTypes = AlertType.advancedTypes;
		}
		Integer[] alertTypeIds = new Integer[alertTypes.length];
		int i = 0;
		for (AlertType alertType : alertTypes) {
			alertTypeIds[i] = alertType.getTypeId();
			i++;
		}

		// Only WORLD gets the administrative type, appended last. For example, three edition types
		// give four ids.
		if (entityType != null && entityType == EntityTypes.WORLD) {
			// Append alert type ADMINISTRATIVE to the given set of alert type id array.
			final Integer[] alertTypeIds_ = new Integer[alertTypeIds.length + 1];
			System.arraycopy(alertTypeIds, 0, alertTypeIds_, 0, alertTypeIds.length);

			alertTypeIds_[alertTypeIds_.length - 1] = AlertType.ADMINISTRATIVE.getTypeId();
			alertTypeIds = alertTypeIds_;
		}

		return alertTypeIds;
	}

	/**
	 * Mirrors getAlertTypeIds, except WORLD appends two administrative sub-types, environment
	 * before system.
	 */
	public static Integer[] getAlertSubTypeIds(EntityType entityType) {
		AlertSubType[] alertSubTypes = new AlertSubType[0];
		if (WebConstants.isStandard()) {
			alertSubTypes = AlertSubType.standardSubTypes;
		} else if (WebConstants.isAdvanced()) {
			alertSubTypes = AlertSubType.advancedSubTypes;
		}
		Integer[] alertSubTypeIds = new Integer[alertSubTypes.length];
		int i = 0;
		for (AlertSubType alertSubType : alertSubTypes) {
			alertSubTypeIds[i] = alertSubType.getSubTypeId();
			i++;
		}

		if (entityType != null && entityType == EntityTypes.WORLD) {
			// Append alert sub types ADMINISTRATIVE ENV / SYS to the given set of alert sub type id array.
			final Integer[] alertSubTypeIds_ = new Integer[alertSubTypeIds.length + 2];
			System.arraycopy(alertSubTypeIds, 0, alertSubTypeIds_, 0, alertSubTypeIds.length);

			alertSubTypeIds_[alertSubTypeIds_.length - 2] = AlertSubType.ADMINISTRATIVE_ENVIRONMENT.getSubTypeId();
			alertSubTypeIds_[alertSubTypeIds_.length - 1] = AlertSubType.ADMINISTRATIVE_SYSTEM.getSubTypeId();

			alertSubTypeIds = alertSubTypeIds_;
		}

		return alertSubTypeIds;
	}

	/**
	 * Passing null means the administrative ids are never appended.
	 */
	public static Integer[] getAlertTypeIds() {
		return getAlertTypeIds(null);
	}

	public static Integer[] getAlertSubTypeIds() {
		return getAlertSubTypeIds(null);
	}

	/**
	 * Returns null when the id is null or the edition is neither advanced nor standard. Otherwise
	 * it is true when not a VA setup, when standard, or when the setting's CIQ settings use
	 * REAL_TIME. The id must be in namedSettingsMap, or getCiqNamedSettings throws. A primitive
	 * int argument selects the resource-id overload below instead.
	 */
	public static Boolean isTimeRemainingStandard(Integer namedSettingId) {
		Boolean isTimeRemainingStandard = null;
		if (namedSettingId != null && (WebConstants.isAdvanced() || WebConstants.isStandard())) {
			NamedSettings namedSettings = namedSettingsMap.get(namedSettingId);
			CiqNamedSettings ciqNamedSettings = namedSettings.getCiqNamedSettings();
			isTimeRemainingStandard = !WebConstants.isVASetup() || WebConstants.isStandard() || (ciqNamedSettings != null && ciqNamedSettings.getTimeRemainingCalcType() == TimeRemainingCalculationType.REAL_TIME);
		}
		return isTimeRemainingStandard;
	}

	/**
	 * Short-circuits, so the remote data retriever is asked only on a VA setup that is not the
	 * standard edition.
	 */
	public static boolean isTimeRemainingStandard(int resourceId) {
		return !WebConstants.isVASetup() || WebConstants.isStandard() || isTimeRemainingStandardCalcType(resourceId);
	}

	/**
	 * A RemoteException is logged and treated as false, the non-standard calculation.
	 */
	public static boolean isTimeRemainingStandardCalcType(int resourceId) {
		try {
			return DataRetrieverClient.getDataRetriever().isTimeRemainingStandard(resourceId);
		} catch (RemoteException e) {
			logger.error(e.getMessage());
			return false;
		}
	}

	public static MetricType[] getWorkloadComponentMetrics() {
		return workloadComponentMetrics;
	}

	/**
	 * Sets the edition and VA-setup flags of WebConstants from the stored global settings
	 * licenseType and is_va_setup, and the VCM flag from the presence of a VCM adapter resource.
	 * Without a stored licence type no edition is set.
	 */
	public static void initializeLicenseSettings() throws Exception {
		// One read-only action returns three values in order: the licenseType string, the
		// is_va_setup string and the count of VCM adapter resources.
		Object[] stored = DBUtils.executeReadOnlyAction(new Action<Object[]>() {
			@Override
			public Object[] execute(CommonBaseDAO commonBaseDAO) {
				String hql = "select gs.fieldValue from GlobalSettings gs where gs.fieldName = ?";
				return new Object[] { commonBaseDAO.executeSingle(hql, new Object[] { "licenseType" }),
						commonBaseDAO.executeSingle(hql, new Object[] { "is_va_setup" }), commonBaseDAO.getResourceCountByAdapterKindKey("VCM_ADAPTER") };
			}
		});
		// A null or unknown licence type clears all three edition flags, since equals with null or
		// a different string is false.
		setEdition((String) stored[0]);
		// The VA flag keeps its prior value when the setting is absent; parseBoolean gives true
		// only for "true" in any letter case.
		if (stored[1] != null) {
			WebConstants.setVASetup(Boolean.parseBoolean((String) stored[1]));
		}
		// VCM counts as available once at least one VCM adapter resource exists.
		WebConstants.setVCMAvailable((Integer) stored[2] > 0);
	}

	/**
	 * Sets the edition flags of WebConstants for a licence type as stored (LicenseType.getType()).
	 */
	public static void setEdition(String licenseType) {
		// Each flag is a case-sensitive exact match of its own type string, so every call rewrites
		// all three flags.
		WebConstants.setStandard(LicenseType.STANDARD.getType().equals(licenseType));
		WebConstants.setAdvanced(LicenseType.ADVANCED.getType().equals(licenseType));
		WebConstants.setEnterprise(LicenseType.ENTERPRISE.getType().equals(licenseType));
	}

}
