package com.vmware.vcops.alerts.vo;

import java.io.Serializable;

/**
 * A resource related to an alert, with its health and the colour of that health. tierOrdered
 * says whether the list it belongs to is ordered by tier rank and name (true) or by health.
 */
public class ResourceInfo implements Serializable {

    private static final long serialVersionUID = -7468519187624203116L;
    private final Integer resourceId;
    private final String name;
    private final Integer type;
    private final Integer health;
    private final String color;
    private final boolean tierOrdered;

    public ResourceInfo(Integer resourceId, String name, Integer type, Integer health, String color, boolean tierOrdered) {
        this.resourceId = resourceId;
        this.name = name;
        this.type = type;
        this.health = health;
        this.color = color;
        this.tierOrdered = tierOrdered;
    }

    public Integer getResourceId() {
        return resourceId;
    }

    public String getName() {
        return name;
    }

    public Integer getType() {
        return type;
    }

    public Integer getHealth() {
        return health;
    }

    public String getColor() {
        return color;
    }

    public boolean isTierOrdered() {
        return tierOrdered;
    }

    @Override
    public String toString() {
        return "ResourceInfo [resourceId=" + resourceId + ", name=" + name + ", type=" + type + ", health=" + health
                + ", color=" + color + ", tierOrdered=" + tierOrdered + "]";
    }
}
