package com.vmware.licensecheck;

/** Stand-in for the licence checker's licence-definition error; code 4 means expired. */
public class DLFException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int errorCode;

	public DLFException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
