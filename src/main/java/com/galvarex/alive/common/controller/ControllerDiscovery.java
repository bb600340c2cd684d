package com.galvarex.alive.common.controller;

import java.io.Serializable;

/**
 * The outcome of a discovery run on a collector: the error that stopped it, if any.
 */
public class ControllerDiscovery implements Serializable {
    private static final long serialVersionUID = 1L;
    private String errorMsg;

    public ControllerDiscovery(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
