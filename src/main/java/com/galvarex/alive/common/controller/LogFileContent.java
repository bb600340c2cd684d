package com.galvarex.alive.common.controller;

import java.io.Serializable;
import java.util.List;

/**
 * Lines read from a log file: the lines, the position (counted from the start of the file) of the
 * first of them and the number of lines in the file; or the error that kept them from being read.
 */
public class LogFileContent implements Serializable {
    private static final long serialVersionUID = 1L;
    private String errorMsg;
    private List<String> lines;
    private int linePosition;
    private int totalLines;

    public LogFileContent(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public LogFileContent(List<String> lines, int linePosition, int totalLines) {
        this.lines = lines;
        this.linePosition = linePosition;
        this.totalLines = totalLines;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public List<String> getLines() {
        return lines;
    }
}
