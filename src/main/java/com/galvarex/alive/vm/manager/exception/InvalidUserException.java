package com.galvarex.alive.vm.manager.exception;

/**
 * No valid user is signed in on the calling thread.
 */
public class InvalidUserException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidUserException(String message) {
		super(message);
	}
}
