package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.vmodl.ManagedObject;

/** Stand-in for the VC binding's authorization manager. */
public interface AuthorizationManager extends ManagedObject {
	Role[] getRoleList();

	/**
	 * This holds only the id and privileges; the binding's Role also has a name, info and a system
	 * flag.
	 */
	public static class Role {
		private final int roleId;
		private final String[] privilege;

		public Role(int roleId, String[] privilege) {
			this.roleId = roleId;
			this.privilege = privilege;
		}

		public int getRoleId() {
			return roleId;
		}

		public String[] getPrivilege() {
			return privilege;
		}
	}
}
