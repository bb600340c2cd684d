/*
 * Maps rows of the ADAPTERKIND table to a JPA entity that links an adapter kind to one credential
 * kind and to many resource kinds. The database assigns the identity key on insert. The
 * resource-kind set is the inverse side of a relation owned by ResourceKind.adapterKind, so that
 * link is saved from the ResourceKind side.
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
@Table(name = "ADAPTERKIND")
public class AdapterKind implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null on a new instance until it is persisted, because IDENTITY generation lets the database
	 * pick the value on insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ADAPTER_KIND_ID")
	private Integer adapterKindId;

	@Column(name = "ADAPTER_KEY")
	private String adapterKey;

	@Column(name = "NAME_ID")
	private Integer nameId;

	/**
	 * Lazy fetch lets the credential kind be loaded only when first accessed, which may need the
	 * entity to still be attached to a session.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "CREDKIND_ID")
	private CredentialKind credentialKind;

	/**
	 * Starts as an empty set so callers can add to it without a null check, but changes made only
	 * here are not written, since ResourceKind owns the foreign key.
	 */
	@OneToMany(mappedBy = "adapterKind")
	private Set<ResourceKind> resourceKinds = new HashSet<ResourceKind>();

	public AdapterKind() {
	}

	public Integer getAdapterKindId() {
		return adapterKindId;
	}

	public void setAdapterKindId(Integer adapterKindId) {
		this.adapterKindId = adapterKindId;
	}

	public String getAdapterKey() {
		return adapterKey;
	}

	public void setAdapterKey(String adapterKey) {
		this.adapterKey = adapterKey;
	}

	public Integer getNameId() {
		return nameId;
	}

	public void setNameId(Integer nameId) {
		this.nameId = nameId;
	}

	public CredentialKind getCredentialKind() {
		return credentialKind;
	}

	public void setCredentialKind(CredentialKind credentialKind) {
		this.credentialKind = credentialKind;
	}

	public Set<ResourceKind> getResourceKinds() {
		return resourceKinds;
	}

	public void setResourceKinds(Set<ResourceKind> resourceKinds) {
		this.resourceKinds = resourceKinds;
	}
}
