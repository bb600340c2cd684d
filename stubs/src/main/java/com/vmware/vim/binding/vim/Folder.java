package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.vmodl.ManagedObject;

/** Stand-in for the VC binding's inventory folder. */
public interface Folder extends ManagedObject {
	/** The role ids the session's user holds on this folder; -1 is the administrator role. */
	int[] getEffectiveRole();
}
