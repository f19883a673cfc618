/*
 * Writes each event to a file named after a value in the log4j mapped diagnostic context, inside
 * one configured directory. activateOptions checks the directory once and keeps it as a File, and
 * getContextualFile joins it with the current thread's MDC value for each event.
 */
package com.quatetro.logging;

import java.io.File;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.MDC;
import org.apache.log4j.spi.LoggingEvent;

public class MDCFileAppender extends ContextualFileAppender
{
    private String dirName; 
    /**
     * Null whenever activateOptions found the directory unset, missing or not a directory, and
     * getContextualFile then reports an error and returns null.
     */
    private File directory;

    private String mdcKey;

	
	public String getDirectory() {
		return dirName;
	}
	
	public void setDirectory(String _sDir) {
		dirName = _sDir;
	}
	
	@Override
	public void activateOptions() 
	{
		if(dirName == null) 
		{
			getErrorHandler().error("MDCFileAppender - property <directory> is empty");
			directory = null;
			return;
		}
		directory = new File(dirName);
		if(!directory.exists())
		{
			getErrorHandler().error("The MDCFileAppender directory ["+dirName+"] does not exist");
			directory = null;
			return;
		}
		if (!directory.isDirectory())
		{
			getErrorHandler().error("MDCFileAppender - ["+dirName+"] is not a directory");
			directory = null;
			return;
		}
		
		// A blank key is reported here, but the checked directory is still kept.
		if (StringUtils.isBlank(mdcKey))
		{
			getErrorHandler().error("MDCFileAppender - property <mdcKey> is empty");
			return;
		}
	}

	public String getMdcKey() {
		return mdcKey;
	}

	public void setMdcKey(String mdcKey) {
		this.mdcKey = mdcKey;
	}

	@Override
	public File getContextualFile(LoggingEvent event) 
	{
		if (StringUtils.isBlank(mdcKey))
		{
			getErrorHandler().error("MDCFileAppender - property <mdcKey> is empty");
			return null;
		}
		Object mdcValue = MDC.get(mdcKey);
		if (mdcValue == null)
			return null;
		
		String sFileName = mdcValue.toString();
		if (StringUtils.isBlank(sFileName))
			return null;
		
		// Example: MDC value "job42" gives the file "job42.log" in the directory.
		sFileName  = sFileName + ".log";
		
		if(directory == null) {
			getErrorHandler().error("MDCFileAppender directory is null");
			return null;
		}
		return new File(directory, sFileName);
	}


}
