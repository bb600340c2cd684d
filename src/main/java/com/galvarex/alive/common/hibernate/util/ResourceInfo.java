/*
 * Copies a Hibernate resource into a plain serializable object. constructResourceInfo reads the
 * resource, then its kind and the kind's adapter kind, and stores only ids, keys, names and types
 * in public fields.
 */
package com.galvarex.alive.common.hibernate.util;

import com.galvarex.alive.common.hibernate.Resource;
import com.galvarex.alive.common.hibernate.ResourceKind;

import java.io.Serializable;

/**
 * A detached summary of a resource, as sent to the controller's resource cache.
 */
public class ResourceInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public Integer resourceId;
	public String name;
	public Integer resourceType;
	public Integer resourceKindId;
	public String resourceKindKey;
	public Integer resourceKindType;
	public String adapterKindKey;

	public static ResourceInfo constructResourceInfo(Resource resource) {
		ResourceInfo info = new ResourceInfo();
		info.resourceId = resource.getResourceId();
		info.name = resource.getName();
		info.resourceType = resource.getType();
		ResourceKind kind = resource.getResourceKind();
		// With no kind, all four kind fields stay null. With a kind but no adapter kind, only
		// adapterKindKey stays null.
		if (kind != null) {
			info.resourceKindId = kind.getReskndId();
			info.resourceKindKey = kind.getReskndKey();
			info.resourceKindType = kind.getType();
			info.adapterKindKey = kind.getAdapterKind() != null ? kind.getAdapterKind().getAdapterKey() : null;
		}
		return info;
	}
}
