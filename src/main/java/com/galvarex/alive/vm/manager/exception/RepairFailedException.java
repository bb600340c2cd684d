/*
 * Checked exception that carries a message only, with no cause or other data.
 */
package com.galvarex.alive.vm.manager.exception;

/**
 * Repairing the vApp failed.
 */
public class RepairFailedException extends Exception {
	private static final long serialVersionUID = 1L;

	public RepairFailedException(String message) {
		super(message);
	}
}
