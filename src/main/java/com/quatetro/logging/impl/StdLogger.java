package com.quatetro.logging.impl;

import com.quatetro.logging.DefaultLogConfig;
import com.quatetro.logging.IMessageFormatter;
import com.quatetro.logging.Log;
import com.quatetro.logging.LogFactory;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * this is the log for the simple implementation...
 */
public final class StdLogger implements Log {

    /**
     * The line seperator for this system.
     */
	private static String LINE_SEP = System.getProperty("line.separator");

    /**
     * The configuration object for this implementation.
     */
	private StdConfig config = null;

    /**
     * The name associated with this Log.
     */
	protected String logName = null; 

    /**
     * The cached value based on the config.showShortName attribute.
     */
	private String prefix = null;
	
	/**
	 * The message-ID methods call this without a check, so it must be set before info(String...),
	 * warn, error or fatal is used.
	 */
	private IMessageFormatter format;
	/**
	 * Construct a logger
	 * @param config
	 * @param name
	 */
	public StdLogger( StdConfig config, String name) {
		super();
		this.config = config;
		this.logName  = name;
	}

	/**
	 * Do the real work of outputing the log
	 * @param type
	 * @param message
	 * @param t
	 */
	private void log(int type, Object message, Throwable t) {
		// Checked again here because this method applies no level filtering of its own.
		if(LogFactory.enable) {
			StringBuffer buf = new StringBuffer();
			if(config.showDateTime) {
				// A new SimpleDateFormat is built per message from the current pattern. The
				// instance stays local and is never shared between threads.
				DateFormat formatter = new SimpleDateFormat(config.dateFormat);
				buf.append(formatter.format(new Date()));
				buf.append(" ");
			}
			
			// ALL, OFF or any other value appends no tag.
			switch( type ) 	{
				case StdConfig.LOG_LEVEL_DEBUG:
					buf.append( "[DEBUG] " );
				break;
				case StdConfig.LOG_LEVEL_ERROR:
					buf.append( "[ERROR] " );
				break;
				case StdConfig.LOG_LEVEL_FATAL:
					buf.append( "[FATAL] " );
				break;
				case StdConfig.LOG_LEVEL_INFO:
					buf.append( "[INFO ] " );
				break;
				case StdConfig.LOG_LEVEL_WARN:
					buf.append( "[WARN ] " );
				break;
			}

			if (config.showShortName) {
				// The prefix is computed once and cached. "app.core/Job" becomes "core/Job" after
				// the last '.', then "Job - " after the last '/'. Later changes to logName are not
				// picked up.
				if (prefix == null) {
					prefix = logName.substring(logName.lastIndexOf(".") + 1);
					prefix = prefix.substring(prefix.lastIndexOf("/") + 1);
					prefix = prefix + " - ";
				}

				buf.append(prefix);
			} else if (config.showLogName) {
				buf.append(String.valueOf(logName)).append(" - ");
			}

			buf.append(String.valueOf(message));

			if (t != null) {
				// Layout is: message <exception text>, then a line separator, then the full stack
				// trace.
				buf.append(" <");
				buf.append(t.toString());
				buf.append(">").append(LINE_SEP) ;

				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				t.printStackTrace(pw);
				pw.close();
				buf.append(sw.toString());
			}
			
			// The listener receives the same text that is then printed to standard output.
			if (DefaultLogConfig.hasListener()) {
				DefaultLogConfig.log(buf.toString());
			}

			System.out.println(buf.toString());
		}
	}

	/**
	 * Check if log of this level is enabled
	 * @param logLevel
	 * @return true if enabled
	 */
	private boolean isLevelEnabled(int logLevel) {
		// Example: with config.level INFO (3), DEBUG (2) is rejected and WARN (4) passes.
		// LogFactory.enable overrides every level.
		return (LogFactory.enable && (logLevel >= config.level)); 
	}

	/**
	 * Write the message - only if log in debug is enable
	 * @param message
	 */
	public final void debug(Object message) {
		if (isLevelEnabled(StdConfig.LOG_LEVEL_DEBUG)) {
			log(StdConfig.LOG_LEVEL_DEBUG, message, null);
		}
	}

