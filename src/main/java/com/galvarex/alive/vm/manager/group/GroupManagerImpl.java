/*
 * Manages group types and groups, storing group types as resource kinds of type 8 under the
 * container adapter kind and groups as container resources of those kinds, with rule-based
 * membership definitions in separate rows. Each create, update and remove method holds the write
 * lock of one shared read-write lock around its database action and then pushes the change to the
 * controller through VcopsControlClient. After a group is created or updated, its members are
 * resolved and sent to the controller as a discovery result of relationships, using the container
 * adapter kind key and adapter instance id cached by the constructor. Rule conditions are stored
 * as integer codes through a static two-way map.
 */
package com.galvarex.alive.vm.manager.group;

import com.galvarex.alive.common.adapter3.DiscoveryResult;
import com.galvarex.alive.common.adapter3.Relationships;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.describe.MetricTemplateEnum;
import com.galvarex.alive.common.controller.StartStopParam;
import com.galvarex.alive.common.hibernate.AdapterKind;
import com.galvarex.alive.common.hibernate.MembershipInclusion;
import com.galvarex.alive.common.hibernate.Resource;
import com.galvarex.alive.common.hibernate.ResourceKind;
import com.galvarex.alive.common.hibernate.dao.CommonBaseDAO;
import com.galvarex.alive.common.hibernate.dao.DescribeDAO;
import com.galvarex.alive.common.hibernate.dao.GroupDAO;
import com.galvarex.alive.common.hibernate.dao.ResourceKindDAO;
import com.galvarex.alive.common.hibernate.util.ResourceInfo;
import com.galvarex.alive.common.util.CommonConstants;
import com.galvarex.alive.rmi.VcopsControlClient;
import com.galvarex.alive.util.Action;
import com.galvarex.alive.util.DBUtils;
import com.galvarex.alive.util.VoidAction;
import com.galvarex.alive.vm.manager.exception.DuplicateNameException;
import com.galvarex.alive.vm.manager.exception.GroupTypeNonEmptyException;
import com.vmware.vcops.group.DbGroupMembershipResolver;
import com.vmware.vcops.group.GroupMembershipResolver;
import com.vmware.vcops.metric.MetricTemplateManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.collections.BidiMap;
import org.apache.commons.collections.bidimap.DualHashBidiMap;
import org.apache.commons.lang.SerializationUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

@Service("groupManager")
public class GroupManagerImpl implements GroupManager {
	private static final Log logger = LogFactory.getLog(GroupManagerImpl.class);

	/**
	 * Two-way map between the integer codes 0 to 4 stored in rule rows and Rule.Condition values;
	 * saving and converting to unsaved rules use the inverse map (condition to code), loading uses
	 * the forward map (code to condition). For example LIKE is stored as 2, and a stored 2 reads
	 * back as LIKE.
	 */
	private static final BidiMap	RULE_CONDITION_MAP;
	static {
		RULE_CONDITION_MAP = new DualHashBidiMap();
		RULE_CONDITION_MAP.put(0, Rule.Condition.EQUALS);
		RULE_CONDITION_MAP.put(1, Rule.Condition.NOT_EQUALS);
		RULE_CONDITION_MAP.put(2, Rule.Condition.LIKE);
		RULE_CONDITION_MAP.put(3, Rule.Condition.LESS_THAN);
		RULE_CONDITION_MAP.put(4, Rule.Condition.GREATER_THAN);
	}

	/**
	 * Each create, update and remove method takes the write lock before its database action and
	 * releases it in a finally block, so these operations never overlap on one instance.
	 */
	private final ReadWriteLock rwLock = new ReentrantReadWriteLock();
	/**
	 * Set once by the constructor and read by resolveGroupMembers to build each DiscoveryResult.
	 */
	private String containerAdapterKindKey;
	private int containerAdapterInstResId;	
	/**
	 * Used both to resolve a saved group's members by group id and to resolve an unsaved
	 * MembershipDefinition passed to resolveMembers.
	 */
	private GroupMembershipResolver membershipResolver = new DbGroupMembershipResolver();
	
