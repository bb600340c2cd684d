/*
 * Builds StackedBarChartData for capacity bars of a resource tree. It covers CPU and memory at
 * world, virtual center, datacenter, cluster and host level, plus VM, disk, network and datastore
 * charts. The aggregate methods recurse downward: world to virtual center, virtual center to data
 * center, data center to cluster or ESX host, and cluster to host. Each level computes its child's
 * chart only to read back the child's hypervisor overhead, which it sums and subtracts from its
 * own usage and from each child's row. The single-resource methods instead read several metrics of
 * one resource through constructNode. Where those metrics nest, they pass the list through
 * convertToRelativeValues so that each bar segment holds the step above the previous one. Every
 * public method returns null when the chart's total metric is missing or not positive, and every
 * row Entity gets its base metrics from setBaseMetric once its named setting id is set.
 */
package com.galvarex.alive.vm;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.communication.MetricDetail;
import com.galvarex.alive.vm.util.EntityType;
import com.galvarex.alive.vm.util.EntityTypes;
import com.galvarex.alive.vm.util.MetricInfo;
import com.galvarex.alive.vm.util.MetricType;
import com.galvarex.alive.vm.util.MetricUnit;
import com.galvarex.alive.vm.util.StackedBarChartData;
import com.galvarex.alive.vm.util.StackedBarChartEntityWrapper;
import com.galvarex.alive.vm.util.VMCommon;
import com.galvarex.alive.vm.util.VMConstants;
import com.galvarex.alive.vm.util.VMDetailInfoUtil;
import com.galvarex.alive.vm.util.VMUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds no fields; every method is static and works only on its arguments, building a fresh
 * StackedBarChartData or returning null.
 */
public class WorkloadChartInfoUtils2 {
	/**
	 * Memory bar for a virtual center, in MB, with one row per data-center child. Hypervisor
	 * overhead is not measured here: it is the sum of the overhead each data-center chart reports,
	 * which in turn comes from its clusters and hosts.
	 */
	public static StackedBarChartData getVirtualCenterMemoryChartInfo(VMCommon vmCommon, VMResource vmResource) {
		// Provisioned memory arrives in KB; the guard below tests the raw value, so a null or zero
		// total returns null before any conversion happens.
		Double total = vmResource.getMetricValue(VMConstants.VMMetrics.MEM_HOST_PROVISIONED.key);
		//If metric "Tot Allocated" is null, hide the children of Size and Used bar
		if(total != null && total > 0){
			total = total/VMConstants.MEM_CONVERSION;//Convert KB to MB
			// Starts at zero and only has child overheads added, so it is never null; the null
			// check before the final subtraction therefore always passes.
			Double hypervisorValue = 0d;
			Double dynamicThreshholdStart = null;
			Double dynamicThreshholdEnd = null;
			// Dynamic thresholds come from the usage metric and are divided by MEM_CONVERSION so
			// they share the bar's MB unit; a missing metric leaves both thresholds null.
			MetricDetail memMachineUsage = vmResource.getMetric(VMConstants.VMMetrics.MEM_HOST_USAGE.key);
			if (memMachineUsage != null) {
				dynamicThreshholdStart = memMachineUsage.getDtMin();
				dynamicThreshholdEnd = memMachineUsage.getDtMax();
				if (dynamicThreshholdStart != null) {
					dynamicThreshholdStart = dynamicThreshholdStart.doubleValue() / VMConstants.MEM_CONVERSION;
				}
				if (dynamicThreshholdEnd != null) {
					dynamicThreshholdEnd = dynamicThreshholdEnd.doubleValue() / VMConstants.MEM_CONVERSION;
				}
			}
			List<StackedBarChartEntityWrapper> childValues = new ArrayList();
			// Only data-center children produce a chart; any other child type keeps chartInfo null
			// and contributes neither a row nor overhead.
			for (VMResource child : vmResource.getChildren()) {
				StackedBarChartData chartInfo = null;
				if (EntityTypes.DATA_CENTER.equals(child.getEntityType())) {
					// Builds the whole data-center chart, including its own recursion, but only
					// getHypervisorValue is read from it. A null result, such as a data center
					// without positive provisioned memory, drops the child from this chart.
					chartInfo = getDatacenterMemoryChartInfo(vmCommon, child);
				}
				if (chartInfo != null) {
					MetricDetail childMemMachineUsage = child.getMetric(VMConstants.VMMetrics.MEM_HOST_USAGE.key);
					// A child with a chart but no usage value is also dropped, so its overhead is
					// not summed even though this virtual center's own usage may still include it.
					if (childMemMachineUsage != null && childMemMachineUsage.getValue() != null) {
						if (chartInfo.getHypervisorValue() != null) {
							// Child charts already report overhead in MB, so the value is added
							// without conversion.
							hypervisorValue += chartInfo.getHypervisorValue();
						}
						// Row value is the child's usage in MB minus its own overhead; for example
						// 6000 MB used with 500 MB overhead gives a 5500 MB row.
						Double childActualUsageValue = childMemMachineUsage.getValue() / VMConstants.MEM_CONVERSION;
						if (childActualUsageValue != null && chartInfo.getHypervisorValue() != null) {
							childActualUsageValue -= chartInfo.getHypervisorValue();
						}
						// The last constructor argument is the negation of checkPermissions for
						// this child.
						Entity entity = new Entity(child.getId(), child.getName(), child.getResourceKindInfo(), child.getEntityType(), child.getLeaf(), child.getNamedSettingId(), !vmCommon.checkPermissions(child));
						entity.setMetricInfo(VMDetailInfoUtil.constructMetricInfo(child, childMemMachineUsage.getAttrKeyId(), childActualUsageValue));
						entity.setMetricType(MetricType.MEMORY);
						// A new parent Entity, with its own permission check, is built for every
						// child row.
						entity.setParentEntity(new Entity(vmResource.getId(), vmResource.getName(), vmResource.getResourceKindInfo(), vmResource.getEntityType(), vmResource.getLeaf(), vmResource.getNamedSettingId(), !vmCommon.checkPermissions(vmResource)));
						// Called after the Entity exists because the base-metric lookup reads its
						// named setting id.
						setBaseMetric(entity, vmCommon, child);
						StackedBarChartEntityWrapper ew = new StackedBarChartEntityWrapper(entity, childMemMachineUsage.getName(), childMemMachineUsage.getAttrKeyId());
						childValues.add(ew);
					}
				}
			}
			Double actualUsage = null;
			// Own usage minus summed child overhead: with 12000 MB used and children reporting 500
			// and 300 MB, actualUsage is 11200 MB. Without a usage value actualUsage stays null
			// while the rows are still returned.
			if (memMachineUsage != null && memMachineUsage.getValue() != null) {
				actualUsage = memMachineUsage.getValue() / VMConstants.MEM_CONVERSION;
				if (hypervisorValue != null) {
					actualUsage -= hypervisorValue;
				}
			}

			// Total and thresholds are in MB here; the trailing true is passed by each method in
			// this class that builds one row per child or parent, and false by those that build
			// rows from one resource's own metrics.
			return new StackedBarChartData(MetricUnit.MB, total, childValues, hypervisorValue, dynamicThreshholdStart, dynamicThreshholdEnd, true, actualUsage, true);
		}else{
			return null;
		}

	}

	/**
	 * CPU counterpart of the virtual-center memory chart, in MHz. Total, thresholds and usage are
	 * used as read, with no unit conversion.
	 */
	public static StackedBarChartData getVirtualCenterCpuChartInfo(VMCommon vmCommon, VMResource vmResource) {
		Double total = vmResource.getMetricValue(VMConstants.VMMetrics.CPU_PROVISIONED.key);
		//If metric "Tot Allocated" is null, hide the children of Size and Used bar
		if(total != null && total > 0){
			Double hypervisorValue = 0d;
			Double dynamicThreshholdStart = null;
			Double dynamicThreshholdEnd = null;
			// Average CPU usage supplies both the thresholds and, at the end, the usage from which
			// the children's overhead is subtracted.
			MetricDetail cpuUsageAverage = vmResource.getMetric(VMConstants.VMMetrics.CPU_USAGEMHZ_AVG.key);
			if (cpuUsageAverage != null) {
				dynamicThreshholdStart = cpuUsageAverage.getDtMin();
				dynamicThreshholdEnd = cpuUsageAverage.getDtMax();
			}
			List<StackedBarChartEntityWrapper> childValues = new ArrayList();
			for (VMResource child : vmResource.getChildren()) {
				StackedBarChartData chartInfo = null;
				if (EntityTypes.DATA_CENTER.equals(child.getEntityType())) {
					// The data-center CPU chart is computed only for its overhead; a null result
					// drops the child.
					chartInfo = getDatacenterCpuChartInfo(vmCommon, child);
				}
				if (chartInfo != null) {
					MetricDetail childCpuUsageAverage = child.getMetric(VMConstants.VMMetrics.CPU_USAGEMHZ_AVG.key);
					if (childCpuUsageAverage != null && childCpuUsageAverage.getValue() != null) {
						if (chartInfo.getHypervisorValue() != null) {
							// Overhead accumulates across data centers; for example two data
							// centers reporting 400 and 250 MHz make hypervisorValue 650.
							hypervisorValue += chartInfo.getHypervisorValue();
						}
						// Row value is the child's average usage minus that child's own overhead.
						Double childActualUsageValue = childCpuUsageAverage.getValue();
						if (childActualUsageValue != null && chartInfo.getHypervisorValue() != null) {
							childActualUsageValue -= chartInfo.getHypervisorValue();
						}
						Entity entity = new Entity(child.getId(), child.getName(), child.getResourceKindInfo(), child.getEntityType(), child.getLeaf(), child.getNamedSettingId(), !vmCommon.checkPermissions(child));
						entity.setMetricInfo(VMDetailInfoUtil.constructMetricInfo(child, childCpuUsageAverage.getAttrKeyId(), childActualUsageValue));
						entity.setMetricType(MetricType.CPU);
						//Parent is VC
						entity.setParentEntity(new Entity(vmResource.getId(), vmResource.getName(), vmResource.getResourceKindInfo(), vmResource.getEntityType(), vmResource.getLeaf(), vmResource.getNamedSettingId(), !vmCommon.checkPermissions(vmResource)));
						setBaseMetric(entity, vmCommon, child);
						StackedBarChartEntityWrapper ew = new StackedBarChartEntityWrapper(entity, childCpuUsageAverage.getName(), childCpuUsageAverage.getAttrKeyId());
						childValues.add(ew);
					}
				}
			}
			Double actualUsage = null;
			// Example: 9000 MHz used and 650 MHz summed overhead give actualUsage 8350; a missing
			// usage value leaves it null.
			if (cpuUsageAverage != null && cpuUsageAverage.getValue() != null) {
				actualUsage = cpuUsageAverage.getValue();
				if (hypervisorValue != null) {
					actualUsage -= hypervisorValue;
				}
			}

			return new StackedBarChartData(MetricUnit.MHz, total, childValues, hypervisorValue, dynamicThreshholdStart, dynamicThreshholdEnd, true, actualUsage, true);
		}else{
			return null;
		}
	}

