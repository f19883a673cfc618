/*
 * Checked exception that carries an optional message and nothing else.
 */
package com.quatetro.wutil.xml;

public class WXMLException extends Exception
{
	private static final long serialVersionUID = 8767025773022899598L;

	public WXMLException()
	{
		
	}
	
	public WXMLException(String s)
	{
		super(s);
	}
}