	/**
	 * Runs two read-only database actions in order, because the second needs the adapter kind
	 * loaded by the first to look up the adapter instance resource on the local collector. Any
	 * exception, including a NullPointerException from a null result at the caching step, is
	 * wrapped in a RuntimeException, so the object cannot be constructed without both values.
	 */
	public GroupManagerImpl() {
		try {
			AdapterKind adapterKind = DBUtils.executeReadOnlyAction(new Action<AdapterKind>() {
				public AdapterKind execute(CommonBaseDAO dao) throws Exception {
					ResourceKindDAO resKindDao = new ResourceKindDAO(dao.getHbSession()); 		    	   		    		
					return resKindDao.getContainerAdapterKind();
				}
			});
			
			Resource adapterInstRes = DBUtils.executeReadOnlyAction(new Action<Resource>() {
				public Resource execute(CommonBaseDAO dao) throws Exception { 	 
					return dao.getAdapterInstanceResource(adapterKind, dao.getLocalCollector(), -1, -1, false);	
				}
			});        
			
			//cache adapter kind key and adapter instance id
			containerAdapterKindKey = adapterKind.getAdapterKey();
			containerAdapterInstResId = adapterInstRes.getResourceId();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public GroupType createGroupType(final GroupType groupTypeSpec) throws DuplicateNameException {
		// Preconditions: the spec must be unsaved (no id), have a non-blank name and a managedBy
		// value; Assert throws IllegalArgumentException before the lock is taken.
		Assert.isNull(groupTypeSpec.id);
		Assert.hasText(groupTypeSpec.name);
		Assert.notNull(groupTypeSpec.managedBy);
		rwLock.writeLock().lock();
		try {
			ResourceKind resourceKind = DBUtils.executeAction(new Action<ResourceKind>() {
				public ResourceKind execute(CommonBaseDAO dao) throws Exception {
					ResourceKindDAO resourceKindDAO = new ResourceKindDAO(dao.getHbSession());
					AdapterKind adapterKind = resourceKindDAO.getContainerAdapterKind();
					// Adapter-managed types get subtype 4 and rule-managed types subtype 5;
					// getGroupTypes reads the subtype back to recover managedBy, and
					// updateGroupType and removeGroupType accept only subtype 5.
					int resourceKindSubtype = 4;
					if (groupTypeSpec.managedBy == GroupType.ManagedBy.Rules) {						
						resourceKindSubtype = 5;	
					}
					// The name check runs in the same database action as the insert and under the
					// write lock, so two concurrent creates of one name cannot both pass it within
					// this instance.
					assertNonDuplicateGroupTypeName(dao, groupTypeSpec.name);
					// The name is used as both key and display name, and type 8 marks the kind as
					// a group type; createGroup and getGroups(GroupType) assert this type code.
					ResourceKind resourceKind = resourceKindDAO.createResourceKind(adapterKind, groupTypeSpec.name ,groupTypeSpec.name, 
							8, resourceKindSubtype, null, null, null, true);

					// Attaches the GROUP metric template to the new kind using the same session as
					// the insert.
					MetricTemplateManager.getInstance().applyTemplate(MetricTemplateEnum.GROUP, resourceKind, adapterKind, new DescribeDAO(dao.getHbSession()));
					return resourceKind;
				}
			});
			
			// The returned object takes its id and name from the persisted kind, not from the
			// spec, and reuses only managedBy from the spec.
			GroupType groupType = new GroupType();
			groupType.id = resourceKind.getReskndId();
			groupType.name = resourceKind.getReskndKey();
			groupType.managedBy = groupTypeSpec.managedBy;
			return groupType;
		} catch (DuplicateNameException ex) {
			// DuplicateNameException is rethrown as it is; any other exception reaching this
			// method is wrapped in a RuntimeException.
			throw ex;
		} catch(Exception ex) {
			throw new RuntimeException(ex);
		} finally {
			rwLock.writeLock().unlock();
		}		
	}
	
	/**
	 * Gets the group types . 
	 *
	 * @param groupTypeId the group type id
	 * @return the group types
	 */
	@SuppressWarnings("unchecked")
	public List<GroupType> getGroupTypes(final Integer groupTypeId){
		try {
			// getGroupTypes() passes null here and getGroupType passes one id and takes the first
			// row; the query is limited to kinds of type 8.
			List<Object[]> resourceKinds = DBUtils.executeAction(new Action<List<Object[]>>() {
				public List<Object[]> execute(CommonBaseDAO dao) throws Exception {
					ResourceKindDAO resourceKindDAO = new ResourceKindDAO(dao.getHbSession());
					return resourceKindDAO.getResourceKinds(groupTypeId, 8);
				}
			});
			
			// With no rows the method returns an immutable empty list, so callers must not add to
			// the result.
			List<GroupType> groupTypes = Collections.emptyList();
			if (!CollectionUtils.isEmpty(resourceKinds)) {
				groupTypes = new ArrayList<GroupType>(resourceKinds.size());				 
				for (Object[] resourceKind : resourceKinds) {
					GroupType groupType = new GroupType();
					// Row layout used here: index 0 is the kind id, 1 its key, 3 its subtype;
					// index 2 is not read. Subtype 5 maps to Rules and anything else, including
					// null, to Adapter, so a row [12, "Web", x, 4] becomes an adapter-managed type
					// named Web.
					groupType.id = (Integer)resourceKind[0];
					groupType.name = (String)resourceKind[1];
					groupType.managedBy = GroupType.ManagedBy.Adapter; 
					if (resourceKind[3] != null && (Integer)resourceKind[3] == 5 ) {
						groupType.managedBy = GroupType.ManagedBy.Rules;
					}
					groupTypes.add(groupType);
				}
			}
			return groupTypes;
		} catch(Exception ex) {
			throw new RuntimeException(ex);
		}	
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<GroupType> getGroupTypes() {
		return getGroupTypes(null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public GroupType getGroupType(int groupTypeId) {
		List<GroupType> groupTypes = getGroupTypes(groupTypeId);
		// A missing id yields null and a warning rather than an exception, unlike getGroup, which
		// fails an assertion.
		if (groupTypes.isEmpty()) {
			logger.warn("Cannot find groupTypeId: " + groupTypeId);
			return null;
		} else {
			return groupTypes.get(0);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateGroupType(final GroupType groupType) throws DuplicateNameException {
		// Only the name is changed; the managedBy value of the argument is not read.
		Assert.notNull(groupType);
		Assert.notNull(groupType.id);
		Assert.hasText(groupType.name);
				
		rwLock.writeLock().lock();
		try {
			DBUtils.executeVoid(new VoidAction() {
				@Override 
				public void executeVoid(CommonBaseDAO dao) throws Exception {
				    ResourceKind resourceKind = (ResourceKind)dao.findByPK(ResourceKind.class, groupType.id);
					Assert.notNull(resourceKind);
					Integer subType = resourceKind.getSubtype();
					Assert.notNull(subType);
					// Only rule-managed kinds (subtype 5) may be renamed; an unknown id or another
					// subtype fails an assertion, which is wrapped in a RuntimeException.
					Assert.isTrue(subType == 5);

					// Uniqueness is checked against every kind key under the container adapter
					// kind before the key is rewritten.
					assertNonDuplicateGroupTypeName(dao, groupType.name);

					resourceKind.setReskndKey(groupType.name);
					dao.save(resourceKind);
				}
			});
		} catch (DuplicateNameException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new RuntimeException(ex);
		} finally {
			rwLock.writeLock().unlock();
		}		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeGroupType(final int groupTypeId, boolean force) throws GroupTypeNonEmptyException {
		// The emptiness check runs in its own database action before the write lock is taken; with
		// force true it is skipped and the type's groups are deleted along with it.
		if (!force && hasGroups(groupTypeId)) {
	        if (logger.isInfoEnabled())
	        	logger.info("Trying to delete a non empty group type : " + groupTypeId);
			throw new GroupTypeNonEmptyException();
        }
		
		rwLock.writeLock().lock();
		try {
			DBUtils.executeVoid(new VoidAction() {
				@Override 
				public void executeVoid(CommonBaseDAO dao) throws Exception {
				    ResourceKind resourceKind = (ResourceKind)dao.findByPK(ResourceKind.class, groupTypeId);			    
				    // An unknown id is ignored without error, so removing an already removed type
				    // is a no-op.
				    if (resourceKind!= null) {
				    	Assert.notNull(resourceKind);
						Integer subType = resourceKind.getSubtype();
						Assert.notNull(subType);
						// Only rule-managed kinds (subtype 5) can be removed; adapter-managed
						// kinds fail this assertion.
						Assert.isTrue(subType == 5);
						
						// Delete groups of this type.
						ResourceKindDAO rkDao = new ResourceKindDAO(dao.getHbSession());
						// Group resources of this kind are deleted through the controller first,
						// then the kind itself is removed in the same database action.
						Collection<Integer> resIds = rkDao.getResourceIdsByKind(groupTypeId);
						if(!CollectionUtils.isEmpty(resIds)){
                            VcopsControlClient.deleteResources(resIds);
                            if(logger.isDebugEnabled())
                            	logger.debug("Deleted groups for type = " + groupTypeId + " Num resources = " + resIds.size());
						}
						
	                    // Now delete the group type itself.
	                    rkDao.removeResourceKind(resourceKind);
	                    if(logger.isDebugEnabled())
                        	logger.debug("Deleted group type " + groupTypeId);
				    }					
				}
			});					
		} catch(Exception ex) {
			throw new RuntimeException(ex);
		} finally {
			rwLock.writeLock().unlock();
		}	
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasGroups(final int groupTypeId) {
		try {
			// Runs without taking the lock; the Boolean from the action is unboxed on return.
			Boolean hasGroups = DBUtils.executeAction(new Action<Boolean>() {
				public Boolean execute(CommonBaseDAO dao) throws Exception {
					return new ResourceKindDAO(dao.getHbSession()).hasResourcesByKind(groupTypeId);
				}
			});
			return hasGroups;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Group createGroup(final Group groupSpec) {
		// The spec must be unsaved (no id) and named; its groupTypeId must point to a kind of type
		// 8, checked inside the action.
		Assert.isNull(groupSpec.id);
		Assert.hasText(groupSpec.name);

		rwLock.writeLock().lock();
		try {
			// Dynamic groups store resource type 8 and static groups null;
			// convertResourcesToGroups turns exactly type 8 back into dynamic true.
			final Integer resType = groupSpec.dynamic ? 8 : null;
			
			ResourceInfo resourceInfo = DBUtils.executeAction(new Action<ResourceInfo>() {
				public ResourceInfo execute(CommonBaseDAO dao) throws Exception {
					ResourceKind resourceKind = (ResourceKind) dao.findByPK(ResourceKind.class, groupSpec.groupTypeId);
					Assert.notNull(resourceKind);
					// Rejects group type ids whose kind is not of type 8, so a group cannot be
					// created under an ordinary resource kind.
					Assert.isTrue(Integer.valueOf(8).equals(resourceKind.getType()));

					GroupDAO groupDAO = new GroupDAO(dao.getHbSession());
					// The resource is created in the stopped state and inherits the kind's
					// attribute package, package, and the two enabled flags; startMonitor below
					// starts it.
					Resource resource = groupDAO.createContainerResource(resourceKind, groupSpec.name,
							resourceKind.getAttributePackage(), resourceKind.getSmpackage(), resType, null,
							CommonConstants.ResourceStateEnum.RESOURCE_STATE_STOPPED.getState(), null, null,
							resourceKind.getDtEnabled(), resourceKind.getEarlyWarningAlertEnabled(), null, null,
							groupSpec.description);
					
					// The membership definition is written in the same database action, keyed by
					// the new resource id.
					saveMembershipDefinition(groupDAO, resource.getResourceId(), groupSpec.membershipDefinition);
					return ResourceInfo.constructResourceInfo(resource);
				}
			});
			
			Group newGroup = new Group();
			newGroup.id = resourceInfo.resourceId;
			newGroup.groupTypeId = groupSpec.groupTypeId;
			newGroup.name = groupSpec.name;
			newGroup.description = groupSpec.description;
			// The returned group gets a serialization deep copy of the definition, so later
			// changes to the caller's spec do not reach it; MembershipDefinition must be
			// Serializable for this.
			newGroup.membershipDefinition = (MembershipDefinition) SerializationUtils.clone(groupSpec.membershipDefinition);
			
			// The controller cache is updated before member resolution, which asserts that the
			// controller returns a resource key for the group id.
			VcopsControlClient.updateExistingResourcesCache(Collections.singleton(resourceInfo));
			
			// Start monitoring
			VcopsControlClient.startMonitor(new StartStopParam(newGroup.id), true);
			
			//resolve group members
			resolveGroupMembers(newGroup);			
			return newGroup;
		} catch(Exception ex) {
			throw new RuntimeException(ex);
		} finally {
			rwLock.writeLock().unlock();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateGroup(final Group group) {
		// Preconditions: an existing group id, a non-blank name and a groupTypeId, which must
		// equal the stored kind's id; the type of a group cannot be changed here.
		Assert.notNull(group);
		Assert.notNull(group.id);
		Assert.hasText(group.name);
		Assert.notNull(group.groupTypeId);

		rwLock.writeLock().lock();
		try {
			ResourceInfo resourceInfo = DBUtils.executeAction(new Action<ResourceInfo>() {
				public ResourceInfo execute(CommonBaseDAO dao) throws Exception {
					Resource resource = (Resource) dao.findByPK(Resource.class, group.id);
					Assert.notNull(resource);
					ResourceKind resourceKind = resource.getResourceKind();
					Assert.notNull(resourceKind);
					Assert.isTrue(group.groupTypeId == resourceKind.getReskndId().intValue());

					resource.setName(group.name);
					resource.setInformation(group.description);
					// The dynamic flag is rewritten on every update, so passing dynamic false
					// turns a dynamic group static.
					resource.setType(group.dynamic ? 8 : null);
					dao.save(resource);

					GroupDAO groupDAO = new GroupDAO(dao.getHbSession());
					// The old definition is removed before the new one is saved, so the update
					// replaces it fully; a null definition leaves the group with no rules or
					// inclusions.
					groupDAO.removeMembershipDefinition(resource);
					saveMembershipDefinition(groupDAO, resource.getResourceId(), group.membershipDefinition);
					return ResourceInfo.constructResourceInfo(resource);
				}
			});
			
			// As in createGroup, the cache update comes before resolveGroupMembers so the group's
			// resource key can be found.
			VcopsControlClient.updateExistingResourcesCache(Collections.singleton(resourceInfo));
			
			//resolve group members
			resolveGroupMembers(group);
		} catch(Exception ex) {
			throw new RuntimeException(ex);
		} finally {
			rwLock.writeLock().unlock();
		}		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeGroup(Group group) {
		// Deletion goes only through the controller; this method runs no database action of its
		// own.
		Assert.notNull(group);
		Assert.notNull(group.id);

    	rwLock.writeLock().lock();
    	try {
            VcopsControlClient.deleteResources(Collections.singletonList(group.id));
                    
            if(logger.isDebugEnabled())
            	logger.debug("Deleted group = " + group.id);
    	} catch(Exception ex) {
    		throw new RuntimeException(ex);
    	} finally {
    		rwLock.writeLock().unlock();
    	}	
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<Group> getGroups(final GroupType groupTypeFilter) {
		// Unlike the id-based overload, this one first checks that the filter id is a kind of type
		// 8 and fails an assertion otherwise.
		Assert.notNull(groupTypeFilter);
		Assert.notNull(groupTypeFilter.id);
		
		try {
			List<Group> groups = DBUtils.executeAction(new Action<List<Group>>() {
				public List<Group> execute(CommonBaseDAO dao) throws Exception {
					
					// Sanity checks.
					ResourceKind resourceKind = (ResourceKind) dao.findByPK(ResourceKind.class, groupTypeFilter.id);
					Assert.notNull(resourceKind);
					Assert.notNull(resourceKind.getType());
					Assert.isTrue(resourceKind.getType() == 8);
					
					GroupDAO groupDAO = new GroupDAO(dao.getHbSession());
					@SuppressWarnings("unchecked")
					List<Object[]> resources = groupDAO.getGroupResources(groupTypeFilter.id);
					
					List<Group> result = convertResourcesToGroups(resources);
					loadMembershipDefinition(groupDAO, result);
					return result;
				}
			});
			return groups;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<Group> getGroups() {
		// The cast selects the private Collection overload, where null means every group.
		return getGroups((Collection<Integer>)null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Group getGroup(Integer groupId) {
		Assert.notNull(groupId);
		List<Group> groups = getGroups(Collections.singletonList(groupId));
		// An unknown id yields an empty list and fails this assertion, so getGroup throws instead
		// of returning null.
		Assert.notEmpty(groups);
		Assert.isTrue(groups.size() == 1);
		return groups.get(0);
	}
	
	/**
	 * Assert non duplicate group type name.
	 *
	 * @param commonDAO the common DAO
	 * @param groupTypeName of the group type
	 * @throws DuplicateNameException the duplicate name exception
	 */
	private void assertNonDuplicateGroupTypeName(CommonBaseDAO commonDAO, String groupTypeName) throws DuplicateNameException, Exception {
	    // Uniqueness is scoped to the container adapter kind: a kind with the same key under
	    // another adapter kind does not conflict.
	    ResourceKindDAO resourceKindDAO = new ResourceKindDAO(commonDAO.getHbSession());
        AdapterKind adapterKind = resourceKindDAO.getContainerAdapterKind();
        ResourceKind existingResKind = resourceKindDAO.getResourceKindByResKindKey(adapterKind, groupTypeName);
        if (existingResKind != null) {
        	throw new DuplicateNameException();
        }
	}

	/**
	 * Gets the groups, including their membership definitions.
	 *
	 * @param groupIds the group ids, or null for all groups
	 * @return the groups
	 */
	@SuppressWarnings("unchecked")
	private List<Group> getGroups(final Collection<Integer> groupIds) {
		// An empty id collection returns at once without a database call, whereas null loads every
		// group, so the two must not be confused; the controller-based callers rely on this to
		// return nothing when a resource has no related groups.
		if (groupIds != null && groupIds.isEmpty()) {
			return Collections.<Group>emptyList();
		}
		
		try {
			List<Group> groups = DBUtils.executeAction(new Action<List<Group>>() {
				public List<Group> execute(CommonBaseDAO dao) throws Exception {
					GroupDAO groupDAO = new GroupDAO(dao.getHbSession());
					List<Object[]> resources = groupDAO.getGroupResources(groupIds);
					
					List<Group> result = convertResourcesToGroups(resources);
					loadMembershipDefinition(groupDAO, result);
					return result;
				}
			});
			return groups;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
	
	@Override
	public Collection<Group> getParentGroups(int resourceId) {
	    // Asks the controller for the parent resources of the given resource, filtered by type
	    // code 8, and loads those ids with their membership definitions.
	    return getGroups(VcopsControlClient.getParentResources(resourceId, 8));
	}

	@Override
	public Collection<Integer> getGroupMembers(Group group) {
		// Members come from the controller's current child relationships, which
		// resolveGroupMembers sets, not from the stored definition.
		return VcopsControlClient.getChildResources(group.id, null);
	}
	
    @Override
    public Collection<Group> getRootGroups(GroupType groupType) {
    	Assert.notNull(groupType);
        // Root group ids for the type come from the controller; the database supplies names and
        // definitions.
        return getGroups(VcopsControlClient.getRootGroups(groupType.id));
    }

    @Override
    public Collection<Group> getChildGroups(Group group) {
    	// Now get the group hierarchy out of controller.
        Collection<Integer> childGroupIds = VcopsControlClient.getChildResources(group.id, 8);
        if(logger.isDebugEnabled()) logger.debug("Child groups for res-" + group.id + " : " + childGroupIds);

        return getGroups(childGroupIds);
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Collection<Integer> resolveMembers(MembershipDefinition membershipDefinition) {
		// Builds unsaved rule groups and inclusion entries from the definition and hands them to
		// the resolver, so members can be computed without writing anything; null rule groups or
		// resource lists are treated as empty.
		Assert.notNull(membershipDefinition);
		List<com.galvarex.alive.common.hibernate.RuleGroup> hbRuleGroups = Collections.emptyList();
		if (membershipDefinition.ruleGroups != null) {
			hbRuleGroups = convertRuleGroupsToHbRuleGroups(membershipDefinition.ruleGroups); 
		}
		
		List<MembershipInclusion> membershipInclusions = new ArrayList<MembershipInclusion>();		
		if (membershipDefinition.includedResources != null) {
			for (Integer includedResourceId : membershipDefinition.includedResources) {
				MembershipInclusion mi = new MembershipInclusion();
				mi.setIsInclude(true);
				mi.setReferencedResourceId(includedResourceId);
				membershipInclusions.add(mi);
			}
		}
		
		if (membershipDefinition.excludedResources != null) {
			for (Integer excludedResourceId : membershipDefinition.excludedResources) {
				MembershipInclusion mi = new MembershipInclusion();
				mi.setIsInclude(false);
				mi.setReferencedResourceId(excludedResourceId);
				membershipInclusions.add(mi);
			}
		}
		
		return membershipResolver.resolveMembers(hbRuleGroups, membershipInclusions);
	}

	/**
	 * Resolve the group member and execute the discovery for group to member mapping.
	 *
	 * @param group the group for which member is there
	 */
	private void resolveGroupMembers(Group group) {
		// Resolves from the definition stored under the group id, so it must run after
		// saveMembershipDefinition has written it.
		Collection<Integer> groupMembers = membershipResolver.resolveMembers(group.id.intValue());
		
		DiscoveryResult discoveryResult = new DiscoveryResult(containerAdapterKindKey, containerAdapterInstResId);
		ResourceKey groupResKey = VcopsControlClient.getExistingResourceKeyById(group.id);
		Assert.notNull(groupResKey);
		
		Collection<ResourceKey> memberResKeys = new ArrayList<ResourceKey>(groupMembers.size());
		
		if(logger.isDebugEnabled())
			logger.debug("Group members for res-" + group.id + " : size = " + groupMembers.size());

		// Each member id is mapped to its controller resource key; ids the controller does not
		// know are skipped with a debug message. For example three resolved members with one
		// unknown id produce a relationship with two member keys.
		for (int member : groupMembers) {
			ResourceKey memberResKey = VcopsControlClient.getExistingResourceKeyById(member);
			
			if (memberResKey != null) {
				memberResKeys.add(memberResKey);
				
				if(logger.isDebugEnabled())
					logger.debug("Group member res-" + member);
			} else {
				if (logger.isDebugEnabled())
					logger.debug("Group member not in controller cache : res-" + member);
			}
		}
		
		// The group key paired with the collected member keys forms the one relationship entry of
		// the discovery result sent to the controller.
		Relationships rels = new Relationships();
        rels.setRelationships(groupResKey, memberResKeys);
        discoveryResult.addRelationships(rels);
        
        VcopsControlClient.processDiscoveryResult(discoveryResult, false);
	}

	
	/**
	 * Convert resources to groups.
	 *
	 * @param resources the resources to convert
	 * @return the group objects list
	 */
	private List<Group> convertResourcesToGroups(List<Object[]> resources) {
		// Row layout: index 0 id, 1 name, 2 group type id, 3 description, 4 resource type; no rows
		// gives an immutable empty list.
		List<Group> result = Collections.emptyList();;
		if (!CollectionUtils.isEmpty(resources)) {
			result = new ArrayList<Group>(resources.size());
			for (Object[] resource : resources) {
				Group group = new Group();
				group.id = (Integer)resource[0];
				group.name = (String)resource[1];
				group.groupTypeId = (Integer)resource[2];
				group.description = (String)resource[3];
				Integer resType = (Integer)resource[4];
				// Only a resource type equal to 8 marks the group dynamic; null or any other value
				// means static.
				group.dynamic = (resType != null && resType.equals(8));
				result.add(group);
			}
		}
		return result;
	}

	/**
	 * Save the membership definition in DB.
	 *
	 * @param groupDAO the group DAO
	 * @param groupResourceId the resource id of the group
	 * @param membershipDefinition for the group
	 */
	private void saveMembershipDefinition(GroupDAO groupDAO, int groupResourceId, MembershipDefinition membershipDefinition) {
		// A null definition saves nothing, which createGroup and updateGroup accept.
		if (membershipDefinition == null) {
			return;
		}
		
		if (membershipDefinition.ruleGroups != null) {
			for (RuleGroup ruleGroup : membershipDefinition.ruleGroups) {				
				com.galvarex.alive.common.hibernate.RuleGroup hbRuleGroup = new com.galvarex.alive.common.hibernate.RuleGroup();
				hbRuleGroup.setResourceId(groupResourceId);
				// Each rule group is saved before its rules so that every rule refers to a saved
				// rule group.
				groupDAO.save(hbRuleGroup);
				for (Rule rule : ruleGroup.rules) {
					com.galvarex.alive.common.hibernate.Rule hbRule = new com.galvarex.alive.common.hibernate.Rule();
					hbRule.setRuleGroup(hbRuleGroup);
					hbRule.setType(rule.type);
					Assert.notNull(rule.condition);
					// The condition is stored as its integer code via the inverse map, for example
					// GREATER_THAN as 4; a null condition fails the assertion.
					Integer condition = (Integer)RULE_CONDITION_MAP.inverseBidiMap().get(rule.condition);
					Assert.notNull(condition);
					hbRule.setCondition(condition);
					hbRule.setProperty(rule.property);
					hbRule.setValue(rule.value);
					groupDAO.save(hbRule);
				}				
			}
		}
		
		// Included and excluded resources share one table and differ only in the isInclude flag.
		if (membershipDefinition.includedResources != null) {
			for (Integer includeResource : membershipDefinition.includedResources) {
				MembershipInclusion mi = new MembershipInclusion();
				mi.setResourceId(groupResourceId);
				mi.setReferencedResourceId(includeResource);
				mi.setIsInclude(true);
				groupDAO.save(mi);
			}
		}
		
		if (membershipDefinition.excludedResources != null) {
			for (Integer excludeResource : membershipDefinition.excludedResources) {
				MembershipInclusion mi = new MembershipInclusion();
				mi.setResourceId(groupResourceId);
				mi.setReferencedResourceId(excludeResource);
				mi.setIsInclude(false);
				groupDAO.save(mi);
			}
		}
	}

	/**
	 * Load the membership definition from DB.
	 *
	 * @param groupDAO the group DAO
	 * @param groups the information about groups for which membership 
	 *            definition need to be loaded. Basic group information should be
	 *            loaded before calling this method.
	 */
	@SuppressWarnings("unchecked")
	private void loadMembershipDefinition(GroupDAO groupDAO, List<Group> groups) {
		if (groups == null) {
			return;
		}

		for (Group group : groups) {
			// Every loaded group gets a non-null definition with non-null, possibly empty, rule
			// group and resource lists, unlike specs passed in by callers.
			group.membershipDefinition = new MembershipDefinition();
			
			List<com.galvarex.alive.common.hibernate.RuleGroup> ruleGroups = groupDAO.loadRuleGroups(group.id);
			group.membershipDefinition.ruleGroups = convertHbRuleGroupsToRuleGroups(ruleGroups);
			
			List<MembershipInclusion> membershipInclusions = groupDAO.loadMembershipInclusion(group.id);
			group.membershipDefinition.includedResources = new ArrayList<Integer>();
			group.membershipDefinition.excludedResources = new ArrayList<Integer>();
			// Entries are split into included and excluded lists by their flag, preserving the
			// order returned by the DAO.
			for (MembershipInclusion mi : membershipInclusions) {
				if (mi.getIsInclude()) {
					group.membershipDefinition.includedResources.add(mi.getReferencedResourceId());
				} else {
					group.membershipDefinition.excludedResources.add(mi.getReferencedResourceId());
				}
			}
		}
	}


	/**
	 * Convert hibernate RuleGroups to RuleGroup objects.
	 *
	 * @param hbRuleGroups the hibernate RuleGroups to convert
	 * @return the list of RuleGroups
	 */
	private List<RuleGroup> convertHbRuleGroupsToRuleGroups(List<com.galvarex.alive.common.hibernate.RuleGroup> hbRuleGroups) {
		List<RuleGroup> ruleGroups = new ArrayList<RuleGroup>();
		for (com.galvarex.alive.common.hibernate.RuleGroup hbRuleGroup : hbRuleGroups) {
			RuleGroup ruleGroup = new RuleGroup();
			ruleGroup.rules = new ArrayList<Rule>();
			for (com.galvarex.alive.common.hibernate.Rule hbRule : hbRuleGroup.getRules()) {
				Rule rule = new Rule();
				rule.type = hbRule.getType();
				// Stored codes map back through the forward map, for example 3 to LESS_THAN; a
				// code outside 0 to 4 gives null and fails the assertion.
				rule.condition = (Rule.Condition)RULE_CONDITION_MAP.get(hbRule.getCondition());
				Assert.notNull(rule.condition);
				rule.property = hbRule.getProperty();
				rule.value = hbRule.getValue();
				ruleGroup.rules.add(rule);
			}
			ruleGroups.add(ruleGroup);
		}
		return ruleGroups;
	}

	/**
	 * Convert RuleGroups to hibernate RuleGroup objects.
	 *
	 * @param ruleGroups the RuleGroups to convert
	 * @return the list of hibernate RuleGroups
	 */
	private List<com.galvarex.alive.common.hibernate.RuleGroup> convertRuleGroupsToHbRuleGroups(List<RuleGroup> ruleGroups) {
		List<com.galvarex.alive.common.hibernate.RuleGroup> hbRuleGroups = new ArrayList<com.galvarex.alive.common.hibernate.RuleGroup>();
		for (RuleGroup ruleGroup : ruleGroups) {
			// Rule groups with a null rule list are dropped, so the resolver sees only groups that
			// have rules.
			if (ruleGroup.rules == null)  {
				continue;
			}
			Set<com.galvarex.alive.common.hibernate.Rule> hbRules = new HashSet<com.galvarex.alive.common.hibernate.Rule>();
			for (Rule rule : ruleGroup.rules) {
				com.galvarex.alive.common.hibernate.Rule hbRule = new com.galvarex.alive.common.hibernate.Rule();
				hbRule.setType(rule.type);
				hbRule.setCondition((Integer)RULE_CONDITION_MAP.inverseBidiMap().get(rule.condition));
				hbRule.setProperty(rule.property);
				hbRule.setValue(rule.value);
				hbRules.add(hbRule);
			}
			// These rule groups carry no resource id and are never saved; they exist only as input
			// to the resolver.
			com.galvarex.alive.common.hibernate.RuleGroup hbRuleGroup = new com.galvarex.alive.common.hibernate.RuleGroup();
			hbRuleGroup.setRules(hbRules);
			hbRuleGroups.add(hbRuleGroup);
		}
		return hbRuleGroups;
	}
	
}