	/**
	 * Top of the CPU recursion: rows are virtual-center children, each charted through
	 * getVirtualCenterCpuChartInfo and therefore through every data center, cluster and host below
	 * it.
	 */
	public static StackedBarChartData getWorldCpuChartInfo(VMCommon vmCommon, VMResource vmResource) {
		Double total = vmResource.getMetricValue(VMConstants.VMMetrics.CPU_PROVISIONED.key);
		//If metric "Tot Allocated" is null, hide the children of Size and Used bar
		if(total != null && total > 0){
			Double hypervisorValue = 0d;
			Double dynamicThreshholdStart = null;
			Double dynamicThreshholdEnd = null;
			MetricDetail cpuUsageAverage = vmResource.getMetric(VMConstants.VMMetrics.CPU_USAGEMHZ_AVG.key);
			if (cpuUsageAverage != null) {
				dynamicThreshholdStart = cpuUsageAverage.getDtMin();
				dynamicThreshholdEnd = cpuUsageAverage.getDtMax();
			}

			List<StackedBarChartEntityWrapper> childValues = new ArrayList();
			for (VMResource child : vmResource.getChildren()) {
				StackedBarChartData chartInfo = null;
				// Children of other types are ignored. These type checks fix the recursion chain:
				// world, then virtual center, then data center, then cluster or host.
				if (EntityTypes.VIRTUAL_CENTER.equals(child.getEntityType())) {
					chartInfo = getVirtualCenterCpuChartInfo(vmCommon, child);
				}
				if (chartInfo != null) {
					MetricDetail childCpuUsageAverage = child.getMetric(VMConstants.VMMetrics.CPU_USAGEMHZ_AVG.key);
					if (childCpuUsageAverage != null && childCpuUsageAverage.getValue() != null) {
						if (chartInfo.getHypervisorValue() != null) {
							// World overhead is the sum of the virtual centers' overheads, each
							// itself a sum from the levels below that ends in per-host values.
							hypervisorValue += chartInfo.getHypervisorValue();
						}
						Double childActualUsageValue = childCpuUsageAverage.getValue();
						if (childActualUsageValue != null && chartInfo.getHypervisorValue() != null) {
							childActualUsageValue -= chartInfo.getHypervisorValue();
						}
						Entity entity = new Entity(child.getId(), child.getName(), child.getResourceKindInfo(), child.getEntityType(), child.getLeaf(), child.getNamedSettingId(), !vmCommon.checkPermissions(child));
						entity.setMetricInfo(VMDetailInfoUtil.constructMetricInfo(child, childCpuUsageAverage.getAttrKeyId(), childActualUsageValue));
						entity.setMetricType(MetricType.CPU);
						//Parent is World
						entity.setParentEntity(new Entity(vmResource.getId(), vmResource.getName(), vmResource.getResourceKindInfo(), vmResource.getEntityType(), vmResource.getLeaf(), vmResource.getNamedSettingId(), !vmCommon.checkPermissions(vmResource)));
						setBaseMetric(entity, vmCommon, child);
						StackedBarChartEntityWrapper ew = new StackedBarChartEntityWrapper(entity, childCpuUsageAverage.getName(), childCpuUsageAverage.getAttrKeyId());
						childValues.add(ew);
					}
				}
			}
			Double actualUsage = null;
			// As at the lower levels, actualUsage is world usage less the total hypervisor
			// overhead, or null when the world has no usage value.
			if (cpuUsageAverage != null && cpuUsageAverage.getValue() != null) {
				actualUsage = cpuUsageAverage.getValue();
				if (hypervisorValue != null) {
					actualUsage -= hypervisorValue;
				}
			}

			return new StackedBarChartData(MetricUnit.MHz, total, childValues, hypervisorValue, dynamicThreshholdStart, dynamicThreshholdEnd, true, actualUsage, true);
		}else{
			return null;
		}
	}

	/**
	 * Memory version of the world chart. Like the virtual-center memory chart, it converts total,
	 * thresholds and usage from KB to MB but adds child overheads as received, since those are
	 * already MB.
	 */
	public static StackedBarChartData getWorldMemoryChartInfo(VMCommon vmCommon, VMResource vmResource) {
		Double total = vmResource.getMetricValue(VMConstants.VMMetrics.MEM_HOST_PROVISIONED.key);
		//If metric "Tot Allocated" is null, hide the children of Size and Used bar
		if(total != null && total > 0){
			total = total/VMConstants.MEM_CONVERSION;//Convert KB to MB
			Double hypervisorValue = 0d;
			Double dynamicThreshholdStart = null;
			Double dynamicThreshholdEnd = null;
			MetricDetail memMachineUsage = vmResource.getMetric(VMConstants.VMMetrics.MEM_HOST_USAGE.key);
			if (memMachineUsage != null) {
				dynamicThreshholdStart = memMachineUsage.getDtMin();
				dynamicThreshholdEnd = memMachineUsage.getDtMax();
				if (dynamicThreshholdStart != null) {
					dynamicThreshholdStart = dynamicThreshholdStart.doubleValue() / VMConstants.MEM_CONVERSION;
				}
				if (dynamicThreshholdEnd != null) {
					dynamicThreshholdEnd = dynamicThreshholdEnd.doubleValue() / VMConstants.MEM_CONVERSION;
				}
			}
			List<StackedBarChartEntityWrapper> childValues = new ArrayList();
			for (VMResource child : vmResource.getChildren()) {
				StackedBarChartData chartInfo = null;
				if (EntityTypes.VIRTUAL_CENTER.equals(child.getEntityType())) {
					// Each virtual-center chart repeats the full descent, so the work done here
					// grows with the size of the whole tree below.
					chartInfo = getVirtualCenterMemoryChartInfo(vmCommon, child);
				}
				if (chartInfo != null) {
					MetricDetail childMemMachineUsage = child.getMetric(VMConstants.VMMetrics.MEM_HOST_USAGE.key);
					if (childMemMachineUsage != null && childMemMachineUsage.getValue() != null) {
						if (chartInfo.getHypervisorValue() != null) {
							hypervisorValue += chartInfo.getHypervisorValue();
						}
						// Child usage is divided to MB before the child's MB overhead is
						// subtracted, keeping both terms in one unit.
						Double childActualUsageValue = childMemMachineUsage.getValue() / VMConstants.MEM_CONVERSION;
						if (childActualUsageValue != null && chartInfo.getHypervisorValue() != null) {
							childActualUsageValue -= chartInfo.getHypervisorValue();
						}
						Entity entity = new Entity(child.getId(), child.getName(), child.getResourceKindInfo(), child.getEntityType(), child.getLeaf(), child.getNamedSettingId(), !vmCommon.checkPermissions(child));
						entity.setMetricInfo(VMDetailInfoUtil.constructMetricInfo(child, childMemMachineUsage.getAttrKeyId(), childActualUsageValue));
						entity.setMetricType(MetricType.MEMORY);
						entity.setParentEntity(new Entity(vmResource.getId(), vmResource.getName(), vmResource.getResourceKindInfo(), vmResource.getEntityType(), vmResource.getLeaf(), vmResource.getNamedSettingId(), !vmCommon.checkPermissions(vmResource)));
						setBaseMetric(entity, vmCommon, child);
						StackedBarChartEntityWrapper ew = new StackedBarChartEntityWrapper(entity, childMemMachineUsage.getName(), childMemMachineUsage.getAttrKeyId());

						childValues.add(ew);
					}
				}
			}
			Double actualUsage = null;
			if (memMachineUsage != null && memMachineUsage.getValue() != null) {
				actualUsage = memMachineUsage.getValue() / VMConstants.MEM_CONVERSION;
				if (hypervisorValue != null) {
					actualUsage -= hypervisorValue;
				}
			}

			return new StackedBarChartData(MetricUnit.MB, total, childValues, hypervisorValue, dynamicThreshholdStart, dynamicThreshholdEnd, true, actualUsage, true);
		}else{
			return null;
		}
	}

	/**
	 * Delegates to the host chart built from the resource's own usage, demand and reserved
	 * metrics; any of those metrics missing on the world resource just leaves out that segment.
	 */
	public static StackedBarChartData getWorldCpuChartInfo2(VMCommon vmCommon, VMResource vmResource) {
		return getHostCpuChartInfo2(vmCommon, vmResource);
	}

	/**
	 * Delegates to the per-metric host memory chart, applied to the world resource's own usage,
	 * demand, usable and reserved memory.
	 */
	public static StackedBarChartData getWorldMemoryChartInfo2(VMCommon vmCommon, VMResource vmResource) {
		return getHostMemoryChartInfo2(vmCommon, vmResource);
	}


