/*
 * Checks Version from the outside: parsing trims blanks and pads missing parts with zeros, equal
 * versions hash alike, and parts compare as numbers. The second test separates the two failures:
 * ParseException with an offset for a bad character in the text, IllegalArgumentException for
 * null, blank or a wrong count of parts.
 */
package com.quatetro;

import static org.junit.Assert.*;

import java.text.ParseException;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class VersionTest
{
	@Test
	public void parsesComparesFormatsAndHashesEqualVersionsAlike() throws Exception
	{
		Version v = Version.parse(" 5.1 ");
		assertEquals("5.1.0.0", v.format());
		// Each letter group gives the zero-padded width of a part, so 1 becomes 01 and 0 becomes
		// 000, and the fourth part is not printed.
		assertEquals("5.01.000", Version.parse("5.1.0.3").format("x.yy.zzz"));
		Set<Version> set = new HashSet<>();
		set.add(v);
		set.add(new Version(5, 1, 0, 0));
		set.add(Version.parse("5.1.0.0"));
		assertEquals(1, set.size());
		assertTrue(set.contains(Version.VERSION_5_1_0));
		Version build = Version.parse("5.1.0.3");
		assertTrue(build.isHigherThan(v) && v.isLowerThan(build) && !v.isHigherThan(v));
		assertTrue(v.isEqualOrLowerThan(v) && v.isEqualOrHigherThan(v) && !v.isEqualOrHigherThan(build));
		// The parts of "10" and "9" compare as numbers, not text.
		assertTrue(Version.parse("10.0").compareTo(Version.parse("9.99.99.99")) > 0);
		assertFalse(v.equals("5.1.0.0"));
	}

	@Test
	public void rejectsMalformedVersions()
	{
		assertParseError("3..5", 1);
		assertParseError("3.-1", 2);
		assertParseError("3. 5", 2);
		for (String s : new String[] { null, " ", "3", "1.2.3.4.5" })
		{
			try
			{
				Version.parse(s);
				fail(s);
			}
			catch (IllegalArgumentException expected)
			{
			}
			catch (ParseException e)
			{
				fail(s);
			}
		}
		try
		{
			new Version(1, -1, 0, 0);
			fail();
		}
		catch (IllegalArgumentException expected)
		{
		}
	}

	private static void assertParseError(String s, int offset)
	{
		try
		{
			Version.parse(s);
			fail(s);
		}
		catch (ParseException e)
		{
			assertEquals(offset, e.getErrorOffset());
		}
	}
}
