/*
 * Holds two values fixed at construction; because Pair is Serializable, both values must be
 * serializable too when a Pair is sent over RMI.
 */
package com.galvarex.alive.common.util;

import java.io.Serializable;

/**
 * Two values; either may be null.
 */
public class Pair<F, S> implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final F first;
	private final S second;

	public Pair(F first, S second) {
		this.first = first;
		this.second = second;
	}

	public F getfirst() {
		return first;
	}

	public S getsecond() {
		return second;
	}
}
