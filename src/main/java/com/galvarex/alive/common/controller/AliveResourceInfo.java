package com.galvarex.alive.common.controller;

import java.io.Serializable;

/**
 * Counts of the resources the controller knows, monitors and holds in maintenance; or the error
 * that kept them from being read.
 */
public class AliveResourceInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String errorMsg;
    private int resourceCount;
    private int startedCount;
    private int maintainedCount;

    public AliveResourceInfo(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public AliveResourceInfo(int resourceCount, int startedCount, int maintainedCount) {
        this.resourceCount = resourceCount;
        this.startedCount = startedCount;
        this.maintainedCount = maintainedCount;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
