package com.galvarex.alive.vm.manager.exception;

/**
 * A command run by the program could not be run or ended with an error.
 */
public class JavaExecException extends Exception {
	private static final long serialVersionUID = 1L;

	public JavaExecException(String message) {
		super(message);
	}

	public JavaExecException(String message, Throwable cause) {
		super(message, cause);
	}
}