	/**
	 * Write the message and throwable - only if log in debug mode is enable
	 * @param message
	 * @param t
	 */
	public final void debug(Object message, Throwable t) {
		if (isLevelEnabled(StdConfig.LOG_LEVEL_DEBUG)) {
			log(StdConfig.LOG_LEVEL_DEBUG, message, t);
		}
	}

	/**
	 * Write the message - only if log in info mode is enabled
	 * @param messageID
	 * @param params
	 */
	public void info(String messageID, Object... params) {
		if (isLevelEnabled(StdConfig.LOG_LEVEL_INFO)) {
			log(StdConfig.LOG_LEVEL_INFO, format.format(messageID, params), null);
		}
	}

	/**
	 * Write the throwable
	 * @param t
	 */
	public final void info(Throwable t) {
		if (isLevelEnabled(StdConfig.LOG_LEVEL_INFO)) {
			// A fixed "Exception" message is used, so no formatter is needed here.
			log(StdConfig.LOG_LEVEL_INFO, "Exception", t);
		}
	}

	/**
	 * Write the message - only if warn level is enabled
	 * @param messageID
	 * @param params
	 */
	public final void warn(String messageID, Object... params) {
		if (isLevelEnabled(StdConfig.LOG_LEVEL_WARN)) {
			log(StdConfig.LOG_LEVEL_WARN, format.format(messageID, params), null);
		}
	}

	/**
	 * Write the message and throwable - only if warn level is enabled
	 * @param messageID
	 * @param t
	 * @param params
	 */
	public final void warn(String messageID, Throwable t, Object... params) {
		if (isLevelEnabled(StdConfig.LOG_LEVEL_WARN)) {
			log(StdConfig.LOG_LEVEL_WARN, format.format(messageID, params), t);
		}
	}

	/**
	 * Write the message - only if log in error mode is enable
	 * @param messageID
	 * @param params
	 */
	public final void error(String messageID, Object... params) {
		if (isLevelEnabled(StdConfig.LOG_LEVEL_ERROR)) {
			log(StdConfig.LOG_LEVEL_ERROR, format.format(messageID, params), null);
		}
	}

	/**
	 * Write the message and throwable - only if log in error mode is enable
	 * @param messageID
	 * @param t
	 * @param params
	 */
	public final void error(String messageID, Throwable t, Object... params) {
		if (isLevelEnabled(StdConfig.LOG_LEVEL_ERROR)) {
			log(StdConfig.LOG_LEVEL_ERROR, format.format(messageID, params), t);
		}
	}

	/**
	 * Write the message - only if log in fatal mode is enable
	 * @param messageID
	 * @param params
	 */
	public final void fatal(String messageID, Object... params) {
		if (isLevelEnabled(StdConfig.LOG_LEVEL_FATAL)) {
			log(StdConfig.LOG_LEVEL_FATAL, format.format(messageID, params), null);
		}
	}

	/**
	 * Write the message and throwable - only if log in fatal mode is enable
	 * @param messageID
	 * @param t
	 * @param params
	 */
	public final void fatal(String messageID, Throwable t, Object... params) {
		if (isLevelEnabled(StdConfig.LOG_LEVEL_FATAL)) {
			log(StdConfig.LOG_LEVEL_FATAL, format.format(messageID, params), t);
		}
	}

	/**
	 * Is the log in debug mode?
	 * @return true if in debug
	 */
	public final boolean isDebugEnabled() {
		return isLevelEnabled(StdConfig.LOG_LEVEL_DEBUG);
	}

	/**
	 * Is the log in error mode?
	 */
	public final boolean isErrorEnabled() {
		return isLevelEnabled(StdConfig.LOG_LEVEL_ERROR);
	}

	/**
	 * Is the log in fatal mode?
	 */
	public final boolean isFatalEnabled() {
		return isLevelEnabled(StdConfig.LOG_LEVEL_FATAL);
	}

	/**
	 * Is the log in info mode?
	 */
	public final boolean isInfoEnabled() {
		return isLevelEnabled(StdConfig.LOG_LEVEL_INFO);
	}

	/**
	 * Is the log in warn mode?
	 */
	public final boolean isWarnEnabled() {
		return isLevelEnabled(StdConfig.LOG_LEVEL_WARN);
	}

	@Override
	public IMessageFormatter getMessageFormatter() {
		return format;
	}

	@Override
	public void setMessageFormatter(IMessageFormatter format) {
		this.format = format;
	}
}
