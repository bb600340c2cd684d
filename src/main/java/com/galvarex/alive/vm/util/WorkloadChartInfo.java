package com.galvarex.alive.vm.util;

import java.io.Serializable;

/**
 * The workload chart of an entity with its workload badge state.
 */
public class WorkloadChartInfo implements Serializable {
	private static final long serialVersionUID = 8843519047368416071L;

	private final WorkloadChartData workloadChartData;
	private final WorkloadStateInfo workloadStateInfo;

	public WorkloadChartInfo(WorkloadChartData workloadChartData, WorkloadStateInfo workloadStateInfo) {
		this.workloadChartData = workloadChartData;
		this.workloadStateInfo = workloadStateInfo;
	}
}
