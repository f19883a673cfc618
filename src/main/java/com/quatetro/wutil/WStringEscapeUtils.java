package com.quatetro.wutil;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * XML and HTML escaping, handed on to commons-lang.
 */
public class WStringEscapeUtils {

  public static String escapeXml(String _sText) {
    // commons-lang escapes char by char, which splits a character beyond U+FFFF into two
    // surrogate references that XML refuses: such characters get one reference each.
    if (null == _sText || _sText.codePointCount(0, _sText.length()) == _sText.length()) {
      return StringEscapeUtils.escapeXml(_sText);
    }
    StringBuilder oBuf = new StringBuilder();
    _sText.codePoints().forEach(c -> oBuf.append(c > 0xFFFF ? "&#" + c + ";" : StringEscapeUtils.escapeXml(String.valueOf((char) c))));
    return oBuf.toString();
  }

  public static String escapeHtml(String _sText) {
    return StringEscapeUtils.escapeHtml(_sText);
  }
}
