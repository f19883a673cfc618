/*
 * Tests WLanguage's mapping between one-letter language codes and Locales, and WStringTools'
 * message lookups in the test bundle family named by BUNDLES.
 */
package com.quatetro.wutil;

import static org.junit.Assert.*;

import java.util.Locale;

import org.junit.Test;

import com.quatetro.lang.Language;

public class WStringToolsTest
{
	private static final String BUNDLES = "com.quatetro.wutil.testres";

	@Test
	public void mapsLanguageCodesAndLocales() throws Exception
	{
		// The round trip code → Locale → code holds for these nine codes, and for eight of them
		// the Locale equals Language.fromChar's.
		for (char c : "BDEFINUAJ".toCharArray())
			assertEquals(c, WLanguage.getHRLanguage(WLanguage.getLocale(c)));
		for (char c : "BDEFINUA".toCharArray())
			assertEquals(Language.fromChar(c).getLocale(), WLanguage.getLocale(c));
		// K maps to English. Locales without a code of their own fall back: the UK and Russian map
		// to US English, and Canadian French maps to French.
		assertEquals(Locale.ENGLISH, WLanguage.getLocale('K'));
		assertEquals(WLanguage.HRA_LANG_US_ENGLISH, WLanguage.getHRLanguage(Locale.UK));
		assertEquals(WLanguage.HRA_LANG_FRENCH, WLanguage.getHRLanguage(Locale.CANADA_FRENCH));
		assertEquals(WLanguage.HRA_LANG_US_ENGLISH, WLanguage.getHRLanguage(new Locale("ru")));
	}

	@Test
	public void readsLocalizedStringsFromBundles()
	{
		// $1 and $2 are replaced by the arguments, and a '$' inside an argument is not read again.
		// A null first argument leaves both placeholders as they are. A missing key gives the key
		// followed by the non-null arguments joined with ", ".
		assertEquals("Fichier a.txt introuvable dans /tmp (a.txt)", WStringTools.getLocalisedString(BUNDLES, 'F', "file", "a.txt", "/tmp"));
		assertEquals("x$1 et $2y", WStringTools.getLocalisedString(BUNDLES, 'F', "plain", "x$1", "$2y"));
		assertEquals("$1 et $2", WStringTools.getLocalisedString(BUNDLES, 'F', "plain", null, "b"));
		assertEquals("Arquivo a", WStringTools.getLocalisedString(BUNDLES, 'P', "file", "a", null));
		assertEquals("nokey, a, b", WStringTools.getLocalisedString(BUNDLES, 'F', "nokey", "a", "b"));
		assertEquals("E1, a", WStringTools.getErrorString('F', "E1", "a", null));
	}
}
