package com.galvarex.alive.vm.manager.exception;

/**
 * A name that must be unique is already taken.
 */
public class DuplicateNameException extends Exception {
	private static final long serialVersionUID = 1L;

	public DuplicateNameException() {
		super();
	}
}
