package com.galvarex.alive.vm.manager;

import java.io.Serializable;

/**
 * The hosting VC server of the vApp: its URL (or host) and the account to sign in with.
 */
public class VCRegistrationInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String url;
	public String username;
	public String password;
}
