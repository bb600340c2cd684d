package com.vmware.vim.binding.vim.fault;

import com.vmware.vim.binding.vmodl.MethodFault;

/** Stand-in for the VC binding's InvalidLocale fault, raised by the in-memory VC server. */
public class InvalidLocale extends MethodFault {
	private static final long serialVersionUID = 1L;

	public InvalidLocale(String message) {
		super(message);
	}
}
