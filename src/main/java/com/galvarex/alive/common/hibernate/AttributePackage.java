/*
 * Maps the ATTRIBUTEPACKAGE table as a named row tied to one ResourceKind through the RESKND_ID
 * foreign key. The identity is assigned by the database, and the resource kind is fetched lazily.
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
@Table(name = "ATTRIBUTEPACKAGE")
public class AttributePackage implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ATTRPKG_ID")
	private Integer attrpkgId;

	@Column(name = "NAME")
	private String name;

	/**
	 * This side owns RESKND_ID, so the link is saved by calling setResourceKind here, and lazy
	 * fetch means the kind is loaded on first access.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "RESKND_ID")
	private ResourceKind resourceKind;

	public AttributePackage() {
	}

	public Integer getAttrpkgId() {
		return attrpkgId;
	}

	public void setAttrpkgId(Integer attrpkgId) {
		this.attrpkgId = attrpkgId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ResourceKind getResourceKind() {
		return resourceKind;
	}

	public void setResourceKind(ResourceKind resourceKind) {
		this.resourceKind = resourceKind;
	}
}
