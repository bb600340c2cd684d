package com.galvarex.alive.vm.util;

import com.galvarex.alive.common.communication.MetricDetail;
import com.galvarex.alive.vm.VMResource;

import java.util.Collection;
import java.util.Map;

/**
 * What the workload chart builders need from the detail-info code.
 */
public interface VMCommon {
	/**
	 * @return whether the current user may see the resource
	 */
	boolean checkPermissions(VMResource vmResource);

	/**
	 * @param unitConversion a divisor applied to the value, or null for none
	 */
	MetricInfo constructMetricInfoMain(MetricDetail metricDetail, MetricUnit metricUnit, Integer unitConversion);

	Double getMetricValue(VMResource vmResource, MetricType metricType);

	Map<MetricType, MetricInfo> getMetricValues(VMResource vmResource, Collection<MetricType> metricTypes);
}
