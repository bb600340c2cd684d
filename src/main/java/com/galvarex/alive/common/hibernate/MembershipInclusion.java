/*
 * Maps one MEMBERSHIPINCLUSION row as a JPA entity that pairs two resource ids with a nullable
 * include flag. Both ids are plain integer columns, not associations, so reaching either resource
 * takes a separate lookup by id.
 */
package com.galvarex.alive.common.hibernate;

import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "MEMBERSHIPINCLUSION")
public class MembershipInclusion implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The database assigns the key on insert under IDENTITY generation, so id stays null until the
	 * entity is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Integer id;

	@Column(name = "RESOURCE_ID")
	private Integer resourceId;

	@Column(name = "REFERENCED_RESOURCE_ID")
	private Integer referencedResourceId;

	/**
	 * Boxed, so a NULL column loads as null, and callers that unbox it must handle that case.
	 */
	@Column(name = "IS_INCLUDE")
	private Boolean isInclude;

	public MembershipInclusion() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getResourceId() {
		return resourceId;
	}

	public void setResourceId(Integer resourceId) {
		this.resourceId = resourceId;
	}

	public Integer getReferencedResourceId() {
		return referencedResourceId;
	}

	public void setReferencedResourceId(Integer referencedResourceId) {
		this.referencedResourceId = referencedResourceId;
	}

	public Boolean getIsInclude() {
		return isInclude;
	}

	public void setIsInclude(Boolean isInclude) {
		this.isInclude = isInclude;
	}
}
