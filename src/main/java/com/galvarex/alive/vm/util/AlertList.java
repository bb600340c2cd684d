package com.galvarex.alive.vm.util;

import java.io.Serializable;
import java.util.List;

/**
 * A page of alerts and the number of alerts that match in all.
 */
public class AlertList implements Serializable {
	private static final long serialVersionUID = 2637025519931350427L;

	private final List<AlertInfo> alerts;
	private final Integer totalCount;

	public AlertList(List<AlertInfo> alerts, Integer totalCount) {
		this.alerts = alerts;
		this.totalCount = totalCount;
	}

	public List<AlertInfo> getAlerts() {
		return alerts;
	}

	public Integer getTotalCount() {
		return totalCount;
	}
}
