package com.galvarex.alive.common.util.emc;

import java.io.Serializable;

/**
 * One line of an alert's reason: a label and its value.
 */
public class ReasonInfoRow implements Serializable {
	private static final long serialVersionUID = 3916470583162243045L;

	private final String label;
	private final String value;

	public ReasonInfoRow(String label, String value) {
		this.label = label;
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}
}
