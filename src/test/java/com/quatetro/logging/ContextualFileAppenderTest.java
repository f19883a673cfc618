/*
 * Configures the custom log4j appenders in a private Hierarchy. An MDC value names the file of
 * MDCFileAppender, a per-thread name names the file of ThreadFileAppender, and the logger name
 * fills the file pattern of PatternFileAppender. A second test shows HRPatternLayout rendering one
 * instant in the zone it was given. A third sets and reads a level through LogUtils in a config
 * file built from a template.
 */
package com.quatetro.logging;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;

import org.apache.log4j.Hierarchy;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.MDC;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.RootLogger;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Per-context log files, time zones in layouts, level of a config made from a template.
 */
public class ContextualFileAppenderTest
{
	/**
	 * Template resource name passed to LogUtils together with the config file it writes.
	 */
	private static final String TEMPLATE = "log4j-template.properties";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String read(File f) throws Exception
	{
		return new String(Files.readAllBytes(f.toPath()));
	}

	@Test
	public void appendersWriteToTheFileOfTheirContext() throws Exception
	{
		// A separate directory per appender lets each one's output be counted on its own.
		File mdcDir = tmp.newFolder("mdc"), thrDir = tmp.newFolder("thr"), patDir = tmp.newFolder("pat");
		Properties p = new Properties();
		p.setProperty("log4j.rootLogger", "INFO, mdc, thr, pat");
		p.setProperty("log4j.appender.mdc", MDCFileAppender.class.getName());
		p.setProperty("log4j.appender.mdc.directory", mdcDir.getPath());
		p.setProperty("log4j.appender.mdc.mdcKey", "job");
		p.setProperty("log4j.appender.thr", ThreadFileAppender.class.getName());
		p.setProperty("log4j.appender.thr.directory", thrDir.getPath());
		p.setProperty("log4j.appender.pat", PatternFileAppender.class.getName());
		// %c becomes the logger name, so logger a.b writes a.b.txt.
		p.setProperty("log4j.appender.pat.filePattern", patDir.getPath() + "/%c.txt");
		p.setProperty("log4j.appender.pat.layout", HRPatternLayout.class.getName());
		p.setProperty("log4j.appender.pat.layout.ConversionPattern", "%d{Z} %p %m%n");
		// GMT+05:00 makes %d{Z} print +0500 whatever the JVM's default zone is.
		p.setProperty("log4j.appender.pat.layout.TimeZone", "GMT+05:00");
		for (String a : new String[] { "mdc", "thr" })
		{
			p.setProperty("log4j.appender." + a + ".layout", "org.apache.log4j.PatternLayout");
			p.setProperty("log4j.appender." + a + ".layout.ConversionPattern", "%p %m%n");
		}
		// A private Hierarchy keeps this setup out of log4j's global repository; its shutdown
		// below closes the appenders so the files are complete before they are read.
		Hierarchy hierarchy = new Hierarchy(new RootLogger(Level.DEBUG));
		new PropertyConfigurator().doConfigure(p, hierarchy);
		Logger log = hierarchy.getLogger("a.b");

		log.info("one");
		// Without an MDC job value or a thread file name, the two context appenders write nothing
		// and create no file.
		assertEquals(0, mdcDir.list().length);
		assertEquals(0, thrDir.list().length);
		try
		{
			// Both contexts are set only around the warn call and cleared in finally, so the third
			// message reaches the pattern appender only.
			MDC.put("job", "j1");
			ThreadLogFileName.set("t.out");
			log.warn("two", new Exception("boom"));
		}
		finally
		{
			MDC.remove("job");
			ThreadLogFileName.set(null);
		}
		log.info("three");
		hierarchy.shutdown();

		List<String> lines = Files.readAllLines(new File(mdcDir, "j1.log").toPath());
		assertEquals("WARN two", lines.get(0));
		// The exception follows the message on its own line as class and text.
		assertEquals("java.lang.Exception: boom", lines.get(1));
		assertTrue(read(new File(thrDir, "t.out")).startsWith("WARN two"));
		// Only t.out exists; the events without a thread name created no further file.
		assertEquals(1, thrDir.list().length);
		String pat = read(new File(patDir, "a.b.txt"));
		assertTrue(pat, pat.startsWith("+0500 INFO one"));
		assertTrue(pat, pat.contains("+0500 INFO three"));
	}

	@Test
	public void layoutPrintsTheSameInstantInItsOwnZone()
	{
		// 1970-01-02 00:00:00.123 UTC, 09:00 in Tokyo.
		LoggingEvent event = new LoggingEvent(getClass().getName(), Logger.getLogger("t"), 86400123L, Level.INFO, "m", null);
		// Each row gives a pattern and the expected UTC and Tokyo suffixes; endsWith skips the
		// locale-dependent day and month text that %d{DATE} prints first.
		String[][] cases = {
			{ "%d %m", "1970-01-02 00:00:00,123 m", "1970-01-02 09:00:00,123 m" },
			{ "%d{ABSOLUTE}", "00:00:00,123", "09:00:00,123" },
			{ "%d{DATE}", "1970 00:00:00,123", "1970 09:00:00,123" },
			{ "%d{yyyy-MM-dd HH:mm}", "1970-01-02 00:00", "1970-01-02 09:00" } };
		for (String[] c : cases)
		{
			// The constructor's zone overrides the JVM default, so 86400123 ms prints 00:00:00,123
			// in UTC and nine hours later in Tokyo.
			String utc = new HRPatternLayout(c[0], TimeZone.getTimeZone("UTC")).format(event);
			String tokyo = new HRPatternLayout(c[0], TimeZone.getTimeZone("Asia/Tokyo")).format(event);
			assertTrue(c[0] + ": " + utc, utc.endsWith(c[1]));
			assertTrue(c[0] + ": " + tokyo, tokyo.endsWith(c[2]));
		}
	}

	@Test
	public void levelIsSetAndReadInAConfigFromTheTemplate() throws Exception
	{
		File config = tmp.newFile("log4j.properties");
		// setLevel writes the file from the template with the com.quatetro logger at DEBUG, and
		// getLevel reads back the lower-case name.
		LogUtils.setLevel("debug", config, TEMPLATE);
		assertEquals("debug", LogUtils.getLevel(config, TEMPLATE));
		assertTrue(read(config).contains("log4j.logger.com.quatetro = DEBUG, consoleappender, fileappender"));

		// An unknown level name leaves the file as it was, so debug is still read back.
		LogUtils.setLevel("loud", config, TEMPLATE);
		assertEquals("debug", LogUtils.getLevel(config, TEMPLATE));

		// Once the rootLogger line no longer reads INFO, getLevel is expected to return null.
		Files.write(config.toPath(), read(config).replace("rootLogger=INFO", "rootLogger=WARN").getBytes());
		assertNull(LogUtils.getLevel(config, TEMPLATE));
	}
}