	/**
	 * Datacenter memory chart: children may be clusters or ESX hosts, so the summed overhead mixes
	 * cluster sums and direct host values.
	 */
	public static StackedBarChartData getDatacenterMemoryChartInfo(VMCommon vmCommon, VMResource vmResource) {
		Double total = vmResource.getMetricValue(VMConstants.VMMetrics.MEM_HOST_PROVISIONED.key);
		//If metric "Tot Allocated" is null, hide the children of Size and Used bar
		if(total != null && total > 0){
			total = total/VMConstants.MEM_CONVERSION;//Convert KB to MB
			Double hypervisorValue = 0d;
			Double dynamicThreshholdStart = null;
			Double dynamicThreshholdEnd = null;
			MetricDetail memMachineUsage = vmResource.getMetric(VMConstants.VMMetrics.MEM_HOST_USAGE.key);
			if (memMachineUsage != null) {
				dynamicThreshholdStart = memMachineUsage.getDtMin();
				dynamicThreshholdEnd = memMachineUsage.getDtMax();
				if (dynamicThreshholdStart != null) {
					dynamicThreshholdStart = dynamicThreshholdStart.doubleValue() / VMConstants.MEM_CONVERSION;
				}
				if (dynamicThreshholdEnd != null) {
					dynamicThreshholdEnd = dynamicThreshholdEnd.doubleValue() / VMConstants.MEM_CONVERSION;
				}
			}
			List<StackedBarChartEntityWrapper> childValues = new ArrayList();
			for (VMResource child : vmResource.getChildren()) {
				StackedBarChartData chartInfo = null;
				// Cluster children recurse through their hosts, ESX children are measured
				// directly, and any other type is skipped.
				if (EntityTypes.CLUSTER.equals(child.getEntityType())) {
					chartInfo = getClusterMemoryChartInfo(vmCommon, child);
				} else if(EntityTypes.ESX.equals(child.getEntityType())) {
					chartInfo = getHostMemoryChartInfo(vmCommon, child);
				}
				if (chartInfo != null) {
					MetricDetail childMemMachineUsage = child.getMetric(VMConstants.VMMetrics.MEM_HOST_USAGE.key);
					if (childMemMachineUsage != null && childMemMachineUsage.getValue() != null) {
						if (chartInfo.getHypervisorValue() != null) {
							hypervisorValue += chartInfo.getHypervisorValue();
						}
						// Child usage converted to MB, then reduced by that child's overhead to
						// give the portion shown as its row.
						Double childActualUsageValue = childMemMachineUsage.getValue() / VMConstants.MEM_CONVERSION;
						if (childActualUsageValue != null && chartInfo.getHypervisorValue() != null) {
							childActualUsageValue -= chartInfo.getHypervisorValue();
						}
						Entity entity = new Entity(child.getId(), child.getName(), child.getResourceKindInfo(), child.getEntityType(), child.getLeaf(), child.getNamedSettingId(), !vmCommon.checkPermissions(child));
						entity.setMetricInfo(VMDetailInfoUtil.constructMetricInfo(child, childMemMachineUsage.getAttrKeyId(), childActualUsageValue));
						entity.setMetricType(MetricType.MEMORY);
						entity.setParentEntity(new Entity(vmResource.getId(), vmResource.getName(), vmResource.getResourceKindInfo(), vmResource.getEntityType(), vmResource.getLeaf(), vmResource.getNamedSettingId(), !vmCommon.checkPermissions(vmResource)));
						setBaseMetric(entity, vmCommon, child);
						StackedBarChartEntityWrapper ew = new StackedBarChartEntityWrapper(entity, childMemMachineUsage.getName(), childMemMachineUsage.getAttrKeyId());
						childValues.add(ew);
					}
				}
			}
			Double actualUsage = null;
			if (memMachineUsage != null && memMachineUsage.getValue() != null) {
				actualUsage = memMachineUsage.getValue() / VMConstants.MEM_CONVERSION;
				if (hypervisorValue != null) {
					actualUsage -= hypervisorValue;
				}
			}

			return new StackedBarChartData(MetricUnit.MB, total, childValues, hypervisorValue, dynamicThreshholdStart, dynamicThreshholdEnd, true, actualUsage, true);
		}else{
			return null;
		}
	}

	/**
	 * Datacenter CPU chart with the same cluster-or-host dispatch as the memory version, in MHz
	 * with no conversion.
	 */
	public static StackedBarChartData getDatacenterCpuChartInfo(VMCommon vmCommon, VMResource vmResource) {
		Double total = vmResource.getMetricValue(VMConstants.VMMetrics.CPU_PROVISIONED.key);
		//If metric "Tot Allocated" is null, hide the children of Size and Used bar
		if(total != null && total > 0){
			Double hypervisorValue = 0d;
			Double dynamicThreshholdStart = null;
			Double dynamicThreshholdEnd = null;
			MetricDetail cpuUsageAverage = vmResource.getMetric(VMConstants.VMMetrics.CPU_USAGEMHZ_AVG.key);
			if (cpuUsageAverage != null) {
				dynamicThreshholdStart = cpuUsageAverage.getDtMin();
				dynamicThreshholdEnd = cpuUsageAverage.getDtMax();
			}
			List<StackedBarChartEntityWrapper> childValues = new ArrayList();
			for (VMResource child : vmResource.getChildren()) {
				StackedBarChartData chartInfo = null;
				// Both branches return overhead in MHz, so cluster and host results can be summed
				// together.
				if (EntityTypes.CLUSTER.equals(child.getEntityType())) {
					chartInfo = getClusterCpuChartInfo(vmCommon, child);
				} else if(EntityTypes.ESX.equals(child.getEntityType())) {
					chartInfo = getHostCpuChartInfo(vmCommon, child);
				}
				if (chartInfo != null) {
					MetricDetail childCpuUsageAverage = child.getMetric(VMConstants.VMMetrics.CPU_USAGEMHZ_AVG.key);
					if (childCpuUsageAverage != null && childCpuUsageAverage.getValue() != null) {
						if (chartInfo.getHypervisorValue() != null) {
							hypervisorValue += chartInfo.getHypervisorValue();
						}
						Double childActualUsageValue = childCpuUsageAverage.getValue();
						if (childActualUsageValue != null && chartInfo.getHypervisorValue() != null) {
							childActualUsageValue -= chartInfo.getHypervisorValue();
						}
						Entity entity = new Entity(child.getId(), child.getName(), child.getResourceKindInfo(), child.getEntityType(), child.getLeaf(), child.getNamedSettingId(), !vmCommon.checkPermissions(child));
						entity.setMetricInfo(VMDetailInfoUtil.constructMetricInfo(child, childCpuUsageAverage.getAttrKeyId(), childActualUsageValue));
						entity.setMetricType(MetricType.CPU);
						entity.setParentEntity(new Entity(vmResource.getId(), vmResource.getName(), vmResource.getResourceKindInfo(), vmResource.getEntityType(), vmResource.getLeaf(), vmResource.getNamedSettingId(), !vmCommon.checkPermissions(vmResource)));
						setBaseMetric(entity, vmCommon, child);
						StackedBarChartEntityWrapper ew = new StackedBarChartEntityWrapper(entity, childCpuUsageAverage.getName(), childCpuUsageAverage.getAttrKeyId());
						childValues.add(ew);
					}
				}
			}
			Double actualUsage = null;
			if (cpuUsageAverage != null && cpuUsageAverage.getValue() != null) {
				actualUsage = cpuUsageAverage.getValue();
				if (hypervisorValue != null) {
					actualUsage -= hypervisorValue;
				}
			}

			return new StackedBarChartData(MetricUnit.MHz, total, childValues, hypervisorValue, dynamicThreshholdStart, dynamicThreshholdEnd, true, actualUsage, true);
		}else{
			return null;
		}
	}

	/**
	 * Cluster memory chart: only ESX children are charted, making this the last aggregate level
	 * before per-host overhead is computed.
	 */
	public static StackedBarChartData getClusterMemoryChartInfo(VMCommon vmCommon, VMResource vmResource) {
		Double total = vmResource.getMetricValue(VMConstants.VMMetrics.MEM_HOST_PROVISIONED.key);
		//If metric "Tot Allocated" is null, hide the children of Size and Used bar
		if(total != null && total > 0){
			total = total/VMConstants.MEM_CONVERSION;//Convert KB to MB
			Double hypervisorValue = 0d;
			Double dynamicThreshholdStart = null;
			Double dynamicThreshholdEnd = null;
			MetricDetail memMachineUsage = vmResource.getMetric(VMConstants.VMMetrics.MEM_HOST_USAGE.key);
			if (memMachineUsage != null) {
				dynamicThreshholdStart = memMachineUsage.getDtMin();
				dynamicThreshholdEnd = memMachineUsage.getDtMax();
				if (dynamicThreshholdStart != null) {
					dynamicThreshholdStart = dynamicThreshholdStart.doubleValue() / VMConstants.MEM_CONVERSION;
				}
				if (dynamicThreshholdEnd != null) {
					dynamicThreshholdEnd = dynamicThreshholdEnd.doubleValue() / VMConstants.MEM_CONVERSION;
				}
			}
			List<StackedBarChartEntityWrapper> childValues = new ArrayList();
			for (VMResource child : vmResource.getChildren()) {
				StackedBarChartData chartInfo = null;
				if (EntityTypes.ESX.equals(child.getEntityType())) {
					// The host chart's overhead is host usage minus the host's VM usage metric,
					// already in MB.
					chartInfo = getHostMemoryChartInfo(vmCommon, child);
				}
				if (chartInfo != null) {
					MetricDetail childMemMachineUsage = child.getMetric(VMConstants.VMMetrics.MEM_HOST_USAGE.key);
					if (childMemMachineUsage != null && childMemMachineUsage.getValue() != null) {
						if (chartInfo.getHypervisorValue() != null) {
							hypervisorValue += chartInfo.getHypervisorValue();
						}
						// Row: host usage in MB minus the host's overhead, that is, the share the
						// host chart attributes to its VMs.
						Double childActualUsageValue = childMemMachineUsage.getValue() / VMConstants.MEM_CONVERSION;
						if (childActualUsageValue != null && chartInfo.getHypervisorValue() != null) {
							childActualUsageValue -= chartInfo.getHypervisorValue();
						}
						Entity entity = new Entity(child.getId(), child.getName(), child.getResourceKindInfo(), child.getEntityType(), child.getLeaf(), child.getNamedSettingId(), !vmCommon.checkPermissions(child));
						entity.setMetricInfo(VMDetailInfoUtil.constructMetricInfo(child, childMemMachineUsage.getAttrKeyId(), childActualUsageValue));
						entity.setMetricType(MetricType.MEMORY);
						entity.setParentEntity(new Entity(vmResource.getId(), vmResource.getName(), vmResource.getResourceKindInfo(), vmResource.getEntityType(), vmResource.getLeaf(), vmResource.getNamedSettingId(), !vmCommon.checkPermissions(vmResource)));
						setBaseMetric(entity, vmCommon, child);
						StackedBarChartEntityWrapper ew = new StackedBarChartEntityWrapper(entity, childMemMachineUsage.getName(), childMemMachineUsage.getAttrKeyId());
						childValues.add(ew);
					}
				}
			}
			Double actualUsage = null;
			if (memMachineUsage != null && memMachineUsage.getValue() != null) {
				actualUsage = memMachineUsage.getValue() / VMConstants.MEM_CONVERSION;
				if (hypervisorValue != null) {
					actualUsage -= hypervisorValue;
				}
			}

			return new StackedBarChartData(MetricUnit.MB, total, childValues, hypervisorValue, dynamicThreshholdStart, dynamicThreshholdEnd, true, actualUsage, true);
		}else{
			return null;
		}
	}

