/*
 * Two sort directions; getOrder returns the very constant it's called on.
 */
package com.galvarex.alive.vm.util;

public enum SortOrder {
	ASC, DESC;

	public SortOrder getOrder() {
		return this;
	}
}
