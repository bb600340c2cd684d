package com.galvarex.alive.vm.manager.exception;

/**
 * The guest IP address of a VM could not be read from the hosting VC server.
 */
public class IPAddressNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;

	public IPAddressNotFoundException(String message, Exception cause) {
		super(message, cause);
	}
}
