/*
 * Describes one resource for a client: fixed identity and kind fields, an optional alert count and
 * breach time, optional parent and child maps of the same type, and its metrics. Metrics sit in a
 * LinkedHashMap keyed by attribute key id, so iteration follows insertion order and
 * metricDetailByKey returns the first match in that order.
 */
package com.galvarex.alive.common.communication;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A resource with its kind, policy, chosen metrics and, when asked for, its parents and children.
 */
public class ResourceDetail implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final Integer resourceId;
	private final String name;
	private final String adapterKind;
	private final String resourceKind;
	private final Integer resourceKindId;
	private final Integer resourceKindType;
	private final Integer namedSettingId;
	private Integer alertCount;
	private Long breachTime;
	/**
	 * Maps of further ResourceDetail objects, each of which may hold its own parents and children,
	 * so the tree goes as deep as the callers of the setters build it.
	 */
	private Map<Integer, ResourceDetail> parents;
	private Map<Integer, ResourceDetail> children;
	/**
	 * A LinkedHashMap keeps first-insertion order; putting an existing key again keeps its
	 * position but replaces the value.
	 */
	private final Map<Integer, MetricDetail> metricDetails = new LinkedHashMap<Integer, MetricDetail>();

	public ResourceDetail(Integer resourceId, String name, String adapterKind, String resourceKind, Integer resourceKindId, Integer resourceKindType,
			Integer namedSettingId) {
		this.resourceId = resourceId;
		this.name = name;
		this.adapterKind = adapterKind;
		this.resourceKind = resourceKind;
		this.resourceKindId = resourceKindId;
		this.resourceKindType = resourceKindType;
		this.namedSettingId = namedSettingId;
	}

	public Integer getResourceId() {
		return resourceId;
	}

	public String getName() {
		return name;
	}

	public String getAdapterKind() {
		return adapterKind;
	}

	public String getResourceKind() {
		return resourceKind;
	}

	public Integer getResourceKindId() {
		return resourceKindId;
	}

	public Integer getResourceKindType() {
		return resourceKindType;
	}

	public Integer getNamedSettingId() {
		return namedSettingId;
	}

	public Integer getAlertCount() {
		return alertCount;
	}

	public void setAlertCount(Integer alertCount) {
		this.alertCount = alertCount;
	}

	public Long getBreachTime() {
		return breachTime;
	}

	public void setBreachTime(Long breachTime) {
		this.breachTime = breachTime;
	}

	/**
	 * Null when parents were not asked for.
	 */
	public Map<Integer, ResourceDetail> getParents() {
		return parents;
	}

	/**
	 * Keeps the caller's map itself, not a copy.
	 */
	public void setParents(Map<Integer, ResourceDetail> parents) {
		this.parents = parents;
	}

	/**
	 * Null when children were not asked for.
	 */
	public Map<Integer, ResourceDetail> getChildren() {
		return children;
	}

	public void setChildren(Map<Integer, ResourceDetail> children) {
		this.children = children;
	}

	/**
	 * By attribute key id.
	 */
	public Map<Integer, MetricDetail> getMetricDetails() {
		// Returns the live map, so callers can add or remove metrics without going through
		// addMetricDetail.
		return metricDetails;
	}

	public void addMetricDetail(MetricDetail metricDetail) {
		// A later detail with the same attribute key id replaces the earlier one; a null id is
		// accepted as one more key.
		metricDetails.put(metricDetail.getAttrKeyId(), metricDetail);
	}

	/**
	 * The metric whose key is metricKey, or null.
	 */
	public MetricDetail metricDetailByKey(String metricKey) {
		for (MetricDetail metricDetail : metricDetails.values()) {
			// Skips details with a null name, and a null metricKey matches nothing; the scan is
			// linear in the number of metrics.
			if (metricDetail.getName() != null && metricDetail.getName().equals(metricKey)) {
				return metricDetail;
			}
		}
		return null;
	}
}
