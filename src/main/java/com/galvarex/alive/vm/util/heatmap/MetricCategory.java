package com.galvarex.alive.vm.util.heatmap;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * The metric category of a stored heat map configuration; the names are those of
 * VMConstants.VMMetricCategory.
 */
@XmlType(name = "metricCategory")
@XmlEnum
public enum MetricCategory {
	IO, CPU, MEMORY, WORKLOAD, CAPACITY, HEALTH, NET, POWER, COUNT, STORAGE;
}
