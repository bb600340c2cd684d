package com.galvarex.alive.common.controller;

import java.io.Serializable;

/**
 * An adapter instance as the controller sees it: where it runs, whether it is started and how
 * many child resources it has.
 */
public class AdapterInstanceInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int resourceId;
    private int collectorId;
    private boolean started;
    private int childCount;

    public AdapterInstanceInfo(int resourceId, int collectorId, boolean started, int childCount) {
        this.resourceId = resourceId;
        this.collectorId = collectorId;
        this.started = started;
        this.childCount = childCount;
    }
}
