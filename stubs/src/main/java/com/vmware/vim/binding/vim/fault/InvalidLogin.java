package com.vmware.vim.binding.vim.fault;

import com.vmware.vim.binding.vmodl.MethodFault;

/** Stand-in for the VC binding's InvalidLogin fault, raised by the in-memory VC server. */
public class InvalidLogin extends MethodFault {
	private static final long serialVersionUID = 1L;

	public InvalidLogin(String message) {
		super(message);
	}
}
