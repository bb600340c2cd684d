/*
 * Maps the CREDENTIAL table as a named credential of one CredentialKind, together with the
 * resources that use it and its field values. The kind is an eagerly fetched many-to-one owned
 * here through CREDKIND_ID, while both sets are inverse sides owned by Resource.credential and
 * CredentialField.credential. The second constructor presets the kind before the other fields are
 * filled.
 */
package com.galvarex.alive.common.hibernate;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name = "CREDENTIAL")
public class Credential implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "CRED_ID")
	private Integer credId;

	@Column(name = "NAME")
	private String name;

	/**
	 * With no fetch type given, the kind is loaded together with the credential.
	 */
	@ManyToOne
	@JoinColumn(name = "CREDKIND_ID")
	private CredentialKind credentialKind;

	/**
	 * Both sets start empty and are not written on their own, so each Resource or CredentialField
	 * must point back at this credential for a link to be saved.
	 */
	@OneToMany(mappedBy = "credential")
	private Set<Resource> resources = new HashSet<Resource>();

	@OneToMany(mappedBy = "credential")
	private Set<CredentialField> credentialFields = new HashSet<CredentialField>();

	public Credential() {
	}

	public Credential(CredentialKind credentialKind) {
		this.credentialKind = credentialKind;
	}

	public Integer getCredId() {
		return credId;
	}

	public void setCredId(Integer credId) {
		this.credId = credId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public CredentialKind getCredentialKind() {
		return credentialKind;
	}

	public void setCredentialKind(CredentialKind credentialKind) {
		this.credentialKind = credentialKind;
	}

	public Set<Resource> getResources() {
		return resources;
	}

	public void setResources(Set<Resource> resources) {
		this.resources = resources;
	}

	public Set<CredentialField> getCredentialFields() {
		return credentialFields;
	}

	public void setCredentialFields(Set<CredentialField> credentialFields) {
		this.credentialFields = credentialFields;
	}
}
