package com.vmware.vim.binding.vim;

import java.util.Calendar;

import com.vmware.vim.binding.vim.fault.AlreadyExists;
import com.vmware.vim.binding.vim.fault.LicenseEntityAlreadyExists;
import com.vmware.vim.binding.vim.fault.LicenseEntityNotFound;
import com.vmware.vim.binding.vmodl.ManagedObject;

/** Stand-in for the VC binding's licence assignment manager. */
public interface LicenseAssignmentManager extends ManagedObject {
	void registerEntity(String entityId, String productName, String productVersion, String displayName, int cost, Calendar expireTime, String key) throws LicenseEntityAlreadyExists;

	LicenseAssignment[] queryAssignedLicenses(String entityId);

	void updateUsage(String entityId, int usage) throws LicenseEntityNotFound;

	void unregisterEntity(String entityId) throws LicenseEntityNotFound;

	void uploadLicenseFile(LicenseFileDescriptor file) throws AlreadyExists;

	/**
	 * Only the assigned licence can be read back here; the binding's LicenseAssignment also
	 * returns the entity id and its display name.
	 */
	public static class LicenseAssignment {
		private final String entityId;
		private final LicenseManager.LicenseInfo assignedLicense;

		public LicenseAssignment(String entityId, LicenseManager.LicenseInfo assignedLicense) {
			this.entityId = entityId;
			this.assignedLicense = assignedLicense;
		}

		public LicenseManager.LicenseInfo getAssignedLicense() {
			return assignedLicense;
		}
	}

	public interface LicenseFileDescriptor {
		String getName();

		void setName(String name);

		String getContent();

		void setContent(String content);
	}
}
