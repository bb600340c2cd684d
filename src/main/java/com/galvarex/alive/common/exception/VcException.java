package com.galvarex.alive.common.exception;

/**
 * A failure talking to a VC server, or one of its refusals.
 */
public class VcException extends Exception {
	private static final long serialVersionUID = 1L;

	public VcException(String message) {
		super(message);
	}

	public VcException(Throwable cause) {
		super(cause);
	}

	public VcException(String message, Throwable cause) {
		super(message, cause);
	}
}
