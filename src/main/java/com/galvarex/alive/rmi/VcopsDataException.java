package com.galvarex.alive.rmi;

/**
 * The analytics component refused a request, e.g. an unknown resource or a bad expression.
 */
public class VcopsDataException extends Exception
{
	private static final long serialVersionUID = 1L;

	public VcopsDataException(String message) {
		super(message);
	}
}
