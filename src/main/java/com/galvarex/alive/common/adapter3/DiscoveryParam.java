package com.galvarex.alive.common.adapter3;

import java.io.Serializable;

/**
 * One parameter set of a discovery run on a collector. Nothing in this tree builds or reads one.
 */
public class DiscoveryParam implements Serializable {
    private static final long serialVersionUID = 1L;
}
