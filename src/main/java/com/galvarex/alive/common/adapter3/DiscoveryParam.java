package com.galvarex.alive.common.adapter3;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One set of named values that a discovery run on a collector is given.
 */
public class DiscoveryParam implements Serializable {
    private static final long serialVersionUID = 1L;
    private Map<String, String> values = new LinkedHashMap<String, String>();

    public Map<String, String> getValues() {
        return values;
    }
}
