package com.vmware.vim.binding.vim.view;

import com.vmware.vim.binding.vmodl.ManagedObject;

/** Stand-in for the VC binding's view: a server-side object that lasts until destroyed. */
public interface View extends ManagedObject {
	void destroy();
}
