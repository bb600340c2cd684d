package com.vmware.vim.binding.vim.view;

import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.RuntimeFault;
import com.vmware.vim.binding.vmodl.TypeName;

/** Stand-in for the VC binding's view manager. */
public interface ViewManager extends ManagedObject {
	/** A view whose "view" property lists the entities of the given types in the container (and below it when recursive). */
	ManagedObjectReference createContainerView(ManagedObjectReference container, TypeName[] types, boolean recursive) throws RuntimeFault;
}
