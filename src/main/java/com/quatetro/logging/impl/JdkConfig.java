/*
 * Backs Log instances with java.util.logging loggers and configures the JDK's global LogManager.
 * Each configure method feeds a file, URL or Properties into LogManager.readConfiguration and
 * prints any failure to standard error with no fallback. LogFactory.initFlag is set only after
 * reading succeeds. configureDefault, configureNoLogs and shutdown throw
 * UnsupportedOperationException.
 */
package com.quatetro.logging.impl;

import com.quatetro.logging.DefaultLogConfig;
import com.quatetro.logging.Log;
import com.quatetro.logging.LogFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

public class JdkConfig extends DefaultLogConfig
{
    public Log createLog(String name)
    {
        return new JdkLogger(java.util.logging.Logger.getLogger(name));
    }

    public void configureDefault()
    {
        throw new UnsupportedOperationException("configureDefault method is not supported by CLConfig");
    }

    public void configureNoLogs()
    {
        throw new UnsupportedOperationException("configureNoLogs method is not supported by CLConfig");
    }

    public void configure(String _sConfigFile)
    {
        try
        {
            // Try-with-resources closes the stream before initFlag is set, and it also closes it
            // when reading fails.
            try (FileInputStream fis = new FileInputStream(_sConfigFile))
            {
                java.util.logging.LogManager.getLogManager().readConfiguration(fis);
            }
            // Not reached when opening or reading throws, so on failure initFlag keeps its earlier
            // value.
            LogFactory.initFlag = true;
        }
        catch(Throwable t)
        {
            System.err.println("Error : Cannot read log configuration file "+_sConfigFile);
            t.printStackTrace();
        }
    }

    public void configure(URL _urlConfig)
    {
        try
        {
            try (InputStream is = _urlConfig.openStream())
            {
                java.util.logging.LogManager.getLogManager().readConfiguration(is);
            }
            LogFactory.initFlag = true;
        }
        catch(Throwable t)
        {
            System.err.println("Error : Cannot read configuration from url "+_urlConfig);
            t.printStackTrace();
        }
    }

    public void configure(Properties _Params)
    {
        try
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The properties are written to the properties text format in memory, because
            // readConfiguration takes a stream and not a Properties object. For example, a
            // "handlers" entry is written as one line and read back.
            _Params.store(bos, null);
            bos.close();
            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            java.util.logging.LogManager.getLogManager().readConfiguration(bis);
            bis.close();
            LogFactory.initFlag = true;
        }
        catch(Throwable t)
        {
            System.err.println("Error : Cannot read log configuration from Properties");
            t.printStackTrace();
        }
    }

    public void reset()
    {
        // Removes the global LogManager's handlers and resets levels for every logger in the JVM,
        // not only the loggers created here.
        java.util.logging.LogManager.getLogManager().reset();
    }

    public void shutdown()
    {
        throw new UnsupportedOperationException("shutdown method is not supported by CLConfig");
    }
    
}
