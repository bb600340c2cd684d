/*
 * Collects, in the order they are added, the Relationships an adapter instance reports. Each
 * result is tagged with the adapter kind key and the instance resource id set at construction.
 */
package com.galvarex.alive.common.adapter3;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What an adapter instance discovered: the relationships between resources, by resource key.
 */
public class DiscoveryResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private String adapterKindKey;
    private int adapterInstanceResourceId;
    private List<Relationships> relationships = new ArrayList<Relationships>();

    public DiscoveryResult(String adapterKindKey, int adapterInstanceResourceId) {
        this.adapterKindKey = adapterKindKey;
        this.adapterInstanceResourceId = adapterInstanceResourceId;
    }

    /**
     * Appends without checks, so null or a second entry for the same parent is kept as given.
     */
    public void addRelationships(Relationships rels) {
        relationships.add(rels);
    }

    /**
     * Returns the live list, so changes made through it change this result.
     */
    public List<Relationships> getRelationships() {
        return relationships;
    }
}
