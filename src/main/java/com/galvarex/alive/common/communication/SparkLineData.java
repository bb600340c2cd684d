/*
 * Wraps one DataPointList, set at construction, as a sparkline payload; the list object is shared,
 * not copied.
 */
package com.galvarex.alive.common.communication;

import java.io.Serializable;

import com.galvarex.alive.common.dataobject.DataPointList;

/**
 * The points of a sparkline.
 */
public class SparkLineData implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final DataPointList dataList;

	public SparkLineData(DataPointList dataList) {
		this.dataList = dataList;
	}

	public DataPointList getDataList() {
		return dataList;
	}
}
