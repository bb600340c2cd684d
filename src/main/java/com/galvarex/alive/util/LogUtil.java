package com.galvarex.alive.util;

import org.apache.log4j.Logger;

/**
 * Logs a caught failure: the message as an error, the stack trace at debug level.
 */
public class LogUtil {

	public static void log(Logger logger, String message, Throwable t) {
		logger.error(message);
		if (logger.isDebugEnabled()) {
			logger.debug(message, t);
		}
	}
}
