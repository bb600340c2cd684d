package com.vmware.vcops.group;

import com.galvarex.alive.common.hibernate.MembershipInclusion;
import com.galvarex.alive.common.hibernate.RuleGroup;

import java.util.Collection;
import java.util.List;

/**
 * Works out the member resource ids of a group from its membership definition: the resources
 * matching any rule group (all of its rules), plus the included and less the excluded resources.
 */
public interface GroupMembershipResolver {

	/**
	 * Evaluates a definition that is not saved.
	 */
	Collection<Integer> resolveMembers(List<RuleGroup> ruleGroups, List<MembershipInclusion> inclusions);

	/**
	 * Evaluates the definition stored for the group.
	 */
	Collection<Integer> resolveMembers(int groupId);
}
