/*
 * Represents one resource as a serializable node with parent and child links, a state and its
 * metrics. Each metric is stored in one or more of three indexes: by name with case ignored, by
 * attribute key id, and nested by attribute-kind group, instance name and attr kind name.
 * addMetric and the seven-argument addInstancedMetric fill the name and id indexes together. The
 * three-argument addInstancedMetric fills only the nested index. Getters return the live maps and
 * collections, so changes a caller makes show up in this resource. toString renders the node and
 * its descendants as an indented tree.
 */
package com.galvarex.alive.vm;

import com.galvarex.alive.common.communication.MetricDetail;
import com.galvarex.alive.vm.util.EntityType;
import com.galvarex.alive.vm.util.EntityTypes;
import com.galvarex.alive.vm.util.ResourceKindInfo;
import com.galvarex.alive.vm.util.VMConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class VMResource implements Serializable {

	private static final long serialVersionUID = 104398945723943935L;

	private final int id;
	public int getId() {
		return id;
	}

	private final String name;
	public String getName() {
		return name;
	}

	private final ResourceKindInfo resourceKindInfo;
	public ResourceKindInfo getResourceKindInfo() {
		return resourceKindInfo;
	}

	/**
	 * Starts as UNKNOWN until setState is called; isOff compares it with OFF.
	 */
	private VMConstants.VMState state = VMConstants.VMState.UNKNOWN;

	public EntityType getEntityType() {
		return entityType;
	}

	public Boolean getLeaf() {
		return leaf;
	}

	private EntityType entityType;
	/**
	 * The case-insensitive ordering makes getMetric("CPU") and getMetric("cpu") resolve to the
	 * same entry, keyed by MetricDetail.getName().
	 */
	private Map<String, MetricDetail> metrics = new TreeMap<String, MetricDetail>(String.CASE_INSENSITIVE_ORDER);
	private Map<Integer, MetricDetail> metricsIds = new HashMap<Integer, MetricDetail>();
	/**
	 * Nesting is group, then instance name, then attr kind name; the inner maps are created on
	 * first use and also ignore case.
	 */
	private Map<VMConstants.AttrKindGroup, Map<String, Map<String, MetricDetail>>> instancedMetrics = new HashMap<VMConstants.AttrKindGroup, Map<String, Map<String, MetricDetail>>>();
	private Boolean leaf;
	private Integer namedSettingId;

	private Integer alertsCount;
	public Integer getAlertsCount() {
		return alertsCount;
	}

	private Long breachTime;

	/**
	 * Links are one-way per call: addChildren and addParent must both be called to link two nodes
	 * in both directions, and the same node can be added twice.
	 */
	private Collection<VMResource> children = new ArrayList<VMResource>();
	private Collection<VMResource> parents = new ArrayList<VMResource>();
	public Collection<VMResource> getChildren() {
		return children;
	}

	public Collection<VMResource> getParents() {
		return parents;
	}

	/**
	 * alertsCount and breachTime stay null and state stays UNKNOWN; only the fields passed here
	 * are set.
	 */
	public VMResource(final int id, final String name, ResourceKindInfo resourceKindInfo,
					  EntityType entityType, Boolean leaf, Integer namedSettingId) {
		this.id = id;
		this.name = name;
		this.resourceKindInfo = resourceKindInfo;
		this.entityType = entityType;
		this.leaf = leaf;
		this.namedSettingId = namedSettingId;
	}

	/**
	 * A metric with an existing name or attr key id replaces the old entry in that index only, so
	 * the two maps can point at different objects after such a collision.
	 */
	public void addMetric(MetricDetail metric) {
		metrics.put(metric.getName(), metric);
		metricsIds.put(metric.getAttrKeyId(), metric);
	}

	public void addChildren(VMResource vmResource) {
		children.add(vmResource);
	}
	public void addParent(VMResource vmResource) {
		parents.add(vmResource);
	}

	/**
	 * Returns null both when no metric has this name and when the metric's own value is null.
	 */
	public Double getMetricValue(String metricKey) {
		MetricDetail vmMetric = metrics.get(metricKey);
		if (vmMetric != null) {
			return vmMetric.getValue();
		}
		return null;
	}

	public MetricDetail getMetric(String metricKey) {
		// The null guard matters because a TreeMap with this comparator can throw on a null key
		// once it holds entries.
		return metricKey != null ? metrics.get(metricKey) : null;
	}

	public MetricDetail getMetricById(Integer attrKeyId) {
		if (attrKeyId == null) {
			return null;
		}
		return metricsIds.get(attrKeyId);
	}

	/**
	 * This is the live map, so entries the caller adds or removes change this resource.
	 */
	public Map<String, MetricDetail> getMetrics() {
		return metrics;
	}

	public Map<Integer, MetricDetail> getMetricIds() {
		return metricsIds;
	}

	public VMConstants.VMState getState() {
		return state;
	}

	/**
	 * Returns null, not an empty map, when nothing has been added for the group.
	 */
	public Map<String, Map<String, MetricDetail>> getInstancedMetrics(final VMConstants.AttrKindGroup group) {
		return instancedMetrics.get(group);
	}

	public Map<VMConstants.AttrKindGroup,Map<String, Map<String, MetricDetail>>> getAllInstancedMetrics() {
		return instancedMetrics;
	}

	public void setInstancedMetrics(Map<VMConstants.AttrKindGroup,Map<String, Map<String, MetricDetail>>> instancedMetrics) {
		this.instancedMetrics = instancedMetrics;
	}

	/**
	 * Creates the MetricDetail and files it in all three indexes. For example, instance "vmnic0"
	 * with a kind in group G ends up at instancedMetrics[G]["vmnic0"][kind name] and under its
	 * name and its attr key id.
	 */
	public void addInstancedMetric(String instanceName, final VMConstants.VMAttrKinds attrKind, Integer attrKeyId,
								   Integer attrKindId, String attrKey, String localizedName, String localizedFullName) {
		Map<String, Map<String, MetricDetail>> mapByGroup = instancedMetrics.get(attrKind.group);
		if (mapByGroup == null) {
			mapByGroup = new TreeMap<String, Map<String, MetricDetail>>(String.CASE_INSENSITIVE_ORDER);
			instancedMetrics.put(attrKind.group, mapByGroup);
		}

		Map<String, MetricDetail> idMap = mapByGroup.get(instanceName);
		if (idMap == null) {
			idMap = new TreeMap<String, MetricDetail>(String.CASE_INSENSITIVE_ORDER);
			mapByGroup.put(instanceName, idMap);
		}

		MetricDetail metricDetail = new MetricDetail(attrKeyId, attrKindId, attrKey, localizedName, localizedFullName);
		idMap.put(attrKind.name(), metricDetail);
		metrics.put(metricDetail.getName(), metricDetail);
		metricsIds.put(metricDetail.getAttrKeyId(), metricDetail);

	}

	/**
	 * Gives the first parent in insertion order, or null when there are none.
	 */
	public VMResource getOneParent() {
		if (parents != null && parents.size() > 0) {
			return parents.iterator().next();
		}
		return null;
	}

	/**
	 * The returned key set is a live, case-insensitively sorted view, or null when the group has
	 * no entries.
	 */
	public Set<String> getInstanceNames(final VMConstants.AttrKindGroup group) {
		Map<String, Map<String, MetricDetail>> mapByGroup = instancedMetrics.get(group);
		if (mapByGroup != null) {
			return mapByGroup.keySet();
		}
		return null;
	}

	public void setState(VMConstants.VMState state) {
		this.state = state;
	}

	/**
	 * Only DATASTORE, ESX and VM resources can report off; every other type returns false whatever
	 * its state.
	 */
	public boolean isOff() {
		boolean off = false;
		if (getEntityType() == EntityTypes.DATASTORE || getEntityType() == EntityTypes.ESX || getEntityType() == EntityTypes.VM) {
			off = getState().equals(VMConstants.VMState.OFF);
		}
		return off;
	}

	public Long getBreachTime() {
		return breachTime;
	}

	public void setBreachTime(Long breachTime) {
		this.breachTime = breachTime;
	}

	/**
	 * Unlike the seven-argument overload, this one does not add the metric to the name or id
	 * index, so getMetric and getMetricById will not find it.
	 */
	public void addInstancedMetric(String instanceName, final VMConstants.VMAttrKinds attrKind, MetricDetail metricDetail) {
		Map<String, Map<String, MetricDetail>> mapByGroup = instancedMetrics.get(attrKind.group);
		if (mapByGroup == null) {
			mapByGroup = new TreeMap<String, Map<String, MetricDetail>>(String.CASE_INSENSITIVE_ORDER);
			instancedMetrics.put(attrKind.group, mapByGroup);
		}

		Map<String, MetricDetail> idMap = mapByGroup.get(instanceName);
		if (idMap == null) {
			idMap = new TreeMap<String, MetricDetail>(String.CASE_INSENSITIVE_ORDER);
			mapByGroup.put(instanceName, idMap);
		}

		idMap.put(attrKind.name(), metricDetail);
	}

	@Override
	public String toString() {
		return printTree(0);
	}

	private static final int indent = 2;
	public static final String SPACE = " ";

	/**
	 * Recurses depth-first, adding two spaces per level. A VM under a cluster prints as the
	 * cluster line, then a newline and two spaces before the VM's "[type]name[id]".
	 */
	private String printTree(int increment) {
		String s = "";
		String inc = "";
		for (int i = 0; i < increment; i++) {
			inc = inc + SPACE;
		}
		s = inc + String.format("[%s]%s[%s]", this.entityType.getName(), this.getName(), this.getId());
		for (VMResource child : this.getChildren()) {
			s += "\n" + child.printTree(increment + indent);
		}
		return s;
	}

	/**
	 * Replacing the map also replaces its lookup rules; a plain HashMap passed here makes
	 * getMetric case-sensitive.
	 */
	public void setMetrics(Map<String, MetricDetail> metrics) {
		this.metrics = metrics;
	}

	public void setMetricsIds(Map<Integer, MetricDetail> metricsIds) {
		this.metricsIds = metricsIds;
	}


	public Integer getNamedSettingId() {
		return namedSettingId;
	}

	public void setNamedSettingId(final Integer namedSettingId) {
		this.namedSettingId = namedSettingId;
	}
}
