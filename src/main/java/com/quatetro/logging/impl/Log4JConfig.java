/*
 * Log4j-backed configuration: createLog wraps the log4j logger of the given name in a Log4JLogger,
 * and the repository comes from log4j's global LogManager.
 */
package com.quatetro.logging.impl;

import com.quatetro.logging.Log;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerRepository;

public class Log4JConfig extends AbstractLog4JConfig {
	
	public Log createLog(String name) {
		return new Log4JLogger(Logger.getLogger(name));
	}

	@Override
	public LoggerRepository getLoggerRepository() {
		return LogManager.getLoggerRepository();
	}
}
