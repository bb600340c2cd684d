package com.galvarex.alive.vm.util;

import java.io.Serializable;
import java.util.List;

/**
 * A page of anomalies and the number of anomalies that match in all.
 */
public class AnomalyList implements Serializable {
	private static final long serialVersionUID = -4979137150350384581L;

	private final List<AnomalyInfo> anomalies;
	private final Integer totalCount;

	public AnomalyList(List<AnomalyInfo> anomalies, Integer totalCount) {
		this.anomalies = anomalies;
		this.totalCount = totalCount;
	}

	public List<AnomalyInfo> getAnomalyInfoList() {
		return anomalies;
	}
}
