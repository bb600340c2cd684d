package com.galvarex.alive.common.util;

import java.util.Locale;

/**
 * The formatter of the current request's locale, bound to the calling thread. A thread that nobody
 * bound formats for the default locale.
 */
public class LocalizedFormatterVariable {
	private static final ThreadLocal<LocalizedFormatter> FORMATTER = new ThreadLocal<LocalizedFormatter>() {
		@Override
		protected LocalizedFormatter initialValue() {
			return new LocalizedFormatter(Locale.getDefault());
		}
	};

	public static LocalizedFormatter get() {
		return FORMATTER.get();
	}

	public static void set(LocalizedFormatter formatter) {
		FORMATTER.set(formatter);
	}
}
