package com.galvarex.alive.common.controller;

import com.galvarex.alive.common.adapter3.DiscoveryResult;

import java.io.Serializable;
import java.util.List;

/**
 * What a discovery run on a collector found, or the error that stopped it.
 */
public class ControllerDiscovery implements Serializable {
    private static final long serialVersionUID = 1L;
    private String errorMsg;
    private List<DiscoveryResult> results;

    public ControllerDiscovery(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public ControllerDiscovery(List<DiscoveryResult> results) {
        this.results = results;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public List<DiscoveryResult> getResults() {
        return results;
    }
}
