/*
 * Carries one resource kind's adapter key, numeric id, key, type, localized name and icon, built
 * from explicit values or from a ResourceDetail, and orders kinds by the EntityType each maps to
 * through EntityTypes.fromResourceKindInfo.
 */
package com.galvarex.alive.vm.util;

import com.galvarex.alive.common.communication.ResourceDetail;

import java.io.Serializable;

/**
 * This class holds the information of ResourceKind.
 */
public class ResourceKindInfo implements Serializable, Comparable<ResourceKindInfo> {
	private static final long serialVersionUID = 4979873981144714514L;

	private final String adapterKindKey;

	private final int resourceKindId;
	private final String resourceKindKey;
	private final Integer resourceKindType;
	private String resourceKindLocalizedName;
	private String icon;
	
	public ResourceKindInfo(String adapterKindKey,
			int resourceKindId, 
			String resourceKindKey,
			Integer resourceKindType, 
			String resourceKindLocalizedName, 
			String icon) {

		this.adapterKindKey = adapterKindKey;
		this.resourceKindId = resourceKindId;
		this.resourceKindKey = resourceKindKey;
		this.resourceKindType = resourceKindType;
		this.resourceKindLocalizedName = resourceKindLocalizedName;
		this.icon = icon;
	}
	
	/**
	 * Copies the adapter kind, id, key and type from the detail and leaves the icon null; rd must
	 * be non-null, as its getters are called directly.
	 */
	public ResourceKindInfo(ResourceDetail rd, String resourceKindLocalizedName) {
		this(rd.getAdapterKind(), rd.getResourceKindId(), rd.getResourceKind(), rd.getResourceKindType(), resourceKindLocalizedName, null);
	}
	
	
	public String getAdapterKindKey() {
		return adapterKindKey;
	}
	public int getResourceKindId() {
		return resourceKindId;
	}
	public String getResourceKindKey() {
		return resourceKindKey;
	}
	public Integer getResourceKindType() {
		return resourceKindType;
	}
	public String getIcon() {
		return icon;
	}
	public String getResourceKindLocalizedName() {
		return resourceKindLocalizedName;
	}

	@Override
	public int compareTo(ResourceKindInfo o) {
		// Returning 1 places a null argument before this instance.
		if (o == null) {
			return 1;
		}
		EntityType et1 = EntityTypes.fromResourceKindInfo(this);
		EntityType et2 = EntityTypes.fromResourceKindInfo(o);
		// Kinds with no mapped entity type sort after every mapped kind and tie with each other,
		// e.g. unmapped versus mapped gives 1.
		if (et1 == null) {
			return et2 == null ? 0 : 1;
		}
		if (et2 == null) {
			return -1;
		}
		return et1.compareTo(et2);
	}

}
