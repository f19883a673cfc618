/*
 * Configures a log4j repository that each subclass supplies through getLoggerRepository, from a
 * file, a URL, a Properties object or built-in defaults. The file and URL forms first load the
 * source into a throwaway Properties only to prove it can be read. On any failure they print the
 * error and fall back to configureDefault. Each path that completes sets LogFactory.initFlag.
 */
package com.quatetro.logging.impl;

import com.quatetro.logging.DefaultLogConfig;
import com.quatetro.logging.LogFactory;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.spi.LoggerRepository;

public abstract class AbstractLog4JConfig extends DefaultLogConfig
{
    protected abstract LoggerRepository getLoggerRepository();
    
    public void configure(String _sConfigFile)
    {
        FileInputStream istream = null;
        
        //check if file can be opened
        try
        {
            istream = new FileInputStream(_sConfigFile);
            Properties props = new Properties();
            // The loaded properties are discarded, and PropertyConfigurator reads the file again
            // below.
            props.load(istream);
        }
        catch(Throwable e)
        {
            System.err.println("Error : Cannot read log4j configuration file "+_sConfigFile);
            e.printStackTrace();
            System.err.println("Default configuration will be used");
            // initFlag is still set on this path, because configureDefault sets it.
            configureDefault();
            return;
        }
        finally 
        {
            // Closes the probe stream before PropertyConfigurator reopens the file; it also runs
            // after the fallback return.
            IOUtils.closeQuietly(istream);
        }
        
        new PropertyConfigurator().doConfigure(_sConfigFile, getLoggerRepository());
        LogFactory.initFlag = true;
    }

    public void configure(URL _urlConfig)
    {
        InputStream istream = null;

        //check if url can be opened
        try
        {
            istream = _urlConfig.openStream();
            Properties props = new Properties();
            props.load(istream);
        }
        catch(Throwable e)
        {
            System.err.println("Error : Cannot read log4j configuration url "+_urlConfig);
            e.printStackTrace();
            System.err.println("Default configuration will be used");
            configureDefault();
            return;
        }
        finally
        {
            IOUtils.closeQuietly(istream);
        }

        new PropertyConfigurator().doConfigure(_urlConfig, getLoggerRepository());
        LogFactory.initFlag = true;
    }

    public void configure(Properties _Params)
    {
        new PropertyConfigurator().doConfigure(_Params, getLoggerRepository());
        LogFactory.initFlag = true;
    }

    public void reset()
    {
        // Resets only this repository's configuration and leaves initFlag unchanged.
        getLoggerRepository().resetConfiguration();
    }
    
    public void configureDefault()
    {
        Properties prop = new Properties();
        prop.setProperty("log4j.rootLogger","debug, consoleappender");
        prop.setProperty("log4j.appender.consoleappender","org.apache.log4j.ConsoleAppender");
        prop.setProperty("log4j.appender.consoleappender.target","System.out");
        prop.setProperty("log4j.appender.consoleappender.layout","org.apache.log4j.PatternLayout");
        // The level is padded to five characters and followed by the message, so an info event
        // "started" prints as "INFO  - started".
        prop.setProperty("log4j.appender.consoleappender.layout.ConversionPattern","%-5p - %m%n");
        new PropertyConfigurator().doConfigure(prop, getLoggerRepository());
        LogFactory.initFlag = true;
    }

    public void configureNoLogs()
    {
        Properties prop = new Properties();
        // An off root level silences every logger that inherits the root level. Going through
        // configure also sets initFlag.
        prop.setProperty("log4j.rootLogger","off");
        this.configure(prop);
    }
    
    public void shutdown()
    {
        getLoggerRepository().shutdown();
    }

}
