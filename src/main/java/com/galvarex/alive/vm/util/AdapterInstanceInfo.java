/*
 * Immutable, serializable record of one adapter instance, filled once by the constructor and read
 * through getters. Only the id, name, collector id and the two credential ids have getters.
 */
package com.galvarex.alive.vm.util;

import java.io.Serializable;

/**
 * An adapter instance: its collector, adapter kind, credential and number of slave resources.
 */
public class AdapterInstanceInfo implements Serializable {
	private static final long serialVersionUID = 2874419650532296427L;

	private final Integer id;
	private final String name;
	/**
	 * Primitive, so every instance has a collector id, while the boxed fields beside it may hold
	 * null.
	 */
	private final int collectorId;
	private final String collectorName;
	private final int adapterKindId;
	private final String adapterKindName;
	private final Integer credentialId;
	private final Integer credentialKindId;
	private final Integer slavesCount;

	public AdapterInstanceInfo(Integer id, String name, int collectorId, String collectorName, int adapterKindId, String adapterKindName, Integer credentialId,
			Integer credentialKindId, Integer slavesCount) {
		this.id = id;
		this.name = name;
		this.collectorId = collectorId;
		this.collectorName = collectorName;
		this.adapterKindId = adapterKindId;
		this.adapterKindName = adapterKindName;
		this.credentialId = credentialId;
		this.credentialKindId = credentialKindId;
		this.slavesCount = slavesCount;
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Boxes the int field on return, so this getter cannot return null, while getId and the
	 * credential getters may.
	 */
	public Integer getCollectorId() {
		return collectorId;
	}

	public Integer getCredentialId() {
		return credentialId;
	}

	public Integer getCredentialKindId() {
		return credentialKindId;
	}
}
