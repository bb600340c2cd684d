package com.galvarex.alive.common.controller;

import java.io.Serializable;

/**
 * A zip of a collector's log files, with its file name; or the error that kept it from being made.
 */
public class SupportBundle implements Serializable {
    private static final long serialVersionUID = 1L;
    private String errorMsg;
    private String fileName;
    private byte[] content;

    public SupportBundle(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public SupportBundle(String fileName, byte[] content) {
        this.fileName = fileName;
        this.content = content;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
