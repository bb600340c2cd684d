package com.galvarex.alive.vm.manager.group;

import java.io.Serializable;

/**
 * A group: a resource of a group type, with its membership definition.
 */
public class Group implements Serializable
{
    /**
     * Tell the jvm "don't bother computing a UID for this class".
     */
    private static final long serialVersionUID = -2290915426713485102L;

    /**
     * The resource id; null until the group is created.
     */
    public Integer id;

    /**
     * The resource kind id of the group's type.
     */
    public Integer groupTypeId;

    public String name;

    public String description;

    /**
     * A dynamic group is stored with resource type 8.
     */
    public boolean dynamic;

    public MembershipDefinition membershipDefinition;
}
