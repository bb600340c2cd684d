package com.vmware.vim.binding.vmodl;

/** Stand-in for the VC binding's base fault; unchecked here, so callers may catch or not. */
public class MethodFault extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public MethodFault(String message) {
		super(message);
	}
}
