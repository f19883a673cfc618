package com.quatetro.logging;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Entry point to obtain loggers. Each logger is bound to the message formatter
 * of its module, so that messages can be looked up by message id in a bundle :
 * 
 *  Log log = LogFactory.getLog(moduleid,loggerid);
 *  log.warn(msgID, methodname, attrname);
 */
public abstract class LogFactory 
{

	/**
	 * Logger names are this prefix, the module id and optionally the logger id: module KERNEL with
	 * logger Foo gives "com.quatetro.log.KERNEL.Foo".
	 */
	private final static String LOGGER_NAME_PREFIX = "com.quatetro.log";
	
	/**
	 * Apllication id is constant
	 */
	public final static String APP_MODULEID = "APPLI";
	
	public static boolean enable = true;

	/**
	 * The single instance
	 */
	private static LogFactory singleton = null;
	public static boolean initFlag = false;
	private static boolean displayWarning = false;
	
	private static String 	 defaultConfigurationFile = null;
	private static String 	 appLogMsgFilename = null;
	/**
	 * Keyed by class loader; release and releaseAll use it under its own lock.
	 */
	protected static Hashtable<ClassLoader, LogFactory> factories = new Hashtable<ClassLoader, LogFactory>();

	protected LogFactory() 
	{
	}

	public abstract Log getInstance(String name, IMessageFormatter logModule) throws LogConfigurationException;
	
	public abstract void release();

	/**
	Get the LogConfig instance, created lazily.
	*/
	public abstract LogConfig getLogConfigInstance();
	public abstract void setLogConfigClass(Class logConfigClass);

	public static LogFactory getFactory() throws LogConfigurationException 
	{
		// Created lazily without synchronization; it is always a LogFactoryImpl, registered under
		// the context class loader so that release and releaseAll reach it.
		if (singleton == null)
			singleton = new LogFactoryImpl();
		ClassLoader classLoader = getContextClassLoader();
		if (classLoader != null)
			factories.put(classLoader, singleton);
		return singleton;
	}

	/**
	 * Init a new formatter with the given module ID.
	 * @param moduleID is the kind of module for witch you want to set formatter
	 * @param classLoader the class loader used to find the messages of the module
	 */
	public static void initModule(String moduleID,ClassLoader classLoader) 
	{
		MessageFormatterFactory.initFormatter(moduleID,classLoader);
	}
	
	public static Log getLog(String moduleID) throws LogConfigurationException 
	{
		checkInit();
		return getFactory().getInstance(LOGGER_NAME_PREFIX+"."+moduleID, MessageFormatterFactory.getFormatter(moduleID));
	}

	public static Log getLog(String moduleID, String loggerID) throws LogConfigurationException 
	{
		checkInit();
		return getFactory().getInstance(LOGGER_NAME_PREFIX+"."+moduleID+'.'+loggerID, MessageFormatterFactory.getFormatter(moduleID));
	}

	public static Log getApplicationLogger() throws LogConfigurationException 
	{
		checkInit();
		// The factory caches loggers by name, so the formatter, and with it appLogMsgFilename,
		// only matter for the call that first creates this logger.
		return getFactory().getInstance(LOGGER_NAME_PREFIX+"."+APP_MODULEID, MessageFormatterFactory.getFormatter(APP_MODULEID,appLogMsgFilename));
	}
	public static LogConfig getLogConfig() throws LogConfigurationException 
	{
		return getFactory().getLogConfigInstance();
	}
		
	private final static void checkInit() 
	{
		// While initFlag stays false, every getLog call reconfigures from
		// defaultConfigurationFile. Without a file, the warning is printed once.
		if (!initFlag)
		{
			if (defaultConfigurationFile == null)
			{
				if (!displayWarning)
				{
					String msg = "WARNING : Please configure OpenHR loggers => use HRApplication.configureLogs(String filename)";
					System.err.println(msg);
					displayWarning = true;
					try
					{
						// Thrown and caught only to print the stack of the caller.
						throw new RuntimeException(msg);
					}catch(Throwable t)
					{
						t.printStackTrace(); // to obtain context of unconfigured loggers
					}
				}
			} 
			else
				getLogConfig().configure(defaultConfigurationFile);
		}
	}
	public static final void setDefaultConfigurationFile(String filename) 
	{
		defaultConfigurationFile = filename;
	}
	/**
	 * Unlike setAppLogMsgFilename, this does not override a name already set.
	 */
	public static final void setDefaultAppLogMsgFilename(String filename) 
	{
		// only used when no file name has been set yet
		if (appLogMsgFilename == null)
			appLogMsgFilename = filename;
	}
	public static final String getDefaultLogOutput() 
	{
		return System.getProperty("hrjmods.log.dir");
	}

	public static final void setDefaultLogOutput(String directory) 
	{
		System.setProperty("hrjmods.log.dir", directory);
	}
 
	public static void setAppLogMsgFilename(String filename) 
	{
		appLogMsgFilename = filename;
	}

	public static void release(ClassLoader classLoader) 
	{
		synchronized(factories) 
		{
			LogFactory factory = factories.get(classLoader);
			if (factory != null) 
			{
				// Release comes before removal so the factory drops its config and cached loggers.
				factory.release();
				factories.remove(classLoader);
			}
		}
	}
	public static void releaseAll() 
	{
		synchronized(factories) 
		{
			Enumeration<LogFactory> elements = factories.elements();
			while (elements.hasMoreElements()) 
			{
				LogFactory element = elements.nextElement();
				element.release();
			}
			factories.clear();
		}
	}
	
	/**
	 * Return the thread context class loader if available.
	 * Otherwise return null.
	 * 
	 * @exception LogConfigurationException if a suitable class loader
	 * 	cannot be identified.
	 */
	protected static ClassLoader getContextClassLoader() throws LogConfigurationException 
	{

		// May still be null when the thread has no context loader or a SecurityException was
		// ignored.
		ClassLoader classLoader = null;

		try 
		{
			// Look up Thread.getContextClassLoader()
			Method method = Thread.class.getMethod("getContextClassLoader", (Class[]) null);
	
			// Get the thread context class loader (if there is one)
			try 
			{
				classLoader = (ClassLoader)method.invoke(Thread.currentThread(), (Object[]) null);
			} catch (IllegalAccessException e)
			{
				throw new LogConfigurationException("Unexpected IllegalAccessException", e);
			} catch (InvocationTargetException e) 
			{
				// a SecurityException is ignored
				if (!(e.getTargetException() instanceof SecurityException)) 
				{
					throw new LogConfigurationException("Unexpected InvocationTargetException", e.getTargetException());
				}
			}
		} 
		catch (NoSuchMethodException e) 
		{
			// getContextClassLoader() is not available
			classLoader = LogFactory.class.getClassLoader();
		}
	
		return classLoader;
	}

	public static void skipStdMessagesSearch() 
	{
		// Sets a flag read by MessageFormatterFactory.
		MessageFormatterFactory.skipStdMessagesSearch = true;
	}
}
