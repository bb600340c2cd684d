package com.vmware.vim.binding.vmodl;

/** Stand-in for the VC binding's key/value pair of any type (licence properties). */
public class KeyAnyValue {
	private final String key;
	private final Object value;

	public KeyAnyValue(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}
}
