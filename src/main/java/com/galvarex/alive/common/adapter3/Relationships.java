/*
 * Holds one parent key and its children; setRelationships replaces both at once, and until it is
 * called the parent is null and the children empty.
 */
package com.galvarex.alive.common.adapter3;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A parent resource and the whole set of its children, by resource key.
 */
public class Relationships implements Serializable {
    private static final long serialVersionUID = 1L;
    private ResourceKey parent;
    private Collection<ResourceKey> children = new ArrayList<ResourceKey>();

    public void setRelationships(ResourceKey parent, Collection<ResourceKey> children) {
        this.parent = parent;
        // Copies into a new ArrayList, so later changes to the caller's collection do not show
        // here; a null collection throws NullPointerException.
        this.children = new ArrayList<ResourceKey>(children);
    }

    public ResourceKey getParent() {
        return parent;
    }

    public Collection<ResourceKey> getChildren() {
        return children;
    }
}
