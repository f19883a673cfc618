package com.quatetro.commons.xml;

/**
 * Checked exception raised when an XML document cannot be parsed or transformed.
 */
public class XMLException extends Exception
{
  private static final long serialVersionUID = 1L;

  public XMLException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