	/**
	 * Cluster CPU chart over ESX children; overhead is the sum of per-host CPU overheads.
	 */
	public static StackedBarChartData getClusterCpuChartInfo(VMCommon vmCommon, VMResource vmResource) {
		Double total = vmResource.getMetricValue(VMConstants.VMMetrics.CPU_PROVISIONED.key);
		//If metric "Tot Allocated" is null, hide the children of Size and Used bar
		if(total != null && total >0){
			Double hypervisorValue = 0d;
			Double dynamicThreshholdStart = null;
			Double dynamicThreshholdEnd = null;
			MetricDetail cpuUsageAverage = vmResource.getMetric(VMConstants.VMMetrics.CPU_USAGEMHZ_AVG.key);
			if (cpuUsageAverage != null) {
				dynamicThreshholdStart = cpuUsageAverage.getDtMin();
				dynamicThreshholdEnd = cpuUsageAverage.getDtMax();
			}
			List<StackedBarChartEntityWrapper> childValues = new ArrayList();
			for (VMResource child : vmResource.getChildren()) {
				StackedBarChartData chartInfo = null;
				if (EntityTypes.ESX.equals(child.getEntityType())) {
					// Each host chart yields overhead as host usage minus its children's usage,
					// clamped at zero.
					chartInfo = getHostCpuChartInfo(vmCommon, child);
				}
				if (chartInfo != null) {
					MetricDetail childCpuUsageAverage = child.getMetric(VMConstants.VMMetrics.CPU_USAGEMHZ_AVG.key);
					if (childCpuUsageAverage != null && childCpuUsageAverage.getValue() != null) {
						if (chartInfo.getHypervisorValue() != null) {
							hypervisorValue += chartInfo.getHypervisorValue();
						}
						Double childActualUsageValue = childCpuUsageAverage.getValue();
						if (childActualUsageValue != null && chartInfo.getHypervisorValue() != null) {
							childActualUsageValue -= chartInfo.getHypervisorValue();
						}
						Entity entity = new Entity(child.getId(), child.getName(), child.getResourceKindInfo(), child.getEntityType(), child.getLeaf(), child.getNamedSettingId(), !vmCommon.checkPermissions(child));
						entity.setMetricInfo(VMDetailInfoUtil.constructMetricInfo(child, childCpuUsageAverage.getAttrKeyId(), childActualUsageValue));
						entity.setMetricType(MetricType.CPU);
						entity.setParentEntity(new Entity(vmResource.getId(), vmResource.getName(), vmResource.getResourceKindInfo(), vmResource.getEntityType(), vmResource.getLeaf(), vmResource.getNamedSettingId(), !vmCommon.checkPermissions(vmResource)));
						setBaseMetric(entity, vmCommon, child);
						StackedBarChartEntityWrapper ew = new StackedBarChartEntityWrapper(entity, childCpuUsageAverage.getName(), childCpuUsageAverage.getAttrKeyId());
						childValues.add(ew);
					}
				}
			}
			Double actualUsage = null;
			if (cpuUsageAverage != null && cpuUsageAverage.getValue() != null) {
				// Example: cluster usage 10000 MHz and hosts reporting overhead 500 and 300 give
				// actualUsage 9200, with host rows 5500 and 3700 if the hosts used 6000 and 4000.
				actualUsage = cpuUsageAverage.getValue();
				if (hypervisorValue != null) {
					actualUsage -= hypervisorValue;
				}
			}

			return new StackedBarChartData(MetricUnit.MHz, total, childValues, hypervisorValue, dynamicThreshholdStart, dynamicThreshholdEnd, true, actualUsage, true);
		}else{
			return null;
		}
	}

	/**
	 * Host memory chart: rows are powered-on VM children with their usage in MB, and overhead
	 * comes from two host metrics rather than from the rows.
	 */
	public static StackedBarChartData getHostMemoryChartInfo(VMCommon vmCommon, VMResource vmResource) {
		Double total = vmResource.getMetricValue(VMConstants.VMMetrics.MEM_HOST_PROVISIONED.key);
		//If metric "Tot Allocated" is null, hide the children of Size and Used bar
		if(total != null && total > 0){
			vmResource.getMetricValue(VMConstants.VMMetrics.MEM_HOST_USABLE.key);
			double extraMemKB = 0d;

			MetricDetail hostMemMachineUsage = vmResource.getMetric(VMConstants.VMMetrics.MEM_HOST_USAGE.key);
			Double memMachineUsageValueMB = null;
			if (hostMemMachineUsage != null) {
				Double memMachineUsageValueKB = hostMemMachineUsage.getValue();
				if (memMachineUsageValueKB != null) {
					// Host usage in KB is turned into MB; extraMemKB is added first and is zero
					// here.
					memMachineUsageValueMB = (memMachineUsageValueKB + extraMemKB)/VMConstants.MEM_CONVERSION;
				}
			}
			Double memMachineUsageVMMB = null;
			// Both the VM usage in MB and the overhead depend on this metric being present;
			// without it both stay null.
			Double memMachineUsageVMKB = vmResource.getMetricValue(VMConstants.VMMetrics.MEM_HOST_USAGE_VM.key);
			Double hypervisorValueMB = null;
			if (memMachineUsageVMKB != null) {
				memMachineUsageVMMB = memMachineUsageVMKB/VMConstants.MEM_CONVERSION;
				if (memMachineUsageValueMB != null) {
					// Overhead is host usage minus VM usage, both in MB; for example 20000 MB and
					// 18500 MB give 1500 MB. It is not clamped, so a VM figure above host usage
					// yields a negative overhead.
					hypervisorValueMB = memMachineUsageValueMB - memMachineUsageVMKB/VMConstants.MEM_CONVERSION;
				}
			}

			Double dynamicThreshholdStartMB = null;
			Double dynamicThreshholdEndMB = null;
			// Thresholds from the host usage metric, each converted to MB only when present.
			if (hostMemMachineUsage != null) {
				dynamicThreshholdStartMB = hostMemMachineUsage.getDtMin();
				if (dynamicThreshholdStartMB != null) {
					dynamicThreshholdStartMB = dynamicThreshholdStartMB / VMConstants.MEM_CONVERSION;
				}
				dynamicThreshholdEndMB = hostMemMachineUsage.getDtMax();
				if (dynamicThreshholdEndMB != null) {
					dynamicThreshholdEndMB = dynamicThreshholdEndMB / VMConstants.MEM_CONVERSION;
				}
			}
			List<StackedBarChartEntityWrapper> childValues = new ArrayList();
			for (VMResource child : vmResource.getChildren()) {
				// Skips powered-off children and anything that is not a VM; the type is compared
				// by reference rather than with equals.
				if (child.isOff() || child.getEntityType() != EntityTypes.VM) {
					continue;
				}
				MetricDetail vmMemMachineUsage = child.getMetric(VMConstants.VMMetrics.MEM_HOST_USAGE.key);
				if (vmMemMachineUsage != null && vmMemMachineUsage.getValue() != null) {
					// VM rows show raw VM usage in MB; unlike the aggregate levels, no overhead is
					// subtracted from them.
					Double vmMemMachineUsageValue = vmMemMachineUsage.getValue() / VMConstants.MEM_CONVERSION;
					Entity entity = new Entity(child.getId(), child.getName(), child.getResourceKindInfo(), child.getEntityType(), child.getLeaf(), child.getNamedSettingId(), !vmCommon.checkPermissions(child));
					entity.setMetricInfo(VMDetailInfoUtil.constructMetricInfo(child, vmMemMachineUsage.getAttrKeyId(), vmMemMachineUsageValue));
					entity.setMetricType(MetricType.MEMORY);
					entity.setParentEntity(new Entity(vmResource.getId(), vmResource.getName(), vmResource.getResourceKindInfo(), vmResource.getEntityType(), vmResource.getLeaf(), vmResource.getNamedSettingId(), !vmCommon.checkPermissions(vmResource)));
					setBaseMetric(entity, vmCommon, child);
					StackedBarChartEntityWrapper ew = new StackedBarChartEntityWrapper(entity, vmMemMachineUsage.getName(), vmMemMachineUsage.getAttrKeyId());
					childValues.add(ew);
				}
			}
			// Uses the constructor variant taking VM usage in MB where the other methods pass a
			// flag and actualUsage; total is converted here because it was left in KB above.
			return new StackedBarChartData(MetricUnit.MB, total / VMConstants.MEM_CONVERSION, childValues, hypervisorValueMB, dynamicThreshholdStartMB, dynamicThreshholdEndMB, memMachineUsageVMMB, true);
		}else{
			return null;
		}
	}

