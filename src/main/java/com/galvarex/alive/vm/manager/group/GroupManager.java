/*
 * Declares the operations for group types and groups: creating, updating, listing and removing
 * types, where creation and update declare DuplicateNameException and removal takes a force flag
 * and declares GroupTypeNonEmptyException. It also covers creating, updating and querying groups,
 * navigating parent, root and child groups, and turning a membership definition into a collection
 * of integer ids.
 */
package com.galvarex.alive.vm.manager.group;

import com.galvarex.alive.vm.manager.exception.DuplicateNameException;
import com.galvarex.alive.vm.manager.exception.GroupTypeNonEmptyException;

import java.util.Collection;
import java.util.List;

public interface GroupManager
{
    GroupType createGroupType(GroupType groupType) throws DuplicateNameException;

    List<GroupType> getGroupTypes();

    GroupType getGroupType(int id);

    void updateGroupType(GroupType groupType) throws DuplicateNameException;

    void removeGroupType(int groupTypeId, boolean forceRemove) throws GroupTypeNonEmptyException;

    boolean hasGroups(int groupTypeId);

    Group createGroup(Group group);

    void updateGroup(Group group);

    void removeGroup(Group group);

    List<Group> getGroups();

    List<Group> getGroups(GroupType type);

    Group getGroup(Integer id);

    Collection<Integer> getGroupMembers(Group group);

    Collection<Group> getParentGroups(int childId);

    Collection<Group> getRootGroups(GroupType groupType);

    Collection<Group> getChildGroups(Group group);

    Collection<Integer> resolveMembers(MembershipDefinition definition);
}
