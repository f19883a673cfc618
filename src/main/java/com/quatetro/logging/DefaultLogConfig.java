/*
 * Every instance shares one static listener: register replaces it for all of them, and log drops
 * messages while none is set.
 */
package com.quatetro.logging;

public abstract class DefaultLogConfig implements LogConfig 
{

	private static ILogListener listener = null;
	
	public final void register(ILogListener listener) 
	{
		DefaultLogConfig.listener = listener;
	}		
	
	public static final boolean hasListener() 
	{
		return (listener != null);
	}

	public static final void log(String msg) 
	{
		if (listener != null)
			listener.log(msg);
	}

}
