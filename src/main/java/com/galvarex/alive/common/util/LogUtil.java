package com.galvarex.alive.common.util;

import org.apache.log4j.Logger;

/**
 * The name under which the common code logs a caught exception; the logging itself is
 * com.galvarex.alive.util.LogUtil's.
 */
public class LogUtil {
	public static void log(Logger logger, String message, Exception e) {
		com.galvarex.alive.util.LogUtil.log(logger, message, e);
	}
}
