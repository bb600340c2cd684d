package com.vmware.vim.binding.vmodl;

/** Stand-in for the VC binding's property name/value pair returned by the property collector. */
public class DynamicProperty {
	private final String name;
	private final Object val;

	public DynamicProperty(String name, Object val) {
		this.name = name;
		this.val = val;
	}

	public String getName() {
		return name;
	}

	public Object getVal() {
		return val;
	}
}
