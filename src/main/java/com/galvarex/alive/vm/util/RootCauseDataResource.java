package com.galvarex.alive.vm.util;

import java.io.Serializable;

/**
 * A resource named as a possible root cause, with the number of its alarms.
 */
public class RootCauseDataResource implements Serializable {
	private static final long serialVersionUID = -1323530186398224766L;

	private final Integer resourceId;
	private final String resourceName;
	private final Integer alarmsCount;

	public RootCauseDataResource(Integer resourceId, String resourceName, Integer alarmsCount) {
		this.resourceId = resourceId;
		this.resourceName = resourceName;
		this.alarmsCount = alarmsCount;
	}
}
