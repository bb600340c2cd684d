/*
 * Maps SYMTOMTYPE rows to a JPA entity of four integer columns: a key, a description name id, a
 * classification and a subclassification. It has no associations, so callers link it to text or
 * other tables through these ids.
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
@Table(name = "SYMTOMTYPE")
public class SymtomType implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Column SYMTYPEID, which stays null until insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "SYMTYPEID")
	private Integer symTypeId;

	@Column(name = "DESCRIPTIONNAMEID")
	private Integer descriptionNameId;

	/**
	 * Boxed integers, so NULL classification columns load as null rather than 0.
	 */
	@Column(name = "CLASSIFICATION")
	private Integer classification;

	@Column(name = "SUBCLASSIFICATION")
	private Integer subClassification;

	public SymtomType() {
	}

	public Integer getSymTypeId() {
		return symTypeId;
	}

	public void setSymTypeId(Integer symTypeId) {
		this.symTypeId = symTypeId;
	}

	public Integer getDescriptionNameId() {
		return descriptionNameId;
	}

	public void setDescriptionNameId(Integer descriptionNameId) {
		this.descriptionNameId = descriptionNameId;
	}

	public Integer getClassification() {
		return classification;
	}

	public void setClassification(Integer classification) {
		this.classification = classification;
	}

	public Integer getSubClassification() {
		return subClassification;
	}

	public void setSubClassification(Integer subClassification) {
		this.subClassification = subClassification;
	}
}