	/**
	 * Host CPU chart: rows are every child with an average CPU usage value, and overhead is what
	 * host usage leaves after subtracting all those rows.
	 */
	public static StackedBarChartData getHostCpuChartInfo(VMCommon vmCommon, VMResource vmResource) {
		Double total = vmResource.getMetricValue(VMConstants.VMMetrics.CPU_PROVISIONED.key);
		//If metric "Tot Allocated" is null, hide the children of Size and Used bar
		if(total != null && total > 0){
			Double hypervisorValue = 0d;
			Double dynamicThreshholdStart = null;
			Double dynamicThreshholdEnd = null;
			MetricDetail hostCPUUsageAvg = vmResource.getMetric(VMConstants.VMMetrics.CPU_USAGEMHZ_AVG.key);
			if (hostCPUUsageAvg != null) {
				// Overhead starts as the host's own usage, possibly null, and is reduced by each
				// child's usage in the loop.
				hypervisorValue = hostCPUUsageAvg.getValue();
				dynamicThreshholdStart = hostCPUUsageAvg.getDtMin();
				dynamicThreshholdEnd = hostCPUUsageAvg.getDtMax();
			}
			List<StackedBarChartEntityWrapper> childValues = new ArrayList();
			// No type or power-state filter here, unlike the host memory chart.
			for (VMResource child : vmResource.getChildren()) {
				MetricDetail vmCPUUsageAvg = child.getMetric(VMConstants.VMMetrics.CPU_USAGEMHZ_AVG.key);
				if (vmCPUUsageAvg != null && vmCPUUsageAvg.getValue() != null) {
					Entity entity = new Entity(child.getId(), child.getName(), child.getResourceKindInfo(), child.getEntityType(), child.getLeaf(), child.getNamedSettingId(), !vmCommon.checkPermissions(child));
					entity.setMetricInfo(VMDetailInfoUtil.constructMetricInfo(child, vmCPUUsageAvg.getAttrKeyId(), vmCPUUsageAvg.getValue()));
					entity.setMetricType(MetricType.CPU);
					entity.setParentEntity(new Entity(vmResource.getId(), vmResource.getName(), vmResource.getResourceKindInfo(), vmResource.getEntityType(), vmResource.getLeaf(), vmResource.getNamedSettingId(), !vmCommon.checkPermissions(vmResource)));
					if (hypervisorValue != null) {
						// Example: host 3000 MHz with VMs at 1200 and 900 leaves overhead 900.
						hypervisorValue -= vmCPUUsageAvg.getValue();
					}
					setBaseMetric(entity, vmCommon, child);
					StackedBarChartEntityWrapper ew = new StackedBarChartEntityWrapper(entity, vmCPUUsageAvg.getName(), vmCPUUsageAvg.getAttrKeyId());
					childValues.add(ew);
				}
			}
			// Clamp: children summing above host usage, e.g. 3500 against 3000, give -500, which
			// becomes 0. A missing host value also ends as 0, so the returned chart always carries
			// a non-null overhead.
			if (hypervisorValue == null || hypervisorValue < 0) {
				hypervisorValue = 0d;
			}
			Double actualUsage = null;
			// actualUsage is host usage minus overhead: 3000 - 900 = 2100, or 3000 when the
			// overhead was clamped to 0. It is null if the host has no usage value.
			if (hostCPUUsageAvg != null && hostCPUUsageAvg.getValue() != null) {
				actualUsage = hostCPUUsageAvg.getValue();
				if (hypervisorValue != null) {
					actualUsage -= hypervisorValue;
				}
			}
			return new StackedBarChartData(MetricUnit.MHz, total, childValues, hypervisorValue, dynamicThreshholdStart, dynamicThreshholdEnd, true, actualUsage, true);
		}else{
			return null;
		}
	}

	/**
	 * Fetches the values, for the given resource, of the base metrics that VMUtils lists for the
	 * entity's named setting id, and stores them on the entity. The entity must already hold that
	 * id.
	 */
	private static void setBaseMetric(Entity entity, VMCommon vmCommon, VMResource child) {
		entity.setBaseMetricInfos(vmCommon.getMetricValues(child, VMUtils.getBasemetrics(entity.getNamedSettingId()).values()));
	}

	/**
	 * get host memory chartInfo built from the resource's usage, demand, usable and reserved metrics
	 */
	public static StackedBarChartData getHostMemoryChartInfo2(VMCommon vmCommon, VMResource vmResource) {
		// Each segment is one metric of this resource, not a child; total is provisioned memory,
		// converted only after the guard.
		Double total = vmResource.getMetricValue(VMConstants.VMMetrics.MEM_HOST_PROVISIONED.key);
		if(total != null && total > 0){
			total = total/VMConstants.MEM_CONVERSION;//Convert KB to MB
			List<StackedBarChartEntityWrapper> nodes = new ArrayList<StackedBarChartEntityWrapper>();
			// Overhead is fixed at zero for these per-metric charts.
			Double hypervisorValue = 0d;
			Double dynamicThreshholdStart = null;
			Double dynamicThreshholdEnd = null;
			// Permission is checked once and shared by every node, since all nodes describe the
			// same resource.
			boolean checkPermissions = vmCommon.checkPermissions(vmResource);
			// Only the usage node reads dynamic thresholds, so the chart's thresholds come from it
			// alone and stay null if usage is missing.
			StackedBarChartEntityWrapper wrapper = constructNode(vmResource, VMConstants.VMMetrics.MEM_HOST_USAGE.key, MetricType.MEM_USAGE, true, VMConstants.MEM_CONVERSION, vmCommon, checkPermissions);
			if (wrapper != null) {
				dynamicThreshholdStart = wrapper.getDynamicThreshholdStart();
				dynamicThreshholdEnd = wrapper.getDynamicThreshholdEnd();
				nodes.add(wrapper);
			}
			// Demand, usable and reserved follow; each missing metric simply leaves its segment
			// out.
			wrapper = constructNode(vmResource, VMConstants.VMMetrics.MEM_HOST_DEMAND.key, MetricType.MEM_DEMAND, false, VMConstants.MEM_CONVERSION, vmCommon, checkPermissions);
			if (wrapper != null) {
				nodes.add(wrapper);
			}
			wrapper = constructNode(vmResource, VMConstants.VMMetrics.MEM_HOST_USABLE.key, MetricType.MEM_USABLE, false, VMConstants.MEM_CONVERSION, vmCommon, checkPermissions);
			if (wrapper != null) {
				nodes.add(wrapper);
			}
			wrapper = constructNode(vmResource, VMConstants.VMMetrics.MEM_RESERVEDCAPACITY.key, MetricType.MEM_RESERVED, false, VMConstants.MEM_CONVERSION, vmCommon, checkPermissions);
			if (wrapper != null) {
				nodes.add(wrapper);
			}
			// Must run after all nodes are added. It sorts them and rewrites each value as the
			// step above the previous one, so adding the segments back up in sorted order gives
			// each original value.
			convertToRelativeValues(nodes);
			// The null and false arguments mean no actual-usage figure and no per-child rows.
			return new StackedBarChartData(MetricUnit.MB, total, nodes, hypervisorValue, dynamicThreshholdStart, dynamicThreshholdEnd, true, null, false);
		}else{
			return null;
		}
	}

	/**
	 * get host CPU chartInfo built from the resource's usage, demand and reserved metrics
	 */
	public static StackedBarChartData getHostCpuChartInfo2(VMCommon vmCommon, VMResource vmResource) {
		// CPU counterpart of the host per-metric chart: values pass through in MHz with a null
		// conversion, so thresholds are not divided either.
		Double total = vmResource.getMetricValue(VMConstants.VMMetrics.CPU_PROVISIONED.key);
		if(total != null && total > 0){
			List<StackedBarChartEntityWrapper> nodes = new ArrayList<StackedBarChartEntityWrapper>();
			Double hypervisorValue = 0d;
			Double dynamicThreshholdStart = null;
			Double dynamicThreshholdEnd = null;
			boolean checkPermissions = vmCommon.checkPermissions(vmResource);
			// Usage node provides the chart's thresholds; demand and reserved are read without
			// them.
			StackedBarChartEntityWrapper wrapper = constructNode(vmResource, VMConstants.VMMetrics.CPU_USAGEMHZ_AVG.key, MetricType.CPU_USAGE, true, null, vmCommon, checkPermissions);
			if (wrapper != null) {
				dynamicThreshholdStart = wrapper.getDynamicThreshholdStart();
				dynamicThreshholdEnd = wrapper.getDynamicThreshholdEnd();
				nodes.add(wrapper);
			}
			wrapper = constructNode(vmResource, VMConstants.VMMetrics.CPU_DEMAND_MHZ.key, MetricType.CPU_DEMAND, false, null, vmCommon, checkPermissions);
			if (wrapper != null) {
				nodes.add(wrapper);
			}
			wrapper = constructNode(vmResource, VMConstants.VMMetrics.CPU_RESERVEDCAPACITY.key, MetricType.CPU_RESERVED, false, null, vmCommon, checkPermissions);
			if (wrapper != null) {
				nodes.add(wrapper);
			}
			convertToRelativeValues(nodes);
			return new StackedBarChartData(MetricUnit.MHz, total, nodes, hypervisorValue, dynamicThreshholdStart, dynamicThreshholdEnd, true, null, false);
		}else{
			return null;
		}
	}

	/**
	 * get VM memory chartInfo built from the guest usage, demand and entitlement metrics
	 */
	public static StackedBarChartData getVMMemoryChartInfo(VMCommon vmCommon, VMResource vmResource) {
		// Guest-side memory chart: total is the guest's provisioned memory, and segments are guest
		// usage, demand and entitlement, each converted from KB to MB by constructNode.
		Double total = vmResource.getMetricValue(VMConstants.VMMetrics.MEM_GUEST_PROVISIONED.key);
		if(total != null && total > 0){
			total = total/VMConstants.MEM_CONVERSION;//Convert KB to MB
			List<StackedBarChartEntityWrapper> nodes = new ArrayList<StackedBarChartEntityWrapper>();
			Double hypervisorValue = 0d;
			Double dynamicThreshholdStart = null;
			Double dynamicThreshholdEnd = null;
			boolean checkPermissions = vmCommon.checkPermissions(vmResource);
			// Thresholds come from guest usage only, converted with the same divisor as its value.
			StackedBarChartEntityWrapper wrapper = constructNode(vmResource, VMConstants.VMMetrics.MEM_GUEST_USAGE.key, MetricType.MEM_USAGE, true, VMConstants.MEM_CONVERSION, vmCommon, checkPermissions);
			if (wrapper != null) {
				dynamicThreshholdStart = wrapper.getDynamicThreshholdStart();
				dynamicThreshholdEnd = wrapper.getDynamicThreshholdEnd();
				nodes.add(wrapper);
			}
			wrapper = constructNode(vmResource, VMConstants.VMMetrics.MEM_GUEST_DEMAND.key, MetricType.MEM_DEMAND, false, VMConstants.MEM_CONVERSION, vmCommon, checkPermissions);
			if (wrapper != null) {
				nodes.add(wrapper);
			}
			wrapper = constructNode(vmResource, VMConstants.VMMetrics.MEM_GUEST_ENTITLEMENT.key, MetricType.MEM_ENTITLEMENT, false, VMConstants.MEM_CONVERSION, vmCommon, checkPermissions);
			if (wrapper != null) {
				nodes.add(wrapper);
			}
			// Sorted and made relative, so entitlement, demand and usage become nested steps
			// instead of overlapping absolute values.
			convertToRelativeValues(nodes);
			return new StackedBarChartData(MetricUnit.MB, total, nodes, hypervisorValue, dynamicThreshholdStart, dynamicThreshholdEnd, true, null, false);
		}else{
			return null;
		}
	}

