/*
 * Mutable, serializable holder of five workload bars. Each bar is set through its own setter and
 * stays null until then.
 */
package com.galvarex.alive.vm.util;

import java.io.Serializable;

/**
 * The workload bars of the detail page: CPU, memory, I/O, network and capacity.
 */
public class BarMetricChartList implements Serializable {
	private static final long serialVersionUID = -715245829920487731L;

	private BarMetricChart cpuMetricChart;
	private BarMetricChart memoryMetricChart;
	private BarMetricChart ioMetricChart;
	private BarMetricChart conMetricChart;
	private BarMetricChart capacityMetricChart;

	/**
	 * The setters may run in any order, and none of them checks for null, so a bar that is never
	 * set stays null.
	 */
	public void setCpuMetricChart(BarMetricChart cpuMetricChart) {
		this.cpuMetricChart = cpuMetricChart;
	}

	public void setMemoryMetricChart(BarMetricChart memoryMetricChart) {
		this.memoryMetricChart = memoryMetricChart;
	}

	public void setIoMetricChart(BarMetricChart ioMetricChart) {
		this.ioMetricChart = ioMetricChart;
	}

	public void setConMetricChart(BarMetricChart conMetricChart) {
		this.conMetricChart = conMetricChart;
	}

	public void setCapacityMetricChart(BarMetricChart capacityMetricChart) {
		this.capacityMetricChart = capacityMetricChart;
	}
}
