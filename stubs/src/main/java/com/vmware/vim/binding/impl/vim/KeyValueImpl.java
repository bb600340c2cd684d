package com.vmware.vim.binding.impl.vim;

import com.vmware.vim.binding.vim.KeyValue;

/** Stand-in for the VC binding's KeyValue implementation. */
public class KeyValueImpl implements KeyValue {
	/**
	 * There are no getters here, unlike the binding's KeyValue.
	 */
	private String key;
	private String value;

	public void setKey(String key) {
		this.key = key;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return key + "=" + value;
	}
}
