package com.vmware.vim.binding.vim;

/** Stand-in for the VC binding's label/summary description. */
public interface Description {
}
