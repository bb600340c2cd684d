/*
 * Maps the ALERTHANDLERINSTANCE table, pairing a name with a plugin key string under a
 * database-assigned id. It has no relations to other entities.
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
@Table(name = "ALERTHANDLERINSTANCE")
public class AlertHandlerInstance implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Integer id;

	@Column(name = "NAME")
	private String name;

	/**
	 * Stored as a plain string, and nothing in this mapping ties it to another table, so a key
	 * with no matching row elsewhere is not rejected on save.
	 */
	@Column(name = "PLUGIN_KEY")
	private String pluginKey;

	public AlertHandlerInstance() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPluginKey() {
		return pluginKey;
	}

	public void setPluginKey(String pluginKey) {
		this.pluginKey = pluginKey;
	}
}
