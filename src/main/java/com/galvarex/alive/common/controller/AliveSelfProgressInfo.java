package com.galvarex.alive.common.controller;

import java.io.Serializable;

/**
 * How far the controller has got bringing up the monitoring of the resources it knows: how many
 * are started out of how many; or the error that kept the progress from being read.
 */
public class AliveSelfProgressInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String errorMsg;
    private int started;
    private int total;

    public AliveSelfProgressInfo(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public AliveSelfProgressInfo(int started, int total) {
        this.started = started;
        this.total = total;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
