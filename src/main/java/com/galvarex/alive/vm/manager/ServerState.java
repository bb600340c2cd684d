package com.galvarex.alive.vm.manager;

/**
 * The vApp's registration state as kept in its state marker file; Unknown when the file cannot be
 * read or names no state.
 */
public enum ServerState {
	Unregistered, Registering, Registered, Unknown
}
