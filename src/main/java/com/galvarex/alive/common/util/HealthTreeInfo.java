package com.galvarex.alive.common.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A resource and the tree of its children, each with its health when known (null otherwise).
 */
public class HealthTreeInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int resourceId;
    private Integer health;
    private List<HealthTreeInfo> children = new ArrayList<HealthTreeInfo>();

    public HealthTreeInfo(int resourceId, Integer health) {
        this.resourceId = resourceId;
        this.health = health;
    }

    public List<HealthTreeInfo> getChildren() {
        return children;
    }
}
