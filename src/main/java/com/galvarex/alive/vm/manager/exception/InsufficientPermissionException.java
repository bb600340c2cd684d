package com.galvarex.alive.vm.manager.exception;

/**
 * The signed-in user lacks the permission for the requested object or operation.
 */
public class InsufficientPermissionException extends Exception {
	private static final long serialVersionUID = 1L;

	public InsufficientPermissionException() {
		super();
	}
}
