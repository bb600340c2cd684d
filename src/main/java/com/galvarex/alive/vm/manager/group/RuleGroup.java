package com.galvarex.alive.vm.manager.group;

import java.io.Serializable;
import java.util.List;

/**
 * A group of membership rules.
 */
public class RuleGroup implements Serializable
{
    /**
     * Tell the jvm "don't bother computing a UID for this class".
     */
    private static final long serialVersionUID = -7640583089566694381L;

    public RuleGroup()
    {
    }

    /**
     * Null after construction; callers assign the list directly.
     */
    public List<Rule> rules;
}
