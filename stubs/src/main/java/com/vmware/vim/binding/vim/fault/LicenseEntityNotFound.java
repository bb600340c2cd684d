package com.vmware.vim.binding.vim.fault;

import com.vmware.vim.binding.vmodl.MethodFault;

/** Stand-in for the VC binding's LicenseEntityNotFound fault, raised by the in-memory VC server. */
public class LicenseEntityNotFound extends MethodFault {
	private static final long serialVersionUID = 1L;

	public LicenseEntityNotFound(String message) {
		super(message);
	}
}
