package com.galvarex.alive.common.controller;

import java.io.Serializable;

/**
 * State of the controller: when it started and how many resources it monitors, or the error that
 * kept the state from being read.
 */
public class ControllerStateResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private String errorMsg;
    private long startTime;
    private int startedResourceCount;

    public ControllerStateResult(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public ControllerStateResult(long startTime, int startedResourceCount) {
        this.startTime = startTime;
        this.startedResourceCount = startedResourceCount;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getStartedResourceCount() {
        return startedResourceCount;
    }
}
