/*
 * Compares WTime and WTimeSpan arithmetic with java.time, used as the reference calendar. Days are
 * stepped one at a time from 1900 to 2101, and large day offsets are added from year 1. The tests
 * also cover second, minute and hour carries, month and year steps that clamp the day, validation,
 * and span parts and totals. The two text helpers format both date types the same way, so results
 * compare as strings.
 */
package com.quatetro.wutil;

import static org.junit.Assert.*;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

import org.junit.Test;

public class WTimeTest
{
	@Test
	public void addsDaysAsTheCalendarDoes()
	{
		WTime time = new WTime(2001, 3, 15, 10, 20, 30);
		time.addDay(1);
		assertEquals("2001-03-16T10:20:30", text(time));

		time = new WTime(1899, 12, 31);
		// Starting from 31 December 1899, each addDay(1) must land on the next LocalDate.
		// year*10000+month*100+day packs a date into one int, for example 2000-02-29 → 20000229.
		// quantieme is the zero-based day of the year.
		for (LocalDate date = LocalDate.of(1900, 1, 1); date.getYear() < 2102; date = date.plusDays(1))
		{
			time.addDay(1);
			assertEquals(date.getYear() * 10000 + date.getMonthValue() * 100 + date.getDayOfMonth(), time.year() * 10000 + time.month() * 100 + time.day());
			assertEquals(date.getDayOfYear() - 1, time.quantieme());
		}
		LocalDate origin = LocalDate.of(1, 1, 1);
		// 1460 is four plain years, 36524 a century without the 400-year leap day, and 146097 a
		// full 400-year cycle. 146096 stops one day short of that cycle, and 730485 is five
		// cycles.
		for (int days : new int[] { 1460, 36524, 146096, 146097, 730485, 1000000 })
		{
			time = new WTime(1, 1, 1);
			time.addDay(days);
			assertEquals(origin.plusDays(days) + "T00:00:00", text(time));
		}
		// absoluteDays counts days from 0001-01-01, so 2001-01-01 gives 5 × 146097 = 730485.
		assertEquals(ChronoUnit.DAYS.between(origin, LocalDate.of(2001, 1, 1)), WTime.absoluteDays(2001, 1, 1));

		time = new WTime(1900, 1, 2);
		// Stepping back one day from 1900-01-02 gives a value that isDefault reports as the
		// default.
		time.addDay(-1);
		assertTrue(time.isDefault());
		time = new WTime();
		assertEquals(WTime.getQuantieme(time.year(), time.month(), time.day()), time.quantieme());
	}

	@Test
	public void carriesTimeFieldsAndRejectsInvalidDates()
	{
		WTime time = new WTime(2000, 12, 31, 23, 59, 59);
		LocalDateTime expected = LocalDateTime.of(2000, 12, 31, 23, 59, 59);
		// Starting at the last second of 2000, the deltas cross minute, hour, day, year and week
		// boundaries in both directions. Hours use delta/60 truncated toward zero, so -61 gives
		// -1.
		for (int delta : new int[] { 1, -1, -61, 3600, -86400, 90061, -604801 })
		{
			time.addSecond(delta);
			expected = expected.plusSeconds(delta);
			assertEquals(text(expected), text(time));
			time.addMinute(delta);
			expected = expected.plusMinutes(delta);
			assertEquals(text(expected), text(time));
			time.addHour(delta / 60);
			expected = expected.plusHours(delta / 60);
			assertEquals(text(expected), text(time));
		}
		time = new WTime(2001, 1, 28);
		// Month steps carry into the year: -13 from January 2001 gives December 1999. Later, 31
		// January plus one month clamps to 29 February 2000, and one more year clamps to 28
		// February 2001.
		time.addMonth(-13);
		assertEquals("1999-12-28T00:00:00", text(time));
		time.addMonth(25);
		assertEquals("2002-01-28T00:00:00", text(time));
		time.addYear(-2);
		assertEquals("2000-01-28T00:00:00", text(time));
		// quantieme is zero-based, so 28 January gives 27.
		assertEquals(27, time.quantieme());
		time.addDay(3);
		time.addMonth(1);
		assertEquals("2000-02-29T00:00:00", text(time));
		time.addYear(1);
		assertEquals("2001-02-28T00:00:00", text(time));

		// 1900 is not a leap year because it is a century not divisible by 400; 2000 is.
		assertFalse(new WTime(1900, 2, 29).valid());
		assertTrue(new WTime(2000, 2, 29).valid());
		assertFalse(new WTime(2001, 4, 31).valid());
		// set rejects hour 24 and returns false. The value then stays invalid even after a day is
		// added.
		assertFalse(time.set(2001, 1, 1, 24, 0, 0));
		time.addDay(1);
		assertFalse(time.valid());
	}

	@Test
	public void buildsSpansFromSecondsOrParts()
	{
		// 5415 seconds is 1h 30m 15s, so the span is minus 2 days 1:30:15. totalHours is 2*24+1 =
		// 49, and totalMinutes is 49*60+30 = 2970.
		WTimeSpan span = new WTimeSpan(-(2 * 86400L + 5415));
		assertTrue(span.valid());
		assertFalse(span.positif());
		assertEquals("2 1:30:15", span.days() + " " + span.hours() + ":" + span.minutes() + ":" + span.seconds());
		assertEquals(49, span.totalHours());
		assertEquals(2970, span.totalMinutes());
		assertEquals(0, span.compareTo(new WTimeSpan(2, 1, 30, 15, false)));
		// A 1-second span compares as less than this negative two-day span, and the reverse
		// comparison agrees.
		assertTrue(new WTimeSpan(1).compareTo(span) < 0 && span.compareTo(new WTimeSpan(1)) > 0);
		// An hours part of 25 is invalid, and so is a default-constructed span.
		assertFalse(new WTimeSpan(0, 25, 0, 0, true).valid());
		assertFalse(new WTimeSpan().valid());
	}

	private static String text(WTime t)
	{
		return String.format("%04d-%02d-%02dT%02d:%02d:%02d", t.year(), t.month(), t.day(), t.hour(), t.minute(), t.second());
	}

	private static String text(LocalDateTime t)
	{
		return String.format("%04d-%02d-%02dT%02d:%02d:%02d", t.getYear(), t.getMonthValue(), t.getDayOfMonth(), t.getHour(), t.getMinute(), t.getSecond());
	}
}
