/*
 * Resolves its log4j logger by name on every call, so the current repository selector decides
 * which repository serves it.
 */
package com.quatetro.logging.impl;

import org.apache.log4j.Logger;

public class DynamicLog4JLogger extends AbstractLog4JLogger
{
	private String loggerName; 

	public DynamicLog4JLogger(String name)
	{
		loggerName = name;
	}
	
	@Override
	protected Logger getLogger()
	{
		return Logger.getLogger(loggerName);
	}
}
