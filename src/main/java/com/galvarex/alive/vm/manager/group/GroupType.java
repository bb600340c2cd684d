package com.galvarex.alive.vm.manager.group;

import java.io.Serializable;

/**
 * A group type: a resource kind of type 8 of the container adapter kind, whose groups are managed
 * either by an adapter or by membership rules.
 */
public class GroupType implements Serializable
{
    /**
     * Tell the jvm "don't bother computing a UID for this class".
     */
    private static final long serialVersionUID = 3861047502216357919L;

    /**
     * Who keeps the groups of a type: an adapter (kind subtype 4) or membership rules (subtype 5).
     */
    public static enum ManagedBy
    {
        Adapter,
        Rules,
    }

    /**
     * The resource kind id; null until the type is created.
     */
    public Integer id;

    public String name;

    public ManagedBy managedBy;
}
