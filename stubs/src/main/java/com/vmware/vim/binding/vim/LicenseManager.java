package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.vmodl.KeyAnyValue;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;

/** Stand-in for the VC binding's licence manager and its licence description. */
public interface LicenseManager extends ManagedObject {
	ManagedObjectReference getLicenseAssignmentManager();

	/**
	 * Values are fixed at construction here, while the binding's LicenseInfo also has setters and
	 * holds the licence name and cost unit.
	 */
	public static class LicenseInfo {
		private final String licenseKey;
		private final String editionKey;
		private final KeyAnyValue[] properties;
		private final int total;
		private final int used;

		public LicenseInfo(String licenseKey, String editionKey, KeyAnyValue[] properties, int total, int used) {
			this.licenseKey = licenseKey;
			this.editionKey = editionKey;
			this.properties = properties;
			this.total = total;
			this.used = used;
		}

		public String getLicenseKey() {
			return licenseKey;
		}

		public String getEditionKey() {
			return editionKey;
		}

		public KeyAnyValue[] getProperties() {
			return properties;
		}

		public int getTotal() {
			return total;
		}

		public int getUsed() {
			return used;
		}
	}
}
