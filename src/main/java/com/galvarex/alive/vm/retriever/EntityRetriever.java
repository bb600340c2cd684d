/*
 * Turns resource records fetched through VcopsDataClient, live or at a history time, into Entity
 * lists, per-type entity maps, hierarchy paths and VMResource trees for the UI layer. Each
 * record's power state is read from a "VM Entity Status" parent, and records that do not exist or
 * are templates are left out throughout. Lists pass each record through appendEntitiy, which
 * applies permission, type, exclusion, state, name and metric-state filters in a fixed order. Each
 * outcome is tallied in an EntitySearchResult, whose OK plus METRIC_STATE_MISMATCH count becomes
 * the unfiltered total given to constructEntityList for paging. Recursive walks over parent and
 * child maps carry a seen-set or current-path set to stop on cycles.
 */
package com.galvarex.alive.vm.retriever;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.communication.MetricDetail;
import com.galvarex.alive.common.communication.ResourceDetail;
import com.galvarex.alive.common.util.filter.AdapterKindFilter;
import com.galvarex.alive.common.util.filter.ResourceFilter;
import com.galvarex.alive.common.util.filter.ResourceKindFilter;
import com.galvarex.alive.common.util.filter.ResourceKindTypeFilter;
import com.galvarex.alive.rmi.VcopsDataClient;
import com.galvarex.alive.ui.util.PlanningViewVariable;
import com.galvarex.alive.ui.util.WebUtils;
import com.galvarex.alive.util.LogUtil;
import com.galvarex.alive.vm.DataRetriever;
import com.galvarex.alive.vm.DataRetrieverClient;
import com.galvarex.alive.vm.DataRetrieverImpl2;
import com.galvarex.alive.vm.Entity;
import com.galvarex.alive.vm.EntityList;
import com.galvarex.alive.vm.VMDBUtil2;
import com.galvarex.alive.vm.VMResource;
import com.galvarex.alive.vm.util.EntitySortOrder;
import com.galvarex.alive.vm.util.EntityType;
import com.galvarex.alive.vm.util.EntityTypes;
import com.galvarex.alive.vm.util.MetricInfo;
import com.galvarex.alive.vm.util.MetricState;
import com.galvarex.alive.vm.util.MetricType;
import com.galvarex.alive.vm.util.MetricUnit;
import com.galvarex.alive.vm.util.ResourceKindInfo;
import com.galvarex.alive.vm.util.VMConstants.AttrKindGroup;
import com.galvarex.alive.vm.util.VMConstants.EntityAppendStatus;
import com.galvarex.alive.vm.util.VMConstants.VMAttrKinds;
import com.galvarex.alive.vm.util.VMConstants.VMState;
import com.galvarex.alive.vm.util.VMDetailInfoUtil;
import com.galvarex.alive.vm.util.VMUtils;
import com.galvarex.alive.vm.util.heatmap.ResourceKind;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Relies on the dataRetriever passed to the base class for localized names, metric id sets, metric
 * ids by type and the permission checks of its detail info util.
 */
public class EntityRetriever extends RetrieverBase {

	private static final Logger logger = Logger.getLogger(EntityRetriever.class);

	/**
	 * Accumulator filled while entities are appended: the entities that passed all filters plus a
	 * tally of how many resources ended in each append status.
	 */
	public static class EntitySearchResult {

		/**
		 * Callers pass this collection straight into appendEntitiy as its output list, so only
		 * entities that returned OK land here.
		 */
		public final Collection<Entity> entities = new ArrayList<Entity>();
		/**
		 * Count per append status; a status that never occurred has no key rather than a zero.
		 */
		public final Map<EntityAppendStatus, Integer> resultMap = new HashMap<EntityAppendStatus, Integer>();
		/**
		 * Ids already counted, so that a resource seen twice contributes to the tally only once.
		 */
		private Set<Integer> entityIds = new HashSet<Integer>();

		/**
		 * A null status is ignored, and so is a repeat of an id already counted, even when the
		 * status differs: addStatus(OK, 5) then addStatus(SEARCH_MISMATCH, 5) leaves OK=1 and no
		 * mismatch entry. A null id is always counted and never recorded.
		 */
		public void addStatus(EntityAppendStatus status, Integer entityId) {
			if (status == null || (entityId != null && entityIds.contains(entityId))) {
				return;
			}
			Integer count = resultMap.get(status);
			if (count != null) {
				resultMap.put(status, count + 1);
			}
			else {
				resultMap.put(status, 1);
			}
			if (entityId != null) {
				entityIds.add(entityId);
			}
		}

		/**
		 * Counts the status with no id, so no duplicate suppression applies.
		 */
		public void addStatus(EntityAppendStatus status) {
			addStatus(status, null);
		}

		/**
		 * Each status key present in the other result raises this result's count for that key by
		 * exactly one, whatever the other's count was; the other result's ids are not carried
		 * over.
		 */
		public void addStatuses(EntitySearchResult entitySearchResult) {
			if (entitySearchResult != null) {
				for (EntityAppendStatus key : entitySearchResult.resultMap.keySet()) {
					addStatus(key);
				}
			}
		}

		/**
		 * Sums the entities that got past every filter except, possibly, the metric state filter;
		 * missing keys count as zero, so OK=4 with METRIC_STATE_MISMATCH=2 gives 6.
		 */
		public int getTotalNoFilter() {
			int total = 0;
			Integer count = resultMap.get(EntityAppendStatus.OK);
			if (count != null) {
				total += count;
			}
			count = resultMap.get(EntityAppendStatus.METRIC_STATE_MISMATCH);
			if (count != null) {
				total += count;
			}
			return total;
		}
	}

	public EntityRetriever(DataRetrieverImpl2 dataRetriever) {
		super(dataRetriever);
	}

	/**
	 * Fetches every resource matching the basic filter, keeps the VMWARE VM ones, and hands only
	 * the ids of running VMs to VMDBUtil2.loadVCMap; the total VM count is only logged.
	 */
	public Map<String, Integer> getVMCountByVC() throws RemoteException {
		Set<Integer> emptySet = Collections.emptySet();
		Collection<ResourceDetail> resourceDetails = VcopsDataClient.getResourceDetails(getBasicResourceFilter(), null, null, emptySet);
		List<Integer> rIDs = new ArrayList<Integer>();
		int countOfVms = 0;
		for (ResourceDetail resourceDetail : resourceDetails) {
			if (resourceDetail.getAdapterKind().equals("VMWARE") && resourceDetail.getResourceKind().equals(EntityTypes.VM.getResourceKind())) {
				countOfVms++;
				// A VM with no recognisable status parent is UNKNOWN and is therefore not
				// collected as powered on.
				VMState entityState = getEntityState(resourceDetail);
				if (VMState.RUNNING.equals(entityState))
					rIDs.add(resourceDetail.getResourceId());
			}
		}
		logger.debug("No. of VM resource Ids : " + countOfVms);
		logger.debug("No. of powered on VM resource Ids : " + rIDs.size());
		return VMDBUtil2.loadVCMap(rIDs);
	}

	/**
	 * A fresh seen map per call means a resource reached by two paths within this build is turned
	 * into one shared VMResource, while separate calls never share objects.
	 */
	public VMResource constructVMResource(ResourceDetail resourceDetail, boolean extractInstancedMetrics, int searchUpLevels, int searchDownLevels) {
		Map<Integer, VMResource> seenObjs = new HashMap<Integer, VMResource>();
		return constructVMResourceInternal(resourceDetail, seenObjs, extractInstancedMetrics, searchUpLevels, searchDownLevels);
	}

