/*
 * Matches a resource on its adapter kind key alone; the resource kind and its type are ignored.
 */
package com.galvarex.alive.common.util.filter;

/**
 * Resources of one adapter kind.
 */
public class AdapterKindFilter extends ResourceFilter
{
	private static final long serialVersionUID = 1L;

	private final String adapterKindKey;

	public AdapterKindFilter(String adapterKindKey) {
		this.adapterKindKey = adapterKindKey;
	}

	@Override
	public boolean matches(String adapterKind, String resourceKind, Integer resourceKindType) {
		// A null adapterKind gives no match.
		return adapterKindKey.equals(adapterKind);
	}
}
