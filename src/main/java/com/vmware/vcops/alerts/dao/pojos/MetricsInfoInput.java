/*
 * Immutable value naming one super metric: the resource it applies to, by name and by id, and the
 * metric's attribute key id and name. All four fields are set once in the constructor without
 * checks, so any of them may be null, and nothing ties the name to the key id.
 */
package com.vmware.vcops.alerts.dao.pojos;

import java.io.Serializable;

/**
 * A super metric with thresholds on an application resource or one of its children.
 */
public class MetricsInfoInput implements Serializable {

    private static final long serialVersionUID = -2926442370468016640L;
    private final String resourceName;
    private final Integer resourceId;
    private final Integer attrKeyId;
    private final String superMetricName;

    public MetricsInfoInput(String resourceName, Integer resourceId, Integer attrKeyId, String superMetricName) {
        this.resourceName = resourceName;
        this.resourceId = resourceId;
        this.attrKeyId = attrKeyId;
        this.superMetricName = superMetricName;
    }

    public String getResourceName() {
        return resourceName;
    }

    public Integer getResourceId() {
        return resourceId;
    }

    public Integer getAttrKeyId() {
        return attrKeyId;
    }

    public String getSuperMetricName() {
        return superMetricName;
    }
}
