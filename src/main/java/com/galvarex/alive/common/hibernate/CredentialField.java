/*
 * Maps the CREDENTIALFIELD table, where each row holds one string value of a Credential for one
 * field definition, a CredentialKindField. It owns both foreign keys, CRED_ID and
 * CREDKINDFIELD_ID, so a value is attached by setting both references before saving.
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
@Table(name = "CREDENTIALFIELD")
public class CredentialField implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "CREDFLD_ID")
	private Integer credfldId;

	/**
	 * Every value is stored as a string in STRINGVAL, and this mapping applies no conversion to
	 * it.
	 */
	@Column(name = "STRINGVAL")
	private String stringval;

	/**
	 * Lazy, unlike the eager credentialKindField join below, so reading the credential may need an
	 * open session.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "CRED_ID")
	private Credential credential;

	/**
	 * The default eager fetch loads the field definition with each value.
	 */
	@ManyToOne
	@JoinColumn(name = "CREDKINDFIELD_ID")
	private CredentialKindField credentialKindField;

	public CredentialField() {
	}

	public Integer getCredfldId() {
		return credfldId;
	}

	public void setCredfldId(Integer credfldId) {
		this.credfldId = credfldId;
	}

	public String getStringval() {
		return stringval;
	}

	public void setStringval(String stringval) {
		this.stringval = stringval;
	}

	public Credential getCredential() {
		return credential;
	}

	public void setCredential(Credential credential) {
		this.credential = credential;
	}

	public CredentialKindField getCredentialKindField() {
		return credentialKindField;
	}

	public void setCredentialKindField(CredentialKindField credentialKindField) {
		this.credentialKindField = credentialKindField;
	}
}
