package com.galvarex.alive.common.hibernate.util;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * The ids of resources to delete, collected before the controller is told.
 */
public class DeleteResourcesNotification implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Collection<Integer> resources = new LinkedHashSet<Integer>();

	public Collection<Integer> getAllResources() {
		return resources;
	}

	public void addResource(Integer resourceId) {
		resources.add(resourceId);
	}
}
