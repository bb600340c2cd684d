package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;

/** Stand-in for the VC binding's search index. */
public interface SearchIndex extends ManagedObject {
	/** The VM (vmSearch) or host with the given BIOS UUID, or instance UUID when instanceUuid is true; null when none. */
	ManagedObjectReference findByUuid(ManagedObjectReference datacenter, String uuid, boolean vmSearch, Boolean instanceUuid);
}
