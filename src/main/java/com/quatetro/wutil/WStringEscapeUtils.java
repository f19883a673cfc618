package com.quatetro.wutil;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * XML and HTML escaping, handed on to commons-lang.
 */
public class WStringEscapeUtils {

  public static String escapeXml(String _sText) {
    return StringEscapeUtils.escapeXml(_sText);
  }

  public static String escapeHtml(String _sText) {
    return StringEscapeUtils.escapeHtml(_sText);
  }
}
