/*
 * Chooses the log file for each event by formatting the event with a log4j PatternLayout built
 * from the filePattern property.
 */
package com.quatetro.logging;

import java.io.File;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

public class PatternFileAppender extends ContextualFileAppender
{
    private PatternLayout patternLayout;
    
    public String getFilePattern()
    {
        return patternLayout.getConversionPattern();
    }
    
    public void setFilePattern(String _sPattern)
    {
        patternLayout = new PatternLayout(_sPattern);
    }

    @Override
    public File getContextualFile(LoggingEvent event)
    {
        // Example: pattern "logs/%c.log" and logger "app.db" give "logs/app.db.log", and a
        // relative result resolves against the working directory.
        String fileName = patternLayout.format(event);
        return new File(fileName);
    } 

}
