package com.vmware.vim.binding.vmodl.fault;

import com.vmware.vim.binding.vmodl.RuntimeFault;

/** Stand-in for the VC binding's InvalidType fault, raised by the in-memory VC server. */
public class InvalidType extends RuntimeFault {
	private static final long serialVersionUID = 1L;

	public InvalidType(String message) {
		super(message);
	}
}
