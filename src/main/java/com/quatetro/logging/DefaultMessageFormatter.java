/*
 * Formats without a bundle, so format("E001", "a", 2) yields "(!) E001 / a / 2"; the id is used
 * only by getID.
 */
package com.quatetro.logging;

class DefaultMessageFormatter implements IMessageFormatter 
{
	private final static String PREFIX = "(!) ";
	private final String id;
	
	DefaultMessageFormatter(String id) 
	{
		this.id = id;
	}

	public String format(String messageID, Object... params) 
	{
		for(int i=0;i<params.length;i++)
			messageID += (" / "+params[i]);
		return (PREFIX+ messageID);
	}

	public String getID() 
	{
		return(id);
	}
}
