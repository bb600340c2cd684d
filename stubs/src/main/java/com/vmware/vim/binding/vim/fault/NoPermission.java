package com.vmware.vim.binding.vim.fault;

import com.vmware.vim.binding.vmodl.RuntimeFault;

/** Stand-in for the VC binding's NoPermission fault: the session's user lacks a privilege. */
public class NoPermission extends RuntimeFault {
	private static final long serialVersionUID = 1L;

	public NoPermission(String message) {
		super(message);
	}
}
