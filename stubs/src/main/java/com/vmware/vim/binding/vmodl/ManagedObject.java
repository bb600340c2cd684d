package com.vmware.vim.binding.vmodl;

/** Stand-in for the VC binding's managed-object stub: every server-side object a client holds. */
public interface ManagedObject {
	ManagedObjectReference _getRef();
}
