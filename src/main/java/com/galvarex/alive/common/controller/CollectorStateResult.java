/*
 * Pairs a collector id with its up flag; both are set at construction, and only the flag can be
 * read back here.
 */
package com.galvarex.alive.common.controller;

import java.io.Serializable;

/**
 * Whether a collector is up.
 */
public class CollectorStateResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private int collectorId;
    private boolean up;

    public CollectorStateResult(int collectorId, boolean up) {
        this.collectorId = collectorId;
        this.up = up;
    }

    public boolean isUp() {
        return up;
    }
}
