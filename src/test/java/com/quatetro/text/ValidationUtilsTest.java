/*
 * Checks ValidationUtils' static validators for numbers, durations, years, months, dates,
 * timestamps, language codes and session ids. They run under two DisplayPatterns sets: DOT uses
 * the defaults, and COMMA uses ',' as separator with day-first date patterns. Several inputs
 * accepted under one set fail under the other. Bad arguments must raise IllegalArgumentException
 * rather than return false, and unparsable durations must raise ParseException from getDuration.
 */
package com.quatetro.text;

import static com.quatetro.text.ValidationUtils.*;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.apache.commons.lang.StringUtils;
import org.junit.Test;

import com.quatetro.commons.text.DisplayPatterns;

public class ValidationUtilsTest {

	private static final DisplayPatterns DOT = new DisplayPatterns();
	/**
	 * The separator comes first, followed by the patterns used below by the month, date and
	 * timestamp checks. For example, getTimestamp reads "28/02/2021 23:59" with the last pattern.
	 */
	private static final DisplayPatterns COMMA = new DisplayPatterns(',', "yy", "MM/yyyy", "dd/MM/yyyy", "dd/MM/yyyy HH:mm");

	@Test
	public void mainPrintsTheSampleChecks() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// main prints its results to System.out, so the stream is swapped for a buffer and the
		// original is restored in finally even if main throws.
		PrintStream old = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			ValidationUtils.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		// Splitting on \R accepts any line break, so the check does not depend on the platform
		// separator: seven results are expected, and only the last is false.
		assertArrayEquals(new String[] { "true", "true", "true", "true", "true", "true", "false" },
				out.toString("UTF-8").trim().split("\\R"));
	}

	@Test
	public void numbers() {
		// With limits 3 and 2, "-100.99" passes, while "1000" fails with four integer digits and
		// "1.999" fails with three fraction digits.
		assertTrue(isDecimal("-100.99", 3, 2, DOT));
		assertFalse(isDecimal("1000", 3, 2, DOT));
		assertFalse(isDecimal("1.999", 3, 2, DOT));
		assertFalse(isDecimal("1x5", 3, 2, DOT));
		// A fraction with no digit before the separator is rejected.
		assertFalse(isDecimal(".5", DOT));
		assertTrue(isSignedInteger("+5", DOT));
		// "+5" is a signed integer, but a plain "5" is not accepted as one.
		assertFalse(isSignedInteger("5", 3, DOT));
		assertFalse(isUnsignedInteger("-5", DOT));
		assertFalse(isInteger("1.5", 3, DOT));
		assertFalse(isNumeric(null, DOT));
		// ',' separator: the dot is no longer a separator
		assertTrue(isNumeric("12,5", COMMA));
		assertFalse(isNumeric("12.5", COMMA));
		assertTrue(isUnsignedDecimal("12,50", 2, 2, COMMA));
		assertFalse(isSignedDecimal("12,5", 2, 2, COMMA));
		// The rows hold, in turn, a null value, null patterns, a zero length and a negative scale.
		// Each must throw IllegalArgumentException.
		for (Object[] bad : new Object[][] { { null, DOT, 1, 0 }, { "1", null, 1, 0 }, { "1", DOT, 0, 0 }, { "1", DOT, 1, -2 } }) {
			try {
				isNumeric((String) bad[0], true, false, (DisplayPatterns) bad[1], (Integer) bad[2], (Integer) bad[3]);
				fail();
			} catch (IllegalArgumentException expected) {
			}
		}
		try {
			isNumeric("1", false, true, DOT, 1, 0);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void durations() throws Exception {
		// Durations are read as hours and minutes and returned in minutes: "1:5" gives 1*60+5 =
		// 65, "-01:30" gives -90 and "+99:59" gives 5999. A minute part of 75 and a three-digit
		// hour are both rejected.
		assertEquals(65, getDuration("1:5", DOT));
		assertEquals(-90, getDuration("-01:30", DOT));
		assertEquals(5999, getDuration("+99:59", DOT));
		assertFalse(isDuration("1:75", DOT));
		assertFalse(isDuration("100:00", DOT));
		try {
			getDuration("12:3x", DOT);
			fail();
		} catch (ParseException e) {
			// For "12:3x" the reported error offset is 0, not the position of the bad character.
			assertEquals(0, e.getErrorOffset());
		}
		try {
			isDuration(null, DOT);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void yearsMonthsDatesAndTimestamps() throws Exception {
		// The COMMA timestamp pattern has no seconds field, so the parsed value formats with
		// seconds 00.
		assertEquals("2021-02-28 23:59:00", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(getTimestamp("28/02/2021 23:59", COMMA)));
		assertEquals(new SimpleDateFormat("yyyy-MM").parse("2021-02"), getMonth("2021-02", DOT));
		assertTrue(isYear("2021", DOT));
		assertFalse(isYear("20x1", DOT));
		assertTrue(isMonth("12/2021", COMMA));
		assertFalse(isMonth("13/2021", COMMA));
		// 2020 is a leap year, so 29 February passes; 2021 is not, so it fails. A date followed by
		// a time is not a date, and hour 24 is not a valid timestamp.
		assertTrue(isDate("2020-02-29", DOT));
		assertFalse(isDate("2021-02-29", DOT));
		assertFalse(isDate("28/02/2021 10:00", COMMA));
		assertFalse(isTimestamp("2021-02-28 24:00:00", DOT));
		assertFalse(isTimestamp("2021-02-28", DOT));
		try {
			isDate(null, DOT);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void languagesAndSessionIds() {
		// Only a single upper-case letter is a language code: lower case, two letters and null are
		// all rejected.
		assertTrue(isLanguage("F"));
		assertFalse(isLanguage("f"));
		assertFalse(isLanguage("FR"));
		assertFalse(isLanguage(null));
		// "aZ09" repeated 16 times gives 64 letters and digits, which passes. A 65th character, or
		// a '-' in place of one character, makes it fail.
		String id = StringUtils.repeat("aZ09", 16);
		assertTrue(isVirtualSessionId(id));
		assertFalse(isVirtualSessionId(id + "a"));
		assertFalse(isVirtualSessionId(id.substring(1) + "-"));
		assertFalse(isVirtualSessionId(null));
	}
}
