package com.galvarex.alive.vm.manager;

import java.io.Serializable;

import com.galvarex.alive.common.hibernate.UserAccount;

/**
 * A signed-in user: the account and whether it is an administrator.
 */
public class UserStruct implements Serializable {
	private static final long serialVersionUID = 1L;
	private final UserAccount userAccount;

	public UserStruct(UserAccount userAccount) {
		this.userAccount = userAccount;
	}

	public UserAccount getUserAccount() {
		return userAccount;
	}

	public boolean hasAdminPrivileges() {
		return Boolean.TRUE.equals(userAccount.getIsSuperAdmin());
	}
}
