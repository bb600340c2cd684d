package com.vmware.vcops.alerts.badges;

import java.io.Serializable;

/**
 * A policy: a named set of settings applied to resources.
 */
public class NamedSettings implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Integer id;
	private String name;
	private int priority;

	public NamedSettings() {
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

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
}
