package com.galvarex.alive.common.controller;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a connection test of an adapter instance needs: where it runs, its kinds, its credential,
 * its resource identifiers (by identifier kind id) and how long the test may take.
 */
public class TestParam implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer collectorId;
    private Integer adapterKindId;
    private Integer resourceKindId;
    private Integer credentialId;
    private String name;
    private String description;
    private long timeout;
    private Map<Integer, String> rkIdentifiers = new LinkedHashMap<Integer, String>();

    public TestParam(Integer collectorId, Integer adapterKindId, Integer resourceKindId, Integer credentialId,
                     String name, String description, long timeout) {
        this.collectorId = collectorId;
        this.adapterKindId = adapterKindId;
        this.resourceKindId = resourceKindId;
        this.credentialId = credentialId;
        this.name = name;
        this.description = description;
        this.timeout = timeout;
    }

    public void addRKIdentifier(Integer identKindId, String value) {
        rkIdentifiers.put(identKindId, value);
    }

    public Map<Integer, String> getRKIdentifiers() {
        return rkIdentifiers;
    }

    public long getTimeout() {
        return timeout;
    }
}
