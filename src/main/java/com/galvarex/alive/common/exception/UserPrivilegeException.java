/*
 * Signals that a user lacks specific privileges on a VC server, and keeps the missing set so
 * callers can read it back.
 */
package com.galvarex.alive.common.exception;

import java.util.Set;

/**
 * The VC user lacks privileges the program needs on that VC server.
 */
public class UserPrivilegeException extends VcException {
	private static final long serialVersionUID = 1L;
	private final Set<String> missingPrivileges;

	public UserPrivilegeException(String message, String vcUrl, String userName, Set<String> missingPrivileges, Throwable cause) {
		// The set is printed through its toString, and ": " plus the message is added only when
		// the message is non-empty, e.g. "User admin lacks privileges [X] on VC vc1".
		super("User " + userName + " lacks privileges " + missingPrivileges + " on VC " + vcUrl + (message == null || message.isEmpty() ? "" : ": " + message), cause);
		this.missingPrivileges = missingPrivileges;
	}

	public Set<String> getMissingPrivileges() {
		return missingPrivileges;
	}
}
