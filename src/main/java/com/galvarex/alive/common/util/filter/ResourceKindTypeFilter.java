package com.galvarex.alive.common.util.filter;

/**
 * Resources whose resource kind is of one type, within one adapter kind or, when that is null,
 * within any.
 */
public class ResourceKindTypeFilter extends ResourceFilter
{
	private static final long serialVersionUID = 1L;

	private final String adapterKindKey;
	private final Integer resourceKindType;

	public ResourceKindTypeFilter(String adapterKindKey, Integer resourceKindType) {
		this.adapterKindKey = adapterKindKey;
		this.resourceKindType = resourceKindType;
	}

	@Override
	public boolean matches(String adapterKind, String resourceKind, Integer resourceKindType) {
		return (adapterKindKey == null || adapterKindKey.equals(adapterKind)) && this.resourceKindType.equals(resourceKindType);
	}
}
