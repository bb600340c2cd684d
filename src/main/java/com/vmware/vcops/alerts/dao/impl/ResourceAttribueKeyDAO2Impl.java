package com.vmware.vcops.alerts.dao.impl;

import com.galvarex.alive.common.hibernate.dao.ResourceAttributeKeyDAO;

import org.hibernate.Session;

/**
 * Attribute key lookups of the alert manager (the localized metric names of alerts and of their
 * violated metrics), on the given session.
 */
public class ResourceAttribueKeyDAO2Impl extends ResourceAttributeKeyDAO
{
    public ResourceAttribueKeyDAO2Impl(Session session)
    {
        super(session);
    }
}
