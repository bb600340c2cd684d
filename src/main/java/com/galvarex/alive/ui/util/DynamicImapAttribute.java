package com.galvarex.alive.ui.util;

/**
 * Escapes tooltip HTML for an attribute of an image-map area, where the page writes it into a
 * single-quoted script string inside a double-quoted attribute.
 */
public class DynamicImapAttribute {
	/**
	 * Quotes only: ' becomes \' and " becomes &amp;quot;. The caller has already doubled any
	 * backslash. Null stays null.
	 */
	public static String escapeQuotes(String text) {
		if (text == null) {
			return null;
		}
		return text.replace("'", "\\'").replace("\"", "&quot;");
	}

	/**
	 * Backslashes are doubled and line breaks removed first, then the quotes are escaped.
	 */
	public static String escape(String text) {
		if (text == null) {
			return null;
		}
		return escapeQuotes(text.replace("\\", "\\\\").replace("\r", "").replace("\n", " "));
	}
}
