package com.galvarex.alive.vm;

import java.io.Serializable;

/**
 * An entity known either by its resource id or, when it is not a resource here, by its name.
 */
public class SimpleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Integer id;
	private final String name;

	public SimpleEntity(Integer id) {
		this.id = id;
		this.name = null;
	}

	public SimpleEntity(String name) {
		this.id = null;
		this.name = name;
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
