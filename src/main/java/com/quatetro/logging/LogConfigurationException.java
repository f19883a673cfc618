/*
 * Unchecked error for logging setup that echoes its message to standard error as soon as it is
 * built. It keeps its own cause field and prints that cause's trace after its own.
 */
package com.quatetro.logging;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * This exception have to be thrown when something goes wrong related to 
 * logging configuration handling.
 */
public class LogConfigurationException extends RuntimeException 
{
	private static final long serialVersionUID = -884098722178885177L;
	private Throwable cause = null;

	public LogConfigurationException(String message, Throwable cause) 
	{
		// The cause's message is read at once, so a null cause throws NullPointerException inside
		// this constructor.
		super(message + " <" + cause.getMessage() + ">");
		this.cause = cause;
 		System.err.println("LogConfigurationException: " + message + " <" + cause.getMessage() + ">");
 	}
 
 	public LogConfigurationException(String s) 
 	{
 		super(s);
		System.err.println("LogConfigurationException: " + s);
	}
 
	public LogConfigurationException(Throwable t) 
	{
 		// The cause's message becomes this exception's message, so a cause without a message
 		// leaves it null.
 		super(t.getMessage());
		this.cause = t;
 		System.err.println("LogConfigurationException: " + t.getMessage());
 	}
 
 	@Override
	public void printStackTrace() 
 	{
 		super.printStackTrace();
 		if (cause != null) 
 			cause.printStackTrace();
		
 	}

 	@Override
	public void printStackTrace(PrintStream ps) 
 	{
 		super.printStackTrace(ps);
 		if (cause != null) 
 			cause.printStackTrace(ps);
		
 	}
 
 	@Override
	public void printStackTrace(PrintWriter pw) 
 	{
 		super.printStackTrace(pw);
 		if (cause != null) 
 			cause.printStackTrace(pw);
 		
 	}
}
