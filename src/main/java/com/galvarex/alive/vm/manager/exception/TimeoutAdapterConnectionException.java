package com.galvarex.alive.vm.manager.exception;

/**
 * An adapter instance's connection test timed out.
 */
public class TimeoutAdapterConnectionException extends AdapterConnectionException {
	private static final long serialVersionUID = 1L;

	public TimeoutAdapterConnectionException() {
		super();
	}
}
