/*
 * Composite key for LocalizedName, whose equals and hashCode compare all three ints so that JPA
 * can match keys by value.
 */
package com.galvarex.alive.common.hibernate;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Key of a localized name: the name id within an adapter kind, in one language.
 */
@Embeddable
public class LocalizedNameId implements Serializable {

	private static final long serialVersionUID = 1L;

	@Column(name = "NAME_ID")
	private int nameId;

	@Column(name = "ADAPTER_KIND_ID")
	private int adapterKindId;

	@Column(name = "LANG_ID")
	private int langId;

	public int getNameId() {
		return nameId;
	}

	public int getAdapterKindId() {
		return adapterKindId;
	}

	public int getLangId() {
		return langId;
	}

	@Override
	public boolean equals(Object obj) {
		// Also returns false for null, since instanceof is false for a null reference.
		if (!(obj instanceof LocalizedNameId)) {
			return false;
		}
		LocalizedNameId other = (LocalizedNameId) obj;
		return nameId == other.nameId && adapterKindId == other.adapterKindId && langId == other.langId;
	}

	@Override
	public int hashCode() {
		// For nameId 1, adapterKindId 2 and langId 3 this gives (1*31+2)*31+3 = 1026, and an
		// overflow simply wraps around.
		return (nameId * 31 + adapterKindId) * 31 + langId;
	}
}
