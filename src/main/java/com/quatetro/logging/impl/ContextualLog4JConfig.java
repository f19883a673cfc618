package com.quatetro.logging.impl;

import com.quatetro.logging.Log;

import java.util.Hashtable;

import org.apache.log4j.Hierarchy;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.spi.LoggerRepository;
import org.apache.log4j.spi.RepositorySelector;
import org.apache.log4j.spi.RootLogger;

/**
 * Installs a repository selector that gives each thread context class loader its own log4j
 * hierarchy.
 */
public class ContextualLog4JConfig extends Log4JConfig
{
	public class ContextRepositorySelector implements RepositorySelector
	{
	
		private static Hashtable<ClassLoader, Hierarchy> m_hashHierarchies = new Hashtable<ClassLoader, Hierarchy>();
	
		public LoggerRepository getLoggerRepository()
		{
		    // A new hierarchy starts with root at DEBUG and no appenders until it is configured.
		    ClassLoader cl = Thread.currentThread().getContextClassLoader();
		    
		    Hierarchy hierarchy = m_hashHierarchies.get(cl);
		    if (hierarchy == null)
		    {
		        hierarchy = new Hierarchy(new RootLogger(Level.DEBUG));
		        // A thread that got here first for the same loader keeps its hierarchy.
		        Hierarchy first = m_hashHierarchies.putIfAbsent(cl, hierarchy);
		        hierarchy = (first == null ? hierarchy : first);
		    }
		    return hierarchy;
		}
	
		/**
		 * The next lookup from that loader creates a fresh, unconfigured hierarchy.
		 */
		public void remove(ClassLoader _cl)
		{
		    m_hashHierarchies.remove(_cl);
		}		
	}
	
	
	public ContextualLog4JConfig()
	{
		// This class is passed as the guard, so only another ContextualLog4JConfig can replace the
		// selector later; the hierarchies are shared by its selectors.
		LogManager.setRepositorySelector(new ContextRepositorySelector(), ContextualLog4JConfig.class);
	}

    @Override
    public Log createLog(String name)
    {
        // Dynamic loggers resolve by name on each call, so they follow the calling thread's
        // current hierarchy.
        return new DynamicLog4JLogger(name);
    }
}
