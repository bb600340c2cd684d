/*
 * Immutable, serializable record of one identifier field of a resource kind, with an optional
 * value for that field on a resource.
 */
package com.galvarex.alive.vm.util;

import java.io.Serializable;

/**
 * One identifier field of a resource kind and, for a resource, its value.
 */
public class IdentifierInfo implements Serializable {
	private static final long serialVersionUID = 5529106224741385813L;

	private final Integer identKindFieldId;
	private final String identKindFieldName;
	/**
	 * Has no getter and is set only through the four-argument constructor.
	 */
	private final Integer identId;
	private final String identFieldValue;

	/**
	 * Describes the field alone by passing null for identId and identFieldValue, so
	 * getIdentFieldValue then returns null.
	 */
	public IdentifierInfo(Integer identKindFieldId, String identKindFieldName) {
		this(identKindFieldId, identKindFieldName, null, null);
	}

	public IdentifierInfo(Integer identKindFieldId, String identKindFieldName, Integer identId, String identFieldValue) {
		this.identKindFieldId = identKindFieldId;
		this.identKindFieldName = identKindFieldName;
		this.identId = identId;
		this.identFieldValue = identFieldValue;
	}

	public Integer getIdentKindFieldId() {
		return identKindFieldId;
	}

	public String getIdentKindFieldName() {
		return identKindFieldName;
	}

	public String getIdentFieldValue() {
		return identFieldValue;
	}
}
