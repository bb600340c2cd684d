/*
 * Maps RESOURCEIDENTIFIER rows, each tying a string value to one Resource and one
 * ResourceKindIdent. This entity owns both foreign keys, so setting resource and resourceKindIdent
 * here is what writes RESOURCE_ID and RKIDENT_ID. The resource's identifier set only mirrors them.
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
@Table(name = "RESOURCEIDENTIFIER")
public class ResourceIdentifier implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until insert, because the database assigns it under IDENTITY.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "RESIDENT_ID")
	private Integer residentId;

	@Column(name = "STRINGVAL")
	private String stringval;

	/**
	 * Lazy, so the owning Resource is fetched only when it is accessed within an open session.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "RESOURCE_ID")
	private Resource resource;

	/**
	 * No fetch type is given, so the JPA many-to-one default applies and this loads eagerly with
	 * the identifier.
	 */
	@ManyToOne
	@JoinColumn(name = "RKIDENT_ID")
	private ResourceKindIdent resourceKindIdent;

	public ResourceIdentifier() {
	}

	public Integer getResidentId() {
		return residentId;
	}

	public void setResidentId(Integer residentId) {
		this.residentId = residentId;
	}

	public String getStringval() {
		return stringval;
	}

	public void setStringval(String stringval) {
		this.stringval = stringval;
	}

	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}

	public ResourceKindIdent getResourceKindIdent() {
		return resourceKindIdent;
	}

	public void setResourceKindIdent(ResourceKindIdent resourceKindIdent) {
		this.resourceKindIdent = resourceKindIdent;
	}
}
