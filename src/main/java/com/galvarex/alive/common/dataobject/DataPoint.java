package com.galvarex.alive.common.dataobject;

/**
 * Cursor over a DataPointList: for (DataPoint p = list.begin(); p.next(); ) { ... }.
 */
public class DataPoint
{
	private final DataPointList list;
	private int index = -1;

	DataPoint(DataPointList list) {
		this.list = list;
	}

	/**
	 * Moves to the next point; false when there is none.
	 */
	public boolean next() {
		if (index < list.length()) {
			index++;
		}
		return index < list.length();
	}

	public long getTime() {
		return list.getTimeStamps()[index];
	}

	public double getValue() {
		return list.getValues()[index];
	}

	/**
	 * Stores the threshold band of the current point in its list.
	 */
	public void setThreshold(double low, double high) {
		if (list.lowThresholds == null) {
			list.lowThresholds = new double[list.length()];
			list.highThresholds = new double[list.length()];
			java.util.Arrays.fill(list.lowThresholds, Double.NaN);
			java.util.Arrays.fill(list.highThresholds, Double.NaN);
		}
		list.lowThresholds[index] = low;
		list.highThresholds[index] = high;
	}
}