	/**
	 * Returns null when the record's kind maps to no EntityType, which callers treat as "not
	 * attached". The node is filled with state and metrics before it is registered and before any
	 * recursion, so later lookups through seenObjs get a complete object.
	 */
	private VMResource constructVMResourceInternal(ResourceDetail resourceDetail, Map<Integer, VMResource> seenObjs, boolean extractInstancedMetrics, int searchUpLevels, int searchDownLevels) {
		EntityType entityType = EntityTypes.fromResourceDetail(resourceDetail);
		if (entityType != null) {
			long time = System.currentTimeMillis();
			VMResource vmResource = new VMResource(resourceDetail.getResourceId(), resourceDetail.getName(), new ResourceKindInfo(resourceDetail, dataRetriever.getLocalizedName(
					resourceDetail.getAdapterKind(), resourceDetail.getResourceKindId(), resourceDetail.getResourceKind())), entityType, false, resourceDetail.getNamedSettingId());
			vmResource.setBreachTime(resourceDetail.getBreachTime());
			vmResource.setState(getEntityState(resourceDetail));
			addMetrics(resourceDetail, extractInstancedMetrics, vmResource);

			// putting the current resource in the map to not process it again
			seenObjs.put(resourceDetail.getResourceId(), vmResource);

			// Depth is bounded by decrementing the level on each step: with searchUpLevels=2 the
			// parent is built with 1 and the grandparent with 0, so the grandparent's own parents
			// are not visited.
			if (searchUpLevels > 0) {
				Map<Integer, ResourceDetail> parents = resourceDetail.getParents();
				if (parents != null) {
					for (ResourceDetail parentResource : parents.values()) {
						VMState entityState = getEntityState(parentResource);
						// Non-existing and template parents are dropped before their type is even
						// resolved, matching the filtering used by the list methods.
						if (VMState.NOTEXISTS.equals(entityState) || VMState.TEMPLATE.equals(entityState))
							continue;
						EntityType parentEntityType = EntityTypes.fromResourceDetail(parentResource);
						if (parentEntityType != null) {
							VMResource parent = null;
							// Reusing the registered object also ends cycles, because a resource
							// already on the map is never rebuilt.
							if (seenObjs.get(parentResource.getResourceId()) != null) {
								parent = seenObjs.get(parentResource.getResourceId());
							} else {
								// the parent is only searched further up, not down
								parent = constructVMResourceInternal(parentResource, seenObjs, extractInstancedMetrics, searchUpLevels - 1, 0);
							}
							if (parent != null) {
								vmResource.addParent(parent);
							}
						}
					}
				}
			}
			if (searchDownLevels > 0) {
				Map<Integer, ResourceDetail> children = resourceDetail.getChildren();

				if (children != null) {
					// Permissions are checked once for the whole child set; the per-child test
					// below is only a membership lookup in that returned collection.
					Collection<ResourceDetail> authorizedChildren = dataRetriever.getDetailInfoUtil().checkPermissions(children.values());
					for (ResourceDetail childResource : children.values()) {
						VMState entityState = getEntityState(childResource);
						if (VMState.NOTEXISTS.equals(entityState) || VMState.TEMPLATE.equals(entityState))
							continue;
						EntityType childEntityType = EntityTypes.fromResourceDetail(childResource);
						if (childEntityType != null) {
							// check permission
							boolean isAuthorized = authorizedChildren.contains(childResource);
							if (isAuthorized) {
								VMResource child = null;
								if (seenObjs.get(childResource.getResourceId()) != null) {
									child = seenObjs.get(childResource.getResourceId());
								} else {
									// the child is only searched further down, not up
									child = constructVMResourceInternal(childResource, seenObjs, extractInstancedMetrics, 0, searchDownLevels - 1);
								}
								logger.debug(String.format("Child %s is: %s", childResource.getName(), child));
								if (child != null) {
									vmResource.addChildren(child);
								}
							}
						}
					}
				} else {
					logger.debug(String.format("Resource %s has no children", resourceDetail.getName()));
				}
			}
			// The time logged covers the whole recursive build below this resource, not just this
			// node.
			logger.debug("Construct VM resource took:" + (System.currentTimeMillis() - time));
			return vmResource;
		}
		return null;
	}

	/**
	 * Each given entity maps to 0 in both branches; the work done is refreshing the entity's state
	 * and parent from a five-level upward relationship fetch with no metrics requested.
	 */
	public Map<Entity, Integer> getEntitiesAlertCounts(Collection<Entity> entities) throws RemoteException {
		Map<Entity, Integer> entityAlertCountMap = new HashMap<Entity, Integer>();

		if (entities != null) {
			for (Entity entity : entities) {
				Set<Integer> metricIds = Collections.emptySet();
				ResourceDetail resourceDetail = VcopsDataClient.getResourceRelationships(entity.getId(), metricIds, metricIds, 5, 0);
				if (resourceDetail != null) {
					// Rebuilt with permission checking on and parent recursion allowed, so the
					// parent copied onto the caller's entity is the one-level parent that
					// getEntityByResourceDetail picks.
					Entity e = getEntityByResourceDetail(resourceDetail, null, false, true);
					entity.setState(e.getState());
					entity.setParentEntity(e.getParentEntity());
					entityAlertCountMap.put(entity, 0);
				} else {
					entityAlertCountMap.put(entity, 0);
				}
			}
		}
		return entityAlertCountMap;
	}

