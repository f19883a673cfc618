/*
 * Adapts the Log interface to a java.util.logging Logger. Debug calls log the message's toString()
 * at FINE. Error and fatal go to SEVERE, warn to WARNING and info to INFO, with the text built by
 * the IMessageFormatter from a message ID and parameters. Every logging call ends in the private
 * three-argument log, which finds the calling class and method on the stack so that records name
 * the real caller rather than this adapter.
 */
package com.quatetro.logging.impl;

import com.quatetro.logging.IMessageFormatter;
import com.quatetro.logging.Log;

import java.util.logging.Level;
import java.util.logging.Logger;

public class JdkLogger implements Log {
	private Logger logger;
	/**
	 * Null until setMessageFormatter is called. Every messageID-based method calls format.format,
	 * so it must be set before those methods are used.
	 */
	private IMessageFormatter format = null;

	JdkLogger(Logger logger) {
		this.logger = logger;
	}

	/**
	 * Debug output bypasses the formatter and calls toString() on the message, so the message must
	 * be non-null.
	 */
	public void debug(Object message) {
		log(Level.FINE, message.toString());
	}

	public void debug(Object message, Throwable t) {
		log(Level.FINE, message.toString(), t);
	}

	public void error(String messageID, Object... params) {
		log(Level.SEVERE, format.format(messageID, params));
	}

	public void error(String messageID, Throwable t, Object... params) {
		log(Level.SEVERE, format.format(messageID, params), t);
	}

	/**
	 * Fatal maps to SEVERE, the same level as error, and isFatalEnabled checks SEVERE as well.
	 */
	public void fatal(String messageID, Object... params) {
		log(Level.SEVERE, format.format(messageID, params));
	}

	public void fatal(String messageID, Throwable t, Object... params) {
		log(Level.SEVERE, format.format(messageID, params), t);
	}

	public void info(String messageID, Object... params) {
		log(Level.INFO, format.format(messageID, params));
	}

	/**
	 * Logs the throwable with the fixed text "Exception" instead of a formatted message.
	 */
	public void info(Throwable t) {
		log(Level.INFO, "Exception", t);
	}

	public void warn(String messageID, Object... params) {
		log(Level.WARNING, format.format(messageID, params));
	}

	public void warn(String messageID, Throwable t, Object... params) {
		log(Level.WARNING, format.format(messageID, params), t);
	}

	public boolean isDebugEnabled() {
		return logger.isLoggable(Level.FINE);
	}

	public boolean isErrorEnabled() {
		return logger.isLoggable(Level.SEVERE);
	}

	public boolean isFatalEnabled() {
		return logger.isLoggable(Level.SEVERE);
	}

	public boolean isInfoEnabled() {
		return logger.isLoggable(Level.INFO);
	}

	public boolean isWarnEnabled() {
		return logger.isLoggable(Level.WARNING);
	}

	public IMessageFormatter getMessageFormatter() {
		return format;
	}

	public void setMessageFormatter(IMessageFormatter format) {
		this.format = format;
	}

	private void log(Level level, String msg) {
		log(level, msg, null);
	}

	/**
	 * The isLoggable check comes first, so disabled levels never pay for building the stack trace.
	 */
	private void log(Level level, String msg, Throwable ex) {
		// Use the actual method name.
		if (logger.isLoggable(level)) {
			// Hack (?) to get the stack trace.
			Throwable dummyException = new Throwable();
			StackTraceElement[] locations = dummyException.getStackTrace();
			// The caller is the first entry outside of the logging classes
			String cname = null;
			String method = null;
			for (int i = 0; i < locations.length; i++) {
				StackTraceElement caller = locations[i];
				String className = caller.getClassName();
				// Frames from this class and from HRLoggerImpl are skipped, so a call made through
				// that wrapper is credited to its caller. If every frame matches, cname and method
				// stay null.
				if (!"com.quatetro.logging.impl.JdkLogger"
						.equals(className)
						&& !"com.quatetro.openhr.impl.HRLoggerImpl"
								.equals(className)) {
					cname = caller.getClassName();
					method = caller.getMethodName();
					break;
				}

			}

			if (ex == null) {
				logger.logp(level, cname, method, msg);
			} else {
				logger.logp(level, cname, method, msg, ex);
			}
		}

	}

}
