/*
 * Immutable pair of millisecond bounds; the constructor does not check their order, so startTime
 * may exceed endTime.
 */
package com.galvarex.alive.common.dataobject;

import java.io.Serializable;

/**
 * From and to, in ms.
 */
public class TimeRange implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final long startTime;
	private final long endTime;

	public TimeRange(long startTime, long endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}
}
