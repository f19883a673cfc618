package com.quatetro.lang;

/**
* This exception is raised when you try to access Language static instances by passing a bad id.
* @see Language
*/
public class InvalidLanguageException extends Exception 
{
	/**
	 * A fixed serial id keeps serialized instances compatible when this class is recompiled.
	 */
	private static final long serialVersionUID = -7224561762000537568L;

	/**
	 * Creates an exception for invalid language id with message
	 * @param s	the exception message
	 */
	public InvalidLanguageException(String s) 
	{
		super(s);
	}

	/**
	 * Creates an exception for invalid language id
	 * @see InvalidLanguageException(String)
	 */
	public InvalidLanguageException() 
	{
		super();
	}
}
