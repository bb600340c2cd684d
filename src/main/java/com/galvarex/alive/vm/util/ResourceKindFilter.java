/*
 * Holds a resource kind's id, type and display name as a serializable value with plain getters and
 * setters; the constructor stores the three arguments exactly as given.
 */
package com.galvarex.alive.vm.util;

import java.io.Serializable;

public class ResourceKindFilter implements Serializable, Comparable<ResourceKindFilter>{
	private static final long serialVersionUID = -3454435904966124415L;

	/**
	 * Boxed Integer rather than int, so the id and type may be null; callers that unbox them must
	 * check for null first.
	 */
	private Integer resourceKindId; 
	private Integer resourceKindType;
	
	private String name;
	
	public ResourceKindFilter(Integer resourceKindId, Integer resourceKindType, String name) {
		super();
		this.resourceKindId = resourceKindId;
		this.resourceKindType = resourceKindType;
		this.name = name;
	}
	
	public Integer getResourceKindId() {
		return resourceKindId;
	}
	public void setResourceKindId(Integer resourceKindId) {
		this.resourceKindId = resourceKindId;
	}
	public Integer getResourceKindType() {
		return resourceKindType;
	}
	public void setResourceKindType(Integer resourceKindType) {
		this.resourceKindType = resourceKindType;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int compareTo(ResourceKindFilter o) {

		return 0;
	}
}
