/*
 * Maps the ADMINLOG table as a record of a message, the user name it belongs to and a time. Rows
 * have no relations to other entities, and the ID is assigned by the database on insert.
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
@Table(name = "ADMINLOG")
public class AdminLog implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Integer id;

	/**
	 * Stored as a nullable Long in LOG_TIME, and the class fixes no unit or epoch, so writers and
	 * readers must agree on one.
	 */
	@Column(name = "LOG_TIME")
	private Long timestamp;

	@Column(name = "USERNAME")
	private String userName;

	@Column(name = "MESSAGE")
	private String message;

	public AdminLog() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
