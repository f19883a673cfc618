/*
 * Turns a message id plus parameters into log text; getID identifies the formatter.
 */
package com.quatetro.logging;

public interface IMessageFormatter 
{
	String format(String messageID, Object... params);
	String getID();
}
