/*
 * Carries one replication flag, set in the constructor and not changed afterwards.
 */
package com.galvarex.alive.common.dataobject;

import java.io.Serializable;

/**
 * Whether the controller's data is replicated.
 */
public class ReplicationInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private boolean enabled;

    public ReplicationInfo(boolean enabled) {
        this.enabled = enabled;
    }
}
