/*
 * Value object of three final strings whose equality and hash cover all three, so keys can serve
 * in sets and as map keys.
 */
package com.galvarex.alive.common.adapter3;

import java.io.Serializable;

/**
 * Identifies a resource by name, adapter kind and resource kind.
 */
public class ResourceKey implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String resourceName;
	private final String adapterKindKey;
	private final String resourceKindKey;

	public ResourceKey(String resourceName, String adapterKindKey, String resourceKindKey) {
		this.resourceName = resourceName;
		this.adapterKindKey = adapterKindKey;
		this.resourceKindKey = resourceKindKey;
	}

	public String getResourceName() {
		return resourceName;
	}

	public String getAdapterKindKey() {
		return adapterKindKey;
	}

	public String getResourceKindKey() {
		return resourceKindKey;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ResourceKey)) {
			return false;
		}
		ResourceKey other = (ResourceKey) obj;
		// Objects.equals counts two nulls as equal, so keys missing the same parts still match.
		return java.util.Objects.equals(resourceName, other.resourceName) && java.util.Objects.equals(adapterKindKey, other.adapterKindKey)
				&& java.util.Objects.equals(resourceKindKey, other.resourceKindKey);
	}

	@Override
	public int hashCode() {
		// Hashes exactly the fields equals compares, so equal keys always hash alike.
		return java.util.Objects.hash(resourceName, adapterKindKey, resourceKindKey);
	}

	@Override
	public String toString() {
		// Prints kind/kind/name, e.g. "A/Host/h1"; a null part prints as "null".
		return adapterKindKey + "/" + resourceKindKey + "/" + resourceName;
	}
}
