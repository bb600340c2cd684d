/*
 * Matches only when both the adapter kind and the resource kind keys are equal; the type is
 * ignored.
 */
package com.galvarex.alive.common.util.filter;

/**
 * Resources of one resource kind of one adapter kind.
 */
public class ResourceKindFilter extends ResourceFilter
{
	private static final long serialVersionUID = 1L;

	private final String adapterKindKey;
	private final String resourceKindKey;

	public ResourceKindFilter(String adapterKindKey, String resourceKindKey) {
		this.adapterKindKey = adapterKindKey;
		this.resourceKindKey = resourceKindKey;
	}

	@Override
	public boolean matches(String adapterKind, String resourceKind, Integer resourceKindType) {
		// The same resource kind key under another adapter kind gives no match.
		return adapterKindKey.equals(adapterKind) && resourceKindKey.equals(resourceKind);
	}
}
