/*
 * Logger contract in which info, warn, error and fatal take a message id with parameters, while
 * debug takes a raw object. LogFactoryImpl attaches an IMessageFormatter to each new logger
 * through setMessageFormatter.
 */
package com.quatetro.logging;

public interface Log 
{
	boolean isDebugEnabled();
	boolean isErrorEnabled();
	boolean isFatalEnabled();
	boolean isInfoEnabled();
	boolean isWarnEnabled();

	void debug(Object message);
	void debug(Object message, Throwable t);

	void info(String messageID, Object... params);
	void info(Throwable t);

	void warn(String messageID, Object... params);
	void warn(String messageID, Throwable t,Object... params);

	void error(String messageID, Object... params);
	void error(String messageID, Throwable t,Object... params);

	void fatal(String messageID, Object... params);
	void fatal(String messageID, Throwable t,Object... params);

	IMessageFormatter getMessageFormatter();
	void 	setMessageFormatter(IMessageFormatter formatter);
}
