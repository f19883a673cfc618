package com.quatetro.logging;

import java.net.URL;
import java.util.Properties;

/**
 * Configuration of the logging implementation used by LogFactory : it creates
 * the loggers and loads their configuration.
 */
public interface LogConfig 
{
	/** Creates a Log implementation with the given logger ID.
	* @param loggerID is the ID of the logger
	* @return the Log instance 
	*/
	public Log createLog(String loggerID);

	/**
	 * Configure loggers with the default configuration.
	 */
	public abstract void configureDefault();

	/**
	 * Not called by LogFactory, which only uses configure(String), from checkInit.
	 */
	public abstract void configureNoLogs();
	
	/**
	 * Configure loggers with the given file.
	 * 
	 * @see configure(URL)
	 */
	public abstract void configure(String configFilename);

	/**
	 * Configure loggers with the given URL
	 */
	public abstract void configure(URL url);

	/**
	 * Configure loggers from the given properties.
	 */
	public abstract void configure(Properties props);

	/**
	 * Reset configuration.
	 */
	public abstract void reset();

	/**
	 * Register the given listener to log implementation.
	 * 
	 * @param listener
	 *            the listener that will catch log trace
	 */
	public void register(ILogListener listener);

	/**
	 * Release loggers instances if cache.
	 */
	public abstract void shutdown();
}
