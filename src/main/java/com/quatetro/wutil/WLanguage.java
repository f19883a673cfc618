/*
 * Translates between the one-character language codes held in the constants below and
 * java.util.Locale values. getLocale maps a code to a locale, and getHRLanguage maps a locale back
 * by its language part only. Both fall back to English, so they are not exact inverses: 'K'
 * becomes Locale.ENGLISH, which maps back to 'U'.
 */
package com.quatetro.wutil;

import java.util.Locale;

/** Mapping functions for a language represented in QuateTro components. */
public class WLanguage {
  public static final char HRA_LANG_BRAZILIAN = 'B';
  public static final char HRA_LANG_GERMAN = 'D';
  public static final char HRA_LANG_SPANISH = 'E';
  public static final char HRA_LANG_FRENCH = 'F';
  public static final char HRA_LANG_ITALIAN = 'I';
  public static final char HRA_LANG_ENGLISH = 'K';
  public static final char HRA_LANG_DUTCH = 'N';
  public static final char HRA_LANG_US_ENGLISH = 'U';
  public static final char HRA_LANG_ARABIC = 'A';
  public static final char HRA_LANG_ARABIC_GOLF = 'G';
  public static final char HRA_LANG_JAPANESE = 'J';
  
  /**
   * Codes with no case here get Locale.ENGLISH, including 'K', 'G' and any unknown character.
   * Spanish, Portuguese, Dutch and Arabic are built from a language code with no country.
   */
  public final static Locale getLocale(char hraLanguage) {
    Locale l = null;
    switch(hraLanguage) {
      case HRA_LANG_US_ENGLISH: l=  Locale.ENGLISH; break;
      case HRA_LANG_ITALIAN: l = Locale.ITALIAN; break;
      case HRA_LANG_FRENCH: l = Locale.FRENCH; break;
      case HRA_LANG_SPANISH: l = new Locale("es", ""); break;
      case HRA_LANG_GERMAN: l = Locale.GERMAN; break;
      case HRA_LANG_BRAZILIAN: l = new Locale("pt", ""); break;
      case HRA_LANG_DUTCH: l = new Locale("nl", ""); break;
      case HRA_LANG_ARABIC: l = new Locale("ar", ""); break;
      case HRA_LANG_JAPANESE: l = Locale.JAPANESE; break;
      default: l = Locale.ENGLISH; break;
    }
    
    return l;
  }
  
  /**
   * Only the language part is compared, so country and variant are ignored: any English locale,
   * e.g. en_GB, gives 'U'. A null locale throws NullPointerException, and an unlisted language
   * gives 'U'.
   */
  public final static char getHRLanguage(Locale locale) {
    String language = locale.getLanguage();
    if (language.equals("pt")) {
      return HRA_LANG_BRAZILIAN;
    } else if (language.equals(Locale.GERMAN.getLanguage())) {
      return HRA_LANG_GERMAN;
    } else if (language.equals("es")) {
      return HRA_LANG_SPANISH;
    }
    else if (language.equals(Locale.FRENCH.getLanguage())) {
      return HRA_LANG_FRENCH;
    }
    else if (language.equals(Locale.ITALIAN.getLanguage())) {
      return HRA_LANG_ITALIAN;
    }
    else if (language.equals(Locale.ENGLISH.getLanguage())) {
      return HRA_LANG_US_ENGLISH;
    }
    else if (language.equals("nl")) {
      return HRA_LANG_DUTCH;
    }
    else if (language.equals("ar")) {
      return HRA_LANG_ARABIC;
    }
    else if (language.equals(Locale.JAPANESE.getLanguage())) {
      return HRA_LANG_JAPANESE;
    }
    
    return HRA_LANG_US_ENGLISH;
  }    
}
