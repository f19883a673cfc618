package com.quatetro.commons.text;

/**
 * The decimal separator and the year, month, date and timestamp patterns used to display and read
 * values.
 */
public class DisplayPatterns
{
	private final char decimalSeparator;
	private final String yearPattern;
	private final String monthPattern;
	private final String datePattern;
	private final String timestampPattern;

	/**
	 * '.', "yyyy", "yyyy-MM", "yyyy-MM-dd" and "yyyy-MM-dd HH:mm:ss".
	 */
	public DisplayPatterns()
	{
		this('.', "yyyy", "yyyy-MM", "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss");
	}

	public DisplayPatterns(char decimalSeparator, String yearPattern, String monthPattern, String datePattern, String timestampPattern)
	{
		this.decimalSeparator = decimalSeparator;
		this.yearPattern = yearPattern;
		this.monthPattern = monthPattern;
		this.datePattern = datePattern;
		this.timestampPattern = timestampPattern;
	}

	public char getDecimalSeparator()
	{
		return decimalSeparator;
	}

	public String getYearPattern()
	{
		return yearPattern;
	}

	public String getMonthPattern()
	{
		return monthPattern;
	}

	public String getDatePattern()
	{
		return datePattern;
	}

	public String getTimestampPattern()
	{
		return timestampPattern;
	}
}
