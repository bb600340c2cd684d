package com.galvarex.alive.vm.manager.exception;

/**
 * A group type that still has groups cannot be removed.
 */
public class GroupTypeNonEmptyException extends Exception {
	private static final long serialVersionUID = 1L;

	public GroupTypeNonEmptyException() {
		super();
	}
}
