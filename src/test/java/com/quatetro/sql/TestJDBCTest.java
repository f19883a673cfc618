/*
 * Tests the TestJDBC command-line checker from end to end. Each case writes a properties file with
 * generatePropertiesFile, runs the checker in a separate JVM and checks the exit code and the
 * combined output. The helper run puts the exit code on the first line, so one string carries both
 * status and messages. Three cases reuse the same temporary file in order: a working connection,
 * an empty URL and a wrong password.
 */
package com.quatetro.sql;

import static org.junit.Assert.*;

import com.quatetro.TestDatabase;

import java.io.File;
import java.nio.charset.Charset;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TestJDBCTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/** Runs TestJDBC.main in a child JVM (it calls System.exit) and returns its exit code and output. */
	private static String run(File properties) throws Exception {
		// Surefire can publish the test class path in its own property, so that is tried first,
		// falling back to java.class.path. This gives the child JVM the same classes as the test.
		String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", classPath,
				TestJDBC.class.getName(), properties.getPath()).redirectErrorStream(true).start();
		// All output is read before waitFor, so the child cannot block on a full pipe while the
		// parent waits for it to exit.
		String output = new String(process.getInputStream().readAllBytes(), Charset.defaultCharset());
		return process.waitFor() + "\n" + output;
	}

	@Test
	public void checksTheConnectionFromAGeneratedFile() throws Exception {
		File properties = temp.newFile();
		TestJDBC.generatePropertiesFile(properties, "org.mariadb.jdbc.Driver", TestDatabase.URL,
				TestDatabase.USER, TestDatabase.PASSWORD, "SELECT 1");
		String output = run(properties);
		assertTrue(output, output.startsWith("0\n"));
		assertTrue(output, output.contains("Testing SQL SELECT 1...\nOK\nThe JDBC connection is OK"));

		// Regenerating the same file replaces the previous settings, so each run sees only the
		// values written just before it.
		TestJDBC.generatePropertiesFile(properties, "org.mariadb.jdbc.Driver", "", TestDatabase.USER,
				TestDatabase.PASSWORD, null);
		output = run(properties);
		assertTrue(output, output.startsWith("1\n"));
		assertTrue(output, output.contains("Error: you must specify a URL in the configuration file"));

		TestJDBC.generatePropertiesFile(properties, "org.mariadb.jdbc.Driver", TestDatabase.URL, TestDatabase.USER,
				TestDatabase.PASSWORD + "x", null);
		output = run(properties);
		assertTrue(output, output.startsWith("1\n") && output.contains("Error: Unable to connect to the database"));
	}
}
