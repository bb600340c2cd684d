package com.galvarex.alive.vm.util;

import com.galvarex.alive.vm.Entity;

import java.io.Serializable;

/**
 * One box of a heat map: the entity it shows, the entities it is grouped under, and the metrics
 * that give its colour and size. The flags record whether colour and size were instance-keyed.
 * Boxes are equal when they show the same entity under the same groups.
 */
public class HeatMapInfo implements Serializable {
	private static final long serialVersionUID = -3650393826146426417L;

	private Entity smallestBox;
	private Entity groupBy;
	private Entity thenBy;
	private MetricInfo colorBy;
	private MetricInfo sizeBy;
	private boolean colorByInstanced;
	private boolean sizeByInstanced;

	public HeatMapInfo() {
	}

	public HeatMapInfo(Entity smallestBox, Entity groupBy, Entity thenBy, MetricInfo colorBy, MetricInfo sizeBy, boolean colorByInstanced, boolean sizeByInstanced) {
		this.smallestBox = smallestBox;
		this.groupBy = groupBy;
		this.thenBy = thenBy;
		this.colorBy = colorBy;
		this.sizeBy = sizeBy;
		this.colorByInstanced = colorByInstanced;
		this.sizeByInstanced = sizeByInstanced;
	}

	public void setSmallestBox(Entity smallestBox) {
		this.smallestBox = smallestBox;
	}

	public void setGroupBy(Entity groupBy) {
		this.groupBy = groupBy;
	}

	public void setThenBy(Entity thenBy) {
		this.thenBy = thenBy;
	}

	public void setColorBy(MetricInfo colorBy) {
		this.colorBy = colorBy;
	}

	public void setSizeBy(MetricInfo sizeBy) {
		this.sizeBy = sizeBy;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof HeatMapInfo)) {
			return false;
		}
		HeatMapInfo o = (HeatMapInfo) other;
		return same(smallestBox, o.smallestBox) && same(groupBy, o.groupBy) && same(thenBy, o.thenBy);
	}

	@Override
	public int hashCode() {
		return (smallestBox != null ? smallestBox.hashCode() : 0) * 31 + (groupBy != null ? groupBy.hashCode() : 0);
	}

	private static boolean same(Entity e1, Entity e2) {
		return e1 == null ? e2 == null : e1.equals(e2);
	}
}
