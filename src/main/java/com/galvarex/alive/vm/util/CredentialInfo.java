/*
 * Immutable, serializable record of one credential-kind field and its stored value, fixed in the
 * constructor. Only the kind field id, the kind and the value have getters.
 */
package com.galvarex.alive.vm.util;

import java.io.Serializable;

/**
 * One field of a credential kind and, for a stored credential, its value (a password field's
 * value already decrypted).
 */
public class CredentialInfo implements Serializable {
	private static final long serialVersionUID = -3413839744810911387L;

	private final Integer credKindFieldId;
	private final String credKind;
	/**
	 * Boxed Boolean with no getter here, so it can be null.
	 */
	private final Boolean password;
	private final String credKindFieldName;
	/**
	 * The constructor accepts null for credFieldId and credFieldValue, so the same class can
	 * describe a field that has no stored credential value.
	 */
	private final Integer credFieldId;
	private final String credFieldValue;

	public CredentialInfo(Integer credKindFieldId, String credKind, Boolean password, String credKindFieldName, Integer credFieldId, String credFieldValue) {
		this.credKindFieldId = credKindFieldId;
		this.credKind = credKind;
		this.password = password;
		this.credKindFieldName = credKindFieldName;
		this.credFieldId = credFieldId;
		this.credFieldValue = credFieldValue;
	}

	public Integer getCredKindFieldId() {
		return credKindFieldId;
	}

	public String getCredKind() {
		return credKind;
	}

	public String getCredFieldValue() {
		return credFieldValue;
	}
}
