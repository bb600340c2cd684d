package com.galvarex.alive.vm.manager.exception;

import com.galvarex.alive.common.exception.VcException;

/**
 * The VC extension is registered already and was not to be replaced.
 */
public class ExtensionExistsException extends VcException {
	private static final long serialVersionUID = 1L;

	public ExtensionExistsException(String message) {
		super(message);
	}
}
