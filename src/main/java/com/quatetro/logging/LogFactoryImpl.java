/*
 * Caches one Log per logger name, each made by a lazily built LogConfig and bound to the formatter
 * given on its first request. The LogConfig class is the log4j one when org.apache.log4j.Logger
 * loads and the standard one otherwise, unless setLogConfigClass chose another class.
 */
package com.quatetro.logging;

import com.quatetro.logging.impl.StdConfig;
import com.quatetro.logging.impl.StdLogger;

import java.lang.reflect.Constructor;
import java.util.Hashtable;

final class LogFactoryImpl extends LogFactory 
{

	private static final String LOG4J_CONFIG_CLASSNAME 	= "com.quatetro.logging.impl.Log4JConfig";
	private static final String STD_CONFIG_CLASSNAME 		= "com.quatetro.logging.impl.StdConfig";

	private static final StdConfig STD_CONFIG = new StdConfig();
	private static final StdLogger STD_LOGGER = new StdLogger(STD_CONFIG, "foo");

	private LogConfig 						logConfig;
	private Hashtable 							instances 			= new Hashtable();
	private Hashtable 							logMsgBuilders 	= new Hashtable();
	private Class 								logConfigClass;

	public Log getInstance(String name, IMessageFormatter logModule) throws LogConfigurationException 
	{
		// A cached logger comes back with its original formatter, and the logModule passed on
		// later calls for the same name is ignored.
		Log instance = (Log) instances.get(name);

		if (instance == null) 
		{
			instance = newInstance(name);
			instance.setMessageFormatter(logModule);
			instances.put(name, instance);
		}
		return instance;
	}

	public void release() 
	{
		logConfig 	= null;
		instances.clear();
	}

	private Class getLogConfigClass() throws ClassNotFoundException 
	{
		if (logConfigClass != null)	return(logConfigClass);

		// Log4J is chosen only if its Logger class loads. A failure to load the config class
		// propagates as ClassNotFoundException, which getLogConfigConstructor wraps.
		if (logConfigClass == null && isLog4JAvailable()) 
			logConfigClass = loadClass(LOG4J_CONFIG_CLASSNAME);
		if (logConfigClass == null) 
			logConfigClass = loadClass(STD_CONFIG_CLASSNAME);

		return logConfigClass;
	}

	private Constructor getLogConfigConstructor() throws LogConfigurationException 
	{
		Class logClass 		= null;
		try 
		{
			logClass = getLogConfigClass();
			if (logClass == null) 
			{
				throw new LogConfigurationException("Unable to find LogConfig implementation");
			}

			if (!(LogConfig.class.isAssignableFrom(logClass))) 
			{
				throw new LogConfigurationException("Class " + logClass.getName() + " does not implement " + LogConfig.class.getName());
			}
		} catch (Throwable t) 
		{
			// Any failure here is rewrapped, including the two exceptions just thrown, and the
			// wrapper takes the inner message as its own.
			throw new LogConfigurationException(t);
		}

		try 
		{
			// The LogConfig class needs a public no-argument constructor, because getConstructor
			// finds only public ones.
			return logClass.getConstructor(new Class[] {}); 
		} catch (Throwable t) 
		{
			throw new LogConfigurationException("No suitable Log constructor ", t);
		}
	}

	private static Class loadClass(String name) throws ClassNotFoundException 
	{
		return Class.forName(name);
	}

	private boolean isLog4JAvailable() 
	{
		try 
		{
			loadClass("org.apache.log4j.Logger");
			return true;
		} catch (Throwable t) 
		{
			return false;
		}
	}

	private Log newInstance(String name) throws LogConfigurationException 
	{
		return getLogConfigInstance().createLog(name);
	}

	public LogConfig getLogConfigInstance() throws LogConfigurationException 
	{
		if (logConfig != null) // fast access
			return logConfig;
		try 
		{
			logConfig = (LogConfig) getLogConfigConstructor().newInstance();
		} catch (Throwable t) 
		{
			throw new LogConfigurationException(t);
		}
		return logConfig;
	}

	public void setLogConfigClass(Class logConfigClass) 
	{
		this.logConfigClass = logConfigClass;
		// release also clears the config and the cached loggers, so later requests rebuild both
		// from the new class.
		release();
	}
}
