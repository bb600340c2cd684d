/*
 * Serves monitoring data and settings to the web UI as a remote RMI object. Most read methods
 * build a fresh retriever helper around `this` for each call and return its result. Database work
 * runs through `DBUtils.executeAction` or `executeReadOnlyAction`, passing an anonymous `Action`
 * that receives a `CommonBaseDAO`. Shared static maps of metric attribute ids are filled at class
 * load and refilled on demand. Each resource is then served from either the "standard time
 * remaining" maps or the "advanced" maps, as `VcopsDataClient.isTimeRemainingStandard` decides.
 * Admin-only writes check privileges, persist through a DAO, then notify `VcopsControlClient`.
 * `setWebProperties` must be called before `init`.
 */
package com.galvarex.alive.vm;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.communication.MetricDetail;
import com.galvarex.alive.common.communication.ResourceDetail;
import com.galvarex.alive.common.communication.SparkLineData;
import com.galvarex.alive.common.dataobject.DataPointList;
import com.galvarex.alive.common.hibernate.AdminLog;
import com.galvarex.alive.common.hibernate.Alert;
import com.galvarex.alive.common.hibernate.AlertHandlerInstance;
import com.galvarex.alive.common.hibernate.GlobalSettings;
import com.galvarex.alive.common.hibernate.Resource;
import com.galvarex.alive.common.hibernate.ResourceKind;
import com.galvarex.alive.common.hibernate.UserAccount;
import com.galvarex.alive.common.hibernate.dao.AlertControlDAO;
import com.galvarex.alive.common.hibernate.dao.CommonBaseDAO;
import com.galvarex.alive.common.hibernate.dao.MetricIdDAO;
import com.galvarex.alive.common.hibernate.dao.ResourceDAO;
import com.galvarex.alive.common.hibernate.dao.ResourceKindDAO;
import com.galvarex.alive.common.hibernate.dao.TagDAO;
import com.galvarex.alive.common.util.CommonConstants;
import com.galvarex.alive.common.util.Pair;
import com.galvarex.alive.common.util.ResourceDatasourceCache;
import com.galvarex.alive.rmi.VcopsControlClient;
import com.galvarex.alive.rmi.VcopsDataClient;
import com.galvarex.alive.ui.util.WebConstants;
import com.galvarex.alive.ui.util.WebProperties;
import com.galvarex.alive.ui.util.WebUtils;
import com.galvarex.alive.util.Action;
import com.galvarex.alive.util.DBUtils;
import com.galvarex.alive.util.LogUtil;
import com.galvarex.alive.util.VoidAction;
import com.galvarex.alive.vm.manager.AuthManager;
import com.galvarex.alive.vm.manager.LicenseManager;
import com.galvarex.alive.vm.manager.LicenseType;
import com.galvarex.alive.vm.manager.ServiceManagerClient;
import com.galvarex.alive.vm.manager.UserStruct;
import com.galvarex.alive.vm.manager.exception.InsufficientPermissionException;
import com.galvarex.alive.vm.manager.exception.InvalidUserException;
import com.galvarex.alive.vm.retriever.AlertDetailRetriever;
import com.galvarex.alive.vm.retriever.AlertVolumeRetriever;
import com.galvarex.alive.vm.retriever.AnomalyRetriever;
import com.galvarex.alive.vm.retriever.CapacityRemainingRetriever;
import com.galvarex.alive.vm.retriever.ComplianceRetriever;
import com.galvarex.alive.vm.retriever.DaysRemainingRetriever;
import com.galvarex.alive.vm.retriever.DensityChartRetriever;
import com.galvarex.alive.vm.retriever.DiskInfoRetriever;
import com.galvarex.alive.vm.retriever.EntityRetriever;
import com.galvarex.alive.vm.retriever.EnvironmentInfoRetriever;
import com.galvarex.alive.vm.retriever.FaultInfoRetriever;
import com.galvarex.alive.vm.retriever.HeatMapInfoRetriever;
import com.galvarex.alive.vm.retriever.MashupRetriever;
import com.galvarex.alive.vm.retriever.NetworkInfoRetriever;
import com.galvarex.alive.vm.retriever.ProvisioningDistributionRetriever;
import com.galvarex.alive.vm.retriever.ReclaimableWasteRetriever;
import com.galvarex.alive.vm.retriever.RiskInfoRetriever;
import com.galvarex.alive.vm.retriever.RootCauseRetriever;
import com.galvarex.alive.vm.retriever.StressInfoRetriever;
import com.galvarex.alive.vm.retriever.TimeRemainingRetriever;
import com.galvarex.alive.vm.retriever.WeatherMapRetriever;
import com.galvarex.alive.vm.retriever.WeekBreakdownRetriever;
import com.galvarex.alive.vm.retriever.WorkloadChartInfoRetriever;
import com.galvarex.alive.vm.util.AlertConfig;
import com.galvarex.alive.vm.util.AlertList;
import com.galvarex.alive.vm.util.AnomalyList;
import com.galvarex.alive.vm.util.CapacityInfo;
import com.galvarex.alive.vm.util.DiskInfoList;
import com.galvarex.alive.vm.util.EntitySortOrder;
import com.galvarex.alive.vm.util.EntityType;
import com.galvarex.alive.vm.util.EntityTypes;
import com.galvarex.alive.vm.util.HeatMapConfig;
import com.galvarex.alive.vm.util.HeatMapInfo;
import com.galvarex.alive.vm.util.MetricInfo;
import com.galvarex.alive.vm.util.MetricState;
import com.galvarex.alive.vm.util.MetricType;
import com.galvarex.alive.vm.util.NetworkInfoList;
import com.galvarex.alive.vm.util.OrderInfo;
import com.galvarex.alive.vm.util.ResourceKindFilter;
import com.galvarex.alive.vm.util.ResourceKindInfo;
import com.galvarex.alive.vm.util.RootCauseDataResource;
import com.galvarex.alive.vm.util.SortOrder;
import com.galvarex.alive.vm.util.VMConstants;
import com.galvarex.alive.vm.util.VMDetailInfoUtil;
import com.galvarex.alive.vm.util.VMUtils;
import com.galvarex.alive.vm.util.WorkloadChartInfo;
import com.galvarex.alive.vm.util.heatmap.HeatmapConfigManager;
import com.vmware.vcops.alerts.AlertManager;
import com.vmware.vcops.alerts.AlertQuerySpec;
import com.vmware.vcops.alerts.badges.AlertGenerationSettings;
import com.vmware.vcops.alerts.badges.BadgeThresholdSettings;
import com.vmware.vcops.alerts.badges.NamedSettings;
import com.vmware.vcops.alerts.dao.impl.AlertDAO2Impl;
import com.vmware.vcops.alerts.dao.impl.ResourceAttribueKeyDAO2Impl;
import com.vmware.vcops.alerts.impl.AlertBOImpl;
import com.vmware.vcops.alerts.notifications.EmailRulesService;
import com.vmware.vcops.alerts.notifications.NotificationRule;
import com.vmware.vcops.alerts.vo.AffectedResource;
import com.vmware.vcops.alerts.vo.AlertConfigVO;
import com.vmware.vcops.alerts.vo.AlertVO;
import com.vmware.vcops.alerts.vo.ResourceInfo;
import com.vmware.vcops.alerts.vo.RootCauseEssentials;
import com.vmware.vcops.api.plugins.DefaultPluginService;
import com.vmware.vcops.api.plugins.EmailPluginConfig;
import com.vmware.vcops.api.plugins.SnmpPluginConfig;
import com.vmware.vcops.api.plugins.impl.DefaultPluginServiceImpl;
import com.vmware.vcops.common.CiqGlobalSettings;
import com.vmware.vcops.common.CiqNamedSettings;
import com.vmware.vcops.common.hibernate.dao.GroupNamedSettingDAO;
import com.vmware.vcops.common.hibernate.dao.GroupNamedSettingUtil;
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

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.apache.commons.lang.mutable.MutableBoolean;
import org.apache.commons.lang.time.StopWatch;
import org.apache.log4j.Logger;
import org.hibernate.Session;

/**
 * Exported as a remote object when constructed, since `UnicastRemoteObject`'s constructor exports
 * it. Retrievers created here receive this instance so they can reach the shared metric maps, the
 * caches and the helpers `detailInfoUtil` and `capacityUtil`.
 */
public class DataRetrieverImpl2 extends UnicastRemoteObject implements DataRetriever {
	private static final long serialVersionUID = 3867785859692740780L;
	private static final Logger logger = Logger.getLogger(DataRetrieverImpl2.class);
	
