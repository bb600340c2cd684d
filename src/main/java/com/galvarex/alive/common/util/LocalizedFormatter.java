package com.galvarex.alive.common.util;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times for the user's locale.
 */
public class LocalizedFormatter {
	private final Locale locale;

	public LocalizedFormatter(Locale locale) {
		this.locale = locale;
	}

	/**
	 * @param time epoch milliseconds
	 * @param withTime whether the time of day follows the date
	 * @return the medium-style date (and time) text, or null for a null time
	 */
	public String formatMedium(Long time, Boolean withTime) {
		if (time == null) {
			return null;
		}
		DateFormat format = Boolean.TRUE.equals(withTime) ? DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale)
				: DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
		return format.format(new Date(time));
	}
}
