/*
 * Callback that receives log text passed to DefaultLogConfig.log.
 */
package com.quatetro.logging;

public interface ILogListener {
	void log(String message);
}
