package com.quatetro.util;

import org.apache.commons.lang.StringUtils;

/**
 * String helpers; the work is handed on to commons-lang where it does it.
 */
public final class TString
{
	/**
	 * One level of indentation.
	 */
	public static final String INDENT = "  ";

	private TString()
	{
	}

	public static String repeat(char c, int count)
	{
		return StringUtils.repeat(String.valueOf(c), count);
	}

	/**
	 * Replaces every occurrence of from by to.
	 */
	public static String replace(String text, String from, String to)
	{
		return StringUtils.replace(text, from, to);
	}

	/**
	 * Drops the trailing blanks.
	 */
	public static String rtrim(String text)
	{
		return StringUtils.stripEnd(text, null);
	}

	/**
	 * Replaces %1, %2 ... by the first, second ... argument.
	 */
	public static String format(String pattern, String... args)
	{
		String result = pattern;
		// From the last one, so that %1 does not eat the start of %10
		for (int i = args.length; i > 0; i--)
			result = StringUtils.replace(result, "%" + i, args[i - 1]);
		return result;
	}

	/**
	 * Appends the text after level indentations.
	 */
	public static StringBuffer appendIndent(StringBuffer buffer, String text, int level)
	{
		return buffer.append(StringUtils.repeat(INDENT, level)).append(text);
	}

	public static StringBuffer appendLine(StringBuffer buffer)
	{
		return buffer.append(System.getProperty("line.separator"));
	}
}
