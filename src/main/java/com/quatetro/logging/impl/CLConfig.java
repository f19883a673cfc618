/*
 * Supplies Log instances backed by Apache Commons Logging and offers no configuration of its own.
 * Only createLog works: configure, reset, shutdown, configureDefault and configureNoLogs each
 * throw UnsupportedOperationException.
 */
package com.quatetro.logging.impl;

import com.quatetro.logging.DefaultLogConfig;
import com.quatetro.logging.Log;

import java.net.URL;
import java.util.Properties;

public class CLConfig extends DefaultLogConfig
{
	@Override
	public Log createLog(String name)
	{
		// Each call creates a new CLLogger, and no instance is cached here.
		return new CLLogger(name);
	}

	public void configureDefault()
	{
		throw new UnsupportedOperationException("configureDefault method is not supported by CLConfig");
	}

	public void configureNoLogs()
	{
		throw new UnsupportedOperationException("configureNoLogs method is not supported by CLConfig");
	}

	public void configure(String _sConfigFile)
	{
		throw new UnsupportedOperationException("configure method is not supported by CLConfig");
	}

	public void configure(URL _urlConfig)
	{
		throw new UnsupportedOperationException("configure method is not supported by CLConfig");
	}

	public void configure(Properties _Params)
	{
		throw new UnsupportedOperationException("configure method is not supported by CLConfig");
	}

	public void reset()
	{
		throw new UnsupportedOperationException("reset method is not supported by CLConfig");
	}

	public void shutdown()
	{
		throw new UnsupportedOperationException("shutdown method is not supported by CLConfig");
	}	
}
