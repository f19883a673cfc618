/*
 * Drives LogFactory through its pluggable config classes and checks that a message looked up by id
 * is formatted the same way, with the module prefix and id, whichever backend carries it.
 * StdConfig feeds a listener, IsolatedLog4JConfig and ContextualLog4JConfig write through log4j
 * hierarchies of their own, and JdkConfig logs through java.util.logging. The factory and its
 * current config are static shared state, so each test picks a config class first and restores
 * anything else it changes, such as the context class loader, the log4j repository selector or
 * initFlag.
 */
package com.quatetro.logging;

import static org.junit.Assert.*;

import com.quatetro.hrkernel.KERNLLogger;
import com.quatetro.logging.impl.ContextualLog4JConfig;
import com.quatetro.logging.impl.IsolatedLog4JConfig;
import com.quatetro.logging.impl.JdkConfig;
import com.quatetro.logging.impl.StdConfig;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.log4j.LogManager;
import org.apache.log4j.spi.DefaultRepositorySelector;
import org.apache.log4j.spi.LoggerRepository;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Logging by message id through module bundles (test module JTEST, jtest_messages.properties
 * on the test class path). Every test leaves the factory on its default config class.
 */
public class LogFactoryTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void restoreDefaultConfig()
	{
		// Passing null clears the listener registered by stdConfigFiltersLevelsAndFeedsListener
		// and the chosen config class.
		LogFactory.getLogConfig().register(null);
		LogFactory.getFactory().setLogConfigClass(null);
	}

	@Test
	public void stdConfigFiltersLevelsAndFeedsListener()
	{
		LogFactory.getFactory().setLogConfigClass(StdConfig.class);
		Properties props = new Properties();
		// The level is StdConfig's numeric constant as text; turning showDateTime off keeps
		// timestamps out so messages compare exactly.
		props.setProperty("level", String.valueOf(StdConfig.LOG_LEVEL_WARN));
		props.setProperty("showDateTime", "false");
		LogFactory.getLogConfig().configure(props);
		final List<String> seen = new ArrayList<String>();
		LogFactory.getLogConfig().register(new ILogListener()
		{
			public void log(String message)
			{
				seen.add(message);
			}
		});
		Log log = LogFactory.getLog("JTest", "std");
		// INFO is below WARN, so nothing reaches the listener.
		log.info("100", "a", "b");
		assertTrue(seen.isEmpty());
		assertFalse(log.isInfoEnabled());
		log.warn("100", "a", "b");
		// Id 777 is not found, so the output falls back to ???? and lists each argument by
		// placeholder, null included.
		log.error("777", "x", null);
		// The logger name std comes before the text formatted from message 100 with both
		// arguments.
		assertEquals("[WARN ] std - JTEST100 Hello a, you are b", seen.get(0));
		assertEquals("[ERROR] std - JTEST???? 777 [{0}=x] [{1}=null]", seen.get(1));
		assertEquals(2, seen.size());
	}

	@Test
	public void isolatedLog4JWritesFormattedMessagesToItsOwnHierarchy() throws Exception
	{
		File out = new File(tmp.getRoot(), "iso.log");
		LogFactory.getFactory().setLogConfigClass(IsolatedLog4JConfig.class);
		// The log4j properties go into the config's own hierarchy; the final assertion checks that
		// the logger never appears in log4j's global repository.
		LogFactory.getLogConfig().configure(fileConfig(out));
		Log log = LogFactory.getLog("JTest", "iso");
		log.info("100", "a", "b");
		// fileConfig sets WARN, so the info call wrote nothing and this error is the first line,
		// followed by the exception text.
		log.error("100", new Exception("boom"), "a", "b");
		// Shutting down closes the FileAppender so the file is complete before it is read.
		LogFactory.getLogConfig().shutdown();
		List<String> lines = Files.readAllLines(out.toPath());
		assertEquals("ERROR com.quatetro.log.JTest.iso JTEST100 Hello a, you are b", lines.get(0));
		assertEquals("java.lang.Exception: boom", lines.get(1));
		assertNull(LogManager.exists("com.quatetro.log.JTest.iso"));
	}

	/**
	 * Root at WARN with one FileAppender printing level, logger name and message; Log names appear
	 * as com.quatetro.log, then module, then name.
	 */
	private static Properties fileConfig(File out)
	{
		Properties props = new Properties();
		props.setProperty("log4j.rootLogger", "WARN, f");
		props.setProperty("log4j.appender.f", "org.apache.log4j.FileAppender");
		props.setProperty("log4j.appender.f.File", out.getPath());
		props.setProperty("log4j.appender.f.layout", "org.apache.log4j.PatternLayout");
		props.setProperty("log4j.appender.f.layout.ConversionPattern", "%p %c %m%n");
		return props;
	}

	@Test
	public void contextualLog4JKeepsAHierarchyPerContextClassLoader() throws Exception
	{
		// The global repository and the thread's class loader are saved so the finally block can
		// put both back.
		LoggerRepository global = LogManager.getLoggerRepository();
		ClassLoader saved = Thread.currentThread().getContextClassLoader();
		// Two child loaders with no URLs act as two distinct contexts over the same parent.
		ClassLoader[] contexts = { new URLClassLoader(new URL[0], saved), new URLClassLoader(new URL[0], saved) };
		File[] outs = { tmp.newFile("c0.log"), tmp.newFile("c1.log") };
		try
		{
			LogFactory.getFactory().setLogConfigClass(ContextualLog4JConfig.class);
			for (int i = 0; i < 2; i++)
			{
				// Each context is configured with its own output file, so its warn lands only
				// there.
				Thread.currentThread().setContextClassLoader(contexts[i]);
				LogFactory.getLogConfig().configure(fileConfig(outs[i]));
				LogFactory.getLog("JTest", "ctx").warn("100", "c" + i, "b");
			}
			// A second application choosing the same config must not break the first one.
			LogFactory.getFactory().setLogConfigClass(ContextualLog4JConfig.class);
			Thread.currentThread().setContextClassLoader(contexts[0]);
			// The error goes to c0.log, showing the first context's hierarchy survived the second
			// setLogConfigClass.
			LogFactory.getLog("JTest", "ctx").error("100", "again", "b");
		}
		finally
		{
			// Each context's repository is shut down while that loader is current, because
			// LogManager picks the repository for the current context.
			for (ClassLoader context : contexts)
			{
				Thread.currentThread().setContextClassLoader(context);
				LogManager.getLoggerRepository().shutdown();
			}
			Thread.currentThread().setContextClassLoader(saved);
			// log4j accepts a new selector only with the guard object the current one was
			// installed with; here the guard is ContextualLog4JConfig.class.
			LogManager.setRepositorySelector(new DefaultRepositorySelector(global), ContextualLog4JConfig.class);
		}
		assertEquals("WARN com.quatetro.log.JTest.ctx JTEST100 Hello c0, you are b\n"
				+ "ERROR com.quatetro.log.JTest.ctx JTEST100 Hello again, you are b\n", new String(Files.readAllBytes(outs[0].toPath())));
		assertEquals("WARN com.quatetro.log.JTest.ctx JTEST100 Hello c1, you are b\n", new String(Files.readAllBytes(outs[1].toPath())));
	}

	@Test
	public void jdkLoggerNamesTheCallerAndReleaseDropsCachedLoggers()
	{
		LogFactory.getFactory().setLogConfigClass(JdkConfig.class);
		Log log = LogFactory.getLog("JTest", "jdk");
		final List<LogRecord> records = new ArrayList<LogRecord>();
		// Captures records on the JUL logger that this Log maps to, so the message and source
		// class can be checked.
		Handler handler = new Handler()
		{
			public void publish(LogRecord record)
			{
				records.add(record);
			}

			public void flush()
			{
			}

			public void close()
			{
			}
		};
		Logger jul = Logger.getLogger("com.quatetro.log.JTest.jdk");
		jul.addHandler(handler);
		try
		{
			log.warn("100", "a", "b");
		}
		finally
		{
			jul.removeHandler(handler);
		}
		assertEquals("JTEST100 Hello a, you are b", records.get(0).getMessage());
		// The record names the test class as its source, not the logging wrapper.
		assertEquals(getClass().getName(), records.get(0).getSourceClassName());

		// getLog returns the cached instance for the same module and name until releaseAll drops
		// the cache.
		assertSame(log, LogFactory.getLog("JTest", "jdk"));
		LogFactory.releaseAll();
		assertNotSame(log, LogFactory.getLog("JTest", "jdk"));

		// a successful configure counts as configured
		boolean wasInit = LogFactory.initFlag;
		LogFactory.initFlag = false;
		Properties props = new Properties();
		props.setProperty("handlers", "java.util.logging.ConsoleHandler");
		// A configure call on the JDK config that succeeds is expected to set initFlag.
		LogFactory.getLogConfig().configure(props);
		assertTrue(LogFactory.initFlag);
		LogFactory.initFlag = wasInit;
	}

	@Test
	public void kernelLoggersFormatTheirOwnMessageIds()
	{
		// All four kernel loggers format ids from the same KERNEL message set.
		for (Log log : new Log[] { KERNLLogger.main, KERNLLogger.blob, KERNLLogger.sql, KERNLLogger.ssl })
			assertEquals("KERNEL2006 Unable to delete the file f.txt", log.getMessageFormatter().format("2006", "f.txt"));
		assertEquals("KERNEL9999 Unexpected error", KERNLLogger.main.getMessageFormatter().format("9999"));
		// The expected output is (!) followed by the id and each argument joined with " / ", with
		// null printed as text.
		assertEquals("(!) X / 1 / null", new DefaultMessageFormatter("d").format("X", 1, null));
	}
}
