/*
 * Maps the LOCALIZED_NAME table and exposes it only through getters, keyed by the three-part
 * LocalizedNameId. The adapter kind and language references reuse the ADAPTER_KIND_ID and LANG_ID
 * columns of that key.
 */
package com.galvarex.alive.common.hibernate;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A display name (and long name) of a name id of an adapter kind, in one language.
 */
@Entity
@Table(name = "LOCALIZED_NAME")
public class LocalizedName implements Serializable {

	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private LocalizedNameId id;

	/**
	 * Marked as neither insertable nor updatable because the embedded key already writes this
	 * column, and two writable mappings of one column would conflict.
	 */
	@ManyToOne
	@JoinColumn(name = "ADAPTER_KIND_ID", insertable = false, updatable = false)
	private AdapterKind adapterKind;

	@ManyToOne
	@JoinColumn(name = "LANG_ID", insertable = false, updatable = false)
	private Language language;

	@Column(name = "NAME")
	private String name;

	@Column(name = "LONGNAME")
	private String longname;

	public LocalizedNameId getId() {
		return id;
	}

	public AdapterKind getAdapterKind() {
		return adapterKind;
	}

	public Language getLanguage() {
		return language;
	}

	public String getName() {
		return name;
	}

	public String getLongname() {
		return longname;
	}
}