	/**
	 * convert to relative values from absolute values
	 * @param nodes
	 */
	private static void convertToRelativeValues(List<StackedBarChartEntityWrapper> nodes) {
		// Example: sorted values 100, 250, 400 become 100, 150, 150. A null or negative value is
		// left untouched and does not become the new baseline, so the next node is measured
		// against the last valid one.
		Collections.sort(nodes, new StackedBarChartEntityWrapper.StackedBarChartEntityComparator());
		// Baseline starts at zero, so the first valid node keeps its absolute value.
		double lastValue = 0;
		for (StackedBarChartEntityWrapper node : nodes) {
			Double currentValue = node.getMetricValue();
			if (currentValue != null && currentValue >= 0) {
				node.setMetricValue(currentValue - lastValue);
				lastValue = currentValue;
			}
		}
	}

	/**
	 * build node for a single metric of the resource; null if the metric or its value is missing
	 */
	private static StackedBarChartEntityWrapper constructNode(VMResource vmResource, String key, MetricType metricType, boolean getDynamicThresholds, Integer unitConversion, VMCommon vmCommon, boolean checkPermissions) {
		// Returns null when the resource lacks the metric or its value, which is how callers leave
		// out missing segments.
		MetricDetail metric = vmResource.getMetric(key);
		if (metric != null) {
			Double value = metric.getValue();
			if (value != null) {
				// Dividing a Double by the int value gives floating-point division, so no fraction
				// is lost; a null conversion keeps the value as read.
				if (unitConversion != null) {
					value = value/unitConversion.intValue();
				}
				Double dynamicThreshholdStart = null;
				Double dynamicThreshholdEnd = null;
				// Thresholds are only read when asked for and use the same divisor as the value;
				// an absent threshold stays null and is not set on the wrapper.
				if (getDynamicThresholds) {
					dynamicThreshholdStart = metric.getDtMin();
					dynamicThreshholdEnd = metric.getDtMax();
					if (dynamicThreshholdStart != null && unitConversion != null) {
						dynamicThreshholdStart = dynamicThreshholdStart.doubleValue() / unitConversion.intValue();
					}
					if (dynamicThreshholdEnd != null && unitConversion != null) {
						dynamicThreshholdEnd = dynamicThreshholdEnd.doubleValue() / unitConversion.intValue();
					}
				}
				// Metric info carries the converted value, so it matches the bar's unit.
				MetricInfo metricInfo = VMDetailInfoUtil.constructMetricInfo(vmResource, metric.getAttrKeyId(), value);
				// The node describes the resource itself, with no parent Entity; its permission
				// argument is the negation of the flag the caller passed.
				Entity entity = new Entity(vmResource.getId(), vmResource.getName(), vmResource.getResourceKindInfo(), vmResource.getEntityType(), vmResource.getLeaf(), vmResource.getNamedSettingId(), !checkPermissions);
				entity.setMetricInfo(metricInfo);
				entity.setMetricType(metricType);

				setBaseMetric(entity, vmCommon, vmResource);

				StackedBarChartEntityWrapper ew = new StackedBarChartEntityWrapper(entity, metric.getName(), metric.getAttrKeyId());
				if (dynamicThreshholdStart != null) {
					ew.setDynamicThreshholdStart(dynamicThreshholdStart);
				}
				if (dynamicThreshholdEnd != null) {
					ew.setDynamicThreshholdEnd(dynamicThreshholdEnd);
				}
				return ew;
			}
		}
		return null;
	}

	/**
	 * get VM memory chartInfo based on host-side metrics
	 */
	public static StackedBarChartData getVMMemoryChartInfoHost(VMCommon vmCommon, VMResource vmResource) {
		// Host-side VM memory chart whose total is the VM's host entitlement, so the entitlement
		// segment, with the same metric and divisor, equals the full total.
		Double total = vmResource.getMetricValue(VMConstants.VMMetrics.MEM_HOST_ENTITLEMENT.key);
		if(total != null && total > 0){
			total = total/VMConstants.MEM_CONVERSION;//Convert KB to MB
			List<StackedBarChartEntityWrapper> nodes = new ArrayList<StackedBarChartEntityWrapper>();
			Double dynamicThreshholdStart = null;
			Double dynamicThreshholdEnd = null;
			Double hypervisorValue = 0d;
			boolean checkPermissions = vmCommon.checkPermissions(vmResource);
			StackedBarChartEntityWrapper wrapper = constructNode(vmResource, VMConstants.VMMetrics.MEM_HOST_USAGE.key, MetricType.MEM_USAGE, true, VMConstants.MEM_CONVERSION, vmCommon, checkPermissions);
			if (wrapper != null) {
				dynamicThreshholdStart = wrapper.getDynamicThreshholdStart();
				dynamicThreshholdEnd = wrapper.getDynamicThreshholdEnd();
				nodes.add(wrapper);
			}
			wrapper = constructNode(vmResource, VMConstants.VMMetrics.MEM_HOST_DEMAND.key, MetricType.MEM_DEMAND, false, VMConstants.MEM_CONVERSION, vmCommon, checkPermissions);
			if (wrapper != null) {
				nodes.add(wrapper);
			}
			// Entitlement in MB is read from the entity before convertToRelativeValues runs, while
			// still absolute, to decide whether the effective limit is shown.
			Double entitlementValue = null;
			wrapper = constructNode(vmResource, VMConstants.VMMetrics.MEM_HOST_ENTITLEMENT.key, MetricType.MEM_ENTITLEMENT, false, VMConstants.MEM_CONVERSION, vmCommon, checkPermissions);
			if (wrapper != null) {
				nodes.add(wrapper);
				entitlementValue = wrapper.getEntity().getMetricValue();
			}
			wrapper = constructNode(vmResource, VMConstants.VMMetrics.MEM_EFFECTIVE_LIMIT.key, MetricType.MEM_EFFECTIVE_LIMIT, false, VMConstants.MEM_CONVERSION, vmCommon, checkPermissions);
			// The effective limit is added only when it is below entitlement or either value is
			// unknown; for example, entitlement 4096 MB hides a limit of 8192 MB but shows a limit
			// of 2048 MB.
			if (wrapper != null && (entitlementValue == null || wrapper.getEntity().getMetricValue() == null || (wrapper.getEntity().getMetricValue() < entitlementValue))) {
				nodes.add(wrapper);
			}
			// Reservation and limit are taken with no divisor, unlike the KB-converted metrics
			// above.
			wrapper = constructNode(vmResource, VMConstants.VMMetrics.VM_MEM_RESERVED.key, MetricType.VM_MEM_RESERVED, false, null, vmCommon, checkPermissions);
			if (wrapper != null) {
				nodes.add(wrapper);
			}
			wrapper = constructNode(vmResource, VMConstants.VMMetrics.VM_MEM_LIMIT.key, MetricType.VM_MEM_LIMIT, false, null, vmCommon, checkPermissions);
			if (wrapper != null) {
				nodes.add(wrapper);
			}
			convertToRelativeValues(nodes);
			return new StackedBarChartData(MetricUnit.MB, total, nodes, hypervisorValue, dynamicThreshholdStart, dynamicThreshholdEnd, true, null, false);
		}else{
			return null;
		}

	}

	/**
	 * get Disk info for itself
	 */
	public static StackedBarChartData getDiskInfoSelf(VMCommon vmCommon, VMResource vmResource) {
		// Single-segment chart of average disk usage against usage-rate capacity, in KBps.
		// constructNode sets usage thresholds on the wrapper, but the chart itself is built with
		// null thresholds.
		Double total = vmResource.getMetricValue(VMConstants.VMMetrics.DISK_USAGE_RATE_KBPS_CAPACITY.key);
		if(total != null && total > 0){
			List<StackedBarChartEntityWrapper> nodes = new ArrayList<StackedBarChartEntityWrapper>();
			boolean checkPermissions = vmCommon.checkPermissions(vmResource);
			StackedBarChartEntityWrapper wrapper = constructNode(vmResource, VMConstants.VMMetrics.DISK_USAGE_AVG.key, MetricType.DISK_USAGE, true, null, vmCommon, checkPermissions);
			if (wrapper != null) {
				nodes.add(wrapper);
			}
			return new StackedBarChartData(MetricUnit.KBPs, total, nodes, 0d, null, null, true, null, false);
		}else{
			return null;
		}
	}

	/**
	 * get Disk info for powered-on children of the given entity type
	 */
	public static StackedBarChartData getDiskInfo2(VMCommon vmCommon, VMResource vmResource, EntityType childEntityType) {
		// Rows are children of the requested entity type that are not powered off, each showing
		// its own average disk usage against this resource's capacity.
		Double total = vmResource.getMetricValue(VMConstants.VMMetrics.DISK_USAGE_RATE_KBPS_CAPACITY.key);
		if(total != null && total > 0){
			List<StackedBarChartEntityWrapper> nodes = new ArrayList<StackedBarChartEntityWrapper>();
			for (VMResource child : vmResource.getChildren()) {
				// Entity type is compared by reference, as with EntityTypes.VM elsewhere; children
				// lacking the metric value are skipped.
				if (child.isOff() || child.getEntityType() != childEntityType) {
					continue;
				}
				MetricDetail childDiskUsageAvg = child.getMetric(VMConstants.VMMetrics.DISK_USAGE_AVG.key);
				if (childDiskUsageAvg != null && childDiskUsageAvg.getValue() != null) {
					Double childDiskUsageAvgValue = childDiskUsageAvg.getValue();
					Entity entity = new Entity(child.getId(), child.getName(), child.getResourceKindInfo(), child.getEntityType(), child.getLeaf(), child.getNamedSettingId(), !vmCommon.checkPermissions(child));
					entity.setMetricInfo(VMDetailInfoUtil.constructMetricInfo(child, childDiskUsageAvg.getAttrKeyId(), childDiskUsageAvgValue));
					entity.setMetricType(MetricType.DISK_USAGE);
					entity.setParentEntity(new Entity(vmResource.getId(), vmResource.getName(), vmResource.getResourceKindInfo(), vmResource.getEntityType(), vmResource.getLeaf(), vmResource.getNamedSettingId(), !vmCommon.checkPermissions(vmResource)));
					setBaseMetric(entity, vmCommon, child);
					StackedBarChartEntityWrapper ew = new StackedBarChartEntityWrapper(entity, childDiskUsageAvg.getName(), childDiskUsageAvg.getAttrKeyId());
					nodes.add(ew);
				}
			}
			// Rows keep absolute values: there is no relative conversion, and the per-child flag
			// is true.
			return new StackedBarChartData(MetricUnit.KBPs, total, nodes, 0d, null, null, true, null, true);
		}else{
			return null;
		}
	}

