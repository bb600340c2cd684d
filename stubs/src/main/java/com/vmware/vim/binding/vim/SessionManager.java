package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.vim.fault.InvalidLocale;
import com.vmware.vim.binding.vim.fault.InvalidLogin;
import com.vmware.vim.binding.vmodl.ManagedObject;

/** Stand-in for the VC binding's session manager. */
public interface SessionManager extends ManagedObject {
	/**
	 * Only six calls here; vSphere's SessionManager also has sessionIsActive.
	 */
	UserSession login(String userName, String password, String locale) throws InvalidLogin, InvalidLocale;

	UserSession loginBySessionTicket(String ticket) throws InvalidLogin;

	void logout();

	UserSession getCurrentSession();

	String acquireSessionTicket(String serviceKey);

	UserSession impersonateUser(String userName, String locale) throws InvalidLogin, InvalidLocale;
}
