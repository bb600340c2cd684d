package com.galvarex.alive.common.util;

/**
 * Process-wide settings shared by the service layer.
 */
public class Config {

	/** Code of the language whose localized names are shown (the LANGUAGE row seeded as default). */
	public static String lngCode = "en";
}
