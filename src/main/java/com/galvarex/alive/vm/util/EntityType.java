package com.galvarex.alive.vm.util;

import java.io.Serializable;

/**
 * One kind of entity of the inventory hierarchy. The instances are the constants of EntityTypes;
 * the index is the depth in the hierarchy. Two entity types are equal when their type keys are.
 */
public class EntityType implements Serializable, Comparable<EntityType> {
	private static final long serialVersionUID = 2284915327419633510L;

	private final int index;
	private final String type;
	private final String name;
	private final String resourceKind;
	private final Integer resourceKindType;
	private final boolean supported;

	public EntityType(int index, String type, String name, String resourceKind, Integer resourceKindType, boolean supported) {
		this.index = index;
		this.type = type;
		this.name = name;
		this.resourceKind = resourceKind;
		this.resourceKindType = resourceKindType;
		this.supported = supported;
	}

	public int getIndex() {
		return index;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getResourceKind() {
		return resourceKind;
	}

	public Integer getResourceKindType() {
		return resourceKindType;
	}

	public boolean isSupported() {
		return supported;
	}

	public int compareTo(EntityType other) {
		return index - other.index;
	}

	public boolean equals(EntityType other) {
		return other != null && type.equals(other.type);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof EntityType && equals((EntityType) other);
	}

	@Override
	public int hashCode() {
		return type.hashCode();
	}

	@Override
	public String toString() {
		return type;
	}
}
