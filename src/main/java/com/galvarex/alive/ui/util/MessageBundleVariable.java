package com.galvarex.alive.ui.util;

import java.util.Properties;

/**
 * The UI message bundle of the current request's locale, bound to the calling thread. A thread
 * that nobody bound gets an empty bundle, so every label lookup answers null.
 */
public class MessageBundleVariable {
	private static final ThreadLocal<Properties> BUNDLE = new ThreadLocal<Properties>() {
		@Override
		protected Properties initialValue() {
			return new Properties();
		}
	};

	public static Properties get() {
		return BUNDLE.get();
	}

	public static void set(Properties bundle) {
		BUNDLE.set(bundle);
	}
}
