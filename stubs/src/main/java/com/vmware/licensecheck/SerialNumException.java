package com.vmware.licensecheck;

/** Stand-in for the licence checker's refusal of a licence key. */
public class SerialNumException extends Exception {
	private static final long serialVersionUID = 1L;

	public SerialNumException(String message) {
		super(message);
	}
}
