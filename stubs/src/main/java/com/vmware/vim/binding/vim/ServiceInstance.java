package com.vmware.vim.binding.vim;

import java.util.Calendar;

import com.vmware.vim.binding.vmodl.ManagedObject;

/** Stand-in for the VC binding's service instance: the entry object of a VC server. */
public interface ServiceInstance extends ManagedObject {
	ServiceInstanceContent retrieveContent();

	Calendar currentTime();
}
