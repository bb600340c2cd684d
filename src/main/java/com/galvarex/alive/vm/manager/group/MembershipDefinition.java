package com.galvarex.alive.vm.manager.group;

import java.io.Serializable;
import java.util.List;

/**
 * Defines group membership through rule groups and explicitly included or excluded resources.
 */
public class MembershipDefinition implements Serializable
{
    /**
     * Tell the jvm "don't bother computing a UID for this class".
     */
    private static final long serialVersionUID = -1125032160122269799L;

    /**
     * Leaves all three lists null until they are assigned.
     */
    public MembershipDefinition()
    {
    }

    /**
     * Stores the three list references as given, without copying; null arguments stay null.
     */
    public MembershipDefinition(List<RuleGroup> ruleGroups, List<Integer> includedResources, List<Integer> excludedResources)
    {
        this.ruleGroups = ruleGroups;
        this.includedResources = includedResources;
        this.excludedResources = excludedResources;
    }

    public List<RuleGroup> ruleGroups;

    public List<Integer> includedResources;

    public List<Integer> excludedResources;
}
