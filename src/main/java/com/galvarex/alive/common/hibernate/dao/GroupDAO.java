/*
 * Creates group resources and reads or removes their stored membership data on one Hibernate
 * session. createContainerResource saves a new resource and, when the kind's adapter kind has an
 * adapter instance, maps the group under it. getGroupResources runs native SQL over group kinds
 * and returns scalar rows. The load methods fetch rule groups and inclusions by the group's
 * resource id, and removeMembershipDefinition uses them to delete both before flushing.
 */
package com.galvarex.alive.common.hibernate.dao;

import com.galvarex.alive.common.hibernate.AdapterResourceMap;
import com.galvarex.alive.common.hibernate.AttributePackage;
import com.galvarex.alive.common.hibernate.Collector;
import com.galvarex.alive.common.hibernate.Credential;
import com.galvarex.alive.common.hibernate.MaintenanceSchedule;
import com.galvarex.alive.common.hibernate.MembershipInclusion;
import com.galvarex.alive.common.hibernate.Resource;
import com.galvarex.alive.common.hibernate.ResourceKind;
import com.galvarex.alive.common.hibernate.RuleGroup;
import com.galvarex.alive.common.hibernate.Smpackage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * Groups: resources of group kinds (kind type 8), children of the container adapter instance,
 * with their stored membership definitions.
 */
public class GroupDAO extends BaseDAO {

	/**
	 * Group kinds are kind type 8, and resources of type 2 or 3 are left out; the explicit null
	 * test keeps untyped resources, which a bare NOT IN would drop because comparing null yields
	 * unknown.
	 */
	private static final String GROUP_ROWS = "select r.RESOURCE_ID, r.NAME, r.RESKND_ID, r.INFORMATION, r.TYPE from ALIVERESOURCE r"
			+ " inner join RESOURCEKIND rk on rk.RESKND_ID = r.RESKND_ID where rk.TYPE = 8 and (r.TYPE is null or r.TYPE not in (2, 3))";

	public GroupDAO(Session hbSession) {
		super(hbSession);
	}

	/**
	 * Creates and saves a group resource, mapped under the adapter instance of its kind's adapter
	 * kind; the id is set on return.
	 */
	public Resource createContainerResource(ResourceKind resourceKind, String name, AttributePackage attributePackage,
			Smpackage smpackage, Integer resourceType, Collector collector, int state, Credential credential,
			Integer monitoringInterval, Boolean dtEnabled, Boolean earlyWarningAlertEnabled,
			MaintenanceSchedule maintenanceSchedule, Long creationTime, String description) {
		// The adapter instance with the lowest resource id of the kind's adapter kind is used both
		// as the default collector and as the map parent; it is null when there is none.
		Resource adapterInstance = (Resource) executeSingle("select a from Resource a where a.type = 7 and a.resourceKind.adapterKind = ?"
				+ " order by a.resourceId", new Object[] { resourceKind.getAdapterKind() });
		Resource resource = new Resource();
		resource.setResourceKind(resourceKind);
		resource.setName(name);
		resource.setAttributePackage(attributePackage);
		resource.setSmpackage(smpackage);
		resource.setType(resourceType);
		resource.setCollector(collector != null ? collector : adapterInstance != null ? adapterInstance.getCollector() : null);
		resource.setState(state);
		resource.setCredential(credential);
		resource.setMonitoringInterval(monitoringInterval);
		resource.setDtEnabled(dtEnabled);
		resource.setEarlyWarningAlertEnabled(earlyWarningAlertEnabled);
		resource.setMaintenanceSchedule(maintenanceSchedule);
		// A null creation time falls back to the current clock in milliseconds.
		resource.setCreationTime(creationTime != null ? creationTime : Long.valueOf(System.currentTimeMillis()));
		resource.setInformation(description);
		// The resource is saved before the map so that the map's child is a saved resource;
		// without an adapter instance no map is written and the collector stays as given.
		save(resource);
		if (adapterInstance != null) {
			AdapterResourceMap map = new AdapterResourceMap();
			map.setResourceByParentId(adapterInstance);
			map.setResourceByChildId(resource);
			map.setState(state);
			save(map);
		}
		return resource;
	}

	/** Rows [id, name, group type id, description, resource type] of the groups of the type. */
	public List<Object[]> getGroupResources(Integer groupTypeId) {
		return groupRows(" and r.RESKND_ID = ?", groupTypeId);
	}

	/** Rows as above of the groups with the ids; null ids means all groups. */
	public List<Object[]> getGroupResources(Collection<Integer> groupIds) {
		if (groupIds == null) {
			return groupRows("");
		}
		// Starting the list with -1 keeps it non-empty, so an empty collection still gives valid
		// SQL; ids are appended as int text, e.g. [4, 9] gives "in (-1,4,9)".
		StringBuilder in = new StringBuilder(" and r.RESOURCE_ID in (-1");
		for (Integer id : groupIds) {
			in.append(",").append(id.intValue());
		}
		return groupRows(in.append(")").toString());
	}

	private List<Object[]> groupRows(String where, Object... params) {
		SQLQuery query = createSQLQuery(GROUP_ROWS + where + " order by r.NAME", params);
		query.addScalar("RESOURCE_ID", Hibernate.INTEGER).addScalar("NAME", Hibernate.STRING).addScalar("RESKND_ID", Hibernate.INTEGER)
				.addScalar("INFORMATION", Hibernate.STRING).addScalar("TYPE", Hibernate.INTEGER);
		return getQueryArrayResults(query);
	}

	@SuppressWarnings("unchecked")
	public List<RuleGroup> loadRuleGroups(Integer groupResourceId) {
		return execute("select a from RuleGroup a where a.resourceId = ? order by a.id", new Object[] { groupResourceId });
	}

	@SuppressWarnings("unchecked")
	public List<MembershipInclusion> loadMembershipInclusion(Integer groupResourceId) {
		return execute("select a from MembershipInclusion a where a.resourceId = ? order by a.id", new Object[] { groupResourceId });
	}

	/** Deletes the group's rule groups, their rules and its inclusions. */
	public void removeMembershipDefinition(Resource group) {
		// Each rule is deleted before its rule group, and the inclusions are deleted afterwards.
		for (RuleGroup ruleGroup : loadRuleGroups(group.getResourceId())) {
			for (Object rule : ruleGroup.getRules()) {
				delete(rule);
			}
			delete(ruleGroup);
		}
		for (MembershipInclusion inclusion : loadMembershipInclusion(group.getResourceId())) {
			delete(inclusion);
		}
		// The flush sends the queued deletes to the database now instead of at a later flush or
		// commit.
		getHbSession().flush();
	}
}
