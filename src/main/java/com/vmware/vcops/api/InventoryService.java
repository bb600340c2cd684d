package com.vmware.vcops.api;

import com.galvarex.alive.vm.VMResource;
import com.galvarex.alive.vm.util.EntityType;

import java.util.Collection;
import java.util.List;

/**
 * The inventory tree: ancestors, subtrees and pages of children of a resource. A null root stands
 * for the world object; the excludeTypes arguments leave resources of those types out.
 */
public interface InventoryService {

	List<VMResource> getResourceHierarchy(VMResource resource);

	VMResource getResourceTree(VMResource root);

	VMResource getResourceTree(VMResource root, Collection<EntityType> excludeTypes);

	VMResource getWorldObject();

	List<VMResource> getResourceChildren(VMResource root);

	List<VMResource> getResourceChildren(VMResource root, Collection<EntityType> excludeTypes);

	/**
	 * @return the children from fromIndex (inclusive) to toIndex (exclusive)
	 */
	List<VMResource> getResourceChildren(VMResource root, int fromIndex, int toIndex);

	List<VMResource> getResourceChildren(VMResource root, int fromIndex, int toIndex, Collection<EntityType> excludeTypes);
}
