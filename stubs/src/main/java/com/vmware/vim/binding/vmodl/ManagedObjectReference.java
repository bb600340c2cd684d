package com.vmware.vim.binding.vmodl;

/** Stand-in for the VC binding's managed-object reference: a type name and an id on the in-memory VC server. */
public class ManagedObjectReference {
	private final String type;
	private final String value;

	public ManagedObjectReference(String type, String value) {
		this.type = type;
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ManagedObjectReference && type.equals(((ManagedObjectReference) o).type) && value.equals(((ManagedObjectReference) o).value);
	}

	@Override
	public int hashCode() {
		return type.hashCode() * 31 + value.hashCode();
	}

	@Override
	public String toString() {
		return type + ":" + value;
	}
}
