package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.vmodl.ManagedObject;

/** Stand-in for the VC binding's extension manager. */
public interface ExtensionManager extends ManagedObject {
	Extension findExtension(String key);

	void registerExtension(Extension extension);

	void updateExtension(Extension extension);

	void unregisterExtension(String key);
}
