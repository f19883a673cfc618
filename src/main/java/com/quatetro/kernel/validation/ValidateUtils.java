/*
 * Static precondition checks on strings and files that hand off to commons-lang Validate, so a
 * failed check raises IllegalArgumentException with a message naming the argument and, for
 * strings, showing its value between angle brackets.
 */
package com.quatetro.kernel.validation;

import java.io.File;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

public class ValidateUtils {
	public static void notNull(Object argument, String argumentName) {
		Validate.notNull(argument, "The given " + argumentName + " is null");
	}

	/**
	 * Passes only for null, empty or whitespace-only text, so "  " passes here while notBlank
	 * rejects it.
	 */
	public static void isBlank(String string, String name) {
		Validate.isTrue(StringUtils.isBlank(string), "The given " + name + " <" + string + "> is not blank");
	}

	public static void notBlank(String string, String name) {
		Validate.isTrue(!StringUtils.isBlank(string), "The given " + name + " <" + string + "> is blank");
	}

	/**
	 * Unlike isBlank, whitespace counts as content here: " " fails isEmpty and passes notEmpty.
	 */
	public static void isEmpty(String string, String name) {
		Validate.isTrue(StringUtils.isEmpty(string), "The given " + name + " <" + string + "> is not empty");
	}

	public static void notEmpty(String string, String name) {
		Validate.isTrue(!StringUtils.isEmpty(string), "The given " + name + " <" + string + "> is empty");
	}

	/**
	 * The file checks call methods on the argument, so a null File throws NullPointerException
	 * before any check runs; exists is also true for directories, so fileExists accepts a
	 * directory that isFile would reject.
	 */
	public static void fileExists(File file) {
		Validate.isTrue(file.exists(), "The given file <" + file.getAbsolutePath() + "> doesn't exist");
	}

	public static void fileNotExists(File file) {
		Validate.isTrue(!file.exists(), "The given file <" + file.getAbsolutePath() + "> already exists");
	}

	public static void directoryExists(File directory) {
		Validate.isTrue(directory.exists(), "The given directory <" + directory.getAbsolutePath() + "> doesn't exist");
	}

	public static void directoryNotExists(File directory) {
		Validate.isTrue(!directory.exists(), "The given directory <" + directory.getAbsolutePath() + "> already exists");
	}

	public static void isFile(File file) {
		Validate.isTrue(file.isFile(), "The given path <" + file.getAbsolutePath() + "> doesn't denote a file");
	}

	public static void isDirectory(File file) {
		Validate.isTrue(file.isDirectory(), "The given path <" + file.getAbsolutePath() + "> doesn't denote a directory");
	}
}
