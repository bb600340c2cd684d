package com.galvarex.alive.vm.util;

import com.galvarex.alive.common.hibernate.Alert;
import com.galvarex.alive.common.util.emc.ReasonInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The details of one alert: the alert, its reason, who it is assigned to (and whether that is the
 * current user), the kind of its resource and the KPI and other metrics it violated.
 */
public class AlertConfig implements Serializable {
	private static final long serialVersionUID = -2090530861006318411L;

	private final Alert alert;
	private final ReasonInfo reasonInfo;
	private final String assignedUserName;
	private final boolean ownerOfAssignedAlert;
	private final String resourceKindName;
	private final List<MetricViolationInfo> kpiMetricList;
	private final List<MetricViolationInfo> nonKPIMetricList;

	public AlertConfig(Alert alert, ReasonInfo reasonInfo, String assignedUserName, boolean ownerOfAssignedAlert, String resourceKindName, List<MetricViolationInfo> kpiMetricList,
			List<MetricViolationInfo> nonKPIMetricList) {
		this.alert = alert;
		this.reasonInfo = reasonInfo;
		this.assignedUserName = assignedUserName;
		this.ownerOfAssignedAlert = ownerOfAssignedAlert;
		this.resourceKindName = resourceKindName;
		this.kpiMetricList = kpiMetricList;
		this.nonKPIMetricList = nonKPIMetricList;
	}

	public String getResourceKindName() {
		return resourceKindName;
	}
}
