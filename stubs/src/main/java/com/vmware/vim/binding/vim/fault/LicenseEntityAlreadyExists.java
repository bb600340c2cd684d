package com.vmware.vim.binding.vim.fault;

import com.vmware.vim.binding.vmodl.MethodFault;

/** Stand-in for the VC binding's LicenseEntityAlreadyExists fault, raised by the in-memory VC server. */
public class LicenseEntityAlreadyExists extends MethodFault {
	private static final long serialVersionUID = 1L;

	public LicenseEntityAlreadyExists(String message) {
		super(message);
	}
}
