/*
 * Carries a decomposition result back across RMI as a list of items. Each item names a metric by
 * resource id and attribute key id, with its original points, predicted points and breach time.
 * There is no setter for the list, so callers add items to the list getItems returns.
 */
package com.galvarex.alive.common.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.galvarex.alive.common.dataobject.DataPointList;

/**
 * Result of a decomposition: per metric its points, its trend and when it breaches.
 */
public class MetricDataDecompositionObject implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final List<MetricDataDecompositionItem> items = new ArrayList<MetricDataDecompositionItem>();

	public List<MetricDataDecompositionItem> getItems() {
		return items;
	}

	public static class MetricDataDecompositionItem implements Serializable
	{
		private static final long serialVersionUID = 1L;

		private int resourceId;
		private int attributeKeyId;
		/**
		 * A plain long, so an item whose breach time was never set reads 0.
		 */
		private long breachTime;
		private DataPointList originalPoints;
		/**
		 * Set apart from originalPoints; either stays null if its setter is never called.
		 */
		private DataPointList predictedItems;

		public int getResourceId() {
			return resourceId;
		}

		public int getAttributeKeyId() {
			return attributeKeyId;
		}

		public long getBreachTime() {
			return breachTime;
		}

		public DataPointList getOriginalPoints() {
			return originalPoints;
		}

		public DataPointList getPredictedItems() {
			return predictedItems;
		}

		public void setResourceId(int resourceId) {
			this.resourceId = resourceId;
		}

		public void setAttributeKeyId(int attributeKeyId) {
			this.attributeKeyId = attributeKeyId;
		}

		public void setBreachTime(long breachTime) {
			this.breachTime = breachTime;
		}

		public void setOriginalPoints(DataPointList originalPoints) {
			this.originalPoints = originalPoints;
		}

		public void setPredictedItems(DataPointList predictedItems) {
			this.predictedItems = predictedItems;
		}
	}
}
