package com.quatetro.logging;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.log4j.helpers.AbsoluteTimeDateFormat;
import org.apache.log4j.helpers.FormattingInfo;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.helpers.PatternConverter;
import org.apache.log4j.helpers.PatternParser;
import org.apache.log4j.spi.LoggingEvent;

/**
 * PatternParser whose %d conversion prints the event time in a given time zone. The date option is
 * read as PatternLayout reads it: ISO8601 (the default), ABSOLUTE, DATE or a SimpleDateFormat
 * pattern.
 */
public class HRPatternParser extends PatternParser 
{
	private static final String ISO8601_PATTERN = "yyyy-MM-dd HH:mm:ss,SSS";

	private final TimeZone m_TimeZone;

	/**
	 * @param pattern the conversion pattern
	 * @param tz the time zone of the dates, null for the JVM's
	 */
	public HRPatternParser(String pattern, TimeZone tz) 
	{
		super(pattern);
		m_TimeZone = (tz == null ? TimeZone.getDefault() : tz);
	}

	@Override
	protected void finalizeConverter(char c) 
	{
		if (c != 'd')
		{
			super.finalizeConverter(c);
			return;
		}
		String sDateFormat = extractOption();
		if (sDateFormat == null)
			sDateFormat = AbsoluteTimeDateFormat.ISO8601_DATE_FORMAT;

		// The named formats are spelt out as patterns: log4j's own classes for them cache the
		// last text in static fields shared by every zone.
		if (sDateFormat.equalsIgnoreCase(AbsoluteTimeDateFormat.ISO8601_DATE_FORMAT))
			sDateFormat = ISO8601_PATTERN;
		else if (sDateFormat.equalsIgnoreCase(AbsoluteTimeDateFormat.ABS_TIME_DATE_FORMAT))
			sDateFormat = "HH:mm:ss,SSS";
		else if (sDateFormat.equalsIgnoreCase(AbsoluteTimeDateFormat.DATE_AND_TIME_DATE_FORMAT))
			sDateFormat = "dd MMM yyyy HH:mm:ss,SSS";
		DateFormat df;
		try
		{
			df = new SimpleDateFormat(sDateFormat);
		}
		catch (IllegalArgumentException e)
		{
			LogLog.error("Could not instantiate SimpleDateFormat with " + sDateFormat, e);
			df = new SimpleDateFormat(ISO8601_PATTERN);
		}
		df.setTimeZone(m_TimeZone);
		addConverter(new DatePatternConverter(formattingInfo, df));
	}

	/**
	 * Prints the event time with its date format.
	 */
	private static class DatePatternConverter extends PatternConverter 
	{
		private final DateFormat m_DateFormat;
		private final Date m_Date = new Date();

		DatePatternConverter(FormattingInfo formattingInfo, DateFormat df) 
		{
			super(formattingInfo);
			m_DateFormat = df;
		}

		@Override
		protected String convert(LoggingEvent event) 
		{
			m_Date.setTime(event.timeStamp);
			return m_DateFormat.format(m_Date);
		}
	}
}
