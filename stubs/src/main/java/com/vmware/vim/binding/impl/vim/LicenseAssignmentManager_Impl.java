package com.vmware.vim.binding.impl.vim;

import com.vmware.vim.binding.vim.LicenseAssignmentManager;

/** Stand-in for the VC binding's holder of the licence-file descriptor implementation. */
public class LicenseAssignmentManager_Impl {

	public static class LicenseFileDescriptorImpl implements LicenseAssignmentManager.LicenseFileDescriptor {
		private String name;
		private String content;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}
