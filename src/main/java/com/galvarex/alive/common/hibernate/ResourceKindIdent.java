/*
 * Maps RESOURCEKINDIDENT rows, each a string key owned by one ResourceKind through RESKND_ID.
 * ResourceIdentifier rows refer to it by RKIDENT_ID to attach a value to a resource.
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
@Table(name = "RESOURCEKINDIDENT")
public class ResourceKindIdent implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until insert, when the database assigns it under IDENTITY.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "RKIDENT_ID")
	private Integer rkidentId;

	@Column(name = "RKIDENT_KEY")
	private String rkidentKey;

	/**
	 * Owning side of ResourceKind.resourceKindIdents, and lazy, so the kind loads only on access.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "RESKND_ID")
	private ResourceKind resourceKind;

	public ResourceKindIdent() {
	}

	public Integer getRkidentId() {
		return rkidentId;
	}

	public void setRkidentId(Integer rkidentId) {
		this.rkidentId = rkidentId;
	}

	public String getRkidentKey() {
		return rkidentKey;
	}

	public void setRkidentKey(String rkidentKey) {
		this.rkidentKey = rkidentKey;
	}

	public ResourceKind getResourceKind() {
		return resourceKind;
	}

	public void setResourceKind(ResourceKind resourceKind) {
		this.resourceKind = resourceKind;
	}
}
