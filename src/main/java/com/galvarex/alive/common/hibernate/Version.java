/*
 * Maps one VERSION table row to an entity with a database-generated id and a version number stored
 * as text.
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
@Table(name = "VERSION")
public class Version implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The database assigns the id on insert, so it stays null on a new instance until the row is
	 * saved.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Integer id;

	@Column(name = "VERSION_NUMBER")
	private String version;

	/**
	 * JPA needs this no-argument constructor to build instances when loading rows.
	 */
	public Version() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
