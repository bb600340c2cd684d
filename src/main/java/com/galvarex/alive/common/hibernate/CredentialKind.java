/*
 * Maps the CREDENTIALKIND table as a kind of credential keyed by a string, belonging to one
 * AdapterKind and listing its field definitions. It owns ADAPTER_KIND_ID, while the field set is
 * the inverse side owned by CredentialKindField.credentialKind. AdapterKind also points to a
 * CredentialKind through its own CREDKIND_ID column, so the two tables refer to each other through
 * separate columns, and each column is saved only from its own side's setter.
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
@Table(name = "CREDENTIALKIND")
public class CredentialKind implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "CREDKIND_ID")
	private Integer credkindId;

	@Column(name = "CREDKIND_KEY")
	private String credkindKey;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ADAPTER_KIND_ID")
	private AdapterKind adapterKind;

	/**
	 * Starts empty, and fields are linked by setting their credentialKind rather than by adding
	 * them to this set.
	 */
	@OneToMany(mappedBy = "credentialKind")
	private Set<CredentialKindField> credentialKindFields = new HashSet<CredentialKindField>();

	public CredentialKind() {
	}

	public Integer getCredkindId() {
		return credkindId;
	}

	public void setCredkindId(Integer credkindId) {
		this.credkindId = credkindId;
	}

	public String getCredkindKey() {
		return credkindKey;
	}

	public void setCredkindKey(String credkindKey) {
		this.credkindKey = credkindKey;
	}

	public AdapterKind getAdapterKind() {
		return adapterKind;
	}

	public void setAdapterKind(AdapterKind adapterKind) {
		this.adapterKind = adapterKind;
	}

	public Set<CredentialKindField> getCredentialKindFields() {
		return credentialKindFields;
	}

	public void setCredentialKindFields(Set<CredentialKindField> credentialKindFields) {
		this.credentialKindFields = credentialKindFields;
	}
}
