package com.vmware.vim.binding.impl.vmodl;

import com.vmware.vim.binding.vmodl.TypeName;

/** Stand-in for the VC binding's TypeName implementation. */
public class TypeNameImpl implements TypeName {
	private final String name;

	public TypeNameImpl(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
