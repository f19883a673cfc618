/*
 * Checks the ValidateUtils guards. Calls with valid input run first and must not throw. Each
 * failing call must then throw IllegalArgumentException with an exact message that names the
 * argument and puts the string value or the absolute path in angle brackets.
 */
package com.quatetro.kernel.validation;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ValidateUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Works like Runnable but may throw checked exceptions, so lambdas calling the file validators
	 * need no try block.
	 */
	private interface Check {
		void run() throws Exception;
	}

	/**
	 * Passes only on an IllegalArgumentException with exactly this message; a normal return fails
	 * with the message, and any other exception propagates and errors the test.
	 */
	private static void fails(String message, Check check) throws Exception {
		try {
			check.run();
			fail(message);
		} catch (IllegalArgumentException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void argumentChecks() throws Exception {
		File file = tmp.newFile("f");
		File dir = tmp.getRoot();
		File none = new File(dir, "none");
		// An empty string is not null; a single space counts as blank but not as empty, so blank
		// and empty are checked differently.
		ValidateUtils.notNull("", "x");
		ValidateUtils.isBlank(" ", "x");
		ValidateUtils.notEmpty(" ", "x");
		// isEmpty treats null as empty.
		ValidateUtils.isEmpty(null, "x");
		// fileExists accepts a directory, whereas isFile rejects one below.
		ValidateUtils.fileExists(dir);
		ValidateUtils.fileNotExists(none);
		ValidateUtils.directoryExists(dir);
		ValidateUtils.isFile(file);
		ValidateUtils.isDirectory(dir);
		fails("The given x is null", () -> ValidateUtils.notNull(null, "x"));
		fails("The given x < > is blank", () -> ValidateUtils.notBlank(" ", "x"));
		fails("The given x <a> is not blank", () -> ValidateUtils.isBlank("a", "x"));
		fails("The given x <> is empty", () -> ValidateUtils.notEmpty("", "x"));
		fails("The given x < > is not empty", () -> ValidateUtils.isEmpty(" ", "x"));
		fails("The given file <" + none.getAbsolutePath() + "> doesn't exist", () -> ValidateUtils.fileExists(none));
		fails("The given file <" + file.getAbsolutePath() + "> already exists", () -> ValidateUtils.fileNotExists(file));
		fails("The given directory <" + none.getAbsolutePath() + "> doesn't exist", () -> ValidateUtils.directoryExists(none));
		fails("The given directory <" + dir.getAbsolutePath() + "> already exists", () -> ValidateUtils.directoryNotExists(dir));
		fails("The given path <" + dir.getAbsolutePath() + "> doesn't denote a file", () -> ValidateUtils.isFile(dir));
		fails("The given path <" + file.getAbsolutePath() + "> doesn't denote a directory", () -> ValidateUtils.isDirectory(file));
	}
}