	/**
	 * Either lists all resources matching the filters, or walks the relationships of entity; the
	 * results go through appendEntitiy, are sorted if a comparator is given, and are then paged.
	 * The total handed to the EntityList counts entities that failed only the metric state filter
	 * as well as those shown.
	 */
	public EntityList getEntitiesValues(Entity entity, EntityType childEntityType, Entity selectedEntity, boolean recurse, MetricType metricType, Set<MetricState> metricStates,
			String searchString, Integer start, Integer limit, Comparator<Entity> comparator, boolean searchDown, Set<EntityType> exludeEntityTypes, Long historyTime) throws RemoteException {
		long time = System.currentTimeMillis();
		// The depth goes only to the chosen direction: recurse=true with searchDown=false fetches
		// 5 levels up and 0 down; recurse=false gives a single level.
		int levels = recurse ? 5 : 1;
		int searchUpLevels = searchDown ? 0 : levels;
		int searchDownLevels = searchDown ? levels : 0;
		Collection<ResourceDetail> resourceDetails = null;
		Set<Integer> advMetricIds = dataRetriever.getAdvMetricIds();
		Set<Integer> timeRemainingStdMetricIds = dataRetriever.getTimeRemainingStdMetricIds();
		Collection<ResourceFilter> resourceFilterList = getBasicResourceFilter();
		// A child type replaces the basic filter: a known resource kind gives a VMWARE kind
		// filter, a type with only a resource kind type gives a kind-type filter, and otherwise
		// the list stays empty.
		if (childEntityType != null) {
			resourceFilterList = new ArrayList<ResourceFilter>();
			Map<EntityType, ResourceKindInfo> entityTypeToResKindInfoMap = DataRetrieverClient.getDataRetriever().getEntityTypeToResKindInfoMap();
			ResourceKindInfo resourceKindInfo = entityTypeToResKindInfoMap.get(childEntityType);
			if (resourceKindInfo != null) {
				resourceFilterList.add(new ResourceKindFilter("VMWARE", resourceKindInfo.getResourceKindKey()));
			} else if (childEntityType.getResourceKind() == null && childEntityType.getResourceKindType() != null) {
				resourceFilterList.add(new ResourceKindTypeFilter(null, childEntityType.getResourceKindType()));
			}
		}
		if (entity == null) {
			if (historyTime == null)
				resourceDetails = VcopsDataClient.getResourceDetails(resourceFilterList, searchString, advMetricIds, timeRemainingStdMetricIds);
			else
				resourceDetails = VcopsDataClient.getResourceDetailsHistory(resourceFilterList, searchString, advMetricIds, timeRemainingStdMetricIds, historyTime);
		} else {
			// With a parent entity, the related records are fetched around it and flattened into a
			// set of those matching childEntityType in the chosen direction, with powered-off
			// entities kept.
			ResourceDetail resourceDetail;
			if (historyTime == null)
				resourceDetail = VcopsDataClient.getResourceRelationships(entity.getId(), advMetricIds, timeRemainingStdMetricIds, searchUpLevels, searchDownLevels);
			else
				resourceDetail = VcopsDataClient.getResourceRelationshipsHistory(entity.getId(), advMetricIds, timeRemainingStdMetricIds, searchUpLevels, searchDownLevels, historyTime);
			if (resourceDetail != null) {
				resourceDetails = new HashSet<ResourceDetail>();
				// resourceDetails was created as a HashSet just above, so the cast holds; no
				// parent-kind filter is applied.
				getResourceDetailsInHierarchy(resourceDetail, childEntityType, null, searchDown, (Set<ResourceDetail>) resourceDetails, false, recurse);
			}
		}
		List<Entity> entities = new ArrayList<Entity>();
		EntitySearchResult searchResult = new EntitySearchResult();
		boolean foundSelectedEntity = false;
		if (resourceDetails != null) {
			// Permissions are resolved in one batch; unauthorized records are still appended, but
			// flagged as restricted.
			Collection<ResourceDetail> authorizedResourceDetails = dataRetriever.getDetailInfoUtil().checkPermissions(resourceDetails);
			for (ResourceDetail resourceDetail : resourceDetails) {
				// Built only to skip kinds with no EntityType and to spot the selected entity;
				// appendEntitiy builds its own Entity again for the list.
				Entity e = getEntityByResourceDetail(resourceDetail, metricType, false, false);
				if (e != null) {
					if (selectedEntity != null && selectedEntity.getId() == e.getId()) {
						// found selected entity
						foundSelectedEntity = true;
					}
					// If parent entity specified, entity types are limited to children of the parent entity, append only the parent entity's children
					if (entity == null || entity.getId() != resourceDetail.getResourceId() || (selectedEntity != null && selectedEntity.getId() == entity.getId()))// If it's a selected entity, check the search
						// pattern and metric state
					{
						boolean isAuthorized = authorizedResourceDetails.contains(resourceDetail);
						// Passing the id makes a record count once in the tally even if the
						// hierarchy produced it twice.
						searchResult.addStatus(appendEntitiy(resourceDetail, childEntityType, metricType, metricStates, searchString, entities, exludeEntityTypes, isAuthorized), resourceDetail != null ? resourceDetail.getResourceId() : null);
					}
				}
			}
		}
		// The fallback fetch passes no search string and no metric states, so the selected entity
		// still shows when it would fail those filters; the child type and exclusion filters still
		// apply.
		if (selectedEntity != null && !foundSelectedEntity) {
			// selected entity was not found, find "manually" and append to results
			ResourceDetail resourceDetail = null;
			if (historyTime == null) {
				// Entities on the time-remaining standard are fetched with that metric id set,
				// others with the advanced set, so their metric values resolve.
				boolean isTimeRemainingStandard = dataRetriever.isTimeRemainingStandard(selectedEntity.getId());
				resourceDetail = VcopsDataClient.getResourceDetails(selectedEntity.getId(), isTimeRemainingStandard ? timeRemainingStdMetricIds : advMetricIds);
			} else
				resourceDetail = VcopsDataClient.getResourceDetailsHistory(selectedEntity.getId(), null, true, true, historyTime);
			if (resourceDetail != null) {
				boolean isAuthroized = dataRetriever.getDetailInfoUtil().checkPermissions(resourceDetail.getResourceId());
				searchResult.addStatus(appendEntitiy(resourceDetail, childEntityType, metricType, null, null, entities, exludeEntityTypes, isAuthroized), resourceDetail.getResourceId());
			}
		}
		// Sorting happens before paging so that each page is a slice of the sorted order.
		if (comparator != null) {
			Collections.sort(entities, comparator);
		}
		logger.debug("Get entities values map for entity " + (entity != null ? entity.getId() : " null ") + " took " + (System.currentTimeMillis() - time));
		return constructEntityList(entities, selectedEntity, start, limit, null, searchResult.getTotalNoFilter());
	}

