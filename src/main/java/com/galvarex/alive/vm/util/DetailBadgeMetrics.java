package com.galvarex.alive.vm.util;

import java.io.Serializable;
import java.util.Collection;

/**
 * The badge charts of an entity, one per badge metric type.
 */
public class DetailBadgeMetrics implements Serializable {
	private static final long serialVersionUID = 8290766346150468921L;

	private final Collection<MetricChartInfo> metricChartInfos;

	public DetailBadgeMetrics(Collection<MetricChartInfo> metricChartInfos) {
		this.metricChartInfos = metricChartInfos;
	}
}
