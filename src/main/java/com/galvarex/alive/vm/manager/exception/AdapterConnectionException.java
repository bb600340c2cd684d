package com.galvarex.alive.vm.manager.exception;

/**
 * An adapter instance failed its connection test; the message is the test's error.
 */
public class AdapterConnectionException extends Exception {
	private static final long serialVersionUID = 1L;

	public AdapterConnectionException(String message) {
		super(message);
	}

	protected AdapterConnectionException() {
		super();
	}
}
