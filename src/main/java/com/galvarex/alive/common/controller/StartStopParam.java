package com.galvarex.alive.common.controller;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The resources whose monitoring is started or stopped, and the adapter instances (parents) they
 * are monitored through, if named.
 */
public class StartStopParam implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<Integer> resourceIds;
    private List<Integer> parentIds;

    public StartStopParam(int resourceId) {
        this(Collections.singletonList(resourceId));
    }

    public StartStopParam(List<Integer> resourceIds) {
        this(resourceIds, Collections.<Integer>emptyList());
    }

    public StartStopParam(List<Integer> resourceIds, List<Integer> parentIds) {
        this.resourceIds = new ArrayList<Integer>(resourceIds);
        this.parentIds = new ArrayList<Integer>(parentIds);
    }

    public List<Integer> getResourceIds() {
        return resourceIds;
    }
}
