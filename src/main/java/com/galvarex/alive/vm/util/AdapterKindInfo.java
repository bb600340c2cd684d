/*
 * Immutable, serializable pairing of an adapter kind's id and name with a resource kind id, fixed
 * in the constructor and read through getters.
 */
package com.galvarex.alive.vm.util;

import java.io.Serializable;

/**
 * An adapter kind and the resource kind of its adapter instances.
 */
public class AdapterKindInfo implements Serializable {
	private static final long serialVersionUID = 8051732201953166127L;

	private final Integer adapterKindId;
	private final String adapterKindName;
	/**
	 * Boxed, so it can hold null, and callers of getResourceKindId must allow for that.
	 */
	private final Integer resourceKindId;

	public AdapterKindInfo(Integer adapterKindId, String adapterKindName, Integer resourceKindId) {
		this.adapterKindId = adapterKindId;
		this.adapterKindName = adapterKindName;
		this.resourceKindId = resourceKindId;
	}

	public Integer getAdapterKindId() {
		return adapterKindId;
	}

	public String getAdapterKindName() {
		return adapterKindName;
	}

	public Integer getResourceKindId() {
		return resourceKindId;
	}
}
