package com.vmware.vim.binding.vmodl.fault;

import com.vmware.vim.binding.vmodl.RuntimeFault;

/** Stand-in for the VC binding's InvalidArgument fault, raised by the in-memory VC server. */
public class InvalidArgument extends RuntimeFault {
	private static final long serialVersionUID = 1L;

	public InvalidArgument(String message) {
		super(message);
	}
}
