/*
 * Maps RESOURCEKINDATTRIBUTE rows, each an attribute keyed by a string and tied to a ResourceKind,
 * an AdapterKind and a ResourceKindAttributeGroup. It owns all three foreign keys, so the kind's
 * and group's attribute sets are filled from these columns and not the other way round.
 */
package com.galvarex.alive.common.hibernate;

import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "RESOURCEKINDATTRIBUTE")
public class ResourceKindAttribute implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until insert under IDENTITY generation.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "RKATTRIB_ID")
	private Integer rkattribId;

	@Column(name = "RKATTRIB_KEY")
	private String rkattribKey;

	@Column(name = "NAME_ID")
	private Integer nameId;

	/**
	 * Kept as a raw string column, and nothing in this class parses it.
	 */
	@Column(name = "DT_TYPE")
	private String dtType;

	/**
	 * Eager under the many-to-one default, unlike the two lazy links below.
	 */
	@ManyToOne
	@JoinColumn(name = "ADAPTER_KIND_ID")
	private AdapterKind adapterKind;

	/**
	 * Setting this stores RESKND_ID, which places the attribute in
	 * ResourceKind.getResourceKindAttributes() the next time that set is loaded.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "RESKND_ID")
	private ResourceKind resourceKind;

	/**
	 * Joins on RESKINDATTRGRP_ID, the key column of ResourceKindAttributeGroup, and setting it
	 * places the attribute in that group's resourceKindAttributes set once reloaded.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "RESKINDATTRGRP_ID")
	private ResourceKindAttributeGroup resourceKindAttributeGroup;

	public ResourceKindAttribute() {
	}

	public Integer getRkattribId() {
		return rkattribId;
	}

	public void setRkattribId(Integer rkattribId) {
		this.rkattribId = rkattribId;
	}

	public String getRkattribKey() {
		return rkattribKey;
	}

	public void setRkattribKey(String rkattribKey) {
		this.rkattribKey = rkattribKey;
	}

	public Integer getNameId() {
		return nameId;
	}

	public void setNameId(Integer nameId) {
		this.nameId = nameId;
	}

	public String getDtType() {
		return dtType;
	}

	public void setDtType(String dtType) {
		this.dtType = dtType;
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
}
