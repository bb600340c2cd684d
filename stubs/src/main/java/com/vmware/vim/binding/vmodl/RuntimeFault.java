package com.vmware.vim.binding.vmodl;

/** Stand-in for the VC binding's RuntimeFault; its message is the fault name, e.g. vim.fault.NotAuthenticated. */
public class RuntimeFault extends MethodFault {
	private static final long serialVersionUID = 1L;

	public RuntimeFault(String message) {
		super(message);
	}
}
