/*
 * Maps the GLOBALSETTINGS table as name and value string pairs with a database-assigned key. The
 * constructors create a setting with just a name, which leaves the value null, or with both.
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
@Table(name = "GLOBALSETTINGS")
public class GlobalSettings implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Integer id;

	/**
	 * The mapping does not make FIELD_NAME unique, so nothing here stops two rows with the same
	 * name.
	 */
	@Column(name = "FIELD_NAME")
	private String fieldName;

	@Column(name = "FIELD_VALUE")
	private String fieldValue;

	public GlobalSettings() {
	}

	public GlobalSettings(String fieldName) {
		this.fieldName = fieldName;
	}

	public GlobalSettings(String fieldName, String fieldValue) {
		this.fieldName = fieldName;
		this.fieldValue = fieldValue;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldValue() {
		return fieldValue;
	}

	public void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}
}
