/*
 * Checks BlobKey: serialize writes the id, an underscore, the two codes and the name run together,
 * an underscore and the last number. Parsing that text gives back an equal key with the same hash
 * and a zero comparison. A negative id or a last number of -1 makes a key temporary in these
 * cases.
 */
package com.quatetro.blob;

import static org.junit.Assert.*;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

public class BlobKeyTest
{
	@Test
	public void serializesParsesOrdersAndMatchesKeys() throws Exception
	{
		BlobKey key = new BlobKey(123, "ZY", "00", "PHOTO", 2);
		assertEquals("123_ZY00PHOTO_2", key.serialize());
		BlobKey parsed = BlobKey.parse(key.serialize());
		assertEquals(key, parsed);
		assertEquals(key.hashCode(), parsed.hashCode());
		assertEquals(0, key.compareTo(parsed));
		assertTrue(key.isFinal() && new BlobKey(0, "ZY", "00", "P").isFinal());
		BlobKey temporary = BlobKey.parse("-5_ZY00PHOTO_" + BlobKey.UNDEFINED_NULIGN);
		assertEquals(new BlobKey(-5, "ZY", "00", "PHOTO", BlobKey.UNDEFINED_NULIGN), temporary);
		assertTrue(temporary.isTemporary() && !temporary.isFinal());
		assertTrue(new BlobKey(1, "ZY", "00", "P", -1).isTemporary() && new BlobKey(-1, "ZY", "00", "P", 0).isTemporary());

		// Each extra argument of matchs narrows the match, and the codes compare case-sensitively,
		// so "zy" misses.
		assertTrue(key.matchs(123, "ZY", "00", 2) && key.matchs(123, "ZY", "00") && key.matchs(123, "ZY"));
		assertFalse(key.matchs(124) || key.matchs(123, "zy") || key.matchs(123, "ZY", "01") || key.matchs(123, "ZY", "00", 0));

		List<String> sorted = new ArrayList<>();
		for (BlobKey k : new TreeSet<>(Arrays.asList(new BlobKey(2, "AA", "00", "X", 0), new BlobKey(1, "ZY", "01", "A", 0),
				new BlobKey(1, "ZY", "00", "B", 0), new BlobKey(1, "ZY", "00", "A", 1), new BlobKey(1, "ZY", "00", "A", 0),
				new BlobKey(1, "A0", "99", "Z", 9), new BlobKey(1, "09", "99", "Z", 9))))
			sorted.add(k.serialize());
		// The order is the id, the first code, the second code, the name, then the last number;
		// "09" before "A0" shows codes ordered as text.
		assertEquals(Arrays.asList("1_0999Z_9", "1_A099Z_9", "1_ZY00A_0", "1_ZY00A_1", "1_ZY00B_0", "1_ZY01A_0", "2_AA00X_0"),
				sorted);
		// Values of opposite sign and large size must still order by sign.
		assertTrue(new BlobKey(-2000000000, "ZY", "00", "A", 0).compareTo(new BlobKey(2000000000, "ZY", "00", "A", 0)) < 0);
		assertTrue(new BlobKey(1, "ZY", "00", "A", Integer.MAX_VALUE).compareTo(new BlobKey(1, "ZY", "00", "A", -2)) > 0);
	}

	@Test
	public void rejectsMalformedKeys()
	{
		for (String s : new String[] { "123_zy00PHOTO_2", "123_ZY00_2", "123_ZY00PHOTO7X_2", "123ZY00PHOTO_2", "123_ZY00PHOTO_2 " })
		{
			try
			{
				BlobKey.parse(s);
				fail(s);
			}
			catch (ParseException expected)
			{
			}
		}
		for (String[] parts : new String[][] { { null, "00", "P" }, { "Z", "00", "P" }, { "ZY", "000", "P" }, { "ZY", "00", " " },
				{ "ZY", "00", "PHOTO12" } })
		{
			try
			{
				new BlobKey(1, parts[0], parts[1], parts[2]);
				fail(Arrays.toString(parts));
			}
			catch (IllegalArgumentException expected)
			{
			}
		}
	}
}
