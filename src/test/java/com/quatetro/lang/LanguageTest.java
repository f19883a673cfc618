/*
 * Walks every language that LanguageManager enumerates and checks that lookup by code character,
 * by a padded code string and by a locale with the same language all return that same constant. It
 * then checks the full set of codes, the fallbacks to HRA_LANG_DEFAULT, and that fromString
 * rejects null, empty and blank input.
 */
package com.quatetro.lang;

import static org.junit.Assert.*;

import java.util.Enumeration;
import java.util.Locale;
import java.util.TreeSet;

import org.junit.Test;

public class LanguageTest
{
	@Test
	public void findsLanguagesByCodeStringAndLocale() throws Exception
	{
		TreeSet<Character> codes = new TreeSet<>();
		for (Enumeration<Language> e = LanguageManager.getLanguages(); e.hasMoreElements();)
		{
			Language language = e.nextElement();
			assertSame(language, Language.fromChar(language.getCode()));
			assertSame(language, Language.fromString(" " + language.getCodeAsString() + "XYZ"));
			// The locale round trip is asserted only for languages whose locale language is not
			// en.
			if (!"en".equals(language.getLocale().getLanguage()))
				assertSame(language, Language.fromLocale(new Locale(language.getLocale().getLanguage(), "CA")));
			codes.add(language.getCode());
		}
		// The TreeSet sorts the codes and collapses duplicates, so the string checks exactly these
		// ten distinct letters whatever the enumeration order.
		assertEquals("[A, B, D, E, F, I, K, N, R, U]", codes.toString());
		assertSame(Language.HRA_LANG_FRENCH, Language.fromString("FRENCH"));
		assertSame(Language.HRA_LANG_DEFAULT, Language.fromLocale(Locale.JAPANESE));
		// Lowercase f is not matched, so fromChar is case sensitive and falls back to the default,
		// as an unmatched locale does.
		assertSame(Language.HRA_LANG_DEFAULT, Language.fromChar('f'));
		assertEquals("ENGLISH-US", Language.HRA_LANG_DEFAULT.toString());
		// Unlike fromChar and fromLocale, fromString gives no fallback for null or blank input and
		// throws instead.
		for (String blank : new String[] { null, "", "  " })
		{
			try
			{
				Language.fromString(blank);
				fail("<" + blank + ">");
			}
			catch (InvalidLanguageException expected)
			{
			}
		}
	}
}
