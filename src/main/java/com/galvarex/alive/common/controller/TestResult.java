package com.galvarex.alive.common.controller;

import java.io.Serializable;

/**
 * Outcome of a connection test of an adapter or an alert plug-in. A result made from an error
 * message is failed, even when the message is null.
 */
public class TestResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private boolean failed;
    private boolean timedOut;
    private String errorMsg;

    /** A test that succeeded. */
    public TestResult() {
    }

    public TestResult(String errorMsg) {
        this(errorMsg, false);
    }

    public TestResult(String errorMsg, boolean timedOut) {
        this.failed = true;
        this.errorMsg = errorMsg;
        this.timedOut = timedOut;
    }

    public boolean isFailed() {
        return failed;
    }

    public boolean isTimedOut() {
        return timedOut;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
