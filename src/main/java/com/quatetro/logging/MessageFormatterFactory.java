/*
 * Caches one message formatter per name in a shared static table, building a
 * BundleMessageFormatter on the first request for a name and reusing it afterwards.
 */
package com.quatetro.logging;

import java.util.Hashtable;

public class MessageFormatterFactory
{
	private static Hashtable<String, IMessageFormatter> messageFormatters = new Hashtable<String, IMessageFormatter>();
	/**
	 * Read only when a formatter is first built, so changing it later leaves cached formatters as
	 * they are.
	 */
	static boolean skipStdMessagesSearch = false;
	
	public static void initFormatter(String name, ClassLoader classLoader){
		IMessageFormatter formatter = messageFormatters.get(name);
		if (formatter == null)
		{
			formatter = new BundleMessageFormatter(name, !skipStdMessagesSearch, classLoader);
			messageFormatters.put(name, formatter);
		}
	}
	
	public static IMessageFormatter getFormatter(String name){
		IMessageFormatter formatter = messageFormatters.get(name);
		if (formatter == null)
		{
			formatter = new BundleMessageFormatter(name, !skipStdMessagesSearch);
			messageFormatters.put(name, formatter);
		}
		return formatter;
	}
	
	/**
	 * The table is keyed by name alone, so when name is already cached, logMsgFilename is ignored.
	 */
	public static IMessageFormatter getFormatter(String name, String logMsgFilename){
		IMessageFormatter formatter = messageFormatters.get(name);
		if (formatter == null)
		{
			formatter = new BundleMessageFormatter(name, logMsgFilename);
			messageFormatters.put(name, formatter);
		}
		return formatter;
	}
}
