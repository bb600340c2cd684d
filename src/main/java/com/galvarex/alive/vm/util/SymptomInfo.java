package com.galvarex.alive.vm.util;

import java.io.Serializable;

/**
 * A symptom: its key, the reason text and the icon shown with it.
 */
public class SymptomInfo implements Serializable {
	private static final long serialVersionUID = -893154612036690915L;

	private final String symptomKey;
	private final String reason;
	private final String img;

	public SymptomInfo(String symptomKey, String reason, String img) {
		this.symptomKey = symptomKey;
		this.reason = reason;
		this.img = img;
	}
}
