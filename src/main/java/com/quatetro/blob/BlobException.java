package com.quatetro.blob;

/**
 * Blob exception class.
 */
public class BlobException extends Exception
{
	/**
	 * Checked exception. Each constructor only forwards to Exception, so a wrapped cause stays
	 * reachable through getCause().
	 */
	private static final long serialVersionUID = -4776961951009310724L;
	
	/**
	 * Creates a new BlobException
	 */
	public BlobException()
	{
		super();
	}
	
	/**
	 * Creates a new BlobException
	 * @param message Error message
	 */
	public BlobException(String message)
	{
		super(message);
	}
	
	/**
	 * Creates a new BlobException
	 * @param exception Initial exception
	 */
	public BlobException(Throwable exception)
	{
		super(exception);
	}
	
	/**
	 * Creates a new BlobException
	 * @param message Error message
	 * @param exception Initial exception
	 */
	public BlobException(String message, Throwable exception)
	{
		super(message, exception);
	}
}
