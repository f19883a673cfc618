package com.quatetro.wutil;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Class WStringTools represents the string utility class.
 */
public class WStringTools {
  public static final String getErrorString(char _cLang, String _sId, String _sArg1, String _sArg2)
  {
    return getLocalisedString("com.quatetro.error", _cLang, _sId, _sArg1, _sArg2);
  }

  /**
   * Same mapping as WLanguage.getLocale, but 'P' is also accepted as Portuguese. The bundle name
   * is the package plus ".Resource", e.g. "com.quatetro.error.Resource". A missing bundle or key
   * returns the id and the non-null arguments joined by ", ", e.g. "E1, a, b".
   */
  public static final String getLocalisedString(String _sPackageName, char _cLang, String _sId, String _sArg1, String _sArg2)
  {
    try {
      Locale loc = null;
      switch (_cLang) {
	case WLanguage.HRA_LANG_US_ENGLISH: loc = Locale.ENGLISH; break;
	case WLanguage.HRA_LANG_ITALIAN: loc = Locale.ITALIAN; break;
	case WLanguage.HRA_LANG_FRENCH: loc = Locale.FRENCH; break;
	case WLanguage.HRA_LANG_SPANISH: loc = new Locale("es",""); break;
	case WLanguage.HRA_LANG_GERMAN: loc = Locale.GERMAN; break;
	case WLanguage.HRA_LANG_BRAZILIAN:
	case 'P': loc = new Locale("pt",""); break;
        case WLanguage.HRA_LANG_DUTCH: loc = new Locale("nl",""); break;
	case WLanguage.HRA_LANG_ARABIC: loc = new Locale("ar",""); break;
        case WLanguage.HRA_LANG_JAPANESE: loc = Locale.JAPANESE; break;
	default: loc = Locale.ENGLISH; break;
      }

      ResourceBundle bundle = ResourceBundle.getBundle(_sPackageName + ".Resource", loc);
      String s = bundle.getString(_sId);
      if (_sArg1 == null) return s;
      // Starting at minus the length makes the first search begin at 0. Each later search resumes
      // just past the inserted text, so an argument that itself contains "$1" is not expanded
      // again. E.g. "$1/$1" with "x" gives "x/x".
      int iDol1 = -_sArg1.length();
      while ((iDol1 = s.indexOf("$1", iDol1 + _sArg1.length())) >= 0) {
        StringBuffer buf = new StringBuffer(s);
        buf.replace(iDol1, iDol1+2, _sArg1);
        s = buf.toString();
      }
      // A null first argument returns at the check above, before $2 is handled, so any $2 stays in
      // the text.
      if (_sArg2 == null) return s;
      int iDol2 = -_sArg2.length();
      while ((iDol2 = s.indexOf("$2", iDol2 + _sArg2.length())) >= 0) {
        StringBuffer buf = new StringBuffer(s);
        buf.replace(iDol2, iDol2+2, _sArg2);
        s = buf.toString();
      }
      return s;
    } catch (MissingResourceException e) {
      String s = _sId;
      if (_sArg1 != null) s += ", " + _sArg1;
      if (_sArg2 != null) s += ", " + _sArg2;
      return s;
    }
  }

  /**
   * Scans s for characters until one in characters is encountered
   * @param s String to be scanned.
   * @param sCharSet String that contains the delimiter characters.
   * @return The leading substring from the first character in s to the first character
   * before any delimiter character, or an empty string, if s begins with any delimiter
   * character.
   */
  public final static String spanExcluding(String s, String sCharSet)
  {
   // E.g. spanExcluding("ab,c", ",") gives "ab". An empty s gives "".
   String sRes = "";
   for (int i=0;i<s.length();i++) {
     String sChar = String.valueOf(s.charAt(i));
     if (sCharSet.indexOf(sChar) != -1) break;
     sRes += sChar;
   }
   return sRes;
  }

  /**
   * Scans s for characters until one not "in" characters is encountered
   * @param s The string being scanned.
   * @param sCharSet The string that contains the allowed characters.
   * @return The leading substring of s made only of characters in sCharSet,
   * or an empty string, if s begins with a character not in sCharSet.
   */
  public final static String spanIncluding(String s, String sCharSet)
  {
   String sRes = "";
   for (int i=0;i<s.length();i++) {
     String sChar = String.valueOf(s.charAt(i));
     if (sCharSet.indexOf(sChar) == -1) break;
     sRes += sChar;
   }
   return sRes;
  }

  /**
  * Converts int to string with specified minimal width,
  * add leading zeros if necessary.
  * @param i Input integer number.
  * @param iWidth The integer greater than zero, value should be in range 1-2^31.
  * @return The string representation of i with minimal width iWidth, if actual width is
  * less than this value, it will be filled with leading zeros.
  */
  public final static String valueOf(int i, int iWidth) {
    String s = Integer.toString(i);
    // E.g. valueOf(7, 3) gives "007" and valueOf(-7, 3) gives "-07". A width at or below the
    // text length returns the text unchanged.
    for (int j=s.length(); j<iWidth; j++) s = (i < 0) ? "-0" + s.substring(1) : "0" + s;
    return s;
  }

  /**
  * Converts long to string with specified minimal width,
  * add leading zeros if necessary.
  * @param l Input long number
  * @param iWidth The integer greater than zero, value should be in range 1-2^31.
  * @return The string representation of l with minimal width iWidth, if actual width is
  * less than this value, it will be filled with leading zeros.
  */
  public final static String valueOf(long l, int iWidth) {
    String s = Long.toString(l);
    for (int j=s.length(); j<iWidth; j++) s = (l < 0) ? "-0" + s.substring(1) : "0" + s;
    return s;
  }
}
