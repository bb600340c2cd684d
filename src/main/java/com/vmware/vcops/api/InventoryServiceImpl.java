/*
 * Reads the resource inventory through the remote data retriever and returns parent chains,
 * subtrees and child lists, optionally dropping resources whose entity type is in an exclusion
 * collection. Each public method fetches fresh data from the retriever on every call. A null root
 * stands for the world object, which getWorldObject resolves from the first entity the retriever
 * lists. A RemoteException is logged and turned into a null result rather than rethrown. The two
 * filterByType overloads do the exclusion in place: the tree version prunes recursively, the list
 * version removes only top-level entries.
 */
package com.vmware.vcops.api;

import com.galvarex.alive.vm.DataRetriever;
import com.galvarex.alive.vm.DataRetrieverClient;
import com.galvarex.alive.vm.Entity;
import com.galvarex.alive.vm.EntityList;
import com.galvarex.alive.vm.VMResource;
import com.galvarex.alive.vm.util.EntityType;
import com.galvarex.alive.vm.util.EntityTypes;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class InventoryServiceImpl implements InventoryService, Serializable {

    private static final long                    serialVersionUID = 2986673624603301587L;

    /**
     * Ready-made exclusion collections for the excludeTypes parameters. Passing DATASTORES drops
     * datastore resources, and NON_DATASTORES lists cluster, ESX host and VM types. Both are
     * filled once in the static block below.
     */
    public static final List<EntityType>         DATASTORES       = new ArrayList<EntityType>();

    public static final List<EntityType>         NON_DATASTORES;
    static {
        DATASTORES.add(EntityTypes.DATASTORE);

        NON_DATASTORES = new ArrayList<EntityType>();
        NON_DATASTORES.add(EntityTypes.CLUSTER);
        NON_DATASTORES.add(EntityTypes.ESX);
        NON_DATASTORES.add(EntityTypes.VM);
    }

    static final Logger                          logger           = Logger
                                                                          .getLogger(InventoryServiceImpl.class
                                                                                  .getName());

    @Override
    public List<VMResource> getResourceHierarchy(VMResource resource) {
        try {
            if (resource == null) {
                throw new IllegalArgumentException("Cannot load parents for null Resource.");
            }
            VMResource vmr = null;
            // Loads the resource in the UP direction, so that getParents on the result is
            // populated for the climb below.
            vmr = DataRetrieverClient.getDataRetriever().getResourceById(resource.getId(), DataRetriever.TreeDirection.UP, -1L);
            if (vmr == null) {
                return null;
            }
            List<VMResource> parentList = new ArrayList<VMResource>();
            // Climb upwards: each accepted VC parent becomes the next node whose parents are scanned
            Iterator<VMResource> parentsIterator = vmr.getParents().iterator();
            while (parentsIterator.hasNext()) {
                VMResource parent = parentsIterator.next();
                // Null parents and parents whose type is not a VC entity type are skipped. At each
                // level only the first acceptable parent is followed, and any later parents at
                // that level are never examined.
                if (parent == null
                        || !EntityTypes.vcEntityTypes().contains(parent.getEntityType())) {
                    continue;
                }
                vmr = parent;
                logger.debug("adding to heirarchy: " + vmr.getName());
                parentList.add(vmr);
                parentsIterator = vmr.getParents().iterator();
            }
            // Parents were collected nearest-first, for example host, then cluster, then
            // datacenter. Reversing puts the list in top-down order. A resource with no acceptable
            // parent yields an empty list, not null.
            Collections.reverse(parentList);
            return parentList;
        } catch (RemoteException e) {
            logger.error("Error loading parents.", e);
        }
        return null;
    }

    @Override
    public VMResource getResourceTree(VMResource root) {
        // With null excludeTypes, filterByType returns the fetched tree unpruned.
        return getResourceTree(root, null);
    }

    @Override
	public VMResource getWorldObject() {
		try {
			EntityList worldObjectList = DataRetrieverClient.getDataRetriever()
					.getWorldObjects(null, null);
			if (worldObjectList == null) {
				return null;
			}
			List<Entity> worldEntities = worldObjectList.getEntities();
			if (worldEntities == null || worldEntities.size() <= 0) {
				return null;
			} else {
				Entity e = worldEntities.get(0);
				return DataRetrieverClient.getDataRetriever().getResourceById(
						e.getId(), DataRetriever.TreeDirection.NONE, -1L);
			}
		} catch (RemoteException e) {
			logger.error("Could Not load the WORLD object: ", e);
		}
		return null;
    }

    /**
     * A null root stands for the world object. Returns null when the world object or the root is
     * not found, when the root's own type is excluded, or when retrieval throws RemoteException.
     */
    @Override
	public VMResource getResourceTree(VMResource root,
			Collection<EntityType> excludeTypes) {
        VMResource vmr = null;
        try {
        	if (root == null) {
        		root = getWorldObject();
        		if (root == null) {
        			return null;
        		}
        	}
            // The DOWN direction loads the children, so filterByType has a subtree to walk.
            vmr = DataRetrieverClient.getDataRetriever().getResourceById(root.getId(), DataRetriever.TreeDirection.DOWN, -1L);
            // filterByType returns null when the root's own type is excluded, so a caller can get
            // null even though the resource exists.
            return vmr == null ? null : filterByType(vmr, excludeTypes);
        } catch (RemoteException rExcept) {
            logger.error("Error loading children of " + (root != null ? root.getName() : "resource- is it null?"), rExcept);
        }
        return vmr;
    }
    

    @Override
    public List<VMResource> getResourceChildren(VMResource root) {

        List<VMResource> children = null;
        try {
        	if (root == null) {
				children = new ArrayList<VMResource>(1);
				children.add(getWorldObject());
			} else {
				children = DataRetrieverClient.getDataRetriever()
						.getResourceChildren(root);
			}

        } catch (RemoteException rExcept) {
            logger.error("Error loading children of " + (root != null ? root.getName() : "resource- is it null?"), rExcept);
        }
        return children;
    }

    @Override
    public List<VMResource> getResourceChildren(VMResource root, Collection<EntityType> excludeTypes) {
        // Only the returned list is filtered, so excluded types are dropped at this single level.
        return (excludeTypes == null ? getResourceChildren(root) : filterByType(getResourceChildren(root), excludeTypes));
    }

    /**
     * Returns null when the root's own type is excluded. Otherwise it removes matching children
     * from the root's child collection in place and recurses into the remaining children's
     * children, so the caller's tree object is modified. Excluded grandchildren come back as null
     * from the recursive call and are removed through the kids iterator.
     */
    protected VMResource filterByType(VMResource root, Collection<EntityType> excludeTypes) {

        if (excludeTypes == null) {
            return root;
        }
        if (excludeTypes.contains(root.getEntityType())) {
            return null;
        }
        Collection<VMResource> rKids = root.getChildren();
        // A root with null or no children is returned as it is.
        if (rKids != null && rKids.size() > 0) {

            Iterator<VMResource> vmri = rKids.iterator();
            try {
                while (vmri.hasNext()) {

                    VMResource vmr = vmri.next();
                    Iterator<EntityType> excludedIterator = excludeTypes.iterator();

                    while (excludedIterator.hasNext()) {

                        EntityType t = excludedIterator.next();
                        if (t != null && t.equals(vmr.getEntityType())) {
                            vmri.remove();
                            continue;
                        }
                        if (vmr.getChildren() != null && vmr.getChildren().size() > 0) {
                            Iterator<VMResource> kids = vmr.getChildren().iterator();
                            while (kids.hasNext()) {
                                VMResource child = kids.next();
                                VMResource result = filterByType(child, excludeTypes);
                                if (result == null) {
                                    kids.remove();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception raised while pruning is logged. The root is then returned with
                // whatever removals had already been made.
                logger.error("There was a problem filtering the VMResource results.", e);
            }
        }

        return root;
    }

    /**
     * Removes excluded entries from the given list itself and returns that same list, so the
     * list's iterator must support remove. For example, [VM, Datastore, ESX] filtered with
     * DATASTORES becomes [VM, ESX]. Null entries in excludeTypes are ignored.
     */
    protected List<VMResource> filterByType(List<VMResource> vmrList, Collection<EntityType> excludeTypes) {

        if (excludeTypes == null || vmrList == null) {
            return vmrList;
        }
        Iterator<VMResource> vmri = vmrList.iterator();
        while (vmri.hasNext()) {
            VMResource vmr = vmri.next();

            Iterator<EntityType> eti = excludeTypes.iterator();
            while (eti.hasNext()) {
                EntityType t = eti.next();
                if (t != null && t.equals(vmr.getEntityType())) {
                    vmri.remove();
                    // Stops checking types once the entry is removed, so each entry is removed at
                    // most once.
                    break;
                }
            }
        }
        return vmrList;
    }

    @Override
    public List<VMResource> getResourceChildren(VMResource root, int fromIndex, int toIndex) {
        return getResourceChildren(root, fromIndex, toIndex, null);
    }

    @Override
    public List<VMResource> getResourceChildren(VMResource root, int fromIndex, int toIndex, Collection<EntityType> excludeTypes) {

        // Filtering happens before paging, so the indices refer to positions in the filtered list.
        List<VMResource> allChildren = (excludeTypes == null ? getResourceChildren(root) : filterByType(getResourceChildren(root), excludeTypes));
        if (allChildren == null) {
            return null;
        }
        // For a list of size 5, the range (2, 5) returns elements 2 to 4 and (5, 5) returns an
        // empty list. A range of (3, 2) or (0, 6) throws IndexOutOfBoundsException.
        if (fromIndex < 0 || fromIndex > allChildren.size()) {
            throw new IndexOutOfBoundsException(String.format("'fromIndex' outside the bounds of the child list. List size: %d, fromIndex: %d", allChildren.size(), fromIndex));
        } else if (toIndex < 0 || toIndex > allChildren.size() || toIndex < fromIndex) {
            throw new IndexOutOfBoundsException(String.format("'toIndex' outside the bounds of the child list or less than 'fromIndex[%d]'. List size: %d, toIndex: %d", fromIndex, allChildren.size(), toIndex));
        }
        // Copies the range into a new ArrayList, so the returned page is independent of
        // allChildren rather than a subList view backed by it.
        List<VMResource> sublist = new ArrayList<VMResource>(allChildren.subList(fromIndex, toIndex));
        return sublist;
    }

}
