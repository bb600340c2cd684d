/*
 * Maps the COLLECTOR table as a name plus a flag, with no relations to other entities and a key
 * assigned by the database on insert.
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
@Table(name = "COLLECTOR")
public class Collector implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "COLL_ID")
	private Integer collId;

	@Column(name = "NAME")
	private String name;

	/**
	 * A nullable Boolean, so a row can hold neither true nor false, and callers that unbox
	 * getIsLocal must handle null.
	 */
	@Column(name = "IS_LOCAL")
	private Boolean isLocal;

	public Collector() {
	}

	public Integer getCollId() {
		return collId;
	}

	public void setCollId(Integer collId) {
		this.collId = collId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getIsLocal() {
		return isLocal;
	}

	public void setIsLocal(Boolean isLocal) {
		this.isLocal = isLocal;
	}
}
