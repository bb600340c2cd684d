/*
 * Holds one resource's ids and names as a mutable serializable bean, filled either by the
 * no-argument constructor plus setters or by the full constructor. Ids are kept boxed so that
 * unset stays null; only the collector and adapter kind getters unbox them.
 */
package com.galvarex.alive.vm.util;

import java.io.Serializable;

/**
 * A resource as the configuration pages see it, mostly an adapter instance: its collector, its
 * adapter kind and its credential. Unset ids read as 0 where the getter is an int.
 */
public class ResourceInfo implements Serializable {
	private static final long serialVersionUID = -7011640153932457797L;

	private Integer id;
	private String name;
	private Integer collectorId;
	private String collectorName;
	private Integer adapterKindId;
	private String adapterKindName;
	private Integer credentialId;
	private Integer credentialKindId;

	/**
	 * Leaves every field null until setters run.
	 */
	public ResourceInfo() {
	}

	public ResourceInfo(Integer id, String name, Integer collectorId, String collectorName, Integer adapterKindId, String adapterKindName, Integer credentialId, Integer credentialKindId) {
		this.id = id;
		this.name = name;
		this.collectorId = collectorId;
		this.collectorName = collectorName;
		this.adapterKindId = adapterKindId;
		this.adapterKindName = adapterKindName;
		this.credentialId = credentialId;
		this.credentialKindId = credentialKindId;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Null gives 0, so a caller cannot tell an unset collector from one whose id is 0.
	 */
	public int getCollectorId() {
		return collectorId != null ? collectorId : 0;
	}

	public void setCollectorId(Integer collectorId) {
		this.collectorId = collectorId;
	}

	public String getCollectorName() {
		return collectorName;
	}

	public void setCollectorName(String collectorName) {
		this.collectorName = collectorName;
	}

	/**
	 * Same null-to-0 rule as the collector id.
	 */
	public int getAdapterKindId() {
		return adapterKindId != null ? adapterKindId : 0;
	}

	public void setAdapterKindId(Integer adapterKindId) {
		this.adapterKindId = adapterKindId;
	}

	/**
	 * There is no setter, so only the full constructor sets this name.
	 */
	public String getAdapterKindName() {
		return adapterKindName;
	}

	/**
	 * Unlike the two ids above, the credential ids come back boxed and may be null.
	 */
	public Integer getCredentialId() {
		return credentialId;
	}

	public void setCredentialId(Integer credentialId) {
		this.credentialId = credentialId;
	}

	public Integer getCredentialKindId() {
		return credentialKindId;
	}

	public void setCredentialKindId(Integer credentialKindId) {
		this.credentialKindId = credentialKindId;
	}
}
