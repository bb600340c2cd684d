package com.galvarex.alive.vm.util;

import java.io.Serializable;
import java.util.List;

/**
 * A stacked bar: its total, its segments, the hypervisor's share, the normal range and the actual
 * usage, in one unit. childrenMode tells a bar of children or parents from one of the resource's
 * own metrics.
 */
public class StackedBarChartData implements Serializable {
	private static final long serialVersionUID = -6530214391570870339L;

	private final MetricUnit metricUnit;
	private final Double total;
	private final List<StackedBarChartEntityWrapper> children;
	private final Double hypervisorValue;
	private final Double dynamicThreshholdStart;
	private final Double dynamicThreshholdEnd;
	private final boolean showHypervisor;
	private final Double actualUsage;
	private final boolean childrenMode;

	public StackedBarChartData(MetricUnit metricUnit, Double total, List<StackedBarChartEntityWrapper> children, Double hypervisorValue, Double dynamicThreshholdStart,
			Double dynamicThreshholdEnd, boolean showHypervisor, Double actualUsage, boolean childrenMode) {
		this.metricUnit = metricUnit;
		this.total = total;
		this.children = children;
		this.hypervisorValue = hypervisorValue;
		this.dynamicThreshholdStart = dynamicThreshholdStart;
		this.dynamicThreshholdEnd = dynamicThreshholdEnd;
		this.showHypervisor = showHypervisor;
		this.actualUsage = actualUsage;
		this.childrenMode = childrenMode;
	}

	/**
	 * The same with the hypervisor share shown.
	 */
	public StackedBarChartData(MetricUnit metricUnit, Double total, List<StackedBarChartEntityWrapper> children, Double hypervisorValue, Double dynamicThreshholdStart,
			Double dynamicThreshholdEnd, Double actualUsage, boolean childrenMode) {
		this(metricUnit, total, children, hypervisorValue, dynamicThreshholdStart, dynamicThreshholdEnd, true, actualUsage, childrenMode);
	}

	public Double getHypervisorValue() {
		return hypervisorValue;
	}
}
