package com.vmware.vim.binding.impl.vim;

import com.vmware.vim.binding.vim.Description;

/** Stand-in for the VC binding's Description implementation. */
public class DescriptionImpl implements Description {
	/**
	 * Label and summary have no getters here, unlike the binding's Description, which returns each
	 * of them.
	 */
	private final String label;
	private final String summary;

	public DescriptionImpl(String label, String summary) {
		this.label = label;
		this.summary = summary;
	}

	@Override
	public String toString() {
		return label + ": " + summary;
	}
}
