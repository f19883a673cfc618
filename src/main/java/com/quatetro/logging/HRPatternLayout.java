package com.quatetro.logging;

import java.util.TimeZone;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.helpers.PatternParser;

/**
 * <P>The purpose of this class is to 'extend' PatternLayout by adding the ability to set time
 * zone when building output. By default, time is displayed according to JVM time zone.</P>
 * <P>Syntax is the default PatternLayout one. Example : <P>
 * <PRE>
 * log.Test=org.apache.log4j.ConsoleAppender
 * log.Test.layout=com.quatetro.logging.HRPatternLayout
 * log.Test.layout.ConversionPattern=Current time [%d{DATE}]: %m%n
 * log.Test.layout.TimeZone=America/New_York
 * </PRE>
 * <P><B><I>See the following javadoc for more informations :</I></B></P>
 * @see PatternLayout
 */
public class HRPatternLayout extends PatternLayout 
{
	/**
	 * Read only when a layout is constructed; changing it later does not affect existing layouts.
	 */
	private static TimeZone g_DefaultTimeZone = null;

	/** Get the default time zone. By default it is null.
	@return the default time zone, null if not set.
	*/
	public static TimeZone getDefaultTimeZone()
	{
		return(g_DefaultTimeZone);
	}
	
	/**set the default time zone. By default it is null.
	@param _tz the default time zone, null if not set.
	*/
	public static void setDefaultTimeZone(TimeZone _tz)
	{
		g_DefaultTimeZone = _tz;
	}

	private TimeZone m_TimeZone = null;

	public HRPatternLayout() 
	{
		this(null);
	}

	public HRPatternLayout(String pattern) 
	{
		this(pattern, null);
	}

	public HRPatternLayout(String pattern, TimeZone tz) 
	{
		super(pattern); 
		// Must come after super. The superclass constructor parses the pattern before m_TimeZone
		// is assigned, so setTimeZone rebuilds the parser with the zone.
		setTimeZone(tz == null ? g_DefaultTimeZone : tz);
	}

	protected PatternParser createPatternParser(String _sPattern) 
	{
		return(new HRPatternParser(_sPattern,m_TimeZone));
	}

	public void setTimeZone(String _sTimeZone) 
	{
		// Null or empty keeps the current zone. An unknown id yields GMT, as TimeZone.getTimeZone
		// does.
		if (_sTimeZone != null && ! _sTimeZone.equals("") )
			setTimeZone(TimeZone.getTimeZone(_sTimeZone));
	}

	protected void setTimeZone(TimeZone tz) 
	{
		m_TimeZone = tz;
		// re-set the pattern so that the parser is rebuilt with the new time zone
		String sPattern = getConversionPattern();
		// "%m%n" is used when no pattern has been set yet.
		if (sPattern == null)
			sPattern = "%m%n";
		setConversionPattern(sPattern);
	}
	
	/**
	 * Get the time zone for example 'Europe/Paris'; the JVM's when none is set, as the parser uses
	 */
	public String getTimeZone() 
	{
		return((m_TimeZone == null ? TimeZone.getDefault() : m_TimeZone).getID());
	}
}
