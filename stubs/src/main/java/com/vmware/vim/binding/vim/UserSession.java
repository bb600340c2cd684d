package com.vmware.vim.binding.vim;

/** Stand-in for the VC binding's user session: its key and the signed-in user. */
public class UserSession {
	private final String key;
	private final String userName;

	public UserSession(String key, String userName) {
		this.key = key;
		this.userName = userName;
	}

	public String getKey() {
		return key;
	}

	public String getUserName() {
		return userName;
	}
}
