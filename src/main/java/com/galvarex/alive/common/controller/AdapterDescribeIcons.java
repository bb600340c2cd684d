package com.galvarex.alive.common.controller;

import java.io.Serializable;
import java.util.Map;

/**
 * The icons the adapters describe (by file name), or the error that kept them from being read.
 */
public class AdapterDescribeIcons implements Serializable {
    private static final long serialVersionUID = 1L;
    private String errorMsg;
    private Map<String, byte[]> icons;

    public AdapterDescribeIcons(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public AdapterDescribeIcons(Map<String, byte[]> icons) {
        this.icons = icons;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
