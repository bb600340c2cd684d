package com.vmware.vim.binding.vim.fault;

import com.vmware.vim.binding.vmodl.MethodFault;

/** Stand-in for the VC binding's AlreadyExists fault, raised by the in-memory VC server. */
public class AlreadyExists extends MethodFault {
	private static final long serialVersionUID = 1L;

	public AlreadyExists(String message) {
		super(message);
	}
}
