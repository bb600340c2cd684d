package com.vmware.vcops.common.dto;

import java.io.Serializable;

/**
 * A resource and the policy (named settings) that applies to it.
 */
public class PolicyChangedObject implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final int resourceId;
	private final int namedSettingId;

	public PolicyChangedObject(int resourceId, int namedSettingId) {
		this.resourceId = resourceId;
		this.namedSettingId = namedSettingId;
	}

	public int getResourceId() {
		return resourceId;
	}

	public int getNamedSettingId() {
		return namedSettingId;
	}
}
