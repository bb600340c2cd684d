package com.vmware.vim.binding.vim;

/** Stand-in for the VC binding's string key/value pair. */
public interface KeyValue {
	void setKey(String key);

	void setValue(String value);
}
