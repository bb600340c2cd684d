package com.galvarex.alive.common.dataobject;

import java.io.Serializable;

/**
 * A log file: its name, size in bytes and time of last change.
 */
public class LogFileInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private long size;
    private long lastModified;

    public LogFileInfo(String name, long size, long lastModified) {
        this.name = name;
        this.size = size;
        this.lastModified = lastModified;
    }

    public String getName() {
        return name;
    }
}
