package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;

/** Stand-in for the VC binding's service content: the server identity and the references of its managers. */
public class ServiceInstanceContent {
	private final AboutInfo about;

	public ServiceInstanceContent(AboutInfo about) {
		this.about = about;
	}

	public AboutInfo getAbout() {
		return about;
	}

	public ManagedObjectReference getRootFolder() {
		return new ManagedObjectReference("Folder", "group-d1");
	}

	/** The reference of the manager of the given type, e.g. SessionManager. */
	public ManagedObjectReference getManager(String type) {
		return new ManagedObjectReference(type, type);
	}
}
