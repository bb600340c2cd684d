package com.galvarex.alive.vm.util;

import com.galvarex.alive.common.dataobject.DataPointList;

import java.io.Serializable;

/**
 * A badge chart: the metric type, its current state info and its series.
 */
public class MetricChartInfo implements Serializable {
	private static final long serialVersionUID = -2631390853327185447L;

	private MetricType metricType;
	private MetricInfo metricInfo;
	private DataPointList dataPointList;

	public void setMetricType(MetricType metricType) {
		this.metricType = metricType;
	}

	public void setMetricInfo(MetricInfo metricInfo) {
		this.metricInfo = metricInfo;
	}

	public void setDataPointList(DataPointList dataPointList) {
		this.dataPointList = dataPointList;
	}
}
