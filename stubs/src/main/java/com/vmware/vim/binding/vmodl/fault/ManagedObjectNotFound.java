package com.vmware.vim.binding.vmodl.fault;

import com.vmware.vim.binding.vmodl.RuntimeFault;

/** Stand-in for the VC binding's ManagedObjectNotFound fault, raised by the in-memory VC server. */
public class ManagedObjectNotFound extends RuntimeFault {
	private static final long serialVersionUID = 1L;

	public ManagedObjectNotFound(String message) {
		super(message);
	}
}
