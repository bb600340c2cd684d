package com.galvarex.alive.vm;

import java.io.Serializable;

/**
 * A container of an application component: either a resource known by its id (a VM) or a plain
 * container name that names no resource.
 */
public class SimpleEntity implements Serializable {
	private static final long serialVersionUID = -4087721436604711933L;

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

	/**
	 * @return the resource id, or null when the container is known only by its name
	 */
	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
