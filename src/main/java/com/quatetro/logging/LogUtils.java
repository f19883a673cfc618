package com.quatetro.logging;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Level;

public class LogUtils
{
    /**
     * Rewrites _config from the classpath template _sTemplateName, replacing only the com.quatetro
     * logger line with the given level. Every other line is copied unchanged. Nothing is written
     * when the level is not a log4j level or the template resource is absent.
     */
    public static void setLevel(String _sLevel, File _config, String _sTemplateName) throws IOException
    {
        // Upper-cased so "debug" and "DEBUG" are both accepted. With a null default, toLevel
        // returns null for unknown names.
        _sLevel = StringUtils.upperCase(_sLevel);
        if (Level.toLevel(_sLevel, null) == null)
            return;//the level is invalid
        
        InputStream isTemplate = LogUtils.class.getResourceAsStream(_sTemplateName);
        if (isTemplate != null)
        {
            BufferedReader templateReader = null;
            FileWriter fw = null;
            PrintWriter pw = null;
            try
            {
                templateReader = new BufferedReader(new InputStreamReader(isTemplate));
                
                // FileWriter truncates the existing config before the template is copied into it.
                fw = new FileWriter(_config);
                pw = new PrintWriter(fw);
                String sLine;
                while ((sLine = templateReader.readLine()) != null)
                {
                    if (sLine.startsWith("log4j.logger.com.quatetro ="))
                    {
                        // Example: level "warn" gives "log4j.logger.com.quatetro = WARN,
                        // consoleappender, fileappender".
                        sLine = "log4j.logger.com.quatetro = " + _sLevel + ", consoleappender, fileappender";
                    }
                    pw.println(sLine);
                }
            }
            finally
            {
                IOUtils.closeQuietly(templateReader);
                IOUtils.closeQuietly(pw);
                IOUtils.closeQuietly(fw);
            }
        }
    }
    
    /**
     * Returns the level in lower case only when _config matches the template line for line, except
     * for the com.quatetro logger line. Returns null on any other difference, a shorter config, or
     * a missing template. Config lines after the template ends are not checked.
     */
    public static String getLevel(File _config, String _sTemplateName) throws IOException
    {
        InputStream isTemplate = LogUtils.class.getResourceAsStream(_sTemplateName);
        String sLevel = null;
        if (isTemplate != null)
        {
            BufferedReader templateReader = null;
            BufferedReader configReader = null;
            try
            {
                templateReader = new BufferedReader(new InputStreamReader(isTemplate));
                
                FileInputStream fis = new FileInputStream(_config);
                configReader = new BufferedReader(new InputStreamReader(fis));
                
                String sTemplateLine;
                while ((sTemplateLine = templateReader.readLine()) != null)
                {
                    String sConfigLine = configReader.readLine();
                    if (sConfigLine == null)
                        return null;
                    
                    if (sTemplateLine.startsWith("log4j.logger.com.quatetro ="))
                    {
                        if (!sConfigLine.startsWith("log4j.logger.com.quatetro ="))
                            return null;
                        
                        int i = sConfigLine.indexOf(',');
                        if (i == -1)
                            return null;
                        
                        // Takes the text between "=" and the first comma. Example: " WARN,
                        // consoleappender" gives "warn".
                        sLevel = sConfigLine.substring("log4j.logger.com.quatetro =".length(), i).trim().toLowerCase();
                    }
                    else
                    {
                        if (!sTemplateLine.equals(sConfigLine))
                            return null;
                    }
                }
            }
            finally
            {
                IOUtils.closeQuietly(templateReader);
                IOUtils.closeQuietly(configReader);
            }
        }
        
        return sLevel;
    }

}
