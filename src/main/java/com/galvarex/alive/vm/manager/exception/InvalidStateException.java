package com.galvarex.alive.vm.manager.exception;

/**
 * The appliance is not in a state that allows the operation.
 */
public class InvalidStateException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidStateException(String message) {
		super(message);
	}
}