	/**
	 * Builds one EntityList per EntityType. Given entities, every related parent and child up to
	 * ten levels each way is collected recursively; without them, all resources matching the basic
	 * filter are grouped. Each listed entity then gets dependent metric info where its record
	 * carries one.
	 */
	public Map<EntityType, EntityList> getEntitiesValuesMap(Collection<Entity> entityList, MetricType metricType, Set<MetricState> metricStates, EntitySortOrder entitySortOrder, Long historyTime)
			throws RemoteException {
		long time = System.currentTimeMillis();
		Map<EntityType, EntitySearchResult> result = new HashMap<EntityType, EntitySearchResult>();
		Set<Integer> seenObjects = new HashSet<Integer>();
		// Without a sort order the groups are sorted by name.
		Comparator<Entity> comparator = entitySortOrder != null ? entitySortOrder.getComparator() : EntitySortOrder.NAME.getComparator();
		Boolean hierachicalSortAsc = null;
		// Comparators are compared by equality to detect the two hierarchical orders; in those
		// cases hierachicalSortAsc is set, the per-group sort below is skipped, and siblings are
		// instead sorted by name during the walk.
		if (EntitySortOrder.PARENT_AND_NAME.getComparator().equals(comparator)) {
			hierachicalSortAsc = true;
		} else if (EntitySortOrder.PARENT_AND_NAME_DESC.getComparator().equals(comparator)) {
			hierachicalSortAsc = false;
		}
		Set<Integer> advMetricIds = dataRetriever.getAdvMetricIds();
		Set<Integer> timeRemainingStdMetricIds = dataRetriever.getTimeRemainingStdMetricIds();

		Set<Integer> dependentMetricIds = dataRetriever.getDependentAttrKeyIds(metricType, false);
		// Dependent metric ids are merged into the requested sets so that the fetched records
		// carry the values getDependentMetricInfo reads.
		advMetricIds.addAll(dependentMetricIds);
		Set<Integer> timeRemainingStdDependentMetricIds = dataRetriever.getDependentAttrKeyIds(metricType, true);
		timeRemainingStdMetricIds.addAll(timeRemainingStdDependentMetricIds);
		Map<Integer, ResourceDetail> resourceDetailById = new HashMap<Integer, ResourceDetail>();
		if (entityList != null && !entityList.isEmpty()) {
			for (Entity entity : entityList) {
				ResourceDetail resourceDetail;
				if (historyTime == null)
					resourceDetail = VcopsDataClient.getResourceRelationships(entity.getId(), advMetricIds, timeRemainingStdMetricIds, 10, 10);
				else
					resourceDetail = VcopsDataClient.getResourceRelationshipsHistory(entity.getId(), advMetricIds, timeRemainingStdMetricIds, 10, 10, historyTime);
				if (resourceDetail != null) {
					// Parents are walked before children and both share seenObjects, so a resource
					// reached upward is not appended again on the downward walk or for a later
					// seed entity.
					addParentsOrChildren(true, resourceDetail, metricType, metricStates, hierachicalSortAsc, seenObjects, result);
					addParentsOrChildren(false, resourceDetail, metricType, metricStates, hierachicalSortAsc, seenObjects, result);

					boolean isTimeRemainingStandard = VcopsDataClient.isTimeRemainingStandard(entity.getId());
					// The seed entity itself is not placed in any group, so its dependent metric
					// info is set here directly.
					MetricInfo dependentMetricInfo = getDependentMetricInfo(resourceDetail, entity.getEntityType(), metricType, isTimeRemainingStandard ? timeRemainingStdDependentMetricIds
							: dependentMetricIds);
					if (dependentMetricInfo != null) {
						entity.setDependentMetricInfo(dependentMetricInfo);
					}

					// Flattening the whole fetched tree lets the final pass look up the record for
					// any entity that ended in a group.
					getFlatResourceDetailMap(resourceDetail, resourceDetailById, true, true, null);
				}
			}
		} else {
			Collection<ResourceDetail> resourceDetails;
			if (historyTime == null)
				resourceDetails = VcopsDataClient.getResourceDetails(getBasicResourceFilter(), null, advMetricIds, timeRemainingStdMetricIds);
			else
				resourceDetails = VcopsDataClient.getResourceDetailsHistory(getBasicResourceFilter(), null, advMetricIds, timeRemainingStdMetricIds, historyTime);
			if (resourceDetails != null) {
				Collection<ResourceDetail> authorizedResourceDetails = dataRetriever.getDetailInfoUtil().checkPermissions(resourceDetails);
				for (ResourceDetail resourceDetail : resourceDetails) {
					resourceDetailById.put(resourceDetail.getResourceId(), resourceDetail);
					EntityType entityType = EntityTypes.fromResourceDetail(resourceDetail);
					if (entityType != null) {
						Entity e = getEntityByResourceDetail(resourceDetail, metricType, false, false);
						if (e != null) {
							EntitySearchResult entitySearchResult = result.get(entityType);
							if (entitySearchResult == null) {
								entitySearchResult = new EntitySearchResult();
								result.put(entityType, entitySearchResult);
							}
							boolean isAuthroized = authorizedResourceDetails.contains(resourceDetail);
							entitySearchResult.addStatus(appendEntitiy(resourceDetail, null, metricType, metricStates, null, entitySearchResult.entities, null, isAuthroized), resourceDetail != null ? resourceDetail
									.getResourceId() : null);
						}
					}
				}
			}
		}
		Map<EntityType, EntityList> map = new HashMap<EntityType, EntityList>();
		for (EntityType entityType : result.keySet()) {
			EntitySearchResult entitySearchResult = result.get(entityType);
			if (entitySearchResult != null) {
				List<Entity> list = new ArrayList<Entity>(entitySearchResult.entities);
				// A hierarchical order keeps the walk order, which addParentsOrChildren already
				// produced depth-first with name-sorted siblings.
				if (comparator != null && hierachicalSortAsc == null) {
					Collections.sort(list, comparator);
				}
				// Both the size and the unfiltered total are per type; this list is not paged.
				map.put(entityType, new EntityList(list, list.size(), entitySearchResult.getTotalNoFilter()));
			}
		}
		for (EntityList list : map.values()) {
			for (Entity entity : list.getEntities()) {
				ResourceDetail resourceDetail = resourceDetailById.get(entity.getId());
				if (resourceDetail != null) {
					// This second pass uses the non-time-remaining dependent ids for every grouped
					// entity.
					MetricInfo dependentMetricInfo = getDependentMetricInfo(resourceDetail, entity.getEntityType(), metricType, dependentMetricIds);
					if (dependentMetricInfo != null) {
						entity.setDependentMetricInfo(dependentMetricInfo);
					}
				}
			}
		}
		logger.debug("Get entities values map for entity " + (entityList != null ? entityList.toString() : " null ") + " took " + (System.currentTimeMillis() - time));
		return map;
	}

	/**
	 * Parents are followed only upward and children only downward, so the walk never turns back
	 * into siblings. passedResources holds only the current path, because each id is removed on
	 * the way out; a resource can therefore be reached again through another branch, and only a
	 * true cycle is logged and cut.
	 */
	private void getFlatResourceDetailMap(ResourceDetail resourceDetail, Map<Integer, ResourceDetail> result, boolean searchUp, boolean searchDown, Set<Integer> passedResources) {
		if (resourceDetail != null) {
			if (passedResources == null)
				passedResources = new TreeSet<Integer>();
			// In some cases the resource details might have cycles, need to track not passing into the same resource during recursion
			if (passedResources.contains(resourceDetail.getResourceId())) {
				logger.error("Found recursion call, the result already contains resource " + resourceDetail.getName() + ", resId=" + resourceDetail.getResourceId() + ", searchUp=" + searchUp
						+ ", searchDown=" + searchDown);
				return;
			}
			passedResources.add(resourceDetail.getResourceId());
			result.put(resourceDetail.getResourceId(), resourceDetail);
			if (searchUp && resourceDetail.getParents() != null) {
				for (ResourceDetail parent : resourceDetail.getParents().values()) {
					getFlatResourceDetailMap(parent, result, true, false, passedResources);
				}
			}
			if (searchDown && resourceDetail.getChildren() != null) {
				for (ResourceDetail child : resourceDetail.getChildren().values()) {
					getFlatResourceDetailMap(child, result, false, true, passedResources);
				}
			}
			passedResources.remove(resourceDetail.getResourceId());
		}
	}

	/**
	 * Among the dependent metrics present with a non-null value, picks the extreme one: the
	 * smallest for CAPACITY, the largest otherwise. With CAPACITY values 30, 12 and 45 the metric
	 * with 12 wins. Returns null when none qualifies.
	 */
	private MetricInfo getDependentMetricInfo(ResourceDetail resourceDetail, EntityType entityType, MetricType metricType, Set<Integer> dependentMetricIds) {
		Map<Integer, MetricDetail> metricDetails = resourceDetail.getMetricDetails();
		MetricDetail resultMetricDetail = null;
		Double dependentValue = null;
		for (Integer metricId : dependentMetricIds) {
			MetricDetail metricDetail = metricDetails.get(metricId);
			if (metricDetail != null) {
				try {
					// A localization failure is logged and the metric still competes for
					// selection, just without a localized full name.
					String locFullName = dataRetriever.getLocalizedFullName(resourceDetail.getResourceKindId(), metricDetail.getName(), metricDetail);
					metricDetail.setLocFullName(locFullName);
				} catch (Exception e) {
					logger.error("Could not get localized name for metric " + metricDetail.getName());
					logger.debug(e.getMessage(), e);
				}
				Double value = metricDetail.getValue();
				if (value != null && (dependentValue == null || isDependentValue(metricType, dependentValue, value))) {
					dependentValue = value;
					resultMetricDetail = metricDetail;
				}
			}
		}
		if (resultMetricDetail != null) {
			MetricUnit metricUnit;
			// The unit follows the metric type: days for CAPACITY, percent for every other type.
			if (metricType != MetricType.CAPACITY) {
				metricUnit = MetricUnit.PERCENT;
			} else {
				metricUnit = MetricUnit.DAY;
			}
			return VMDetailInfoUtil.constructMetricInfoMain(resultMetricDetail, metricUnit);
		} else
			return null;
	}

