package com.galvarex.alive.common.util;

import org.apache.log4j.Logger;

/**
 * Logging of caught exceptions: the message at error level, the stack trace at debug level only,
 * so a routine failure does not flood the log.
 */
public class LogUtil {
	public static void log(Logger logger, String message, Exception e) {
		logger.error(message != null ? message : String.valueOf(e));
		if (logger.isDebugEnabled()) {
			logger.debug(message, e);
		}
	}
}
