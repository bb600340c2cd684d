package com.vmware.vim.binding.vmodl;

/** Stand-in for the VC binding's type name of a managed-object type. */
public interface TypeName {
	String getName();
}
