package com.quatetro.wutil.xml;

import org.xml.sax.SAXException;

/**
 * This exception is thrown when XML parsing must be interrupted. 
 * <br/>
 * May be used to optimize parsing.
 */
public class ParsingInterruptionException extends SAXException
{
	private static final long serialVersionUID = 6535783517372135962L;

	/**
   * Builds a ParsingInterruptionException.
   */
  public ParsingInterruptionException()
  {
     // The message is empty and the type alone signals the interruption. Being a SAXException, it
     // can be thrown from any handler callback.
     super("");
  }
}