	/**
	 * The comparison is strict, so on equal values the metric met first in the set's iteration
	 * order is kept.
	 */
	private boolean isDependentValue(MetricType metricType, double dependentValue, double value) {
		if (metricType == MetricType.CAPACITY) {
			return value < dependentValue;
		}
		return value > dependentValue;
	}

	/**
	 * Fetches ten levels of parents with no metrics, keeps the longest ancestor chain, then
	 * appends the entity itself. For a chain A above B above C, starting from C the array is A, B,
	 * C, top first.
	 */
	public Entity[] getEntityHierarchyPath(Entity entity) throws RemoteException {
		Set<Integer> metricIds = Collections.emptySet();
		ResourceDetail resourceDetail = VcopsDataClient.getResourceRelationships(entity.getId(), metricIds, metricIds, 10, 0);
		List<Entity> entities = new ArrayList<Entity>();
		if (resourceDetail != null) {
			getHierarchyRecursive(resourceDetail, entities, false);
			// Rebuilt with permission checking so the entity at the end of the path carries its
			// restricted flag.
			Entity e = getEntityByResourceDetail(resourceDetail, null, false, true);
			entities.add(e);
		}
		Entity[] entityArray = new Entity[entities.size()];
		for (int index = 0; index < entities.size(); index++) {
			entityArray[index] = entities.get(index);
		}
		return entityArray;
	}

	/**
	 * Fetches the entity with the metric ids matching its time-remaining setting and maps health,
	 * workload and capacity to their current values. The map is empty if the record is missing,
	 * and a value is null where the metric is absent.
	 */
	public Map<MetricType, Double> getEntitySummary(Entity entity) throws RemoteException {
		boolean isTimeRemainingStandard = dataRetriever.isTimeRemainingStandard(entity.getId());
		Map<MetricType, Double> hashMap = new HashMap<MetricType, Double>();
		ResourceDetail resourceDetail = VcopsDataClient.getResourceDetails(entity.getId(), isTimeRemainingStandard ? dataRetriever.getTimeRemainingStdMetricIds() : dataRetriever.getAdvMetricIds());
		if (resourceDetail != null) {
			hashMap.put(MetricType.HEALTH, getMetricValue(resourceDetail, MetricType.HEALTH));
			hashMap.put(MetricType.WORKLOAD, getMetricValue(resourceDetail, MetricType.WORKLOAD));
			hashMap.put(MetricType.CAPACITY, getMetricValue(resourceDetail, MetricType.CAPACITY));
		}
		return hashMap;
	}

	/**
	 * For each relation, the relation's own longest chain is built first and the relation is
	 * appended after it, so every path runs from the farthest resource to the nearest one. Only a
	 * strictly longer path replaces the current best, so ties keep the first path found. Resources
	 * of unknown kind are left out, but their ancestors still count.
	 */
	private void getHierarchyRecursive(ResourceDetail resourceDetail, List<Entity> entities, boolean down) {
		Map<Integer, ResourceDetail> map = down ? resourceDetail.getChildren() : resourceDetail.getParents();
		if (map != null) {
			List<Entity> result = new ArrayList<Entity>();
			Collection<ResourceDetail> authorizedResourceDetails = dataRetriever.getDetailInfoUtil().checkPermissions(map.values());
			for (ResourceDetail resource : map.values()) {
				List<Entity> path = new ArrayList<Entity>();
				getHierarchyRecursive(resource, path, down);
				EntityType entityType = EntityTypes.fromResourceDetail(resource);
				if (entityType != null) {
					// Unauthorized resources are kept and flagged; non-existing and template ones
					// are dropped by appendEntitiy and shorten the path.
					appendEntitiy(resource, path, false, authorizedResourceDetails.contains(resource));
				}
				if (path.size() > result.size()) {
					result = path;
				}
			}
			if (!result.isEmpty()) {
				entities.addAll(result);
			}
		}
	}

	/**
	 * Depth-first walk in one direction: the current resource is marked seen, unseen relations of
	 * known kinds become entities, siblings are name-sorted when asc is set, and each entity is
	 * appended to its type's group and then walked in turn. The result is sibling 1, its
	 * descendants, then sibling 2, and so on.
	 */
	private void addParentsOrChildren(boolean parents, ResourceDetail resourceDetail, MetricType metricType, Set<MetricState> metricStates, Boolean asc, Set<Integer> seenObjects,
			Map<EntityType, EntitySearchResult> result) {
		// Marking on entry, with the set shared across calls, keeps a resource reached by two
		// routes from being appended or walked twice.
		seenObjects.add(resourceDetail.getResourceId());
		Map<Integer, ResourceDetail> relations = parents ? resourceDetail.getParents() : resourceDetail.getChildren();
		if (relations != null) {
			Map<Integer, ResourceDetail> map = new HashMap<Integer, ResourceDetail>();
			Collection<ResourceDetail> authorizedResourceDetails = dataRetriever.getDetailInfoUtil().checkPermissions(relations.values());
			List<Entity> entities = new ArrayList<Entity>();
			for (ResourceDetail relResourceDetail : relations.values()) {
				if (seenObjects.contains(relResourceDetail.getResourceId())) {
					continue;
				}
				EntityType entityType = EntityTypes.fromResourceDetail(relResourceDetail);
				if (entityType != null) {
					Entity e = getEntityByResourceDetail(relResourceDetail, metricType, false, false);
					e.setRestricted(!authorizedResourceDetails.contains(relResourceDetail));
					if (e != null) {
						entities.add(e);
						map.put(relResourceDetail.getResourceId(), relResourceDetail);
					}
				}
			}
			if (!entities.isEmpty()) {
				if (asc != null) {
					if (asc) {
						Collections.sort(entities, EntitySortOrder.NAME.getComparator());
					} else {
						Collections.sort(entities, EntitySortOrder.NAME_DESC.getComparator());
					}
				}
				for (Entity entity : entities) {
					EntityType entityType = entity.getEntityType();
					EntitySearchResult entitySearchResult = result.get(entityType);
					if (entitySearchResult == null) {
						entitySearchResult = new EntitySearchResult();
						result.put(entityType, entitySearchResult);
					} else {
						// An entity already in its type's group, by Entity equality, is neither
						// appended nor walked again.
						if (entitySearchResult.entities.contains(entity)) {
							continue;
						}
					}
					ResourceDetail relResourceDetail = map.get(entity.getId());
					if (relResourceDetail != null) {
						// The authorization flag is recovered from the restricted flag set above.
						// appendEntitiy applies the metric state filter, so an entity can be
						// walked through without being listed.
						entitySearchResult.addStatus(
								appendEntitiy(relResourceDetail, null, metricType, metricStates, null, entitySearchResult.entities, null, Boolean.FALSE.equals(entity.getRestricted())),
								relResourceDetail != null ? relResourceDetail.getResourceId() : null);
						addParentsOrChildren(parents, relResourceDetail, metricType, metricStates, asc, seenObjects, result);
					}
				}
			}
		}
	}

