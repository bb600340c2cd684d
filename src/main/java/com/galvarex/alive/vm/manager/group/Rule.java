package com.galvarex.alive.vm.manager.group;

import java.io.Serializable;

/**
 * A single membership rule comparing a property with a value.
 */
public class Rule implements Serializable
{
    /**
     * Tell the jvm "don't bother computing a UID for this class".
     */
    private static final long serialVersionUID = 5169521883032298574L;

    public static enum Condition
    {
        EQUALS,
        NOT_EQUALS,
        LIKE,
        LESS_THAN,
        GREATER_THAN,
    }

    public int type;

    public String property;

    public Condition condition;

    /**
     * Kept as text for every condition, including LESS_THAN and GREATER_THAN.
     */
    public String value;
}
