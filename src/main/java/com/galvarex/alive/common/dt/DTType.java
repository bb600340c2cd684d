package com.galvarex.alive.common.dt;

/**
 * Kind of threshold computed for a metric: dt is the dynamic threshold, the normal range learned
 * from the metric's own history.
 */
public enum DTType
{
	dt
}
