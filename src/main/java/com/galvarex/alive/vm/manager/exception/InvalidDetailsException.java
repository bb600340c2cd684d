package com.galvarex.alive.vm.manager.exception;

/**
 * Details given for the appliance (hosting VC server, analytics VM address) are incomplete or wrong.
 */
public class InvalidDetailsException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidDetailsException(String message) {
		super(message);
	}
}
