/*
 * Immutable summary of one metric: the ids, key and resource name are all set in the constructor
 * and only read afterwards.
 */
package com.galvarex.alive.common.communication;

import java.io.Serializable;

/**
 * A metric of a resource in short: ids, key and resource name.
 */
public class MetricShortInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final int resourceId;
	private final int attrKeyId;
	private final String metricKey;
	private final String resourceName;

	public MetricShortInfo(int resourceId, int attrKeyId, String metricKey, String resourceName) {
		this.resourceId = resourceId;
		this.attrKeyId = attrKeyId;
		this.metricKey = metricKey;
		this.resourceName = resourceName;
	}

	public int getResourceId() {
		return resourceId;
	}

	public int getAttrKeyId() {
		return attrKeyId;
	}

	public String getMetricKey() {
		return metricKey;
	}

	public String getResourceName() {
		return resourceName;
	}
}
