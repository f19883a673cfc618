package com.quatetro.util;

/**
 * Checked exception carrying a message.
 */
public class TException extends Exception
{
	private static final long serialVersionUID = 1L;

	public TException(String message)
	{
		super(message);
	}
}
