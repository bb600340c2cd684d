package com.galvarex.alive.common.dataobject.events;

import java.io.Serializable;

/**
 * An event on a resource: when it happened and what it says.
 */
public class EventBase implements Serializable {
    private static final long serialVersionUID = 1L;
    private int resourceId;
    private long time;
    private String message;

    public EventBase(int resourceId, long time, String message) {
        this.resourceId = resourceId;
        this.time = time;
        this.message = message;
    }
}
