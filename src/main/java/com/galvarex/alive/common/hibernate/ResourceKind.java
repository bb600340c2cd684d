/*
 * Maps RESOURCEKIND rows to a JPA entity holding a string key, a numeric name id, type and subtype
 * codes, an icon and two enable flags, plus links to an adapter kind, an attribute package and a
 * package. It owns a many-to-many with credential kinds through the RESOURCEKINDCREDMAP join
 * table. It is also the inverse side of three one-to-many sets whose RESKND_ID foreign key lives
 * on ResourceKindAttribute, ResourceKindAttributeGroup and ResourceKindIdent. Resource points back
 * to it through a column of the same name.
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
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name = "RESOURCEKIND")
public class ResourceKind implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until insert, when the database assigns it under IDENTITY; Resource and the child
	 * tables reference it by RESKND_ID.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "RESKND_ID")
	private Integer reskndId;

	@Column(name = "RESKND_KEY")
	private String reskndKey;

	/**
	 * An integer id stored as-is, which nothing in this class resolves to text.
	 */
	@Column(name = "NAME_ID")
	private Integer nameId;

	@Column(name = "TYPE")
	private Integer type;

	@Column(name = "SUBTYPE")
	private Integer subtype;

	@Column(name = "ICON")
	private String icon;

	@Column(name = "DT_ENABLED")
	private Boolean dtEnabled;

	@Column(name = "EARLY_WARNING_ENABLED")
	private Boolean earlyWarningAlertEnabled;

	/**
	 * Loaded eagerly under the JPA many-to-one default.
	 */
	@ManyToOne
	@JoinColumn(name = "ADAPTER_KIND_ID")
	private AdapterKind adapterKind;

	/**
	 * Lazy, as is the package link below, so both load only when accessed within an open session.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ATTRPKG_ID")
	private AttributePackage attributePackage;

	/**
	 * Uses SMPACKAGE_ID, unlike Resource, which joins on SMPACKAGEID.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "SMPACKAGE_ID")
	private Smpackage smpackage;

	/**
	 * Owning side of the many-to-many. On flush, adding or removing a CredentialKind here inserts
	 * or deletes RESOURCEKINDCREDMAP rows that pair this entity's RESKND_ID with the credential
	 * kind's CREDKIND_ID.
	 */
	@ManyToMany
	@JoinTable(name = "RESOURCEKINDCREDMAP", joinColumns = @JoinColumn(name = "RESKND_ID"), inverseJoinColumns = @JoinColumn(name = "CREDKIND_ID"))
	private Set<CredentialKind> credentialKinds = new HashSet<CredentialKind>();

	/**
	 * These three sets are inverse sides: each element's resourceKind field must be set for
	 * RESKND_ID to be saved, and changing only a set writes nothing. They start empty rather than
	 * null. The element classes define no equals or hashCode, so members are compared by identity.
	 */
	@OneToMany(mappedBy = "resourceKind")
	private Set<ResourceKindAttribute> resourceKindAttributes = new HashSet<ResourceKindAttribute>();

	@OneToMany(mappedBy = "resourceKind")
	private Set<ResourceKindAttributeGroup> resourceKindAttributeGroups = new HashSet<ResourceKindAttributeGroup>();

	@OneToMany(mappedBy = "resourceKind")
	private Set<ResourceKindIdent> resourceKindIdents = new HashSet<ResourceKindIdent>();

	public ResourceKind() {
	}

	public Integer getReskndId() {
		return reskndId;
	}

	public void setReskndId(Integer reskndId) {
		this.reskndId = reskndId;
	}

	public String getReskndKey() {
		return reskndKey;
	}

	public void setReskndKey(String reskndKey) {
		this.reskndKey = reskndKey;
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

	public Integer getSubtype() {
		return subtype;
	}

	public void setSubtype(Integer subtype) {
		this.subtype = subtype;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public Boolean getDtEnabled() {
		return dtEnabled;
	}

	public void setDtEnabled(Boolean dtEnabled) {
		this.dtEnabled = dtEnabled;
	}

	public Boolean getEarlyWarningAlertEnabled() {
		return earlyWarningAlertEnabled;
	}

	public void setEarlyWarningAlertEnabled(Boolean earlyWarningAlertEnabled) {
		this.earlyWarningAlertEnabled = earlyWarningAlertEnabled;
	}

	public AdapterKind getAdapterKind() {
		return adapterKind;
	}

	public void setAdapterKind(AdapterKind adapterKind) {
		this.adapterKind = adapterKind;
	}

	public AttributePackage getAttributePackage() {
		return attributePackage;
	}

	public void setAttributePackage(AttributePackage attributePackage) {
		this.attributePackage = attributePackage;
	}

	public Smpackage getSmpackage() {
		return smpackage;
	}

	public void setSmpackage(Smpackage smpackage) {
		this.smpackage = smpackage;
	}

	/**
	 * Returns the live set, so edits made through it are flushed as join-table changes.
	 */
	public Set<CredentialKind> getCredentialKinds() {
		return credentialKinds;
	}

	public void setCredentialKinds(Set<CredentialKind> credentialKinds) {
		this.credentialKinds = credentialKinds;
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

	public Set<ResourceKindIdent> getResourceKindIdents() {
		return resourceKindIdents;
	}

	public void setResourceKindIdents(Set<ResourceKindIdent> resourceKindIdents) {
		this.resourceKindIdents = resourceKindIdents;
	}
}