	/**
	 * get VM Network summary for itself
	 */
	public static StackedBarChartData getVMNetworkInfoSelf(VMCommon vmCommon, VMResource vmResource) {
		// Total is whichever of NET_HOST_ENTITLEMENT and VM_MEM_LIMIT is present, or the larger
		// when both are; e.g. 800 and 1200 give 1200, null and 500 give 500, and both null leads
		// to a null chart.
		Double net_host_entitlement = vmResource.getMetricValue(VMConstants.VMMetrics.NET_HOST_ENTITLEMENT.key);
		Double vm_mem_limit = vmResource.getMetricValue(VMConstants.VMMetrics.VM_MEM_LIMIT.key);

		Double total = null;
		if(net_host_entitlement == null){
			total = vm_mem_limit;
		}else if(vm_mem_limit == null){
			total = net_host_entitlement;
		}else{
			total = Math.max(net_host_entitlement, vm_mem_limit);
		}

		if(total != null && total > 0){
			List<StackedBarChartEntityWrapper> nodes = new ArrayList<StackedBarChartEntityWrapper>();
			boolean checkPermissions = vmCommon.checkPermissions(vmResource);
			StackedBarChartEntityWrapper wrapper = constructNode(vmResource, VMConstants.VMMetrics.NET_HOST_USAGE.key, MetricType.NET_USAGE, true, null, vmCommon, checkPermissions);
			if (wrapper != null) {
				nodes.add(wrapper);
			}
			// Unit is GB, and the usage value is used with no conversion.
			return new StackedBarChartData(MetricUnit.GB, total, nodes, 0d, null, null, true, null, false);
		}else{
			return null;
		}
	}

	/**
	 * get Network info for itself
	 */
	public static StackedBarChartData getNetworkInfoSelf(VMCommon vmCommon, VMResource vmResource) {
		// Same single-segment shape as the disk chart, using network usage capacity as total and
		// average network usage as the only segment.
		Double total = vmResource.getMetricValue(VMConstants.VMMetrics.NET_USAGE_CAPACITY.key);
		if(total != null && total > 0){
			List<StackedBarChartEntityWrapper> nodes = new ArrayList<StackedBarChartEntityWrapper>();
			boolean checkPermissions = vmCommon.checkPermissions(vmResource);
			StackedBarChartEntityWrapper wrapper = constructNode(vmResource, VMConstants.VMMetrics.NET_USAGE_AVG.key, MetricType.NET_USAGE, true, null, vmCommon, checkPermissions);
			if (wrapper != null) {
				nodes.add(wrapper);
			}
			
			return new StackedBarChartData(MetricUnit.KBPs, total, nodes, 0d, null, null, true, null, false);
		}else{
			return null;
		}
	}

	/**
	 * get Network info for powered-on children of the given entity type
	 */
	public static StackedBarChartData getNetworkInfo2(VMCommon vmCommon, VMResource vmResource, EntityType childEntityType) {
		// Mirrors getDiskInfo2 for network: powered-on children of the given type, one absolute
		// row each.
		Double total = vmResource.getMetricValue(VMConstants.VMMetrics.NET_USAGE_CAPACITY.key);
		if(total != null && total > 0){
			List<StackedBarChartEntityWrapper> nodes = new ArrayList<StackedBarChartEntityWrapper>();
			for (VMResource child : vmResource.getChildren()) {
				if (child.isOff() || child.getEntityType() != childEntityType) {
					continue;
				}
				MetricDetail childNetUsageAvg = child.getMetric(VMConstants.VMMetrics.NET_USAGE_AVG.key);
				if (childNetUsageAvg != null && childNetUsageAvg.getValue() != null) {
					Double childNetUsageAvgValue = childNetUsageAvg.getValue();
					Entity entity = new Entity(child.getId(), child.getName(), child.getResourceKindInfo(), child.getEntityType(), child.getLeaf(), child.getNamedSettingId(), !vmCommon.checkPermissions(child));
					entity.setMetricInfo(VMDetailInfoUtil.constructMetricInfo(child, childNetUsageAvg.getAttrKeyId(), childNetUsageAvgValue));
					entity.setMetricType(MetricType.NET_USAGE);
					entity.setParentEntity(new Entity(vmResource.getId(), vmResource.getName(), vmResource.getResourceKindInfo(), vmResource.getEntityType(), vmResource.getLeaf(), vmResource.getNamedSettingId(), !vmCommon.checkPermissions(vmResource)));
					setBaseMetric(entity, vmCommon, child);
					StackedBarChartEntityWrapper ew = new StackedBarChartEntityWrapper(entity, childNetUsageAvg.getName(), childNetUsageAvg.getAttrKeyId());

					nodes.add(ew);
				}
			}
			return new StackedBarChartData(MetricUnit.KBPs, total, nodes, 0d, null, null, true, null, true);
		}else{
			return null;
		}
	}

	/**
	 * get VM CPU chartInfo
	 */
	public static StackedBarChartData getVMCpuChartInfo(VMCommon vmCommon, VMResource vmResource) {
		// VM CPU chart in MHz from up to six metrics of the VM; as in the host-side VM memory
		// chart, the effective limit appears only when it is below entitlement.
		Double total = vmResource.getMetricValue(VMConstants.VMMetrics.CPU_PROVISIONED.key);
		if(total != null && total > 0){
			List<StackedBarChartEntityWrapper> nodes = new ArrayList<StackedBarChartEntityWrapper>();
			Double hypervisorValue = 0d;
			Double dynamicThreshholdStart = null;
			Double dynamicThreshholdEnd = null;
			boolean checkPermissions = vmCommon.checkPermissions(vmResource);
			StackedBarChartEntityWrapper wrapper = constructNode(vmResource, VMConstants.VMMetrics.CPU_USAGEMHZ_AVG.key, MetricType.CPU_USAGE, true, null, vmCommon, checkPermissions);
			if (wrapper != null) {
				dynamicThreshholdStart = wrapper.getDynamicThreshholdStart();
				dynamicThreshholdEnd = wrapper.getDynamicThreshholdEnd();
				nodes.add(wrapper);
			}
			wrapper = constructNode(vmResource, VMConstants.VMMetrics.CPU_DEMAND_MHZ.key, MetricType.CPU_DEMAND, false, null, vmCommon, checkPermissions);
			if (wrapper != null) {
				nodes.add(wrapper);
			}
			Double entitlementValue = null;
			wrapper = constructNode(vmResource, VMConstants.VMMetrics.CPU_ENTITLEMENT.key, MetricType.CPU_ENTITLEMENT, false, null, vmCommon, checkPermissions);
			if (wrapper != null) {
				nodes.add(wrapper);
				entitlementValue = wrapper.getEntity().getMetricValue();
			}
			wrapper = constructNode(vmResource, VMConstants.VMMetrics.CPU_EFFECTIVE_LIMIT.key, MetricType.CPU_EFFECTIVE_LIMIT, false, null, vmCommon, checkPermissions);
			// Example: with entitlement 2000 MHz, an effective limit of 1500 MHz is added, while
			// 2500 MHz is left out.
			if (wrapper != null && (entitlementValue == null || wrapper.getEntity().getMetricValue() == null || (wrapper.getEntity().getMetricValue() < entitlementValue))) {
				nodes.add(wrapper);
			}
			wrapper = constructNode(vmResource, VMConstants.VMMetrics.VM_CPU_RESERVED.key, MetricType.CPU_RESERVED, false, null, vmCommon, checkPermissions);
			if (wrapper != null) {
				nodes.add(wrapper);
			}
			wrapper = constructNode(vmResource, VMConstants.VMMetrics.VM_CPU_LIMIT.key, MetricType.CPU_LIMIT, false, null, vmCommon, checkPermissions);
			if (wrapper != null) {
				nodes.add(wrapper);
			}
			// The VM's reservation and limit join the sort, so after conversion each segment is
			// the gap between neighbouring values.
			convertToRelativeValues(nodes);
			return new StackedBarChartData(MetricUnit.MHz, total, nodes, hypervisorValue, dynamicThreshholdStart, dynamicThreshholdEnd, true, null, false);
		}else{
			return null;
		}
	}
	/**
	 * get space capacity chart info
	 */
	public static StackedBarChartData getSpaceCapacityChartInfo(VMCommon vmCommon, VMResource vmResource) {
		// Datastore space chart in GB: shared, used and provisioned space stacked relative to each
		// other against total capacity.
		Double total = vmResource.getMetricValue(VMConstants.VMMetrics.DATASTORE_CAPACITY_TOTAL.key);
		if(total != null && total > 0){
			List<StackedBarChartEntityWrapper> nodes = new ArrayList<StackedBarChartEntityWrapper>();
			boolean checkPermissions = vmCommon.checkPermissions(vmResource);
			// Only the shared-space node asks for thresholds, but the chart is still built with
			// null thresholds.
			StackedBarChartEntityWrapper wrapper = constructNode(vmResource, VMConstants.VMMetrics.DATASTORE_DISKSPACE_SHARED.key, MetricType.DISKSPACE_SHARED, true, null, vmCommon, checkPermissions);
			if (wrapper != null) {
				nodes.add(wrapper);
			}
			wrapper = constructNode(vmResource, VMConstants.VMMetrics.DATASTORE_CAPACITY_USED.key, MetricType.CAPACITY_USED_SPACE, false, null, vmCommon, checkPermissions);
			if (wrapper != null) {
				nodes.add(wrapper);
			}
			wrapper = constructNode(vmResource, VMConstants.VMMetrics.DATASTORE_DISKSPACE_PROVISIONED.key, MetricType.DISKSPACE_PROVISIONED, false, null, vmCommon, checkPermissions);
			if (wrapper != null) {
				nodes.add(wrapper);
			}
			convertToRelativeValues(nodes);
			return new StackedBarChartData(MetricUnit.GB, total, nodes, 0d, null, null, true, null, false);
		}else{
			return null;
		}
	}

