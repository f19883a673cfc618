/*
 * Hands the log4j Logger given at construction to AbstractLog4JLogger, which reaches it through
 * getLogger.
 */
package com.quatetro.logging.impl;

import org.apache.log4j.Logger;

public class Log4JLogger extends AbstractLog4JLogger {
    private Logger logger = null;

	Log4JLogger(Logger logger) {
        this.logger = logger;
    }

	@Override
	protected Logger getLogger() {
		return logger;
	}

}
