/*
 * Assembles the chart data and workload state for a resource, either as it is now or as it was
 * when an alert started. Two lookups run: one with the broad metric set on the resource alone, and
 * one with the narrower breakdown set, or, for datastores, a pattern lookup keyed by VM resource
 * kind. The broad lookup's metrics are then copied onto the second resource, which alone is handed
 * to the chart and state helpers. Both metric sets are static and shared by every instance, and
 * each constructor call adds the base metric keys to them.
 */
package com.galvarex.alive.vm.retriever;

import com.galvarex.alive.common.hibernate.Alert;
import com.galvarex.alive.vm.DataRetrieverImpl2;
import com.galvarex.alive.vm.VMResource;
import com.galvarex.alive.vm.util.EntityTypes;
import com.galvarex.alive.vm.util.MetricType;
import com.galvarex.alive.vm.util.VMConstants.VMMetrics;
import com.galvarex.alive.vm.util.VMDetailInfoUtil;
import com.galvarex.alive.vm.util.VMUtils;
import com.galvarex.alive.vm.util.WorkloadChartData;
import com.galvarex.alive.vm.util.WorkloadChartInfo;
import com.galvarex.alive.vm.util.WorkloadChartInfoUtils;
import com.galvarex.alive.vm.util.WorkloadStateInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class WorkloadChartInfoRetriever extends RetrieverBase {

	/**
	 * Helper supplied by the caller; it is used both to build the chart data and to compute the
	 * workload state.
	 */
	private VMDetailInfoUtil vmDetailInfoUtil;
	
	/**
	 * Keys loaded for the resource itself; because this is a HashSet, the repeated adds in the
	 * static block leave one entry per key.
	 */
	private static Set<String> workloadChartMetricsAll = new HashSet<String>();
	/**
	 * Narrower keys for the second lookup; for datastores these keys also become the literal
	 * patterns.
	 */
	private static Set<String> workloadChartMetricsBreakdown = new HashSet<String>();
	static {
		workloadChartMetricsAll.add(VMMetrics.MEM_HOST_PROVISIONED.key);
		workloadChartMetricsAll.add(VMMetrics.MEM_HOST_DEMAND.key);
		workloadChartMetricsAll.add(VMMetrics.MEM_WORKLOAD.key);
		workloadChartMetricsAll.add(VMMetrics.MEM_HOST_USAGE.key);
		workloadChartMetricsAll.add(VMMetrics.MEM_RESERVEDCAPACITY.key);
		workloadChartMetricsAll.add(VMMetrics.MEM_HOST_USABLE.key);
		workloadChartMetricsAll.add(VMMetrics.MEM_HOST_USAGE_VM.key);
		workloadChartMetricsAll.add(VMMetrics.MEM_HOST_DEMAND.key);
		workloadChartMetricsAll.add(VMMetrics.MEM_HOST_DEMAND_FOR_AGGREGATION.key);
		workloadChartMetricsAll.add(VMMetrics.MEM_WORKLOAD.key);
		workloadChartMetricsAll.add(VMMetrics.CPU_PROVISIONED.key);
		workloadChartMetricsAll.add(VMMetrics.CPU_DEMAND_MHZ.key);
		workloadChartMetricsAll.add(VMMetrics.CPU_WORKLOAD.key);
		workloadChartMetricsAll.add(VMMetrics.CPU_USAGEMHZ_AVG.key);
		workloadChartMetricsAll.add(VMMetrics.CPU_RESERVEDCAPACITY.key);
		workloadChartMetricsAll.add(VMMetrics.CPU_DEMAND_MHZ.key);
		workloadChartMetricsAll.add(VMMetrics.CPU_WORKLOAD.key);
		workloadChartMetricsAll.add(VMMetrics.DISK_USAGE_RATE_KBPS_CAPACITY.key);
		workloadChartMetricsAll.add(VMMetrics.STORAGE_USAGE_AVERAGE.key);
		workloadChartMetricsAll.add(VMMetrics.DISK_WORKLOAD.key);
		workloadChartMetricsAll.add(VMMetrics.DISK_USAGE_AVG.key);
		workloadChartMetricsAll.add(VMMetrics.DISK_WORKLOAD.key);
		workloadChartMetricsAll.add(VMMetrics.NET_MAX_OBSERVED_KBPS.key);
		workloadChartMetricsAll.add(VMMetrics.NET_USAGE_AVG.key);
		workloadChartMetricsAll.add(VMMetrics.NET_WORKLOAD.key);
		workloadChartMetricsAll.add(VMMetrics.NET_USAGE_AVG.key);
		workloadChartMetricsAll.add(VMMetrics.NET_WORKLOAD.key);
	   workloadChartMetricsAll.add(VMMetrics.CPU_PROVISIONED.key);
       workloadChartMetricsAll.add(VMMetrics.CPU_DEMAND_MHZ.key);
       workloadChartMetricsAll.add(VMMetrics.CPU_WORKLOAD.key);
       workloadChartMetricsAll.add(VMMetrics.CPU_USAGEMHZ_AVG.key);
       workloadChartMetricsAll.add(VMMetrics.CPU_ENTITLEMENT.key);
       workloadChartMetricsAll.add(VMMetrics.VM_CPU_RESERVED.key);
       workloadChartMetricsAll.add(VMMetrics.CPU_EFFECTIVE_LIMIT.key);
       workloadChartMetricsAll.add(VMMetrics.MEM_GUEST_PROVISIONED.key);
       workloadChartMetricsAll.add(VMMetrics.MEM_GUEST_DEMAND.key);
       workloadChartMetricsAll.add(VMMetrics.MEM_GUEST_WORKLOAD.key);
       workloadChartMetricsAll.add(VMMetrics.MEM_GUEST_USAGE.key);
       workloadChartMetricsAll.add(VMMetrics.MEM_GUEST_ENTITLEMENT.key);
       workloadChartMetricsAll.add(VMMetrics.MEM_GUEST_PROVISIONED.key);
       workloadChartMetricsAll.add(VMMetrics.MEM_OVERHEAD_MAX_AVERAGE.key);
       workloadChartMetricsAll.add(VMMetrics.HOST_MEM_OVERHEAD.key);
       workloadChartMetricsAll.add(VMMetrics.MEM_HOST_DEMAND.key);
       workloadChartMetricsAll.add(VMMetrics.MEM_HOST_WORKLOAD.key);
       workloadChartMetricsAll.add(VMMetrics.MEM_HOST_USAGE.key);
       workloadChartMetricsAll.add(VMMetrics.MEM_HOST_ENTITLEMENT.key);
       workloadChartMetricsAll.add(VMMetrics.VM_MEM_RESERVATION_USED.key);
       workloadChartMetricsAll.add(VMMetrics.MEM_EFFECTIVE_LIMIT.key);
       workloadChartMetricsAll.add(VMMetrics.VM_MEM_OVERHEAD_AVERAGE.key);
       workloadChartMetricsAll.add(VMMetrics.DATASTORE_CAPACITY_TOTAL.key);
       workloadChartMetricsAll.add(VMMetrics.DATASTORE_CAPACITY_USED.key);
       workloadChartMetricsAll.add(VMMetrics.DISK_WORKLOAD.key);
       workloadChartMetricsAll.add(VMMetrics.DATASTORE_MAXOBSERVED_NUMBERREAD.key);
       workloadChartMetricsAll.add(VMMetrics.DATASTORE_MAXOBSERVED_NUMBERWRITE.key);
       workloadChartMetricsAll.add(VMMetrics.DATASTORE_NUMBERREADAVERAGED.key);
       workloadChartMetricsAll.add(VMMetrics.DATASTORE_NUMBERWRITEAVERAGED.key);
       workloadChartMetricsAll.add(VMMetrics.DATASTORE_MAXOBSERVED_READ.key);
       workloadChartMetricsAll.add(VMMetrics.DATASTORE_MAXOBSERVED_WRITE.key);
       workloadChartMetricsAll.add(VMMetrics.DATASTORE_READ_AVERAGE.key);
       workloadChartMetricsAll.add(VMMetrics.DATASTORE_WRITE_AVERAGE.key);
       workloadChartMetricsAll.add(VMMetrics.DATASTORE_MAXOBSERVED_READLATENCY.key);
       workloadChartMetricsAll.add(VMMetrics.DATASTORE_MAXOBSERVED_WRITELATENCY.key);
       workloadChartMetricsAll.add(VMMetrics.DATASTORE_TOTALREADLATENCY_AVERAGE.key);
       workloadChartMetricsAll.add(VMMetrics.DATASTORE_TOTALWRITELATENCY_AVERAGE.key);
       workloadChartMetricsAll.add(VMMetrics.MEM_HOST_USAGE.key);
       workloadChartMetricsAll.add(VMMetrics.MEM_HOST_USAGE_VM.key);
	   workloadChartMetricsAll.add(VMMetrics.CPU_USAGEMHZ_AVG.key);
	   workloadChartMetricsAll.add(VMMetrics.WORKLOAD_INDICATOR.key);
	   workloadChartMetricsAll.add(VMMetrics.DATASTORE_DISKSPACE_SHARED.key);

		// DISK_WORKLOAD is added twice here as well; the set keeps a single copy.
		workloadChartMetricsBreakdown.add(VMMetrics.MEM_HOST_DEMAND.key);
		workloadChartMetricsBreakdown.add(VMMetrics.MEM_HOST_DEMAND_FOR_AGGREGATION.key);
		workloadChartMetricsBreakdown.add(VMMetrics.MEM_WORKLOAD.key);
		workloadChartMetricsBreakdown.add(VMMetrics.CPU_DEMAND_MHZ.key);
		workloadChartMetricsBreakdown.add(VMMetrics.CPU_WORKLOAD.key);
		workloadChartMetricsBreakdown.add(VMMetrics.DISK_USAGE_AVG.key);
		workloadChartMetricsBreakdown.add(VMMetrics.DISK_WORKLOAD.key);
		workloadChartMetricsBreakdown.add(VMMetrics.NET_USAGE_AVG.key);
		workloadChartMetricsBreakdown.add(VMMetrics.NET_WORKLOAD.key);
		workloadChartMetricsBreakdown.add(VMMetrics.DISK_WORKLOAD.key);
		workloadChartMetricsBreakdown.add(VMMetrics.DATASTORE_DISKSPACE_NOTSHARED.key);
	}

	/**
	 * This mutates the static sets rather than per-instance copies, so the base metrics added here
	 * are seen by every instance and remain afterwards; adding the same keys again changes
	 * nothing.
	 */
	public WorkloadChartInfoRetriever(DataRetrieverImpl2 dataRetriever, VMDetailInfoUtil vmDetailInfoUtil) {
		super(dataRetriever);
		this.vmDetailInfoUtil = vmDetailInfoUtil;
        workloadChartMetricsAll.addAll(VMUtils.getBasemetricsOrig().keySet());
        workloadChartMetricsBreakdown.addAll(VMUtils.getBasemetricsOrig().keySet());
	}
	
	/**
	 * Current-data path: the null alert id sends getWorkloadChartInfo down its entity branch.
	 */
	public WorkloadChartInfo getEntityWorkloadChartInfo(int entityId) throws Exception {
		return this.getWorkloadChartInfo(entityId, null);
	}
	
	/**
	 * Historical path: the resource is taken from the alert, and data is read at the alert's start
	 * time.
	 */
	public WorkloadChartInfo getAlertWorkloadChartInfo(int alertId) throws Exception {
		return this.getWorkloadChartInfo(null, alertId);
	}

	/**
	 * The alert id is checked first, so if both ids were given the entity id would be replaced;
	 * null is returned when the alert, either resource, or both ids are missing.
	 */
	private WorkloadChartInfo getWorkloadChartInfo(Integer entityId, Integer alertId) throws Exception{
		VMResource vmResource = null, vmResourceWithHierarchy = null;
		if (alertId != null) {
			Alert alert = this.dataRetriever.getAlert(alertId);
			if (alert != null) {
				// Overwrites the parameter so the rest of the method works on the alerted
				// resource.
				entityId = alert.getResource().getResourceId();
				long alertStartTime = alert.getStartTimeUtc();
				// The first lookup passes all three flags as false, while the breakdown lookup
				// passes true for the last two; that, besides the key sets, is what sets the two
				// lookups apart.
				vmResource = this.dataRetriever.getVMResourceHistory(entityId, workloadChartMetricsAll, false, false, false, alertStartTime);
				if (vmResource != null) {
					// The entity type from the first lookup decides how the second is made, so a
					// missing first resource skips the second lookup entirely.
					if (vmResource.getEntityType() == EntityTypes.DATASTORE) {
						vmResourceWithHierarchy = this.dataRetriever.getVMResourceHistoryByPattern(entityId,
								getDatastoreMetricPatterns(), 1, 1, alertStartTime);
					} else {
						vmResourceWithHierarchy = this.dataRetriever.getVMResourceHistory(entityId, workloadChartMetricsBreakdown, false, true, true, alertStartTime);
					}
				}
			}
		}
		else if (entityId != null) {
			// Same two-step lookup as the alert branch, but without a timestamp.
			vmResource = this.dataRetriever.getVMResourceByKeys(entityId, workloadChartMetricsAll, false, false, false);
			if (vmResource != null) {
				if (vmResource.getEntityType() == EntityTypes.DATASTORE) {
					vmResourceWithHierarchy = this.dataRetriever.getVMResourceByPattern(entityId,
							getDatastoreMetricPatterns(), 1, 1);
				} else {
					vmResourceWithHierarchy = this.dataRetriever.getVMResourceByKeys(entityId,
							workloadChartMetricsBreakdown, false, true, true);
				}
			}
		}
		
		// Both lookups must have returned a resource; with neither id, an unknown alert or an
		// empty lookup, the method falls through to null.
		if(vmResource != null && vmResourceWithHierarchy != null) {
			// These three setters replace the second resource's own metrics, ids and instanced
			// metrics with those from the broad lookup, so the helpers see the full metric data
			// alongside whatever the breakdown lookup loaded.
			vmResourceWithHierarchy.setMetrics(vmResource.getMetrics());
			vmResourceWithHierarchy.setMetricsIds(vmResource.getMetricIds());
			vmResourceWithHierarchy.setInstancedMetrics(vmResource.getAllInstancedMetrics());
			WorkloadChartData workloadChartData = WorkloadChartInfoUtils.getWorkloadChartData(vmDetailInfoUtil, vmResourceWithHierarchy);
			// The cast relies on getMetricStateInfo returning a WorkloadStateInfo when asked for
			// WORKLOAD; any other type would throw ClassCastException here.
			WorkloadStateInfo workloadStateInfo = (WorkloadStateInfo)vmDetailInfoUtil.getMetricStateInfo(vmResourceWithHierarchy, MetricType.WORKLOAD);
			return new WorkloadChartInfo(workloadChartData, workloadStateInfo);
		}		
		return null;
	}

	/**
	 * Builds a fresh map on each call, holding a single entry under the VM resource kind.
	 */
	private Map<String, Set<Pattern>> getDatastoreMetricPatterns() {
		Map<String, Set<Pattern>> metricPatterns = new HashMap<String, Set<Pattern>>();
		Iterator<String> workloadChartMetricsBreakdownIterator = workloadChartMetricsBreakdown.iterator();
		Set<Pattern> patterns = new HashSet<Pattern>();
		while (workloadChartMetricsBreakdownIterator.hasNext()) {
			// Quoting makes each key match only literally, so characters such as "|" or "." in a
			// key are not read as regex syntax.
			patterns.add(Pattern.compile(Pattern.quote(workloadChartMetricsBreakdownIterator.next())));
		}
		// Adds one pattern for any numbered datastore's used metric: "datastore:12|used" matches,
		// since only the suffix is quoted and "\d+" takes the digits, while "datastore:|used" does
		// not.
		patterns.add(Pattern.compile("datastore:\\d+" + Pattern.quote("|used")));
		metricPatterns.put(EntityTypes.VM.getResourceKind(), patterns);
		return metricPatterns;
	}
	

}
