/*
 * Keeps a private log4j hierarchy with an INFO root, so the configuration and loggers of each
 * instance stay apart from log4j's global repository.
 */
package com.quatetro.logging.impl;

import com.quatetro.logging.Log;

import org.apache.log4j.Hierarchy;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggerRepository;
import org.apache.log4j.spi.RootLogger;

public class IsolatedLog4JConfig extends AbstractLog4JConfig
{
	private LoggerRepository repository = new Hierarchy(new RootLogger(Level.INFO));

	@Override
	public Log createLog(String name)
	{
        return new Log4JLogger(getLoggerRepository().getLogger(name));
	}

	@Override
	protected LoggerRepository getLoggerRepository()
	{
		return repository;
	}
}
