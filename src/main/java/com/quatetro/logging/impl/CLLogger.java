/*
 * Adapts the Log interface to an Apache Commons Logging log obtained by name at construction.
 * debug passes its message through unchanged, while info, warn, error and fatal format a message
 * ID and parameters with the IMessageFormatter set through setMessageFormatter. Unlike
 * AbstractLog4JLogger, it does not consult com.quatetro.logging.LogFactory.enable, so enabling
 * follows the commons-logging log alone.
 */
package com.quatetro.logging.impl;

import com.quatetro.logging.IMessageFormatter;
import com.quatetro.logging.Log;

import org.apache.commons.logging.LogFactory;

public class CLLogger implements Log
{
	/**
	 * Obtained once in the constructor and used for every call.
	 */
	private org.apache.commons.logging.Log m_CLLog;
	
	private IMessageFormatter format = null;
	

	public CLLogger(String name)
	{
		// Resolved through Commons Logging's own LogFactory, not com.quatetro.logging.LogFactory,
		// although the two share a simple name.
		m_CLLog = LogFactory.getLog(name);
	}

	public boolean isDebugEnabled() 
    {
	    return m_CLLog.isDebugEnabled();
	}

	public boolean isErrorEnabled() 
    {
	    return m_CLLog.isErrorEnabled();
	}

	public boolean isFatalEnabled() 
    {
	    return m_CLLog.isFatalEnabled();
	}

	public boolean isInfoEnabled() 
    {
	    return m_CLLog.isInfoEnabled();
	}

	public boolean isWarnEnabled()
    {
	    return m_CLLog.isWarnEnabled();
	}
    
    public void debug(Object message)
    {
    	m_CLLog.debug(message);
    }

    public void debug(Object message, Throwable t) 
    {
    	m_CLLog.debug(message, t);
    }

    public void info(String messageID, Object... params) 
    {
    	m_CLLog.info(format.format(messageID, params));
    }
    
    public void info(Throwable exception)
    {
    	// The exception is passed as the message object, with no separate throwable argument.
    	m_CLLog.info(exception);
    }

    public void warn(String messageID, Object... params) 
    {
    	m_CLLog.warn(format.format(messageID, params));
    }

    public void warn(String messageID, Throwable t, Object... params) 
    {
    	m_CLLog.warn(format.format(messageID, params), t);
    }

    public void error(String messageID, Object... params) 
    {
    	m_CLLog.error(format.format(messageID, params));
    }

    public void error(String messageID, Throwable t, Object... params) 
    {
    	m_CLLog.error(format.format(messageID, params), t);
    }

    public void fatal(String messageID, Object... params) 
    {
    	m_CLLog.fatal(format.format(messageID, params));
    }

    public void fatal(String messageID, Throwable t, Object... params) 
    {
    	m_CLLog.fatal(format.format(messageID, params), t);
    }

	public IMessageFormatter getMessageFormatter() 
    {
		return format;
	}

	public void setMessageFormatter(IMessageFormatter format) 
	{
		this.format = format;
	}
}
