/*
 * Implements Log over a log4j Logger that each subclass returns from getLogger, looked up on every
 * call. debug takes a ready message, while info, warn, error and fatal build their text from a
 * message ID and parameters through the IMessageFormatter set with setMessageFormatter. Every
 * write and every isXEnabled check first consults the global LogFactory.enable switch.
 */
package com.quatetro.logging.impl;

import com.quatetro.logging.IMessageFormatter;
import com.quatetro.logging.Log;
import com.quatetro.logging.LogFactory;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

public abstract class AbstractLog4JLogger implements Log
{
    /**
     * Passed to log4j as the wrapper class name, so location information points at the caller of
     * these methods and not at this class.
     */
    private static final String FQCN = AbstractLog4JLogger.class.getName();

    
    private IMessageFormatter format = null;
    
    protected abstract Logger getLogger();

    private void log(String fqcn, Priority priority, Object message, Throwable t)
    {
        // When the switch is off, nothing reaches log4j, whatever levels are configured.
        if (!LogFactory.enable)
            return;

        getLogger().log(fqcn, priority, message, t);
    }
    
    public void debug(Object message)
    {
        log(FQCN, Level.DEBUG, message, null);
    }

    public void debug(Object message, Throwable t)
    {
        log(FQCN, Level.DEBUG, message, t);
    }
    
    public void info(String messageID, Object... params) 
    {
        log(FQCN, Level.INFO, format.format(messageID, params),null);
    }

    public void info(Throwable t)
    {
        // The throwable is logged with the fixed text "Exception" as its message.
        log(FQCN, Level.INFO, "Exception", t);
    }

    public void warn(String messageID, Object... params) 
    {
        log(FQCN, Level.WARN, format.format(messageID, params), null);
    }

    public void warn(String messageID, Throwable t, Object... params) 
    {
        log(FQCN, Level.WARN, format.format(messageID, params), t);
    }

    public void error(String messageID, Object... params) 
    {
        log(FQCN, Level.ERROR, format.format(messageID, params), null);
    }

    public void error(String messageID, Throwable t, Object... params) 
    {
        log(FQCN, Level.ERROR, format.format(messageID, params), t);
    }

    public void fatal(String messageID, Object... params) 
    {
        log(FQCN, Level.FATAL, format.format(messageID, params), null);
    }

    public void fatal(String messageID, Throwable t, Object... params) 
    {
        log(FQCN, Level.FATAL, format.format(messageID, params), t);
    }

	public boolean isDebugEnabled() 
    {
	    // Returns true only when both the global switch and the logger's level allow debug.
	    return LogFactory.enable && getLogger().isDebugEnabled();
	}

	public boolean isErrorEnabled() 
    {
	    return LogFactory.enable && getLogger().isEnabledFor(Level.ERROR);
	}

	public boolean isFatalEnabled() 
    {
	    return LogFactory.enable && getLogger().isEnabledFor(Level.FATAL);
	}

	public boolean isInfoEnabled() 
    {
	    return LogFactory.enable && getLogger().isInfoEnabled();
	}

	public boolean isWarnEnabled()
    {
	    return LogFactory.enable && getLogger().isEnabledFor(Level.WARN);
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
