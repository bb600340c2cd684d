package com.galvarex.alive.common.util;

import org.apache.log4j.Level;

/**
 * Log levels of our own: "information" sits between INFO and WARN, so it is logged when INFO
 * is off but WARN is on.
 */
public class CustomLogLevel extends Level
{
	private static final long serialVersionUID = 1L;

	public static final Level information = new CustomLogLevel(INFO_INT + 5000, "INFORMATION", 6);

	protected CustomLogLevel(int level, String levelStr, int syslogEquivalent) {
		super(level, levelStr, syslogEquivalent);
	}
}