	/**
	 * get space capacity usage chart info, one node per VM parent using this datastore
	 */
	public static StackedBarChartData getSpaceCapacityUsageChartInfo(VMCommon vmCommon, VMResource vmResource) {
		// One node per VM among this datastore's parents, each showing that VM's use of this
		// datastore.
		Double total = vmResource.getMetricValue(VMConstants.VMMetrics.DATASTORE_CAPACITY_TOTAL.key);
		if(total != null && total > 0){
			List<StackedBarChartEntityWrapper> nodes = new ArrayList<StackedBarChartEntityWrapper>();
			boolean checkPermissions = vmCommon.checkPermissions(vmResource);
			for (VMResource parent : vmResource.getParents()) {
				if (parent.getEntityType() == EntityTypes.VM) {
					// The metric key is built from this datastore's id and the word used, then
					// looked up on the VM, not on the datastore.
					MetricKey metricKey = new MetricKey();
					metricKey.add("datastore", String.valueOf(vmResource.getId()));
					metricKey.add("used");
					// Each node's permission comes from checking the VM itself.
					StackedBarChartEntityWrapper wrapper = constructNode(parent, metricKey.getMetric(), MetricType.DATASTORE_USED, true, null, vmCommon, vmCommon.checkPermissions(parent));
					if (wrapper != null) {
						nodes.add(wrapper);
					}
				}
			}
			
			// No relative conversion, so every VM's value stays absolute.
			return new StackedBarChartData(MetricUnit.GB, total, nodes, 0d, null, null, true, null, true);
		}else{
			return null;
		}
	}


	/**
	 * get waste chart info for datastore
	 */
	public static StackedBarChartData getWasteChartInfo(VMCommon vmCommon, VMResource vmResource) {
		// Waste chart measured against used space rather than capacity: snapshot waste, template
		// waste and powered-off VM space, stacked relatively.
		Double total = vmResource.getMetricValue(VMConstants.VMMetrics.DATASTORE_CAPACITY_USED.key);
		if(total != null && total > 0){
			List<StackedBarChartEntityWrapper> nodes = new ArrayList<StackedBarChartEntityWrapper>();
			boolean checkPermissions = vmCommon.checkPermissions(vmResource);
			StackedBarChartEntityWrapper wrapper = constructNode(vmResource, VMConstants.VMMetrics.DATASTORE_UNUSED_SNAPSHOT_WASTE.key, MetricType.DATASTORE_UNUSED_SNAPSHOT_WASTE, true, null, vmCommon, checkPermissions);
			if (wrapper != null) {
				nodes.add(wrapper);
			}
			wrapper = constructNode(vmResource, VMConstants.VMMetrics.DATASTORE_UNUSED_TEMPLATE_WASTE.key, MetricType.DATASTORE_UNUSED_TEMPLATE_WASTE, false, null, vmCommon, checkPermissions);
			if (wrapper != null) {
				nodes.add(wrapper);
			}
			wrapper = constructNode(vmResource, VMConstants.VMMetrics.DATASTORE_POWEREDOFF_VM_USED.key, MetricType.DATASTORE_POWEREDOFF_VM_USED, false, null, vmCommon, checkPermissions);
			if (wrapper != null) {
				nodes.add(wrapper);
			}
			convertToRelativeValues(nodes);
			return new StackedBarChartData(MetricUnit.GB, total, nodes, 0d, null, null, true, null, false);
		}else{
			return null;
		}
	}
	
	/**
	 * get read request chart info for datastore
	 */
	public static StackedBarChartData getReadRequestChartInfo(VMCommon vmCommon, VMResource vmResource) {
		// Averaged read count as the only segment against the highest observed read count, unit
		// IOPs.
		Double total = vmResource.getMetricValue(VMConstants.VMMetrics.DATASTORE_MAXOBSERVEDNUMBERREAD.key);
		if(total != null && total > 0){
			List<StackedBarChartEntityWrapper> nodes = new ArrayList<StackedBarChartEntityWrapper>();
			boolean checkPermissions = vmCommon.checkPermissions(vmResource);
			StackedBarChartEntityWrapper wrapper = constructNode(vmResource, VMConstants.VMMetrics.DATASTORE_NUMBERREADAVERAGED.key, MetricType.DATASTORE_NUMBERREADAVERAGED_AVERAGE, true, null, vmCommon, checkPermissions);
			if (wrapper != null) {
				nodes.add(wrapper);
			}
			return new StackedBarChartData(MetricUnit.IOPs, total, nodes, 0d, null, null, true, null, false);
		}else{
			return null;
		}
	}
	
	/**
	 * get read rate chart info for datastore
	 */
	public static StackedBarChartData getReadRateChartInfo(VMCommon vmCommon, VMResource vmResource) {
		// Average read as the only segment against the maximum observed read, in KBps.
		Double total = vmResource.getMetricValue(VMConstants.VMMetrics.DATASTORE_MAXOBSERVEDREAD.key);
		if(total != null && total > 0){
			List<StackedBarChartEntityWrapper> nodes = new ArrayList<StackedBarChartEntityWrapper>();
			boolean checkPermissions = vmCommon.checkPermissions(vmResource);
			StackedBarChartEntityWrapper wrapper = constructNode(vmResource, VMConstants.VMMetrics.DATASTORE_READ_AVERAGE.key, MetricType.DATASTORE_READ_AVERAGE, true, null, vmCommon, checkPermissions);
			if (wrapper != null) {
				nodes.add(wrapper);
			}
			return new StackedBarChartData(MetricUnit.KBPs, total, nodes, 0d, null, null, true, null, false);
		}else{
			return null;
		}
	}
	
	/**
	 * get read latency chart info for datastore
	 */
	public static StackedBarChartData getReadLatencyChartInfo(VMCommon vmCommon, VMResource vmResource) {
		// Average total read latency against the maximum observed read latency, in ms.
		Double total = vmResource.getMetricValue(VMConstants.VMMetrics.DATASTORE_MAXOBSERVEDREADLATENCY.key);
		if(total != null && total > 0){
			List<StackedBarChartEntityWrapper> nodes = new ArrayList<StackedBarChartEntityWrapper>();
			boolean checkPermissions = vmCommon.checkPermissions(vmResource);
			StackedBarChartEntityWrapper wrapper = constructNode(vmResource, VMConstants.VMMetrics.DATASTORE_TOTALREADLATENCY_AVERAGE.key, MetricType.DATASTORE_TOTALREADLATENCY_AVERAGE, true, null, vmCommon, checkPermissions);
			if (wrapper != null) {
				nodes.add(wrapper);
			}
			return new StackedBarChartData(MetricUnit.Ms, total, nodes, 0d, null, null, true, null, false);
		}else{
			return null;
		}
	}
	
	/**
	 * get write request chart info for datastore
	 */
	public static StackedBarChartData getWriteRequestChartInfo(VMCommon vmCommon, VMResource vmResource) {
		// Averaged write count against the highest observed write count, unit IOPs.
		Double total = vmResource.getMetricValue(VMConstants.VMMetrics.DATASTORE_MAXOBSERVEDNUMBERWRITE.key);
		if(total != null && total > 0){
			List<StackedBarChartEntityWrapper> nodes = new ArrayList<StackedBarChartEntityWrapper>();
			boolean checkPermissions = vmCommon.checkPermissions(vmResource);
			StackedBarChartEntityWrapper wrapper = constructNode(vmResource, VMConstants.VMMetrics.DATASTORE_NUMBERWRITEAVERAGED.key, MetricType.DATASTORE_NUMBERWRITEAVERAGED_AVERAGE, true, null, vmCommon, checkPermissions);
			if (wrapper != null) {
				nodes.add(wrapper);
			}
			return new StackedBarChartData(MetricUnit.IOPs, total, nodes, 0d, null, null, true, null, false);
		}else{
			return null;
		}
	}
	
	/**
	 * get write rate chart info for datastore
	 */
	public static StackedBarChartData getWriteRateChartInfo(VMCommon vmCommon, VMResource vmResource) {
		// Average write against the maximum observed write, in KBps.
		Double total = vmResource.getMetricValue(VMConstants.VMMetrics.DATASTORE_MAXOBSERVEDWRITE.key);
		if(total != null && total > 0){
			List<StackedBarChartEntityWrapper> nodes = new ArrayList<StackedBarChartEntityWrapper>();
			boolean checkPermissions = vmCommon.checkPermissions(vmResource);
			StackedBarChartEntityWrapper wrapper = constructNode(vmResource, VMConstants.VMMetrics.DATASTORE_WRITE_AVERAGE.key, MetricType.DATASTORE_WRITE_AVERAGE, true, null, vmCommon, checkPermissions);
			if (wrapper != null) {
				nodes.add(wrapper);
			}
			return new StackedBarChartData(MetricUnit.KBPs, total, nodes, 0d, null, null, true, null, false);
		}else{
			return null;
		}
	}
	
	/**
	 * get write latency chart info for datastore
	 */
	public static StackedBarChartData getWriteLatencyChartInfo(VMCommon vmCommon, VMResource vmResource) {
		// Average total write latency against the maximum observed write latency, in ms.
		Double total = vmResource.getMetricValue(VMConstants.VMMetrics.DATASTORE_MAXOBSERVEDWRITELATENCY.key);
		if(total != null && total > 0){
			List<StackedBarChartEntityWrapper> nodes = new ArrayList<StackedBarChartEntityWrapper>();
			boolean checkPermissions = vmCommon.checkPermissions(vmResource);
			StackedBarChartEntityWrapper wrapper = constructNode(vmResource, VMConstants.VMMetrics.DATASTORE_TOTALWRITELATENCY_AVERAGE.key, MetricType.DATASTORE_TOTALWRITELATENCY_AVERAGE, true, null, vmCommon, checkPermissions);
			if (wrapper != null) {
				nodes.add(wrapper);
			}
			return new StackedBarChartData(MetricUnit.Ms, total, nodes, 0d, null, null, true, null, false);
		}else{
			return null;
		}
	}

	/**
	 * MetricInfo与 MetricType 封装在一起
	 */
	public static class MetricInfoType {
		/**
		 * Both fields are final and set only by the constructor, so the pairing cannot be changed
		 * after creation, though the objects they refer to still can be.
		 */
		public final MetricInfo metricInfo;
		public final MetricType metricType;

		public MetricInfoType(MetricInfo metricInfo, MetricType metricType) {
			this.metricInfo = metricInfo;
			this.metricType = metricType;
		}
	}

}
