package com.quatetro.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Date formats of the library. They are strict: an impossible date does not parse.
 */
public final class TFormatter
{
	public static final String ISO_TIMESTAMP_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private TFormatter()
	{
	}

	public static DateFormat getDateFormat(String pattern)
	{
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		return format;
	}

	public static DateFormat getIsoTimestampFormat()
	{
		return getDateFormat(ISO_TIMESTAMP_PATTERN);
	}
}
