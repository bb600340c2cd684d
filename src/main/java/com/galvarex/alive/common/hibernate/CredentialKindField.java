/*
 * Maps the CREDENTIALKINDFIELD table as one keyed field definition of a CredentialKind, with a
 * password flag. CredentialField rows refer to these definitions and hold the actual values.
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
@Table(name = "CREDENTIALKINDFIELD")
public class CredentialKindField implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "CREDKINDFIELD_ID")
	private Integer credkindfieldId;

	@Column(name = "CREDKINDFIELD_KEY")
	private String credkindfieldKey;

	/**
	 * A primitive boolean, unlike the Boolean flags in Collector and Language, so a new instance
	 * defaults to false and the field cannot hold null.
	 */
	@Column(name = "PASSWORD")
	private boolean password;

	/**
	 * Owns CREDKIND_ID and loads lazily, and setting it here is what makes the field show up in
	 * CredentialKind.getCredentialKindFields once the kind is reloaded.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "CREDKIND_ID")
	private CredentialKind credentialKind;

	public CredentialKindField() {
	}

	public Integer getCredkindfieldId() {
		return credkindfieldId;
	}

	public void setCredkindfieldId(Integer credkindfieldId) {
		this.credkindfieldId = credkindfieldId;
	}

	public String getCredkindfieldKey() {
		return credkindfieldKey;
	}

	public void setCredkindfieldKey(String credkindfieldKey) {
		this.credkindfieldKey = credkindfieldKey;
	}

	public boolean isPassword() {
		return password;
	}

	public void setPassword(boolean password) {
		this.password = password;
	}

	public CredentialKind getCredentialKind() {
		return credentialKind;
	}

	public void setCredentialKind(CredentialKind credentialKind) {
		this.credentialKind = credentialKind;
	}
}
