/*
 * Maps RESOURCEKINDATTRIBUTEGROUP rows into a tree of attribute groups for resource kinds. Each
 * group points to its parent group through PARENT_GRP_ID. The inverse set of child groups and the
 * inverse set of ResourceKindAttribute members are both filled from foreign keys held by the
 * children. To move a group or an attribute, change its own parent or group field, because editing
 * the sets alone stores nothing.
 */
package com.galvarex.alive.common.hibernate;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name = "RESOURCEKINDATTRIBUTEGROUP")
public class ResourceKindAttributeGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * RESKINDATTRGRP_ID is also the join column that ResourceKindAttribute uses to reference a
	 * group, and it stays null until the database assigns it on insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "RESKINDATTRGRP_ID")
	private Integer rkattribgroupId;

	@Column(name = "RKATTRIBGROUP_KEY")
	private String rkattribgroupKey;

	@Column(name = "NAME_ID")
	private Integer nameId;

	@Column(name = "TYPE")
	private Integer type;

	/**
	 * Eager under the many-to-one default, so the adapter kind loads with every group.
	 */
	@ManyToOne
	@JoinColumn(name = "ADAPTER_KIND_ID")
	private AdapterKind adapterKind;

	/**
	 * Lazy; it stores RESKND_ID, which is what fills
	 * ResourceKind.getResourceKindAttributeGroups().
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "RESKND_ID")
	private ResourceKind resourceKind;

	/**
	 * Parent link within the same table. A NULL PARENT_GRP_ID loads as null, which is how a
	 * top-level group appears.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "PARENT_GRP_ID")
	private ResourceKindAttributeGroup resourceKindAttributeGroup;

	/**
	 * Inverse of ResourceKindAttribute.resourceKindAttributeGroup, so an attribute joins this set
	 * only through its own group field.
	 */
	@OneToMany(mappedBy = "resourceKindAttributeGroup")
	private Set<ResourceKindAttribute> resourceKindAttributes = new HashSet<ResourceKindAttribute>();

	/**
	 * Child groups, the inverse of the parent field above, so both ends map the same PARENT_GRP_ID
	 * column. Iterating this set lazily loads one level, so descending the tree loads each level
	 * on demand within a session.
	 */
	@OneToMany(mappedBy = "resourceKindAttributeGroup")
	private Set<ResourceKindAttributeGroup> resourceKindAttributeGroups = new HashSet<ResourceKindAttributeGroup>();

	public ResourceKindAttributeGroup() {
	}

	public Integer getRkattribgroupId() {
		return rkattribgroupId;
	}

	public void setRkattribgroupId(Integer rkattribgroupId) {
		this.rkattribgroupId = rkattribgroupId;
	}

	public String getRkattribgroupKey() {
		return rkattribgroupKey;
	}

	public void setRkattribgroupKey(String rkattribgroupKey) {
		this.rkattribgroupKey = rkattribgroupKey;
	}

	public Integer getNameId() {
		return nameId;
	}

	public void setNameId(Integer nameId) {
		this.nameId = nameId;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public AdapterKind getAdapterKind() {
		return adapterKind;
	}

	public void setAdapterKind(AdapterKind adapterKind) {
		this.adapterKind = adapterKind;
	}

	public ResourceKind getResourceKind() {
		return resourceKind;
	}

	public void setResourceKind(ResourceKind resourceKind) {
		this.resourceKind = resourceKind;
	}

	public ResourceKindAttributeGroup getResourceKindAttributeGroup() {
		return resourceKindAttributeGroup;
	}

	public void setResourceKindAttributeGroup(ResourceKindAttributeGroup resourceKindAttributeGroup) {
		this.resourceKindAttributeGroup = resourceKindAttributeGroup;
	}

	public Set<ResourceKindAttribute> getResourceKindAttributes() {
		return resourceKindAttributes;
	}

	public void setResourceKindAttributes(Set<ResourceKindAttribute> resourceKindAttributes) {
		this.resourceKindAttributes = resourceKindAttributes;
	}

	public Set<ResourceKindAttributeGroup> getResourceKindAttributeGroups() {
		return resourceKindAttributeGroups;
	}

	public void setResourceKindAttributeGroups(Set<ResourceKindAttributeGroup> resourceKindAttributeGroups) {
		this.resourceKindAttributeGroups = resourceKindAttributeGroups;
	}
}
