/*
 * Maps the LANGUAGE table as a language with a code, a name and a default flag, keyed by LANG_ID.
 * LocalizedName rows refer to it through the same LANG_ID column.
 */
package com.galvarex.alive.common.hibernate;

import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "LANGUAGE")
public class Language implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "LANG_ID")
	private Integer langId;

	@Column(name = "CODE")
	private String code;

	@Column(name = "NAME")
	private String name;

	/**
	 * A nullable Boolean, and the mapping does not stop several rows, or none, from being marked
	 * as the default.
	 */
	@Column(name = "IS_DEFAULT")
	private Boolean isDefault;

	public Language() {
	}

	public Integer getLangId() {
		return langId;
	}

	public void setLangId(Integer langId) {
		this.langId = langId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(Boolean isDefault) {
		this.isDefault = isDefault;
	}
}
