package com.galvarex.alive.vm.util;

import com.galvarex.alive.vm.Entity;

import java.io.Serializable;
import java.util.Comparator;

/**
 * One segment of a stacked bar: the entity it stands for, the metric label and key, and the
 * segment's own value. The value starts as the entity's metric value and is later rewritten as
 * the step above the previous segment; the entity keeps its absolute value.
 */
public class StackedBarChartEntityWrapper implements Serializable {
	private static final long serialVersionUID = -1745263001893563047L;

	private final Entity entity;
	private final String metricName;
	private final Integer attrKeyId;
	private Double metricValue;
	private Double dynamicThreshholdStart;
	private Double dynamicThreshholdEnd;

	public StackedBarChartEntityWrapper(Entity entity, String metricName, Integer attrKeyId) {
		this.entity = entity;
		this.metricName = metricName;
		this.attrKeyId = attrKeyId;
		this.metricValue = entity != null ? entity.getMetricValue() : null;
	}

	public Entity getEntity() {
		return entity;
	}

	public Double getMetricValue() {
		return metricValue;
	}

	public void setMetricValue(double metricValue) {
		this.metricValue = metricValue;
	}

	public Double getDynamicThreshholdStart() {
		return dynamicThreshholdStart;
	}

	public void setDynamicThreshholdStart(Double dynamicThreshholdStart) {
		this.dynamicThreshholdStart = dynamicThreshholdStart;
	}

	public Double getDynamicThreshholdEnd() {
		return dynamicThreshholdEnd;
	}

	public void setDynamicThreshholdEnd(Double dynamicThreshholdEnd) {
		this.dynamicThreshholdEnd = dynamicThreshholdEnd;
	}

	/**
	 * Ascending by the segment value, so that stacking turns the values into steps. Segments
	 * without a usable value (null, NaN or negative) go last, in their original order.
	 */
	public static class StackedBarChartEntityComparator implements Comparator<StackedBarChartEntityWrapper>, Serializable {
		private static final long serialVersionUID = 2349566911263405183L;

		@Override
		public int compare(StackedBarChartEntityWrapper w1, StackedBarChartEntityWrapper w2) {
			Double v1 = usable(w1);
			Double v2 = usable(w2);
			if (v1 == null || v2 == null) {
				return v1 == null ? (v2 == null ? 0 : 1) : -1;
			}
			return Double.compare(v1, v2);
		}

		private static Double usable(StackedBarChartEntityWrapper wrapper) {
			Double value = wrapper != null ? wrapper.getMetricValue() : null;
			return value != null && !value.isNaN() && value >= 0 ? value : null;
		}
	}
}