	/**
	 * Each metric is localized and added. Its short name comes from the attribute kind's MetricKey
	 * when one exists, and falls back to the full localized name. Any exception skips only that
	 * metric.
	 */
	private void addMetrics(ResourceDetail resourceDetail, boolean extractInstancedMetrics, VMResource vmResource) {
		for (MetricDetail metric : resourceDetail.getMetricDetails().values()) {
			try {
				String localizedFullName = dataRetriever.getLocalizedFullName(vmResource.getResourceKindInfo().getResourceKindId(), metric.getName(), metric);
				MetricKey metricLocalizedKey = dataRetriever.getLocalizedFullName(metric.getAttrKindId());
				metric.setLocName(metricLocalizedKey != null ? metricLocalizedKey.getMetricName() : localizedFullName);
				metric.setLocFullName(localizedFullName);

				vmResource.addMetric(metric);
				if (extractInstancedMetrics) {
					// A metric counts as instanced for a group when its name starts with the group
					// key or contains "|" plus the key after position 0. The text after the last
					// pipe must match, ignoring case, a VMAttrKinds key of that group.
					for (AttrKindGroup attrGroup : AttrKindGroup.values()) {
						String attrKey = metric.getName();
						int innerInstanceIndex = attrKey.indexOf("|" + attrGroup.key);
						if (attrKey.startsWith(attrGroup.key) || innerInstanceIndex > 0) {
							int pipeIndx = attrKey.lastIndexOf('|');
							if (pipeIndx != -1) {
								String kindKey = attrKey.substring(pipeIndx + 1);
								for (VMAttrKinds vmAttrKind : VMAttrKinds.values()) {
									if (attrGroup.equals(vmAttrKind.group) && vmAttrKind.key.equalsIgnoreCase(kindKey)) {
										// The instance name runs from just after the group key to
										// the last pipe. For a group key "abc" and name
										// "pre|abcinst|used", the inner index is 3, so the start
										// is 3+3+1=7 and the last pipe is at 11, giving "inst";
										// "abcinst|used" gives start 3 and the same instance.
										int attrGroupIndex = attrGroup.key.length();
										if (innerInstanceIndex > 0) {
											attrGroupIndex += innerInstanceIndex + 1;
										}
										String instanceName = attrKey.substring(attrGroupIndex, pipeIndx);
										vmResource.addInstancedMetric(instanceName, vmAttrKind, metric);
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				LogUtil.log(logger, "Failed to add metric " + metric.getName() + ". Message: " + e.getMessage(), e);
			}
		}
	}

	/**
	 * The depth in each requested direction is the number of vCenter entity types, and 0 in the
	 * other, and the same depths bound the VMResource build. Metrics are fetched empty and
	 * instanced metrics are not extracted.
	 */
	public VMResource getResourceById(int resourceId, DataRetriever.TreeDirection direction, long fromTime) throws RemoteException {
		int up = DataRetriever.TreeDirection.UP.equals(direction) || DataRetriever.TreeDirection.BOTH.equals(direction) ? EntityTypes.vcEntityTypes().size() : 0;
		int down = DataRetriever.TreeDirection.DOWN.equals(direction) || DataRetriever.TreeDirection.BOTH.equals(direction) ? EntityTypes.vcEntityTypes().size() : 0;
		ResourceDetail resourceDetail = VcopsDataClient.getResourceRelationships(resourceId, Collections.<Integer> emptySet(), Collections.<Integer> emptySet(), up, down);
		return constructVMResource(resourceDetail, false, up, down);
	}

	/**
	 * State is read from a parent of kind "VM Entity Status" whose name starts with a known
	 * prefix, so a parent named "PoweredOff:..." gives OFF. The first such parent with a
	 * recognized prefix decides; parents with other prefixes are passed over, and UNKNOWN is
	 * returned when none matches.
	 */
	public VMState getEntityState(ResourceDetail resourceDetail) {
		Map<Integer, ResourceDetail> parents = resourceDetail.getParents();
		if (parents != null) {
			for (ResourceDetail parentResource : parents.values()) {
				if (parentResource != null && parentResource.getAdapterKind().equals("VMWARE")
						&& parentResource.getResourceKind().equals("VM Entity Status")) {
					String resName = parentResource.getName();
					if (resName != null) {
						if (resName.startsWith("PoweredOn:")) {
							return VMState.RUNNING;
						} else if (resName.startsWith("PoweredOff:")) {
							return VMState.OFF;
						} else if (resName.startsWith("NotExisting:")) {
							return VMState.NOTEXISTS;
						} else if (resName.startsWith("Template:")) {
							return VMState.TEMPLATE;
						}
					}
				}
			}
		}
		return VMState.UNKNOWN;
	}

	/**
	 * Returns null for a null record or a kind with no EntityType. The parent is built with
	 * skipRecursion set, so only one level of parents is attached; when several parents have known
	 * kinds, the last one iterated is kept.
	 */
	public Entity getEntityByResourceDetail(ResourceDetail resourceDetail, MetricType metricType, boolean skipRecursion, boolean checkPermissions) {
		if (resourceDetail == null)
			return null;
		EntityType entityType = EntityTypes.fromResourceDetail(resourceDetail);
		if (entityType == null) {
			logger.debug("Skipping entity of kind " + resourceDetail.getResourceKind());
			return null;
		}
		Map<Integer, ResourceDetail> parents = resourceDetail.getParents();
		Entity parent = null;
		if (!skipRecursion && parents != null) {
			for (ResourceDetail parentResource : parents.values()) {
				EntityType parentEntityType = EntityTypes.fromResourceDetail(parentResource);
				if (parentEntityType != null) {
					parent = getEntityByResourceDetail(parentResource, metricType, true, checkPermissions);
				}
			}
		}
		VMState entityState = getEntityState(resourceDetail);
		// The base metrics of the record's named setting are always valued, and the requested type
		// is added when not among them, so metricValuesMap can hold more types than were asked
		// for.
		Map<String, MetricType> baseMetrics = VMUtils.getBasemetrics(resourceDetail.getNamedSettingId());
		Set<MetricType> metricTypes = new HashSet<MetricType>();
		metricTypes.addAll(baseMetrics.values());
		if (metricType != null && !baseMetrics.containsValue(metricType)) {
			metricTypes.add(metricType);
		}
		Map<MetricType, MetricInfo> metricValuesMap = getMetricValues(resourceDetail, metricTypes);
		MetricInfo metricInfo = getMetricInfoObj(resourceDetail, metricType);
		VMDetailInfoUtil detailInfoUtil = dataRetriever.getDetailInfoUtil();
		// When permissions are not checked the restricted flag is left null, and callers such as
		// appendEntitiy set it afterwards.
		Boolean isRestricted = checkPermissions ? !detailInfoUtil.checkPermissions(resourceDetail.getResourceId()) : null;
		Entity entity = new Entity(resourceDetail.getResourceId(), resourceDetail.getName(), new ResourceKindInfo(resourceDetail, dataRetriever.getLocalizedName(resourceDetail.getAdapterKind(),
				resourceDetail.getResourceKindId(), resourceDetail.getResourceKind())), entityType, resourceDetail.getNamedSettingId(), parent, metricType, metricInfo, false, resourceDetail
				.getAlertCount(), entityState.intValue, isRestricted, metricValuesMap);
		return entity;
	}

	/**
	 * Resolves each type to its attribute key, removes keys that differ only in case, fetches just
	 * those keys for the entity, and delegates. A type with no key still gets an entry, built from
	 * whatever the fetched record holds.
	 */
	public Map<MetricType, MetricInfo> getMetricValues(int entityId, Collection<MetricType> metricTypes) {
		Set<String> metricKeys = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		for (MetricType metricType : metricTypes) {
			String metricKey = dataRetriever.getAttributeKeyByMetricType(entityId, metricType);
			if (metricKey != null) {
				metricKeys.add(metricKey);
			}
		}
		ResourceDetail resourceDetail = VcopsDataClient.getResourceDetails(entityId, metricKeys, true, false);
		return getMetricValues(resourceDetail, metricTypes);
	}

	private Map<MetricType, MetricInfo> getMetricValues(ResourceDetail resourceDetail, Collection<MetricType> metricTypes) {
		// Every requested type gets an entry, even when no metric was found for it.
		Map<MetricType, MetricInfo> metricInfos = new EnumMap<MetricType, MetricInfo>(MetricType.class);
		if (metricTypes != null) {
			for (MetricType metricType : metricTypes) {
				metricInfos.put(metricType, getMetricInfoObj(resourceDetail, metricType));
			}
		}
		return metricInfos;
	}

	/**
	 * To construct and return metric info object
	 */
	private MetricInfo getMetricInfoObj(ResourceDetail resourceDetail, MetricType metricType) {
		// The state is computed once and governs both branches below: outside the planning view a
		// powered-off entity gets the value -2.0 and its real metric value is not read, though the
		// metric detail and attribute key id are still filled in.
		VMState entityState = getEntityState(resourceDetail);
		Double metricValue = null;
		// Stays 0 when no matching metric detail is found.
		Integer attrkeyId = 0;
		MetricDetail metricDetail = null;
		if (!PlanningViewVariable.isPlanningVew() && VMState.OFF.equals(entityState)) {
			metricValue = -2.0;
		}
		if (metricType != null) {
			Map<Integer, MetricDetail> metricDetails = resourceDetail.getMetricDetails();
			if (metricDetails != null) {
				Integer metricAttrKeyId = dataRetriever.getMetricIdByType(resourceDetail.getResourceId(), metricType);
				if (metricAttrKeyId != null) {
					metricDetail = metricDetails.get(metricAttrKeyId);
					if (metricDetail != null) {
						attrkeyId = metricDetail.getAttrKeyId();
						if (!VMState.OFF.equals(entityState) || PlanningViewVariable.isPlanningVew()) {
							metricValue = metricDetail.getValue();
						}
					}
				}
			}
		}
		MetricInfo metricInfo = VMDetailInfoUtil.constructMetricInfo(metricDetail, attrkeyId, metricValue);
		metricInfo.setEntityState(entityState);
		return metricInfo;
	}

	/**
	 * Return result in the form of a set of resource details for resources in hierarchies defined by entityType Either all entity hierarchies below (searchDown=true) or above (searchDown=false)
	 * 
	 * @param resourceDetail
	 *            resource detail of the seed resource
	 * @param entityType
	 *            type of resources in the hierarchy
	 * @param parentEntityResourceKind
	 *            parent resource kind to use as additional filter, null for no additional filtering by parent resource
	 * @param searchDown
	 *            drill down into hierarchy if true, drill up if false
	 * @param result
	 *            output - result set
	 * @param filterPoweredOff
	 *            filter out (don't add to result set) entities that are powered off
	 * @param recurse
	 *            also walk the relations of the found resources
	 */
	public void getResourceDetailsInHierarchy(ResourceDetail resourceDetail, EntityType entityType, ResourceKind parentEntityResourceKind, boolean searchDown, Set<ResourceDetail> result,
			boolean filterPoweredOff, boolean recurse) {
		// Walks without the permission filter, from the current path state empty.
		getResourceDetailsInHierarchy(resourceDetail, entityType, parentEntityResourceKind, searchDown, result, filterPoweredOff, false, null, recurse);
	}

	/**
	 * Variant with the permission filter available, with no parent-kind filter and with recursion
	 * always on.
	 */
	public void getResourceDetailsInHierarchy(ResourceDetail resourceDetail, EntityType entityType, boolean searchDown, Set<ResourceDetail> result, boolean filterPoweredOff,
			boolean filterNotPermitted) {
		getResourceDetailsInHierarchy(resourceDetail, entityType, null, searchDown, result, filterPoweredOff, filterNotPermitted, null, true);
	}

	/**
	 * The path guard is keyed on the resource whose relations are being iterated, not on each
	 * relation. A node re-entered along its own path therefore logs and skips every one of its
	 * relations, which stops cycles; its id is removed after each relation so that sibling
	 * branches may pass through it.
	 */
	private void getResourceDetailsInHierarchy(ResourceDetail resourceDetail, EntityType entityType, ResourceKind parentEntityResourceKind, boolean searchDown, Set<ResourceDetail> result,
			boolean filterPoweredOff, boolean filterNotPermitted, Set<Integer> passedResources, boolean recurse) {
		Map<Integer, ResourceDetail> resourceDetails = searchDown ? resourceDetail.getChildren() : resourceDetail.getParents();
		if (resourceDetails != null) {
			if (passedResources == null)
				passedResources = new TreeSet<Integer>();
			for (ResourceDetail rd : resourceDetails.values()) {
				// In some cases the resource details might have cycles, need to track the current path and not pass into the same resource twice during recursion
				if (passedResources.contains(resourceDetail.getResourceId())) {
					logger.error("Found recursion call, the result already contains resource " + rd.getName() + ", resId=" + rd.getResourceId() + ", searchDown=" + searchDown + ", filterPoweredOff="
							+ filterPoweredOff + ", filterNotPermitted=" + filterNotPermitted);
					continue;
				}
				passedResources.add(resourceDetail.getResourceId());
				boolean proceed = true;
				// With filterNotPermitted set, a resource the user may not see is not added, but
				// it is still walked below when recurse is set.
				if (!filterNotPermitted || dataRetriever.getDetailInfoUtil().checkPermissions(rd.getResourceId())) {
					VMState rState = getEntityState(rd);
					if (VMState.NOTEXISTS.equals(rState) || VMState.TEMPLATE.equals(rState) || (filterPoweredOff && VMState.OFF.equals(rState))) {
						proceed = false;
					} else {
						// A type with a resource kind matches only VMWARE resources of that kind;
						// a type with only a resource kind type matches on that type. A null
						// entityType lets every kind through.
						if (entityType != null
								&& !(((entityType.getResourceKind() != null && entityType.getResourceKind().equals(rd.getResourceKind()) && rd.getAdapterKind().equals("VMWARE")))
										|| (entityType.getResourceKind() == null && entityType.getResourceKindType() != null && entityType.getResourceKindType().equals(rd.getResourceKindType())))) {
							proceed = false;
						} else {
							// Searching down, the resource must have a parent of the given adapter
							// and resource kind; searching up, the resource itself must be of that
							// kind.
							if (parentEntityResourceKind != null) {
								proceed = false;
								if (searchDown) {
									if (rd.getParents() != null) {
										for (ResourceDetail rdParent : rd.getParents().values()) {
											if (rdParent.getAdapterKind().equals(parentEntityResourceKind.getAdapterKindKey())
													&& rdParent.getResourceKind().equals(parentEntityResourceKind.getResourceKindKey())) {
												proceed = true;
												break;
											}
										}
									}
								} else {
									if (rd.getAdapterKind().equals(parentEntityResourceKind.getAdapterKindKey()) && rd.getResourceKind().equals(parentEntityResourceKind.getResourceKindKey())) {
										proceed = true;
									}
								}
							} // end for parent filter
						} // end for resource kind filter
					} // end for resource status filter
					if (proceed)
						result.add(rd);
				} // end for permissions filter
				// Recursion does not depend on proceed, so resources that were filtered out still
				// lead to matches further along the hierarchy.
				if (recurse)
					getResourceDetailsInHierarchy(rd, entityType, parentEntityResourceKind, searchDown, result, filterPoweredOff, filterNotPermitted, passedResources, true);
				passedResources.remove(resourceDetail.getResourceId());
			}
		}
	}

	private EntityAppendStatus appendEntitiy(ResourceDetail resourceDetail, EntityType childEntityType, MetricType metricType, Set<MetricState> metricStates, String searchString,
			Collection<Entity> entities, Set<EntityType> exludeEntityTypes, boolean isAuthorized) {
		// Unauthorized entities are never skipped here; they are appended with the restricted flag
		// set.
		return appendEntitiy(resourceDetail, childEntityType, metricType, metricStates, searchString, entities, exludeEntityTypes, false, isAuthorized);
	}

	/**
	 * Applies only the permission and existence checks, with no type, name or metric filters.
	 */
	private EntityAppendStatus appendEntitiy(ResourceDetail resourceDetail, Collection<Entity> entities, boolean skipNoPermissionEntities, boolean isAuthorized) {
		return appendEntitiy(resourceDetail, null, null, null, null, entities, null, skipNoPermissionEntities, isAuthorized);
	}

	/**
	 * The checks run in a fixed order and the first failure decides the returned status:
	 * permission, requested type, excluded types, non-existing or template state, name, and metric
	 * state. Only a record passing all of them is built into an Entity, flagged restricted when
	 * unauthorized, and added, returning OK.
	 */
	private EntityAppendStatus appendEntitiy(ResourceDetail resourceDetail, EntityType childEntityType, MetricType metricType, Set<MetricState> metricStates, String searchString,
			Collection<Entity> entities, Set<EntityType> exludeEntityTypes, boolean skipNoPermissionEntities, boolean isAuthorized) {
		EntityType entityType = EntityTypes.fromResourceDetail(resourceDetail);
		String resourceKindName = entityType + ":" + resourceDetail.getName();
		if (skipNoPermissionEntities && !isAuthorized) {
			// skipping entities based on permissions
			if (logger.isDebugEnabled()) {
				logger.debug("Skipping entity " + resourceKindName + " based on permissions.");
			}
			return EntityAppendStatus.NO_PERMISSION;
		} else if (childEntityType != null && !childEntityType.equals(entityType)) {
			// skipping entity based on entity type filter
			if (logger.isDebugEnabled()) {
				logger.debug("Skipping entity " + resourceKindName + " based on entity type filter");
			}
			return EntityAppendStatus.ENTITY_TYPE_MISMATCH;
		} else if (exludeEntityTypes != null && exludeEntityTypes.contains(entityType)) {
			// skipping entity based on exludeEntityTypes filter
			if (logger.isDebugEnabled()) {
				logger.debug("Skipping entity " + resourceKindName + " based on exclude entity type filter");
			}
			return EntityAppendStatus.ENTITY_TYPE_EXLUDED;
		}
		VMState entityState = getEntityState(resourceDetail);
		if (VMState.NOTEXISTS.equals(entityState) || VMState.TEMPLATE.equals(entityState)) {
			// skipping entities in NOT EXISTS state
			if (logger.isDebugEnabled()) {
				logger.debug("Skipping entity " + resourceKindName + " in NOT EXISTS state");
			}
			return EntityAppendStatus.ENTITY_NOT_EXISTS;
		}
		// check name filter
		if (searchString != null && !searchString.isEmpty()) {
			try {
				// Quoting makes the search a literal, case-insensitive substring match, so "web"
				// finds "Web-01". If the pattern throws, this is logged and the entity goes on as
				// if it had matched.
				String quotedSearch = Pattern.quote(searchString);
				Matcher matcher = Pattern.compile(quotedSearch, Pattern.CASE_INSENSITIVE).matcher(resourceDetail.getName());
				if (!matcher.find()) {
					// skip entity based on name mismatch
					if (logger.isDebugEnabled()) {
						logger.debug("Skipping entity " + resourceKindName + " based on name filter");
					}
					return EntityAppendStatus.SEARCH_MISMATCH;
				}
			} catch (Exception e) {
				logger.info("Invaid search pattern " + searchString + ", Message: " + e.getMessage());
			}
		}
		Double curValue = null;
		if (metricType != null) {
			// get value and check metric state filter
			curValue = getMetricValue(resourceDetail, metricType);
			// The state is looked up from the rounded current value for the record's named
			// setting. A null metricStates accepts every state, but the value is still read.
			MetricState currentState = VMUtils.getMetricStateByValue(resourceDetail.getNamedSettingId(), entityType, metricType, WebUtils.getRoundedValue(curValue));
			if (metricStates != null && !metricStates.contains(currentState)) {
				// skip entity based on metric state mismatch
				if (logger.isDebugEnabled()) {
					logger.debug("Skipping entity " + resourceKindName + " based on metric state");
				}
				return EntityAppendStatus.METRIC_STATE_MISMATCH;
			}
		}
		Entity entity = getEntityByResourceDetail(resourceDetail, metricType, false, false);
		entity.setRestricted(!isAuthorized);
		entities.add(entity);
		return EntityAppendStatus.OK;
	}

	/**
	 * Returns the current value from the same MetricInfo that the list entities use, so
	 * powered-off handling is the same.
	 */
	private Double getMetricValue(ResourceDetail resourceDetail, MetricType metricType) {
		MetricInfo metricInfo = getMetricInfoObj(resourceDetail, metricType);
		if (metricInfo != null) {
			return metricInfo.getCurrentValue();
		}
		return null;
	}

	/**
	 * Pages the entities. A selected entity is always kept and counts as one visible slot from the
	 * start; start indexes every entity seen, filtered ones included. With a..e, selected c, start
	 * 1 and limit 3, a is skipped, b, c and d are kept, and e breaks, giving b, c, d.
	 */
	private EntityList constructEntityList(Collection<Entity> entities, Entity selectedEntity, Integer start, Integer limit, Integer state, int totalCountNoFilter) {
		List<Entity> list = new ArrayList<Entity>();
		int index = 0;
		// Without a selected entity and with start 2 and limit 2 on a..e, this starts at 0: c and
		// d are kept, and e exceeds the limit and ends the loop.
		int visibleCount = (selectedEntity == null) ? 0 : 1;// if we have a selected entity for highlight, don't count in pagination calcs
		int filteredCount = 0;
		boolean selectedEntityAdded = false;
		Iterator<Entity> it = entities.iterator();
		while (it.hasNext()) {
			Entity e = it.next();
			if (state != null && e.getState() != null && e.getState().intValue() != state) {
				filteredCount++;
			}
			// the selectedEntity is part of this window, no filtering required here
			else if (selectedEntity != null && e.getId() == selectedEntity.getId()) {
				selectedEntityAdded = true;
				list.add(e);
			}
			// below this state we don't need to check selectedEntity
			else if (start == null || index >= start) {
				visibleCount++;
				// Past the limit the loop only stops once the selected entity has been added;
				// until then it keeps scanning to find it, but adds nothing else.
				if (limit != null && visibleCount > limit) {
					if (selectedEntity == null || selectedEntityAdded) {
						break;// hit the limit and we either don't have a selectedEntity or we've already added it, so bail
					}
					// we still need to loop in case we're searching for the selectedEntity
				} else {
					list.add(e);
				}
			}
			index++;
		}
		// The total excludes only the entities filtered out by state, not those outside the page
		// window.
		return new EntityList(list, entities.size() - filteredCount, totalCountNoFilter);
	}

	/**
	 * Returns a new list on each call, so callers may replace or extend it without affecting
	 * others.
	 */
	public static Collection<ResourceFilter> getBasicResourceFilter() {
		List<ResourceFilter> resourceFilterList = new ArrayList<ResourceFilter>();
		// adapter kind
		resourceFilterList.add(new AdapterKindFilter("VMWARE"));
		resourceFilterList.add(new ResourceKindTypeFilter(null, Integer.valueOf(8)));
		return resourceFilterList;
	}
}
