package com.galvarex.alive.common.controller;

import com.galvarex.alive.common.logging.Log4jPropertiesConfig;

import java.io.Serializable;

/**
 * The log level settings of a component, or the error that kept them from being read.
 */
public class LogFileResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private String errorMsg;
    private Log4jPropertiesConfig config;

    public LogFileResult(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public LogFileResult(Log4jPropertiesConfig config) {
        this.config = config;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Log4jPropertiesConfig getConfig() {
        return config;
    }
}
