package com.galvarex.alive.common.util.filter;

import java.io.Serializable;

/**
 * Selects resources by their kind. A resource matches a list of filters when it matches any of
 * them.
 */
public abstract class ResourceFilter implements Serializable
{
	private static final long serialVersionUID = 1L;

	public abstract boolean matches(String adapterKind, String resourceKind, Integer resourceKindType);
}
