/*
 * Writes each event to a file in one configured directory, named by the current thread's MDC value
 * under a key fixed at construction. activateOptions checks the directory and stores it, and
 * getContextualFile joins it with the MDC value for every event.
 */
package com.quatetro.logging;

import java.io.File;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.MDC;
import org.apache.log4j.spi.LoggingEvent;

public class ThreadFileAppender extends ContextualFileAppender
{
    private String      m_sDirName;
    private File        m_Directory;
    private String      m_sMDCKey;
    
    public ThreadFileAppender(String _sMDCKey)
    {
        m_sMDCKey = _sMDCKey;
    }
    
    public ThreadFileAppender()
    {
        // Uses the key that ThreadLogFileName.set fills, so a thread that calls it chooses its own
        // file.
        this(ThreadLogFileName.MDC_KEY); 
    }
    
	public String getDirectory() 
	{
		return m_sDirName;
	}
	
	public void setDirectory(String _sDir) 
	{
		m_sDirName = _sDir;
	}
	
	@Override
	public void activateOptions() 
	{
		if(m_sDirName == null) 
		{
			getErrorHandler().error("The ThreadFileAppender directory is not set");
			m_Directory = null;
			return;
		}
		m_Directory = new File(m_sDirName);
		if(!m_Directory.exists())
		{
			getErrorHandler().error("The ThreadFileAppender directory ["+m_sDirName+"] does not exist");
			m_Directory = null;
			return;
		}
		if (!m_Directory.isDirectory())
		{
			getErrorHandler().error("ThreadFileAppender - ["+m_sDirName+"] is not a directory");
			m_Directory = null;
			return;
		}
	}
	
	public String getMDCKey()
	{
	    return m_sMDCKey;
	}

	@Override
	public File getContextualFile(LoggingEvent event) 
	{
		String sFileName = (String)MDC.get(m_sMDCKey);
		
		if (StringUtils.isBlank(sFileName))
			return null;
		
		if(m_Directory == null) {
			getErrorHandler().error("The ThreadFileAppender directory is null");
			return null;
		}
		// The MDC value is used as the file name unchanged, with no extension added, so
		// "main-main.log" becomes that file inside the directory.
		return new File(m_Directory, sFileName);
	}
}