    /**
     * Keys are compared case-insensitively, so "CPU|X" and "cpu|x" resolve to the same attribute
     * id. `loadDependentMetrics` fills it while holding its lock; `getDependentAttrKeyIds` reads
     * it.
     */
    private static Map<String, Integer> dependentMetricIdsByMetricKey = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);
    /**
     * Attribute key id to metric key for resources using standard time remaining. It never holds
     * the `TIME_REMAINING_CAPIQ` key. Its monitor also guards writes to
     * `timeRemainingStdMetricIdByTypeMap`.
     */
    private static final Map<Integer, String> timeRemainingStdMetricIdsByMetricKey = new HashMap<Integer, String>();
    /**
     * Metric type to detail for the standard flavour. It is written only inside `loadMetricMaps`
     * while the lock on `timeRemainingStdMetricIdsByMetricKey` is held.
     */
    private static final Map<MetricType, MetricDetail> timeRemainingStdMetricIdByTypeMap = new HashMap<MetricType, MetricDetail>();
    /**
     * Attribute key id to metric key for resources not using standard time remaining. It never
     * holds the `TIME_REMAINING_STANDARD` key. Its monitor also guards `advMetricIdByTypeMap`.
     */
    private static final Map<Integer, String> advMetricIdsByMetricKey = new HashMap<Integer, String>();
    /**
     * Metric type to detail for the advanced flavour. `getMetricIdByType` reads it for every type
     * other than `TIME_REMAINING`.
     */
    private static final Map<MetricType, MetricDetail> advMetricIdByTypeMap = new HashMap<MetricType, MetricDetail>();
	/**
	 * Shared by all instances and loaded once in the static block. Every localized name lookup in
	 * this class goes through it.
	 */
	private static final LocalizedFullNameCache2 localizedFullNameCache = new LocalizedFullNameCache2();    
    private final CapacityUtil capacityUtil = new CapacityUtil();
	/**
	 * Built with `this` so the detail helper can call back into this retriever. It is also handed
	 * to the workload and compliance retrievers.
	 */
	private final VMDetailInfoUtil detailInfoUtil = new VMDetailInfoUtil(this);
	/**
	 * Filled lazily, once, by `getEntityTypeToResKindInfoMap`. The same map object is handed to
	 * callers.
	 */
	private final Map<EntityType, ResourceKindInfo> entityTypeToResKindInfoMap = new HashMap<EntityType, ResourceKindInfo>();
	/**
	 * Lazy cache of resource kinds for the "CIQAdapter" adapter key, filled by
	 * `getResKindInfosByAdapterKey`.
	 */
	private final List<ResourceKindInfo> ciqResKindInfos = new ArrayList<ResourceKindInfo>();
	/**
	 * Lazy cache of resource kinds for the "vCenter Operations Adapter" adapter key, filled the
	 * same way as `ciqResKindInfos`.
	 */
	private final List<ResourceKindInfo> aliveResKindInfos = new ArrayList<ResourceKindInfo>();
	private final EmailRulesService rulesService = new DefaultEmailRulesService();
	/**
	 * Built on the same `rulesService` instance that the rule methods below call directly.
	 */
	private final DefaultPluginService defaultPluginService = new DefaultPluginServiceImpl(rulesService);
	/**
	 * Must be set through `setWebProperties` before `init` runs, because `init` reads the reload
	 * interval from it.
	 */
	private WebProperties webProperties = null;
	/**
	 * Text written into masked fields of alerts the current user may not see.
	 */
	private static final String NO_PRIVILEGES = "No privileges";
	
    static {
        // Runs once at class load, before any instance exists. If the database yields no ids yet,
        // the maps stay partly or wholly empty and `isDataReady` retries the load later.
        loadBaseMetrics();
        localizedFullNameCache.loadCache();
    }

    public DataRetrieverImpl2() throws RemoteException {
        // Binds this object in an RMI registry only when test properties enable it. Failures are
        // logged, not thrown, so construction still succeeds.
        initRMI();
    }
    
    /**
     * Starts the usage reporting thread only when the interval is positive. A value of 0 or less
     * disables reporting. The assert is checked only when assertions are enabled; otherwise a null
     * `webProperties` fails on the next line instead.
     */
    public void init() {
    	assert webProperties != null;
        if (webProperties.getVMReloadEnvInfoInterval() > 0) {
            new Thread(new EnvironmentInfoReloadThread(webProperties.getVMReloadEnvInfoInterval()), EnvironmentInfoReloadThread.class.getSimpleName()).start();
        }        
    }

	/**
	 * Background thread that periodically reports VM usage to VC.
	 */
	private class EnvironmentInfoReloadThread implements Runnable {
		/**
		 * Passed straight to `Thread.sleep`, so it is read as milliseconds.
		 */
		private final long reloadTimeout;

		public EnvironmentInfoReloadThread(final long reloadTimeout) {
			this.reloadTimeout = reloadTimeout;
		}

		@Override
		public void run() {
			// Loops until interrupted. On interrupt it restores the thread's interrupt flag and
			// returns, which ends the thread.
			while (true) {
				try {
					Thread.sleep(reloadTimeout);
				} catch (InterruptedException e) {
					logger.debug(e.getMessage(), e);
					Thread.currentThread().interrupt();
					return;
				}

				// Catching `Throwable` keeps one failed report from ending the loop. Only the
				// message is logged, so stack traces are lost here.
				try {
					logger.debug("Report VM usage to VC.");
					LicenseManager licManager = ServiceManagerClient.getLicenseManager();
					licManager.reportVMUsage(getVMCountByVC());
				} catch (Throwable e) {
					logger.error(e.getMessage());
				}
			}
		}
	}

	/**
	 * Builds a throwaway `EntityRetriever` for each report. Each call therefore computes the
	 * counts afresh instead of reusing earlier ones.
	 */
	private Map<String, Integer> getVMCountByVC() throws RemoteException {
		EntityRetriever r = new EntityRetriever(this);
	    return r.getVMCountByVC();
	}

    private void initRMI() {
        try {
            if (TestProperties.isAlivevm_rmi_enabled()) {
                int port = TestProperties.getAlivevm_rmi_port();
                String host = TestProperties.getAlivevmRmiHost();
                try {
                    Naming.rebind("rmi://" + host + ":" + port + "/alivevmrmi", this);
                } catch (Exception e) {
                    LocateRegistry.createRegistry(port);
                    Naming.rebind("rmi://" + host + ":" + port + "/alivevmrmi", this);
                }
            }
        } catch (Exception e) {
            // Logs the full exception at info level when info is enabled. Otherwise it logs only
            // the message at error level, so the failure is never silent.
            if (logger.isInfoEnabled()) {
                logger.info("Could not initialize the RMI module. ", e);
            } else {
                logger.error("Could not initialize the RMI module. The exception is " + e.getMessage());
            }
        }
    }

    public VMDetailInfoUtil getDetailInfoUtil() {
        return detailInfoUtil;
    }

    public CapacityUtil getCapacityUtil() {
        return capacityUtil;
    }

    /**
     * Despite its name, it returns the advanced map for resources that are not on standard time
     * remaining. It copies while holding the source map's lock, so callers can iterate freely and
     * later reloads do not change what they got.
     */
    public Map<Integer, String> getStdMetricIdsByMetricKey(int resourceId) {
    	Map<Integer, String> source = VcopsDataClient.isTimeRemainingStandard(resourceId) ?
    			timeRemainingStdMetricIdsByMetricKey :
    				advMetricIdsByMetricKey;
    	synchronized (source) {
    		return new HashMap<Integer, String>(source);
    	}
    }

    /**
     * Returns a copy of the key set taken under the map's lock, for the same reason as
     * `getStdMetricIdsByMetricKey`.
     */
    public Set<Integer> getAdvMetricIds() {
	    synchronized (advMetricIdsByMetricKey) {
	        return new HashSet<Integer>(advMetricIdsByMetricKey.keySet());
	    }
	}

	public Set<Integer> getTimeRemainingStdMetricIds() {
	    synchronized (timeRemainingStdMetricIdsByMetricKey) {
	        return new HashSet<Integer>(timeRemainingStdMetricIdsByMetricKey.keySet());
	    }
	}

	/**
	 * Builds the metric keys needed for a metric type and maps each one to its attribute id
	 * through `dependentMetricIdsByMetricKey`. Keys not loaded yet are skipped, so the result can
	 * be smaller than the key set or empty. Types with no branch here always return an empty set.
	 * `isTimeRemainingStandard` only matters for `TIME_REMAINING`. For example, `WORKLOAD` with
	 * only the CPU and MEM keys loaded yields two ids.
	 */
	public Set<Integer> getDependentAttrKeyIds(MetricType metricType, boolean isTimeRemainingStandard) {
	    Set<Integer> result = new HashSet<Integer>();
	    Set<String> requiredMetricKeys = new HashSet<String>();
	    // `WORKLOAD` and standard `TIME_REMAINING` need the same five workload keys.
	    if (metricType == MetricType.WORKLOAD) {
	        requiredMetricKeys.add(VMConstants.VMMetrics.CPU_WORKLOAD.key);
	        requiredMetricKeys.add(VMConstants.VMMetrics.MEM_WORKLOAD.key);
	        requiredMetricKeys.add(VMConstants.VMMetrics.NET_WORKLOAD.key);
	        requiredMetricKeys.add(VMConstants.VMMetrics.DISK_WORKLOAD.key);
	        requiredMetricKeys.add(VMConstants.VMMetrics.CAPACITY_WORKLOAD.key);
	    } else if (metricType == MetricType.TIME_REMAINING) {
	    	// Standard time remaining is derived from workload metrics. The advanced branch uses
	    	// the planning usage-percent metrics instead.
	    	if (isTimeRemainingStandard) {
		        requiredMetricKeys.add(VMConstants.VMMetrics.CPU_WORKLOAD.key);
		        requiredMetricKeys.add(VMConstants.VMMetrics.MEM_WORKLOAD.key);
		        requiredMetricKeys.add(VMConstants.VMMetrics.NET_WORKLOAD.key);
		        requiredMetricKeys.add(VMConstants.VMMetrics.DISK_WORKLOAD.key);
		        requiredMetricKeys.add(VMConstants.VMMetrics.CAPACITY_WORKLOAD.key);
	    	} else {
		        requiredMetricKeys.add(VMConstants.VMMetrics.PLANNING_USAGEPCT_CPU.key);
		        requiredMetricKeys.add(VMConstants.VMMetrics.PLANNING_USAGEPCT_MEM.key);
		        requiredMetricKeys.add(VMConstants.VMMetrics.PLANNING_USAGEPCT_DISKSPACE.key);
		        requiredMetricKeys.add(VMConstants.VMMetrics.PLANNING_USAGEPCT_DISK.key);
		        requiredMetricKeys.add(VMConstants.VMMetrics.PLANNING_USAGEPCT_NET.key);
	    	}
	    } else if (metricType == MetricType.CAPACITY) {
	        requiredMetricKeys.add(VMConstants.VMMetrics.CAPREMAINING_COUNT_VM_CPU.key);
	        requiredMetricKeys.add(VMConstants.VMMetrics.CAPREMAINING_COUNT_VM_MEM.key);
	        requiredMetricKeys.add(VMConstants.VMMetrics.CAPREMAINING_COUNT_VM_DISKSPACE.key);
	        requiredMetricKeys.add(VMConstants.VMMetrics.CAPREMAINING_COUNT_VM_DISK.key);
	        requiredMetricKeys.add(VMConstants.VMMetrics.CAPREMAINING_COUNT_VM_NET.key);
	    } else if (metricType == MetricType.STRESS) {
	        requiredMetricKeys.add(VMConstants.VMMetrics.STRESS_PCT_CPU.key);
	        requiredMetricKeys.add(VMConstants.VMMetrics.STRESS_PCT_MEM.key);
	    } else if (metricType == MetricType.DENSITY) {
	        requiredMetricKeys.add(VMConstants.VMMetrics.DENSITY_RATIO_VM2HOST.key);
	    } else if (metricType == MetricType.WASTE) {
	        requiredMetricKeys.add(VMConstants.VMMetrics.WASTE_PERCENT_VCPU.key);
	        requiredMetricKeys.add(VMConstants.VMMetrics.WASTE_PERCENT_MEM.key);
	        requiredMetricKeys.add(VMConstants.VMMetrics.WASTE_PERCENT_DISKSPACE.key);
	    }

	    // The case-insensitive map lets these constant keys match database keys whatever their
	    // case.
	    for (String metricKey : requiredMetricKeys) {
	        Integer attrKeyId = dependentMetricIdsByMetricKey.get(metricKey);
	        if (attrKeyId != null) {
	            result.add(attrKeyId);
	        }
	    }
	    return result;
	}

    @Override
    public List<AdminLog> getAdminLog(final int startPosition, final int count, final boolean ascending) throws RemoteException, Exception {
        return DBUtils.executeAction(new Action<List<AdminLog>>() {

            @Override
            public List<AdminLog> execute(CommonBaseDAO commonBaseDAO) {
                // Only the fixed words "asc" or "desc" are appended to the query, chosen by the
                // boolean.
                String hql = "select a from AdminLog a order by a.timestamp " + (ascending ? "asc" : "desc");
                if (count > 0) {
                    return commonBaseDAO.execute(hql, null, startPosition, count);
                }
                return commonBaseDAO.execute(hql, null);
            }
        });
    }

	/**
	 * Makes two passes over the same base keys. The first fills the standard maps and skips the
	 * CAPIQ time-remaining key; the second fills the advanced maps and skips the standard
	 * time-remaining key. Keys with no id in `baseMetrics` are skipped in both. If two keys share
	 * a `MetricType`, the later one iterated wins in the by-type map. Each pass holds the lock of
	 * its by-key map, which also covers the by-type map it writes.
	 */
	private static void loadMetricMaps(Map<String, MetricType> baseKeys, Map<String, Integer> baseMetrics){
		synchronized (timeRemainingStdMetricIdsByMetricKey) {
			for (String attrKey : baseKeys.keySet()) {
				Integer attrKeyId = baseMetrics.get(attrKey);
				MetricType metricType = baseKeys.get(attrKey);

				if (attrKeyId != null && !attrKey.equals(VMConstants.VMMetrics.TIME_REMAINING_CAPIQ.key)) {
					timeRemainingStdMetricIdByTypeMap.put(metricType, new MetricDetail(attrKeyId, null, attrKey, null, null));
					timeRemainingStdMetricIdsByMetricKey.put(attrKeyId, attrKey);
				}
			}
		}

		synchronized (advMetricIdsByMetricKey) {
			for (String attrKey : baseKeys.keySet()) {
				Integer attrKeyId = baseMetrics.get(attrKey);
				MetricType metricType = baseKeys.get(attrKey);

				if (attrKeyId != null && !attrKey.equals(VMConstants.VMMetrics.TIME_REMAINING_STANDARD.key)) {
					advMetricIdByTypeMap.put(metricType, new MetricDetail(attrKeyId, null, attrKey, null, null));
					advMetricIdsByMetricKey.put(attrKeyId, attrKey);
				}
			}
		}
	}

	/**
	 * Reloads from the database only while either map is below the expected size, so repeated
	 * calls from `isDataReady` cost nothing once loaded. In advanced mode the expected size is the
	 * base key count minus one, because each map leaves out one time-remaining key. With six base
	 * keys, a complete load gives five in each map and no reload. Otherwise the threshold is 4.
	 */
	private static boolean loadBaseMetrics() {
	    Map<String, MetricType> baseKeys = VMUtils.getBasemetricsOrig();
	    int metricsToLoad = WebConstants.isAdvanced() ? baseKeys.size() - 1 : 4;
	    if (timeRemainingStdMetricIdsByMetricKey.size() < metricsToLoad || advMetricIdsByMetricKey.size() < metricsToLoad) {
	        Map<String, Integer> baseMetrics = VMDBUtil2.loadMetrics(baseKeys.keySet());
	        if (baseMetrics != null) {
	            loadMetricMaps(baseKeys, baseMetrics);
	        }
	    }
	    // Runs on every call, whether or not the base maps needed loading.
	    loadDependentMetrics();
	    // Returns false when either map is still empty. Otherwise the result depends only on
	    // having at least three base keys defined.
	    synchronized (timeRemainingStdMetricIdsByMetricKey) {
	        if (timeRemainingStdMetricIdsByMetricKey.isEmpty()) {
	            return false;
	        }
	    }
	    synchronized (advMetricIdsByMetricKey) {
	        if (advMetricIdsByMetricKey.isEmpty()) {
	            return false;
	        }
	    }
	    return baseKeys.size() >= 3;
	}

	/**
	 * The whole check and load runs under the map's lock, so concurrent callers do not both query
	 * the database. Keys the database does not return are left out, which keeps the size below the
	 * threshold. The next call then queries again.
	 */
	private static void loadDependentMetrics() {
	    synchronized (dependentMetricIdsByMetricKey) {
	        Set<String> dependentMetricKeys = VMUtils.getDependentMetricKeys();
	        // Advanced mode expects every dependent key; otherwise 5 are enough to stop reloading.
	        int metricsToLoad = WebConstants.isAdvanced() ? dependentMetricKeys.size() : 5;
	        if (dependentMetricIdsByMetricKey.size() < metricsToLoad) {
	            Map<String, Integer> dependentMetircs = VMDBUtil2.loadMetrics(dependentMetricKeys);
	            if (dependentMetircs != null) {
	                for (String metricKey : dependentMetricKeys) {
	                    Integer attKeyId = dependentMetircs.get(metricKey);
	                    if (attKeyId != null) {
	                        dependentMetricIdsByMetricKey.put(metricKey, attKeyId);
	                    }
	                }
	            }
	        }
	    }
	}

	@Override
	public AlertList getAlertList(String[] tagIdsFiltered, String[] tagIdsInteracted,
								  String[] resourceIdsInteracted, Integer andOrCondition,
								  Integer notConditionFiltered, Integer notConditionInteracted, String customJoinedFilteringSubquery,
								  String[] statusIds, Map<String, List<String>> typesMap, String[] controlStateIds,
								  Boolean ownAlerts, String[] criticalLevelIds,
								  Collection<Integer> resourceKindIds,
								  Pair<Long, Long> timeRange, String search, String[] sortColumnNames, String[] sortColumnDirs,
								  Integer start, Integer limit) throws Exception {
		AlertDetailRetriever r = new AlertDetailRetriever(this);
		return r.getAlertList(tagIdsFiltered, tagIdsInteracted, resourceIdsInteracted, andOrCondition,
				notConditionFiltered, notConditionInteracted, customJoinedFilteringSubquery,
				statusIds, typesMap, controlStateIds, ownAlerts, criticalLevelIds, resourceKindIds,
				timeRange, search, sortColumnNames, sortColumnDirs, start, limit);
	}

	@Override
	public AlertConfig getAlertDetailsInfoBase(int alertId, UserAccount currentUser, boolean shortInfo) throws Exception {
		AlertDetailRetriever r = new AlertDetailRetriever(this);
		return r.getAlertDetailsInfoBase(alertId, currentUser, shortInfo);
	}

	@Override
	public AnomalyList getAnomalyList(Integer alertId,
									  String tagId,
									  String customJoinedFilteringSubquery,
									  int[] symptomIds,
									  Integer symptomTypeId,
									  int[] affectedResourceIds,
									  Long startTime, Long endTime, Long alarmsActivityTime,
									  Integer start, Integer limit,
									  Boolean activeAlarms,
									  String search,
									  String sortColumnName, String sortColumnDir, Boolean groupBySortColumnAlarmsCount)
			throws Exception {
		AnomalyRetriever r = new AnomalyRetriever(this);
		return r.getAnomalyList(alertId, tagId, customJoinedFilteringSubquery, symptomIds, symptomTypeId, affectedResourceIds,
				startTime, endTime, alarmsActivityTime, start, limit, activeAlarms, search,
				sortColumnName, sortColumnDir, groupBySortColumnAlarmsCount);
	}
    
    /**
     * Current data is fetched by key without parents or children. Historical data goes through the
     * four-argument history overload, which adds parents and children, at `endTime`. Returns null
     * when the resource cannot be fetched. `startTime` only reaches `getCapacityInfos` in
     * `detailInfoUtil`.
     */
    @Override
    public List<CapacityInfo> getCapacityInfos(Entity entity, Long startTime, Long endTime, boolean isCurrent) throws RemoteException {
		Set<String> workloadMetricKeys = new HashSet<>(5);
		workloadMetricKeys.add(VMConstants.VMMetrics.CPU_WORKLOAD.key);
		workloadMetricKeys.add(VMConstants.VMMetrics.MEM_WORKLOAD.key);
		workloadMetricKeys.add(VMConstants.VMMetrics.DISK_WORKLOAD.key);
		workloadMetricKeys.add(VMConstants.VMMetrics.NET_WORKLOAD.key);
		workloadMetricKeys.add(VMConstants.VMMetrics.CAPACITY_WORKLOAD.key);

    	VMResource vmResource =
    			isCurrent ?
    					getVMResourceByKeys(entity.getId(), workloadMetricKeys, false, false, false) :
    					getVMResourceHistory(entity.getId(), workloadMetricKeys, false, endTime);
    	if (vmResource != null) {
    		return detailInfoUtil.getCapacityInfos(vmResource, capacityUtil, startTime, endTime);
    	} else {
    		return null;
    	}
    }
    
    @Override
    public RiskInfo getRiskInfo(int entityId) throws RemoteException, InsufficientPermissionException {
    	RiskInfoRetriever r = new RiskInfoRetriever(this);
    	return r.getRiskInfo(entityId);
    }

	@Override
	public Map<MetricType, MetricInfo> getMetricValues(int entityId, Collection<MetricType> metricTypes) throws RemoteException  {
		EntityRetriever r = new EntityRetriever(this);
		return r.getMetricValues(entityId, metricTypes);
	}

	@Override
	public DetailInfoBase getDetailInfoBase(Entity entity, long startTime, long endTime, boolean isCurrent) throws RemoteException {
		// isCurrent captures whether or not a current time range is selected.  Most of the time it will be true, i.e. starttime and endtime match when the screen was opened, however,
		// there are several areas where the user can have more control over the time range, hence we can't base this decision on the startTime/endTime alone.		
    	VMResource vmResource = isCurrent ?
    			getVMResource(entity.getId(), null, false) :
    			getVMResourceHistory(entity.getId(), new HashSet(getStdMetricIdsByMetricKey(entity.getId()).values()), false, false, false, endTime);
    	if (vmResource != null) {
    		return detailInfoUtil.getDetailInfo(vmResource, startTime, endTime, capacityUtil);
    	} else {
    		return null;
    	}
	}
    
    /**
     * Always builds the resource with one level up and one level down, whatever the data client
     * returned.
     */
    private VMResource getVMResource(Integer entityId, Set<Integer> metricId, boolean extractInstancedMetrics) {
        ResourceDetail resourceDetail = VcopsDataClient.getResourceDetails(entityId, metricId);
        if (resourceDetail != null) {
        	EntityRetriever r = new EntityRetriever(this);
        	return r.constructVMResource(resourceDetail, extractInstancedMetrics, 1, 1);
        }
        return null;
    }

	/**
	 * This shorter overload always requests parents and children. Callers that want neither use
	 * the six-argument overload directly.
	 */
	private VMResource getVMResourceHistory(Integer entityId, Set<String> metricKey, boolean extractInstancedMetrics, long time) {
		return getVMResourceHistory(entityId, metricKey, extractInstancedMetrics, true, true, time);
	}
	
	@Override
	public VMResource getVMResourceByKeys(Integer entityId, Set<String> metricKeys, boolean extractInstancedMetrics, boolean addParents, boolean addChildren) {
		ResourceDetail resourceDetail = VcopsDataClient.getResourceDetails(entityId, metricKeys, addParents, addChildren);

		if (resourceDetail != null) {
			EntityRetriever r = new EntityRetriever(this);
			return r.constructVMResource(resourceDetail, extractInstancedMetrics, addParents ? 1 : 0, addChildren ? 1 : 0);
		}
		return null;
	}

	@Override
	public VMResource getVMResourceHistory(Integer entityId, Set<String> metricKey, boolean extractInstancedMetrics, boolean addParents, boolean addChildren, long time) {
		ResourceDetail resourceDetail = VcopsDataClient.getResourceDetailsHistory(entityId, metricKey, addParents, addChildren, time);

		if (resourceDetail != null) {
			EntityRetriever r = new EntityRetriever(this);
			return r.constructVMResource(resourceDetail, extractInstancedMetrics, addParents ? 1 : 0, addChildren ? 1 : 0);
		}
		return null;
	}

	/**
	 * Will return a hierarchy of VMresource objects with any number of ResourceDetail objects levels up and downs in hierarchy
	 * @param entityId
	 * @param metricPatterns
	 * @param searchUpLevels
	 * @param searchDownLevels
	 * @return
	 */
	@Override
	public VMResource getVMResourceByPattern(Integer entityId, Map<String, Set<Pattern>> metricPatterns, int searchUpLevels, int searchDownLevels) {
		ResourceDetail resourceDetail =
				VcopsDataClient.getResourceRelationshipsByKeys(entityId, metricPatterns, searchUpLevels, searchDownLevels, null);
		if (resourceDetail != null) {
			EntityRetriever r = new EntityRetriever(this);
			return r.constructVMResource(resourceDetail, false, searchUpLevels, searchDownLevels);
		}
		return null;
	}

	@Override
	public VMResource getVMResourceHistoryByPattern(Integer entityId, Map<String, Set<Pattern>> metricPatterns, int searchUpLevels, int searchDownLevels, long time) {
		ResourceDetail resourceDetail =
				VcopsDataClient.getResourceRelationshipsHistoryByKeys(entityId, metricPatterns, searchUpLevels, searchDownLevels, null, time);
		if (resourceDetail != null) {
			EntityRetriever r = new EntityRetriever(this);
			return r.constructVMResource(resourceDetail, false, searchUpLevels, searchDownLevels);
		}
		return null;
	}

    @Override
    public DiskInfoList getDetailInfoDisks(Entity entity, Integer start, Integer limit, OrderInfo orderInfo, SortOrder sortOrder, VMConstants.DiskTab tab) throws RemoteException {
    	DiskInfoRetriever r = new DiskInfoRetriever(this);
    	return r.getDetailInfoDisks(entity, start, limit, orderInfo, sortOrder, tab);
    }

    @Override
    public DetailInfoMashup getDetailInfoMashup(Entity entity,
                                                Entity parentEntity,
                                                MetricType metricType,
                                                Integer[] alertTypesToFilter,
                                                Integer[] alertSubtypesToFilter,
                                                Integer[] alertStatusIDs,
                                                Collection<ResourceKindFilter> resourceKindFilterList,
                                                boolean showChangeEvents,
                                                Pair<Long, Long> dateRange,
                                                boolean parentEvents,
                                                boolean peersEvents,
                                                boolean childrenEvents,
                                                boolean selfEvents,
                                                String search) throws Exception {
    	MashupRetriever r = new MashupRetriever(this);
    	return r.getDetailInfoMashup(entity, parentEntity, metricType, alertTypesToFilter, alertSubtypesToFilter, alertStatusIDs, resourceKindFilterList, showChangeEvents, dateRange, parentEvents, peersEvents, childrenEvents, selfEvents, search);
    }
    
    @Override
    public NetworkInfoList getDetailInfoNetworks(Entity entity, Integer start, Integer limit, boolean avg) throws RemoteException {
    	NetworkInfoRetriever r = new NetworkInfoRetriever(this);
    	return r.getDetailInfoNetworks(entity, start, limit, avg);
    }

    @Override
    public EntityList getEntities(Entity parentEntity, EntityType childEntityType, Entity selectedEntity, String searchString, Integer start, Integer limit) throws RemoteException {
        return getEntitiesValues(parentEntity, childEntityType, selectedEntity, false, null, null, searchString, start, limit, EntitySortOrder.NAME.getComparator(), true, null);
    }

    @Override
    public Map<Entity, Integer> getEntitiesAlertCounts(Collection<Entity> entities) throws RemoteException {
    	EntityRetriever r = new EntityRetriever(this);
    	return r.getEntitiesAlertCounts(entities);
    }

	@Override
	public EntityList getEntitiesValues(final Entity entity, final EntityType childEntityType, final Entity selectedEntity, final boolean recurse, final MetricType metricType,
                                        final Set<MetricState> metricStates, final String searchString, final Integer start, final Integer limit, final Comparator<Entity> comparator, boolean searchDown)
			throws RemoteException {
        return getEntitiesValues(entity, childEntityType, selectedEntity, recurse, metricType, metricStates, searchString, start, limit,
                comparator != null ? comparator : EntitySortOrder.NAME.getComparator(), searchDown, null);
	}

    @Override
    public EntityList getEntitiesValues(final Entity entity, final EntityType childEntityType, final Entity selectedEntity, final boolean recurse, final MetricType metricType,
                                        final Set<MetricState> metricStates, final String searchString, final Integer start, final Integer limit, final Comparator<Entity> comparator, boolean searchDown, Set<EntityType> exludeEntityTypes)
            throws RemoteException {
    	EntityRetriever r = new EntityRetriever(this);
        return r.getEntitiesValues(entity, childEntityType, selectedEntity, recurse, metricType, metricStates, searchString, start, limit, comparator, searchDown, exludeEntityTypes, null);
    }
    
    @Override
    public EntityList getEntitiesValuesHistory(final Entity entity, final EntityType childEntityType, final Entity selectedEntity, final boolean recurse, final MetricType metricType,
                                               final Set<MetricState> metricStates, final String searchString, final Integer start, final Integer limit, final Comparator<Entity> comparator, boolean searchDown, Set<EntityType> exludeEntityTypes, long historyTime)
            throws RemoteException {
    	EntityRetriever r = new EntityRetriever(this);
        return r.getEntitiesValues(entity, childEntityType, selectedEntity, recurse, metricType, metricStates, searchString, start, limit, comparator, searchDown, exludeEntityTypes, historyTime);
    }

    @Override
    public Map<EntityType, EntityList> getEntitiesValuesMap(Collection<Entity> entityList, MetricType metricType, Set<MetricState> metricStateFilter, EntitySortOrder entitySortOrder) throws RemoteException {
        EntityRetriever r = new EntityRetriever(this);
		return r.getEntitiesValuesMap(entityList, metricType, metricStateFilter, entitySortOrder, null);
    }
    
    @Override
    public Map<EntityType, EntityList> getEntitiesValuesMapHistory(Collection<Entity> entityList, MetricType metricType, Set<MetricState> metricStateFilter, EntitySortOrder entitySortOrder, long historyTime) throws RemoteException {
        EntityRetriever r = new EntityRetriever(this);
		return r.getEntitiesValuesMap(entityList, metricType, metricStateFilter, entitySortOrder, historyTime);
    }

	@Override
	public Entity[] getEntityHierarchyPath(Entity entity) throws RemoteException {
		EntityRetriever r = new EntityRetriever(this);
		return r.getEntityHierarchyPath(entity);
	}

	@Override
	public List<VMResource> getResourceChildren(VMResource resource) throws RemoteException {
	    if (resource == null) {
	        return null;
	    }
	    List<VMResource> children = new ArrayList<VMResource>();
	    EntityRetriever r = new EntityRetriever(this);
	    ResourceDetail resourceDetail = VcopsDataClient.getResourceRelationships(resource.getId(), null, null, 0, 1);
	    Collection<ResourceDetail> resourceDetails = new HashSet<ResourceDetail>();
	    		
	    // The cast holds because `resourceDetails` was created as a `HashSet` just above.
	    r.getResourceDetailsInHierarchy(resourceDetail, null, true, (Set<ResourceDetail>) resourceDetails, false, true);
	    for (ResourceDetail rd : resourceDetails) {
	        EntityType entityType = EntityTypes.fromResourceDetail(rd);
	        // Children whose kind maps to no known entity type are left out of the result.
	        if (entityType == null) {
	            continue;
	        }
	        VMResource vmResource = new VMResource(rd.getResourceId(), rd.getName(), 
	        		new ResourceKindInfo(rd, getLocalizedName(rd.getAdapterKind(), 
	        				rd.getResourceKindId(), rd.getResourceKind())), 
	        				entityType, false, rd.getNamedSettingId());
	        vmResource.setState(r.getEntityState(rd));
	        children.add(vmResource);
	    }
	    return children;
	}

    @Override
    public DetailInfoBase getEntityInfoBase(Entity entity, long startTime, long endTime, boolean isCurrent) throws RemoteException {
    	VMResource vmResource = isCurrent ? 
    			getVMResource(entity.getId(), null, true) :
        		getVMResourceHistory(entity.getId(), null, true, endTime);
        return detailInfoUtil.getEntityInfoBase(vmResource, startTime, endTime);
    }

    @Override
    public Map<MetricType, Double> getEntitySummary(Entity entity) throws RemoteException {
    	EntityRetriever r = new EntityRetriever(this);
    	return r.getEntitySummary(entity);
    }
        
    @Override
    public Map<EntityType, ResourceKindInfo> getEntityTypeToResKindInfoMap() throws RemoteException {
        if (entityTypeToResKindInfoMap.isEmpty()) {
        	synchronized (entityTypeToResKindInfoMap) {
            if (entityTypeToResKindInfoMap.isEmpty()) {
            	Map<EntityType, ResourceKindInfo> map = VMDBUtil2.loadEntityTypeToResKindInfoMap();
            	entityTypeToResKindInfoMap.putAll(map);
            }
        	}
        }
		synchronized (entityTypeToResKindInfoMap) {
			return entityTypeToResKindInfoMap;
		}
    }

    @Override
	public List<ResourceKindInfo> getCustomGroupResourceKinds() throws RemoteException {
		List<ResourceKindInfo> customGroupResourceKinds = VMDBUtil2.loadCustomGroupResourceKinds();
		return customGroupResourceKinds;
	}
	
	@Override
	public List<ResourceKindInfo> getCiqResKindInfos() throws Exception {
		return getResKindInfosByAdapterKey(ciqResKindInfos, "CIQAdapter");
	}
	
	@Override
	public List<ResourceKindFilter> getResourceKindFilterList() throws Exception {
		List<ResourceKindFilter> resourceKindFilterList = new ArrayList<>();
		// This local shadows the field of the same name. It holds the same map object, returned by
		// the getter.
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
	
	@Override
	public List<ResourceKindInfo> getAliveResKindInfos() throws Exception {
		return getResKindInfosByAdapterKey(aliveResKindInfos, "vCenter Operations Adapter");
	}

	/**
	 * Uses the same double-checked loading as `getEntityTypeToResKindInfoMap`, keyed by the list
	 * passed in. A DAO exception is logged and yields null, so the list stays empty and the next
	 * call tries again. The caller receives the shared list itself.
	 */
	private List<ResourceKindInfo> getResKindInfosByAdapterKey(List<ResourceKindInfo> resourceKindInfos, final String adapterKey) throws Exception {
		if (resourceKindInfos.isEmpty()) {
        	synchronized (resourceKindInfos) {
            if (resourceKindInfos.isEmpty()) {
            	List<Object[]> resKinds = DBUtils.executeAction(new Action<List<Object[]>>() {
					@Override
					public List<Object[]> execute(CommonBaseDAO commonBaseDAO) {
						try {
							return commonBaseDAO.getResourceKindsByAdapterKey(adapterKey);
						} catch (Exception e) {
							LogUtil.log(logger, e.getMessage(), e);
							return null;
						}
					}
            	});
            	if (resKinds != null) {
            		for (final Object[] resKind : resKinds) {
                		// Row layout from `getResourceKindsByAdapterKey`: 0 key, 1 id, 2 localized
                		// name, 3 type, 4 adapter kind key. The icon is not part of this query, so
                		// it is null.
                		final String resourceKindKey = (String) resKind[0];
            			final Integer resourceKindId = (Integer) resKind[1];
                		final String resourceKindLocalizedName = (String) resKind[2];
                		final Integer resourceKindType = (Integer) resKind[3];
                		final String adapterKindKey = (String) resKind[4];

                		resourceKindInfos.add(new ResourceKindInfo(adapterKindKey, resourceKindId, resourceKindKey,
                				resourceKindType, resourceKindLocalizedName, null));
                	}
            	}
            }
        	}
		}
		synchronized (resourceKindInfos) {
			return resourceKindInfos;
		}
	}
	
	@Override
	public EnvironmentInfo getEnvironmentInfo() throws RemoteException {
		EnvironmentInfoRetriever r = new EnvironmentInfoRetriever(this);
		return r.getEnvironmentInfo();
    }

	@Override
    public Collection<HeatMapInfo> getHeatMapInfos(final int id, final Integer entityId) throws RemoteException, Exception {
		HeatMapInfoRetriever r = new HeatMapInfoRetriever(this);
		return r.getHeatMapInfos(id, entityId);
	}

	@Override
	public String getLocalizedFullName(int resourceKindId, String metricKey) throws RemoteException, Exception {
		return localizedFullNameCache.getLocalizedFullName(resourceKindId, metricKey);
	}

	@Override
	public String getLocalizedFullName(int resourceKindId, String metricKey, MetricDetail metricDetail) throws RemoteException, Exception {
		return localizedFullNameCache.getLocalizedFullName(resourceKindId, metricKey, metricDetail);
	}

	@Override
	public String getLocalizedName(String adapterKindKey, Integer resourceKindId, String resourcekindKey) {
		return localizedFullNameCache.getLocalizedName(adapterKindKey, resourceKindId, resourcekindKey);
	}

	public MetricKey getLocalizedFullName(Integer attrKindId) {
		return localizedFullNameCache.getLocalizedFullName(attrKindId);
	}

	/**
	 * Fills in the localized name only when it is missing or empty, and does nothing for a null
	 * `metricDetail`. Without a resource detail it looks the metric up by attribute kind id and
	 * localizes the parsed metric name; if the cache has no entry, the name is set to null. With a
	 * resource detail it looks up by resource kind id and metric name.
	 */
	public void updateMDLocalizedFullName(ResourceDetail resDetail, MetricDetail metricDetail) {
		if (metricDetail != null) {
			if (metricDetail.getLocFullName() == null || metricDetail.getLocFullName().isEmpty()) {
				String localName = null;
				if (resDetail == null) {
		        	MetricKey metricKey = localizedFullNameCache.getLocalizedFullName(metricDetail.getAttrKindId());
		        	if (metricKey != null) {
			        	MetricKey attrKeyMetric = MetricKey.parseMetricKey(metricDetail.getName());
			        	MetricKey result = MetricKey.Localize(attrKeyMetric, metricKey);
			        	localName = result.toString();
		        	}
				} else {
                    localName = localizedFullNameCache.getLocalizedFullName(resDetail.getResourceKindId(), metricDetail.getName());
				}
				metricDetail.setLocFullName(localName);
			}
		}
	}

    @Override
    public VMResource getResourceById(int id) throws RemoteException {
        return getVMResource(id, null, false);
    }

    @Override
    public Entity getEntityById(int id, MetricType metricType) throws RemoteException {
    	return detailInfoUtil.getEntityByVMResource(getVMResource(id, isTimeRemainingStandard(id) ? getTimeRemainingStdMetricIds() : getAdvMetricIds(), false), metricType);
    }

    @Override
	public VMResource getResourceById(int resourceId, TreeDirection direction, long fromTime) throws RemoteException {
    	EntityRetriever r = new EntityRetriever(this);
    	return r.getResourceById(resourceId, direction, fromTime);
	}
    
    @Override
	public List<RootCauseDataResource> getRootCauseDataResource(String groupCriteria, String tagId, 
			long startTime, long endTime, Integer maxRowsCount, Long alarmsActivityTime) 
					throws Exception {
    	// Each root cause call creates its own `RootCauseRetriever`, so no state carries over
    	// between the calls below.
    	RootCauseRetriever r = new RootCauseRetriever(this);
    	return r.getRootCauseDataResource(groupCriteria, tagId, startTime, endTime, maxRowsCount, alarmsActivityTime);
	}

	@Override
	public List<TagDAO.RootCauseGroup> getRootCauseDataSymptom(int resourceId, long startTime, 
			long endTime, Long alarmsActivityTime, TagDAO.RootCauseGroupType groupType, boolean useCache) throws Exception
			 {
		RootCauseRetriever r = new RootCauseRetriever(this);
		return r.getRootCauseDataSymptom(resourceId, startTime, endTime, alarmsActivityTime, groupType, useCache);
	}

	@Override
	public int getRootCauseGroupsToShow() throws Exception {
		RootCauseRetriever r = new RootCauseRetriever(this);
		return r.getRootCauseGroupsToShow();
	}

	@Override
	public List<TagDAO.ResourceInfo> getRootCauseResources(int resourceId,
			Integer reskndId) throws RemoteException, Exception {
		RootCauseRetriever r = new RootCauseRetriever(this);
		return r.getRootCauseResources(resourceId, reskndId);
	}

	@Override
	public List<TagDAO.RootCauseUpperGroup> getUpperGroupedRootCause(List<TagDAO.RootCauseRanking> rootCauseRankingList ) throws Exception {
		RootCauseRetriever r = new RootCauseRetriever(this);
		return r.getUpperGroupedRootCause(rootCauseRankingList);
	}

	@Override
	public DataPointList getSparklineData(int resourceId, int attrkeyId, long startTime, long endTime, boolean showDT, boolean showAbnormality) throws RemoteException {
		SparkLineData sparkLineData = VcopsDataClient.getSparkLineMetricDataDtAlarm(resourceId, attrkeyId, startTime, endTime, showDT, showAbnormality);
		return sparkLineData != null ? sparkLineData.getDataList() : null;
	}

	@Override
	public String getTagIdByResourceId(final int resourceId) throws Exception {
		String tagId = DBUtils.executeAction(new Action<String>() {
			@Override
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

    @Override
    public EntityList getVirtualCenters(MetricType metricType, Set<MetricState> metricStates) throws RemoteException {
        return getEntitiesValues((Entity) null, EntityTypes.VIRTUAL_CENTER, null, true, metricType, metricStates, null, null, null, null, true);
    }

    @Override
    public EntityList getWorldObjects(MetricType metricType, Set<MetricState> metricStates) throws RemoteException {
        return getEntitiesValues((Entity) null, EntityTypes.WORLD, null, true, metricType, metricStates, null, null, null, null, true);
    }

    @Override
    public boolean isDataReady() throws RemoteException {
    	if (!loadBaseMetrics()) {
    		return false;
    	}
    	return VcopsDataClient.isInterfaceAvailable();
    }
    
    @Override
    public Integer getMetricIdByType(MetricType metricType) {
    	if (metricType.equals(MetricType.TIME_REMAINING)) {
    		logger.error("Can not get time remaining metric type id without resource id ");
    		return null;
    	}
    	MetricDetail metricDetail = advMetricIdByTypeMap.get(metricType);
    	return metricDetail != null ? metricDetail.getAttrKeyId() : null;
    }

    @Override
    public Integer getMetricIdByType(int resourceId, MetricType metricType) {
		MetricDetail metricDetail;
    	if (metricType.equals(MetricType.TIME_REMAINING)) {
			metricDetail = VcopsDataClient.isTimeRemainingStandard(resourceId) ?
					timeRemainingStdMetricIdByTypeMap.get(metricType) :
					advMetricIdByTypeMap.get(metricType);
		} else {
			metricDetail = advMetricIdByTypeMap.get(metricType);
		}
    	return metricDetail != null ? metricDetail.getAttrKeyId() : null;
    }

    /**
     * Unlike `getMetricIdByType`, this picks the map by resource for every metric type, and
     * returns the metric key rather than the id.
     */
    public String getAttributeKeyByMetricType(int resourceId, MetricType metricType) {
    	MetricDetail metricDetail = VcopsDataClient.isTimeRemainingStandard(resourceId) ?
    			timeRemainingStdMetricIdByTypeMap.get(metricType) :
    			advMetricIdByTypeMap.get(metricType);

    	return metricDetail != null ? metricDetail.getName() : null;
    }
    
    /**
     * Same selection as `getAttributeKeyByMetricType`, but decided from a named setting id through
     * `VMUtils` instead of the data client.
     */
    public String getAttributeKeyByMetricTypeWithNamedSettingId(int namedSettingId, MetricType metricType) {
    	MetricDetail metricDetail = VMUtils.isTimeRemainingStandard(namedSettingId) ?
    			timeRemainingStdMetricIdByTypeMap.get(metricType) :
    			advMetricIdByTypeMap.get(metricType);

    	return metricDetail != null ? metricDetail.getName() : null;
    }    

    @Override
    public List<HeatMapConfig> getHeatMapConfigs(Boolean isAdvanced) throws Exception {
		return HeatmapConfigManager.getHeatmapConfigs(isAdvanced);
    }

    @Override
    public List<HeatMapConfig> searchHeatMapConfigs(Collection<HeatMapConfig> heatMapConfigs, String searchString) throws Exception {
		return HeatmapConfigManager.searchHeatMapConfigs(heatMapConfigs, searchString);
    }
	/**
	 * Gets the fault infos of an entity/resource
	 * @param entityId [in] : external id of a resource
	 */
	@Override
	public Collection<FaultInfo> getFaultInfos(int entityId) throws Exception {
		// Looks up faults by resource, while `getFaultInfo` below looks them up by alert id.
		FaultInfoRetriever r = new FaultInfoRetriever(this);
		return r.getEntityFaultInfo(entityId);
	}

	@Override
	public FaultInfo getFaultInfo(int alertId) throws Exception {
		FaultInfoRetriever r = new FaultInfoRetriever(this);
		return r.getAlertFaultInfo(alertId);
	}

	@Override
	public WorkloadChartInfo getEntityWorkloadChartInfo(int entityId) throws Exception {
		// The workload retriever also gets the shared `detailInfoUtil`, unlike most retrievers,
		// which get only `this`.
		WorkloadChartInfoRetriever r = new WorkloadChartInfoRetriever(this, detailInfoUtil);
		return r.getEntityWorkloadChartInfo(entityId);
	}

	@Override
	public WorkloadChartInfo getAlertWorkloadChartInfo(int alertId) throws Exception {
		WorkloadChartInfoRetriever r = new WorkloadChartInfoRetriever(this, detailInfoUtil);
		return r.getAlertWorkloadChartInfo(alertId);
	}

	@Override
	public ComplianceInfo getEntityComplianceInfo(Integer entityId, Integer alertId, EntityType entityType, MetricType metricType) throws Exception {
		// Like the workload retriever, this one also gets `detailInfoUtil`.
		ComplianceRetriever r = new ComplianceRetriever(this, detailInfoUtil);
		return r.getComplianceInfo(entityId, alertId, entityType, metricType);
	}

	@Override
	public MetricWeekBreakdown getMetricWeekBreakdown(int entityId, MetricType metricType, int numberOfWeeks, String timeRangeInfo, 
			TimeZone timeZone) throws RemoteException, InsufficientPermissionException {
		WeekBreakdownRetriever r = new WeekBreakdownRetriever(this);
		return r.getMetricWeekBreakdown(entityId, metricType, numberOfWeeks, timeRangeInfo, timeZone);
	}

	@Override
	public StressInfo getStressInfo(int alertId, int numberOfWeeks, 
			String timeRangeInfo, TimeZone timezone) throws RemoteException, InsufficientPermissionException {
		StressInfoRetriever r = new StressInfoRetriever(this);
		return r.getStressInfo(alertId, numberOfWeeks, timeRangeInfo, timezone);
	}

	@Override
	public Collection<TimeRemainingChartData> getCapacityTimeRemainingChartDatas(int entityId, long startTime,
			long endTime, String timeRangeInfo) throws RemoteException, InsufficientPermissionException {
		// The three time-remaining methods each build their own `TimeRemainingRetriever`. This one
		// serves chart data by entity; the standard and advanced variants below take an alert id.
		TimeRemainingRetriever r = new TimeRemainingRetriever(this);
		return r.getCapacityTimeRemainingChartDatas(entityId, startTime, endTime, timeRangeInfo);
	}

	@Override
	public CapacityTimeRemainingStandard getCapacityTimeRemainingStandard(int alertId, 
			long startTime, long endTime, String timeRangeInfo) throws RemoteException, InsufficientPermissionException {
		TimeRemainingRetriever r = new TimeRemainingRetriever(this);
		return r.getCapacityTimeRemainingStandard(alertId, startTime, endTime, timeRangeInfo);
	}

	@Override
	public CapacityTimeRemainingAdvanced getCapacityTimeRemainingAdvanced(int alertId, 
			long startTime, long endTime, String timeRangeInfo) throws RemoteException, InsufficientPermissionException {
		TimeRemainingRetriever r = new TimeRemainingRetriever(this);
		return r.getCapacityTimeRemainingAdvanced(alertId, startTime, endTime, timeRangeInfo);
	}

	@Override
	public AlertVolumeInfo getAlertVolumeInfo(int resourceId, long startTime, 
			long endTime, int predictionDays, String timeRangeInfo) throws RemoteException, InsufficientPermissionException {
		AlertVolumeRetriever r = new AlertVolumeRetriever(this);
		return r.getAlertVolumeInfo(resourceId, startTime, endTime, predictionDays, timeRangeInfo);
	}

	@Override
	public Collection<DensityChartInfo> getDensityChartInfos(int entityId, long startTime,
			long endTime, String timeRangeInfo) throws RemoteException, InsufficientPermissionException  {
		DensityChartRetriever r = new DensityChartRetriever(this);
		return r.getDensityChartInfos(entityId, startTime, endTime, timeRangeInfo);
	}

	@Override
	public DensityInfo getDensityInfo(int alertId, long startTime, long endTime, String timeRangeInfo) 
			throws RemoteException, InsufficientPermissionException {
		DensityChartRetriever r = new DensityChartRetriever(this);
		return r.getDensityInfo(alertId, startTime, endTime, timeRangeInfo);
	}

	@Override
	public VMCapacityRemaining getVMCapacityRemaining(int entityId) throws RemoteException, InsufficientPermissionException  {
		// The entity-based and alert-based capacity methods share one retriever type but use
		// separate instances.
		CapacityRemainingRetriever r = new CapacityRemainingRetriever(this);
		return r.getVMCapacityRemaining(entityId);
	}

	@Override
	public CapacityRemainingInfo getCapacityRemainingInfo(int alertId) throws RemoteException, InsufficientPermissionException {
		CapacityRemainingRetriever r = new CapacityRemainingRetriever(this);
		return r.getCapacityRemainingInfo(alertId);
	}

	@Override
	public ReclaimableWaste getReclaimableWaste(int entityId) throws RemoteException, InsufficientPermissionException {
		// Waste is served by entity for the summary and chart, and by alert id for `getWasteInfo`.
		ReclaimableWasteRetriever r = new ReclaimableWasteRetriever(this);
		return r.getReclaimableWaste(entityId);
	}

	@Override
	public ReclaimableWasteChart getReclaimableWasteChart(int entityId) throws RemoteException, InsufficientPermissionException  {
		ReclaimableWasteRetriever r = new ReclaimableWasteRetriever(this);
		return r.getReclaimableWasteChart(entityId);
	}

	@Override
	public WasteInfo getWasteInfo(int alertId) throws RemoteException, InsufficientPermissionException {
		ReclaimableWasteRetriever r = new ReclaimableWasteRetriever(this);
		return r.getWasteInfo(alertId);
	}

	@Override
	public AnomaliesInfo getAnomaliesInfo(int entityId, long startTime, 
			long endTime, String timeRangeInfo) throws RemoteException, InsufficientPermissionException {
		AnomalyRetriever r = new AnomalyRetriever(this);
		return r.getAnomaliesInfo(entityId, startTime, endTime, timeRangeInfo);
	}

	@Override
	public EnvironmentInfo getEnvironmentInfo(int entityId) throws RemoteException, InsufficientPermissionException {
		EnvironmentInfoRetriever r = new EnvironmentInfoRetriever(this);
		return r.getEnvironmentInfo(entityId);
	}

	@Override
	public StressedObjectsInfo getStressedObject(int entityId) throws InsufficientPermissionException {
		StressInfoRetriever r = new StressInfoRetriever(this);
		return r.getStressedObject(entityId);
	}

	@Override
	public WeatherMapInfo getWeatherMapInfo(int entityId, MetricType metricType, int duration, int intervalCount, 
			String timeRangeInfo) throws RemoteException, InsufficientPermissionException {
		WeatherMapRetriever r = new WeatherMapRetriever(this);
		return r.getWeatherMapInfo(entityId, metricType, duration, intervalCount, timeRangeInfo);
	}

	@Override
	public WeatherMapInfo.WeatherMapCurrentView getWeatherMapCurrentView(int entityId, MetricType metricType) throws RemoteException, InsufficientPermissionException {
		WeatherMapRetriever r = new WeatherMapRetriever(this);
		return r.getWeathermapCurrentView(entityId, metricType);
	}

	@Override
	public DaysRemainingInfo getDaysRemainingInfo(int entityId) throws RemoteException, InsufficientPermissionException {
		DaysRemainingRetriever r = new DaysRemainingRetriever(this);
		return r.getDaysRemainingInfo(entityId);
	}

	@Override
	public VMProvisioningDistribution getVMProvisioningDistribution(int entityId) throws RemoteException, InsufficientPermissionException {
		ProvisioningDistributionRetriever r = new ProvisioningDistributionRetriever(this);
		return r.getVMProvisioningDistribution(entityId);
	}

    @Override
    public List<AlertVO> getAlerts(final AlertQuerySpec aqo) throws Exception {
        List<AlertVO> alerts = DBUtils.executeAction(new Action<List<AlertVO>>() {
            @Override
            public List<AlertVO> execute(CommonBaseDAO commonBaseDAO) throws Exception {
            	// Querying and masking run inside the same database action and session. The
            	// stopwatch time, logged at debug level, covers both.
            	StopWatch sw = new StopWatch();
            	sw.start();
            	List<AlertVO> alertVOs = createAlertManager(commonBaseDAO).getAlerts(aqo);
            	// Masks the returned value objects in place instead of dropping them, so the count
            	// and order of alerts are kept.
            	List<AlertVO> alerts = removePrivilegedAlertInformation(alertVOs);
            	sw.stop();
            	if(logger.isDebugEnabled())
            		logger.debug("Total time taken to execute getAlerts() = " + sw.toString());
                return alerts;
            }
        });
        return alerts;
    }

    @Override
    public AlertConfigVO getAlertConfig(final int alertId) throws Exception {
        AlertConfigVO config = DBUtils.executeAction(new Action<AlertConfigVO>() {
            @Override
            public AlertConfigVO execute(CommonBaseDAO commonBaseDAO) throws Exception {
                // Each call builds a new alert manager bound to this action's session.
                return createAlertManager(commonBaseDAO).getAlertConfig(alertId);
            }
        });
        return config;
    }

	@Override
    public List<AffectedResource> getAffectedResourcesWithRootCauses(final int alertId,  final boolean isA2ASmartKPIPredictionAlert) throws Exception {
        List<AffectedResource> list = DBUtils.executeAction(new Action<List<AffectedResource>>() {
            @Override
            public List<AffectedResource> execute(CommonBaseDAO commonBaseDAO) throws Exception {
                return createAlertManager(commonBaseDAO).getAffectedResourcesWithRootCauses(alertId, isA2ASmartKPIPredictionAlert);
            }
        });
        return list;
    }

    @Override
    public List<ResourceInfo> getRelatedResourcesHealths(final int alertId, final boolean includeChildren) throws Exception {
        List<ResourceInfo> list = DBUtils.executeAction(new Action<List<ResourceInfo>>() {
            @Override
            public List<ResourceInfo> execute(CommonBaseDAO commonBaseDAO) throws Exception {
                return createAlertManager(commonBaseDAO).getRelatedResourcesHealths(alertId, includeChildren);
            }
        });
        return list;
    }
    @Override
    public int getAlertsCount(final AlertQuerySpec alertQuerySpec) throws Exception {
        int count = DBUtils.executeAction(new Action<Integer>() {
            @Override
            public Integer execute(CommonBaseDAO commonBaseDAO) throws Exception {
                // Counts with the same query spec `getAlerts` takes, but without masking.
                return createAlertManager(commonBaseDAO).getAlertsCount(alertQuerySpec);
            }
        });
        return count;
    }

    @Override
    public int updateAlertControlStates(final Collection<Integer> alertIds, final CommonConstants.AlertStateEnum alertState, final UserAccount userAccount, final int t) throws Exception {
        int count = DBUtils.executeAction(new Action<Integer>() {
            @Override
            public Integer execute(CommonBaseDAO commonBaseDAO) throws Exception {
                return createAlertManager(commonBaseDAO).updateAlertControlStates(alertIds, alertState, userAccount, t);
            }
        });
        return count;
    }

    @Override
    public int updateAlertControlStates(final Collection<Integer> alertIds, final CommonConstants.AlertStateEnum alertState, final int t) throws Exception {
        int count = DBUtils.executeAction(new Action<Integer>() {
            @Override
            public Integer execute(CommonBaseDAO commonBaseDAO) throws Exception {
                return createAlertManager(commonBaseDAO).updateAlertControlStates(alertIds, alertState, t);
            }
        });
        return count;
    }

    /**
     * Creates a new `AlertBOImpl` for each call. All its DAOs share the caller's Hibernate
     * session, so they take part in the same database action. The account comes from the auth
     * manager. On `InvalidUserException` or `InsufficientPermissionException` it becomes null; any
     * other exception from that lookup propagates.
     */
    private AlertManager createAlertManager(CommonBaseDAO baseDAO) {
        Session session = baseDAO.getHbSession();
        UserAccount account;
        try {
            account = ServiceManagerClient.getAuthManager().getUser().getUserAccount();
        } catch (InvalidUserException e) {
            logger.error("Unable to retrieve user account information", e);
            account = null;
        } catch (InsufficientPermissionException e) {
            logger.error("Unable to retrieve user account information", e);
            account = null;
        }

        AlertBOImpl alertManager = new AlertBOImpl();
        alertManager.setAlertControlDAO(new AlertControlDAO(session));
        alertManager.setAlertDAO(new AlertDAO2Impl(session));
        alertManager.setMetricIdDAO(new MetricIdDAO(session));
        alertManager.setResAttrKeyDAO(new ResourceAttribueKeyDAO2Impl(session));
        alertManager.setResourceDAO(new ResourceDAO(session));
        alertManager.setTagDAO(new TagDAO(session));
        alertManager.setUserAccount(account);
        alertManager.setLanguage(baseDAO.getDefaultLanguage());
        alertManager.setAdapterKindMap(ResourceDatasourceCache.getAllAdapterKinds());
        alertManager.setAliveDataSourceName("vCenter Operations");

        return alertManager;
    }

	@Override
	public void setWebProperties(WebProperties properties) throws RemoteException {
		this.webProperties = properties;
	}

	@Override
	public WebProperties getWebProperties() throws RemoteException {
		return webProperties;
	}
	
	@Override public void saveRules(List<NotificationRule> rules, int pluginId) throws RemoteException {
		// The notification rule methods pass straight to `rulesService`, the same instance
		// `defaultPluginService` was built with.
		rulesService.saveRules(rules, pluginId);
	}
	
	@Override	public List<NotificationRule> rulesOfInstance(int instanceId) throws RemoteException {
		return rulesService.rulesOfInstance(instanceId);
	}
	
	@Override public NotificationRule rule(int id) throws RemoteException {
		return rulesService.rule(id);
	}

	@Override
	public int deleteRules(List<NotificationRule> rules, int instanceId) throws RemoteException {
		return rulesService.deleteRules(rules, instanceId);
	}

	@Override
	public int deleteRule(int ruleId) throws RemoteException {
		return rulesService.deleteRule(ruleId);
	}
	
	@Override
	public EmailPluginConfig getDefaultEmailConfig() throws RemoteException {
		return defaultPluginService.getDefaultEmailConfig();
	}

	@Override
	public void saveDefaultEmailConfig(EmailPluginConfig config) throws RemoteException {
		defaultPluginService.saveDefaultEmailConfig(config);
	}

	@Override
	public SnmpPluginConfig getDefaultSnmpConfig() throws RemoteException {
		return defaultPluginService.getDefaultSnmpConfig();
	}

	@Override
	public void saveDefaultSnmpConfig(SnmpPluginConfig config) throws RemoteException {
		defaultPluginService.saveDefaultSnmpConfig(config);
	}

	@Override
	public List<NotificationRule> getRulesOfDefaultEmailPlugin() throws RemoteException {
		return defaultPluginService.getRulesOfDefaultEmailPlugin();
	}

	@Override
	public void saveRulesOfDefaultPlugin(List<NotificationRule> rule) throws RemoteException {
		defaultPluginService.saveRulesOfDefaultPlugin(rule);
	}

	@Override
	public AlertHandlerInstance getDefaultEmailInstance() throws RemoteException {
		return defaultPluginService.getDefaultEmailInstance();
	}

	@Override
	public AlertHandlerInstance getDefaultSnmpInstance() throws RemoteException {
		return defaultPluginService.getDefaultSnmpInstance();
	}
	
	/**
	 * Returns null when the resource or its kind is missing, or when any exception occurs, which
	 * is logged. The kind is returned from the action after reading its key, so the key's value is
	 * already loaded when `fromResKnd` runs outside the action.
	 */
	public EntityType getEntityTypeById(final int entityId) {
		try {
			ResourceKind resourceKind = DBUtils.executeAction(new Action<ResourceKind>() {
				@Override
				public ResourceKind execute(CommonBaseDAO commonBaseDAO) {
					Resource resource = (Resource) commonBaseDAO.findByPK(Resource.class, entityId);
					if (resource != null && resource.getResourceKind() != null) {
						// touch the key so the resource kind is loaded inside the session
						resource.getResourceKind().getReskndKey();
						return resource.getResourceKind();
					} else {
						return null;
					}
				}
			});
			return EntityTypes.fromResKnd(resourceKind);
		} catch (Exception e) {
	        logger.error("Cannot get entity information from database by " + entityId + ": " + e.getMessage());
	        logger.debug(e.getMessage(), e);
			return null;
		}
	}

    /**
     * Returns the alert entity loaded inside the action, or null on any exception, which is logged
     * along with the alert id.
     */
    public Alert getAlert(final int alertId) {
        try {
            Alert alert = DBUtils.executeAction(new Action<Alert>() {
                @Override
                public Alert execute(CommonBaseDAO commonBaseDAO) {
                    return (Alert) commonBaseDAO.findByPK(Alert.class, alertId);
                }
            });
            return alert;
        } catch (Exception e) {
            logger.error("Cannot get alert information from database by " + alertId + ": " + e.getMessage());
            logger.debug(e.getMessage(), e);
            return null;
        }
    }
	
	@Override
	public List<ResourceKindInfo> getResourceKindInfoList(final Set<Integer> resourceKindIds) {
		try {
			return DBUtils.executeAction(new Action<List<ResourceKindInfo>>() {
				@Override
				public List<ResourceKindInfo> execute(CommonBaseDAO commonBaseDAO) throws Exception {
					ResourceKindDAO resourceKindDAO = new ResourceKindDAO(commonBaseDAO.getHbSession());
					// Asks for kinds in the DAO's default language.
					List<Object[]> results = resourceKindDAO.getResourceKindList(resourceKindIds, commonBaseDAO.getDefaultLanguage().getLangId());
	                if (results != null) {
	                	List<ResourceKindInfo> list = new ArrayList<>(results.size());
	                    for (Object[] result : results) {
                            Integer resourceKindId = (Integer) result[0];
                            String resourceKindKey = (String) result[1];
                            String icon = (String) result[2];
                            Integer resourceKindType = (Integer) result[3];
                            String adapterKindKey = (String) result[4];

                            list.add(new ResourceKindInfo(adapterKindKey, resourceKindId, resourceKindKey, resourceKindType, null, icon));
	                    }
	                    return list;
	                }
	                return null;
				}
			});
		} catch (Exception e) {
			logger.error(e.getMessage());
            logger.info(e.getMessage(), e);
            return null;
		}
	}

	@Override
	public CiqGlobalSettings getCiqGlobalSettings() throws RemoteException {
        try {
            CiqGlobalSettings ciqGlobalSettings = DBUtils.executeAction(new Action<CiqGlobalSettings>() {
                @Override
                public CiqGlobalSettings execute(CommonBaseDAO commonBaseDAO) throws Exception {
                    String hql = "select gs from GlobalSettings gs where gs.fieldName = ?";
                    GlobalSettings existingCiqGlobalSettings = (GlobalSettings)commonBaseDAO.executeSingle(hql, new Object[] { "ciq_global_settings" });

                    CiqGlobalSettings result = CiqGlobalSettings.deserializeCiqGlobalSettings(existingCiqGlobalSettings == null ? null : existingCiqGlobalSettings.getFieldValue());
                    if(existingCiqGlobalSettings == null) {
                    	String gsValueToStore = CiqGlobalSettings.serializeCiqGlobalSettings(result);
                    	GlobalSettings gsToStore = new GlobalSettings("ciq_global_settings", gsValueToStore);
                    	commonBaseDAO.saveOrUpdate(gsToStore);
                    }
                    return result;
                }
            });
            return ciqGlobalSettings;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
	}

	/**
	 * Any failure, including a missing auth manager or user, counts as no admin privilege, so the
	 * gated writes are refused rather than allowed.
	 */
	private boolean hasAdminPermission() {
		boolean hasAdminPermission = false;
		try {
			hasAdminPermission = ServiceManagerClient.getAuthManager().getUser().hasAdminPrivileges();
		} catch(Throwable throwable) {
			logger.error("Exception occurred while checking admin privileges", throwable);
		}
		return hasAdminPermission;
	}

	@Override
	public void saveCiqGlobalSettings(final CiqGlobalSettings ciqGlobalSettings) throws RemoteException {
		if (!hasAdminPermission()) {
			String msg = "User has no privilege to save CIQ global settings";
			logger.info(msg);
			throw new RuntimeException(msg);
		}

        try {
            DBUtils.executeAction(new VoidAction() {
                @Override
                public void executeVoid(CommonBaseDAO commonBaseDAO) throws Exception {
                    String hql = "select gs from GlobalSettings gs where gs.fieldName = ?";
                    GlobalSettings existingCiqGlobalSettings = (GlobalSettings)commonBaseDAO.executeSingle(hql, new Object[] { "ciq_global_settings" });

                    // Creates the row on first save. Later saves overwrite its value.
                    if(existingCiqGlobalSettings == null) {
                    	existingCiqGlobalSettings = new GlobalSettings("ciq_global_settings");
                    }

                	String gsValueToStore = CiqGlobalSettings.serializeCiqGlobalSettings(ciqGlobalSettings);
                	existingCiqGlobalSettings.setFieldValue(gsValueToStore);

                	commonBaseDAO.saveOrUpdate(existingCiqGlobalSettings);
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
	}


	@Override
	public void saveLicenseType(final LicenseType licenseType) throws RemoteException{
		// A `MutableBoolean` is used because the anonymous action cannot assign a local variable;
		// it reports whether a write happened.
		final MutableBoolean isChangedLicenseTypeGS = new MutableBoolean(false);
		try {
			DBUtils.executeAction(new VoidAction() {
				@Override
				public void executeVoid(CommonBaseDAO commonBaseDAO) throws Exception {
					String hql = "select gs from GlobalSettings gs where gs.fieldName = ?";
					GlobalSettings licenseTypeGS = (GlobalSettings)commonBaseDAO.executeSingle(hql, new Object[] { "licenseType" });

					if (licenseTypeGS == null) {
            			licenseTypeGS = new GlobalSettings("licenseType");
            		}

					if (!licenseType.getType().equals(licenseTypeGS.getFieldValue())) {
						licenseTypeGS.setFieldValue(licenseType.getType());
						isChangedLicenseTypeGS.setValue(true);
						commonBaseDAO.saveOrUpdate(licenseTypeGS);
					}
				}
			});
			VMUtils.setEdition(licenseType.getType());

			// The license type is reloaded only after a real change was saved.
			if (isChangedLicenseTypeGS.booleanValue()) {
				VcopsControlClient.reloadLicenseType();
			}
		} catch (Exception e) {
			logger.error("Failed to save license type in db" + e.getMessage());
			logger.debug(e.getMessage(), e);
		}
	}


	@Override
	public void saveVASetup(final boolean isVASetup) throws RemoteException {
		final MutableBoolean isChangedVASetupType = new MutableBoolean(false);
		try {
			DBUtils.executeAction(new VoidAction() {
				@Override
				public void executeVoid(CommonBaseDAO commonBaseDAO) throws Exception {
					String hql = "select gs from GlobalSettings gs where gs.fieldName = ?";
					GlobalSettings vaSetupGS = (GlobalSettings)commonBaseDAO.executeSingle(hql, new Object[] { "is_va_setup" });

					if (vaSetupGS == null) {
            			vaSetupGS = new GlobalSettings("is_va_setup");
            		}

					if (vaSetupGS.getFieldValue() == null || (isVASetup != Boolean.valueOf(vaSetupGS.getFieldValue()).booleanValue())) {
						vaSetupGS.setFieldValue(Boolean.toString(isVASetup));
						isChangedVASetupType.setValue(true);
						commonBaseDAO.saveOrUpdate(vaSetupGS);
					}
				}
			});
			// Updates the in-memory flag after the database action, whether or not the stored
			// value changed.
			WebConstants.setVASetup(isVASetup);

			if (isChangedVASetupType.booleanValue()) {
				VcopsControlClient.reloadVASetup();
			}
		} catch (Exception e) {
			logger.error("Failed to save va setup in db" + e.getMessage());
			logger.debug(e.getMessage(), e);
			throw new RuntimeException(e);
		}
	}

    @Override
    public void cancelFaultEvent(int resourceId, int alertId) throws RemoteException {
        Map<Integer, Collection<Integer>> resIdToAlertIdsMap = new HashMap<Integer, Collection<Integer>>();
        List<Integer> alertList = new ArrayList<>();
        alertList.add(alertId);
        resIdToAlertIdsMap.put(resourceId, alertList);
        cancelFaultEvent(resIdToAlertIdsMap);
    }

    @Override
    public void cancelFaultEvent(Map<Integer, Collection<Integer>> resIdToAlertIdsMap) throws RemoteException {
        logger.info("Cancel fault events for " + resIdToAlertIdsMap.size() + " resources");
        String usrErrorMsg = "Unable to authorize user for cancel fault action";
        AuthManager authManager = ServiceManagerClient.getAuthManager();
        if (authManager == null) {
            logger.error("Found null auth manager. Cannot authorize user to cancel fault");
            throw new RuntimeException(usrErrorMsg);
        }
        UserStruct userStruct;
        try {
            userStruct = authManager.getUser();
        } catch (InvalidUserException e) {
            userStruct = null;
            logger.error("Cannot find current user. Unable to cancel fault", e);
        } catch (InsufficientPermissionException e) {
            userStruct = null;
            logger.error("Cannot find current user. Unable to cancel fault", e);
        }
        if (userStruct == null) {
            throw new RuntimeException(usrErrorMsg);
        }
        UserAccount userAccount = userStruct.getUserAccount();
        if (userAccount == null) {
            logger.error("Cannot find current user account. Unable to cancel faults for " + resIdToAlertIdsMap.size() + " resources");
            throw new RuntimeException(usrErrorMsg);
        }
        String username = userAccount.getUserName();

        // Check if user is an administrator or not
        if (!userStruct.hasAdminPrivileges()) {
            String msg = "User has no admin privilege and cannot cancel faults";
            logger.info(msg);
            throw new RuntimeException(msg);
        }
        
        int eventsCount = 0;
        // Drop the resources the current user has no permission on
        for (Iterator<Integer> iterator = resIdToAlertIdsMap.keySet().iterator(); iterator.hasNext();) {
            Integer resourceId = iterator.next();
            try {
                if (!authManager.getPermissions(resourceId)) {
                    iterator.remove();
                    if (logger.isInfoEnabled()) {
                        String msg = "User has no permission to cancel faults on resource id " + resourceId;
                        logger.info(msg);
                    }
                } else {
                    // Counts alerts only on permitted resources. For example, {10:[1,2], 11:[3]}
                    // with no permission on 11 becomes {10:[1,2]} with a count of 2.
                    eventsCount += resIdToAlertIdsMap.get(resourceId).size();
                }
            } catch (Exception e) {
                // A failed permission check for any one resource aborts the whole request instead
                // of skipping that resource.
                logger.info("Could not check permission for user due to exception " + e.getMessage());
                throw new RuntimeException(usrErrorMsg);
            }
        }
        if (resIdToAlertIdsMap.isEmpty()) {
            throw new RuntimeException("User has no permission to cancel faults on selected resources");
        }

        // Cancel faults on user's behalf
        int canceledEventsCount = VcopsControlClient.cancelFaultEvent(resIdToAlertIdsMap, username);
        // Compares requested and cancelled counts. Asking for 2 and cancelling 1 gives "Could not
        // cancel all faults: Canceled 1 from 2". A single event that was not cancelled gives the
        // shorter message. The mismatch is thrown to the caller.
        if (eventsCount != canceledEventsCount) {
        	String msg;
        	if (eventsCount > 1) {
        		msg = "Could not cancel all faults: Canceled " + canceledEventsCount + " from " + eventsCount;
        	} else {
        		msg = "Could not cancel fault";
        	}
            logger.info(msg);
            throw new RuntimeException(msg);
        }
    }


	@Override
	public void enableDefaultPlugin(DefaultPluginService.PluginType pluginType) throws RemoteException {
		defaultPluginService.enableDefaultPlugin(pluginType);
	}

	@Override
	public void disableDefaultPlugin(DefaultPluginService.PluginType pluginType) throws RemoteException {
		defaultPluginService.disableDefaultPlugin(pluginType);
	}

	@Override
	public boolean isDefaultPluginEnabled(DefaultPluginService.PluginType pluginType) throws RemoteException {
		return defaultPluginService.isDefaultPluginEnabled(pluginType);
	}

	/**
	 * Collects the distinct non-null entity ids and checks them with one batched permission call.
	 * It skips that call when there are none. Alerts on resources outside the permitted set keep
	 * their place in the list, but their id becomes 0, their entity id null, their text fields
	 * take the placeholder, and any root cause's affected resource id becomes -1. Alerts with no
	 * entity id are left as they are.
	 */
	private List<AlertVO> removePrivilegedAlertInformation(List<AlertVO> alertVOs) throws Exception {
		StopWatch sw = new StopWatch();
    	sw.start();
    	AuthManager authManager = ServiceManagerClient.getAuthManager();

		Set<Integer> resourceIds = new HashSet<Integer>();
		for(AlertVO alertVO : alertVOs) {
			if(alertVO.getEntityId() != null) {
				resourceIds.add(alertVO.getEntityId());
			}
		}

		if(!resourceIds.isEmpty()) {
    		Set<Integer> authorizedSet = authManager.getPermissions(resourceIds);
    		for(AlertVO alertVO : alertVOs) {
    			if(alertVO.getEntityId() != null && !authorizedSet.contains(alertVO.getEntityId())) {
	    			alertVO.setAlertId(0);
	    			alertVO.setEntityId(null);
	    			alertVO.setEntityName(NO_PRIVILEGES);
	    			alertVO.setUserName(NO_PRIVILEGES);
	    			alertVO.setAlertInfo(NO_PRIVILEGES);
	    			alertVO.setResourceIdentifiers(NO_PRIVILEGES);

	    			RootCauseEssentials causeEssentials = alertVO.getRootCause();
	    			if(causeEssentials != null) {
	    				causeEssentials.setAffectedResourceName(NO_PRIVILEGES);
	    				causeEssentials.setResourceIdAffected(-1);
	    				causeEssentials.setReason(NO_PRIVILEGES);
	    			}
	    		}
    		}
    	}
		sw.stop();
		if(logger.isDebugEnabled())
			logger.debug("Total time taken to execute removePrivilegedAlertInformation = " + sw.toString());

		return alertVOs;
	}

	public void checkPermissions(final int entityId) throws InsufficientPermissionException {
		// Turns the boolean permission check of `detailInfoUtil` into an exception for callers
		// that need one.
		if (!getDetailInfoUtil().checkPermissions(entityId)) {
			throw new InsufficientPermissionException();
		}
	}

	@Override
	public AlertConfig getAlertDetailsInfoBase(final int alertId, final boolean shortInfo) throws RemoteException, Exception {
        AlertDetailRetriever r = new AlertDetailRetriever(this);
	    // Looks up the account from the auth manager for each call. An invalid user or missing
	    // permission is thrown to the caller rather than passed on as null.
	    return r.getAlertDetailsInfoBaseForExternalAPI(alertId, ServiceManagerClient.getAuthManager().getUser().getUserAccount(), shortInfo);
    }

	@Override
	public List<NamedSettings> getAllNamedSettings() throws RemoteException, IllegalStateException {
		try {
			return DBUtils.executeAction(new Action<List<NamedSettings>>() {
				@Override
				public List<NamedSettings> execute(CommonBaseDAO commonBaseDAO) throws Exception {
					return new GroupNamedSettingDAO(commonBaseDAO.getHbSession()).getNamedSettings();
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public NamedSettings getNamedSettingsByName(final String name) throws RemoteException, IllegalStateException {
		try {
			return DBUtils.executeAction(new Action<NamedSettings>() {
				@Override
				public NamedSettings execute(CommonBaseDAO commonBaseDAO) throws Exception {
					return new GroupNamedSettingDAO(commonBaseDAO.getHbSession()).getNamedSetting(name);
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public NamedSettings getNamedSettingsById(final int id)
			throws RemoteException, IllegalStateException {
		try {
			return DBUtils.executeAction(new Action<NamedSettings>() {
				@Override
				public NamedSettings execute(CommonBaseDAO commonBaseDAO) throws Exception {
					return new GroupNamedSettingDAO(commonBaseDAO.getHbSession()).getNamedSetting(id);
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public NamedSettings getDefaultNamedSettings() throws RemoteException,
			IllegalStateException {
		try {
			return DBUtils.executeAction(new Action<NamedSettings>() {
				@Override
				public NamedSettings execute(CommonBaseDAO commonBaseDAO) throws Exception {
					return new GroupNamedSettingDAO(commonBaseDAO.getHbSession()).getDefaultNamedSettings();
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public NamedSettings getFactoryNamedSettings() throws RemoteException, IllegalStateException {
		NamedSettings namedSettings = new NamedSettings();

		namedSettings.setName("Factory");
		namedSettings.setBadgeThresholdSettings(GroupNamedSettingUtil.getDefaultBadgeThresholdSettings(BadgeThresholdSettings.SettingsType.DEFAULT));
		namedSettings.setVmBadgeThresholdSettings(GroupNamedSettingUtil.getDefaultBadgeThresholdSettings(BadgeThresholdSettings.SettingsType.VM));
		namedSettings.setGroupBadgeThresholdSettings(GroupNamedSettingUtil.getDefaultBadgeThresholdSettings(BadgeThresholdSettings.SettingsType.GROUP));
		namedSettings.setAlertGenerationSettings(new AlertGenerationSettings());
		namedSettings.setCiqNamedSettings(new CiqNamedSettings());
		namedSettings.setPriority(Integer.MAX_VALUE);

		return namedSettings;
	}

	@Override
	public void saveOrUpdateNamedSettings(final NamedSettings settings) throws RemoteException, IllegalStateException {
		if (!hasAdminPermission()) {
			String msg = "User has no privilege to save or update named settings";
			logger.info(msg);
			throw new RuntimeException(msg);
		}

		try {
			NamedSettings namedSettings = DBUtils.executeAction(new Action<NamedSettings>() {
				@Override
				public NamedSettings execute(CommonBaseDAO commonBaseDAO) throws Exception {
					return new GroupNamedSettingDAO(commonBaseDAO.getHbSession()).insertOrUpdateGroupNamedSetSetting(settings);
				}
			});
			if (namedSettings == null) {
				String msg = "Unable to save or update named settings";
				logger.info(msg);
				throw new RuntimeException(msg);
			}
			VcopsControlClient.saveOrUpdateNamedSettings(namedSettings);
			VMUtils.initMetricStateCollection();
			VMUtils.initializeVMGlobalSettings();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void deleteNamedSettings(final int id) throws RemoteException, IllegalStateException {
		if (!hasAdminPermission()) {
			String msg = "User has no privilege to delete named settings";
			logger.info(msg);
			throw new RuntimeException(msg);
		}

		try {
			DBUtils.executeAction(new VoidAction() {
				@Override
				public void executeVoid(CommonBaseDAO commonBaseDAO) throws Exception {
					new GroupNamedSettingDAO(commonBaseDAO.getHbSession()).deleteGroupNamedSetting(id);
				}
			});
			VcopsControlClient.deleteNamedSettings(id);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void reorderNamedSettingsPriority(final List<Integer> ids) throws RemoteException, IllegalStateException {
		if (!hasAdminPermission()) {
			String msg = "User has no privilege to reorder name settings";
			logger.info(msg);
			throw new RuntimeException(msg);
		}

		try {
			DBUtils.executeAction(new VoidAction() {
				@Override
				public void executeVoid(CommonBaseDAO commonBaseDAO) throws Exception {
					new GroupNamedSettingDAO(commonBaseDAO.getHbSession()).reorderNamedSettings(ids);
				}
			});
			VcopsControlClient.reorderNamedSettingsPriority(ids);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void associateNamedSettings(final int namedSettingsId, final int resourceId) throws RemoteException, IllegalStateException {
		if (!hasAdminPermission()) {
			String msg = "User has no privilege to associate named settings";
			logger.info(msg);
			throw new RuntimeException(msg);
		}

		try {
			DBUtils.executeAction(new VoidAction() {
				@Override
				public void executeVoid(CommonBaseDAO commonBaseDAO) throws Exception {
					// The DAO and the control client both take the resource id first, the reverse
					// of this method's parameter order.
					new GroupNamedSettingDAO(commonBaseDAO.getHbSession()).associateNamedSettings(resourceId, namedSettingsId);
				}
			});
			VcopsControlClient.associateNamedSettings(resourceId, namedSettingsId);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void deassociateNamedSettings(final int resourceId) throws RemoteException, IllegalStateException {
		if (!hasAdminPermission()) {
			String msg = "User has no privilege to deassociate named settings";
			logger.info(msg);
			throw new RuntimeException(msg);
		}

		try {
			DBUtils.executeAction(new VoidAction() {
				@Override
				public void executeVoid(CommonBaseDAO commonBaseDAO) throws Exception {
					new GroupNamedSettingDAO(commonBaseDAO.getHbSession()).deassociateNamedSettings(resourceId);
				}
			});
			VcopsControlClient.deassociateNamedSettings(resourceId);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public VMAppInfo getVMAppInfo(final int vmResourceId) throws RemoteException {
		try {
			// App component reads use read-only database actions, each with a new
			// `AppCompDataRetriever` bound to the session. Failures are logged and rethrown
			// unchecked.
			return DBUtils.executeReadOnlyAction(new Action<VMAppInfo>() {
				@Override
				public VMAppInfo execute(CommonBaseDAO commonBaseDAO) throws Exception {
					return (new AppCompDataRetriever(commonBaseDAO.getHbSession())).getVMAppInfo(vmResourceId);
				}
			});
		} catch(Exception e) {
			logger.error("Failed to retrieve vmAppInfo", e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public Set<String> getAvailableAppComps() throws RemoteException {
		try {
			return DBUtils.executeReadOnlyAction(new Action<Set<String>>() {
				@Override
				public Set<String> execute(CommonBaseDAO commonBaseDAO) throws Exception {
					return new AppCompDataRetriever(commonBaseDAO.getHbSession()).getAvailableAppComps();
				}
			});
		} catch(Exception e) {
			logger.error("Failed to get available appComps", e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public List<Integer> getAppCompsRunOnVM(final int vmResourceId) throws RemoteException {
		try {
			return DBUtils.executeReadOnlyAction(new Action<List<Integer>>() {
				@Override
				public List<Integer> execute(CommonBaseDAO commonBaseDAO) throws Exception {
					return new AppCompDataRetriever(commonBaseDAO.getHbSession()).getAppCompsRunOnVM(vmResourceId);
				}
			});
		} catch(Exception e) {
			logger.error("Failed to get contained appComps", e);
			throw new RuntimeException(e);
		}
	}


	@Override
	public SimpleEntity getAppCompContainer(final int appCompResourceId) throws RemoteException {
		try {
			return DBUtils.executeReadOnlyAction(new Action<SimpleEntity>() {
				@Override
				public SimpleEntity execute(CommonBaseDAO commonBaseDAO) throws Exception {
					// Finds the VM the app component runs on.
					return new AppCompDataRetriever(commonBaseDAO.getHbSession()).getRunsOnVMForAppComp(appCompResourceId);
				}
			});
		} catch(Exception e) {
			logger.error("Failed to get contained appComps", e);
			throw new RuntimeException(e);
		}
    }


	@Override
	public Map<AppCompDataRetriever.AppCompProperty, String> getAppCompProperty(final int appCompResourceId) throws RemoteException {
		try {
			return DBUtils.executeReadOnlyAction(new Action<Map<AppCompDataRetriever.AppCompProperty, String>>() {
				@Override
				public Map<AppCompDataRetriever.AppCompProperty, String> execute(CommonBaseDAO commonBaseDAO) throws Exception {
					return new AppCompDataRetriever(commonBaseDAO.getHbSession()).getAppCompProperty(appCompResourceId);
				}
			});
		} catch(Exception e) {
			logger.error("Failed to get contained appComps", e);
			throw new RuntimeException(e);
		}
	}

    @Override
    public List<Integer> getVinEnabledVCs() throws RemoteException {
        try {
            return DBUtils.executeReadOnlyAction(new Action<List<Integer>>() {
                @Override
                public List<Integer> execute(CommonBaseDAO commonBaseDAO) throws Exception {
                    return new AppCompDataRetriever(commonBaseDAO.getHbSession()).getVinEnabledVCs();
                }
            });
        } catch(Exception e) {
            logger.error("Failed to get available appComps", e);
            throw new RuntimeException(e);
        }
    }

	@Override
	public Integer getVCResourceId(final int resourceId) throws RemoteException {
		try {
            return DBUtils.executeReadOnlyAction(new Action<Integer>() {
                @Override
                public Integer execute(CommonBaseDAO commonBaseDAO) throws Exception {
                    // Resolves the VC resource for the given resource through
                    // `AppCompDataRetriever`.
                    return new AppCompDataRetriever(commonBaseDAO.getHbSession()).getVCResourceId(resourceId);
                }
            });
        } catch(Exception e) {
            logger.error("Failed to get vc resource id for resource: " + resourceId , e);
            throw new RuntimeException(e);
        }
	}

	@Override
	public boolean isVCMRegistered() throws RemoteException {
		try {
            return DBUtils.executeReadOnlyAction(new Action<Boolean>() {
                @Override
                public Boolean execute(CommonBaseDAO commonBaseDAO) throws Exception {
                    // True when at least one resource with adapter kind key "VCM_ADAPTER" exists.
                    return commonBaseDAO.getResourceCountByAdapterKindKey("VCM_ADAPTER") > 0;
                }
            }).booleanValue();
        } catch(Exception e) {
            logger.error("Failed to get vcm registered info", e);
            throw new RuntimeException(e);
        }
	}

	@Override
	public boolean isTimeRemainingStandard(int resourceId) throws RemoteException  {
		return VcopsDataClient.isTimeRemainingStandard(resourceId);
	}

	@Override
	public NamedSettings getEffectivePolicy(int resourceId) throws RemoteException {
		NamedSettings policy = VcopsDataClient.getEffectivePolicy(resourceId);
		if (policy != null) {
			return policy;
		}
		return getDefaultNamedSettings();
	}

}
