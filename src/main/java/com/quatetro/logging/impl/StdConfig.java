/*
 * Holds the display settings and the numeric threshold for the StdLogger instances it creates.
 * Settings come from a Properties object, a file, a URL or an empty default set. Each successful
 * path goes through doConfigure, which also sets LogFactory.initFlag. If a file or URL cannot be
 * read, the error is printed to standard error and no setting changes.
 */
package com.quatetro.logging.impl;

import com.quatetro.logging.DefaultLogConfig;
import com.quatetro.logging.Log;
import com.quatetro.logging.LogFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

public class StdConfig extends DefaultLogConfig {
    
    boolean showLogName = true;
    boolean showShortName = true;
    boolean showDateTime = true;
    String dateFormat = "yyyy-MM-dd HH:mm:ss:SSS";
    /**
     * Threshold on the scale below, from LOG_LEVEL_ALL (1) to LOG_LEVEL_OFF (7). It starts at
     * info.
     */
    int level = LOG_LEVEL_INFO;

    /**
     * Values rise with severity, and doConfigure rejects anything outside 1..7.
     */
    public static final int LOG_LEVEL_DEBUG = 2;
    public static final int LOG_LEVEL_INFO = 3;
    public static final int LOG_LEVEL_WARN = 4;
    public static final int LOG_LEVEL_ERROR = 5;
    public static final int LOG_LEVEL_FATAL = 6;
    public static final int LOG_LEVEL_ALL = 1;
    public static final int LOG_LEVEL_OFF = 7;
    
    public Log createLog(String name) {
        return new StdLogger(this, name);
    }

    public void configure(Properties properties) {
        doConfigure(properties);
    }

    public void configure(String filename) {
        try {
            Properties properties = new Properties();
            try (FileInputStream in = new FileInputStream(filename)) {
                properties.load(in);
            }
            doConfigure(properties);
        } catch (IOException e) {
            System.err.println("Could not read configuration file from file ["
                    + filename + "].");
            System.err.println("Ignoring configuration file.");
            e.printStackTrace(System.err);
        }
    }

    /**
     * An empty Properties changes no setting, so this only marks LogFactory as initialised.
     */
    public void configureDefault() {
        Properties properties = new Properties();
        doConfigure(properties);
    }

    public void configureNoLogs() {
        configureDefault();
        // Sets the threshold to LOG_LEVEL_OFF, the top of the scale, after the factory has been
        // marked initialised.
        level = LOG_LEVEL_OFF;
    }

    public void configure(URL url) {
        Properties properties = new Properties();
        try {
            try (InputStream in = url.openStream()) {
                properties.load(in);
            }
            doConfigure(properties);
        } catch (IOException e) {
            System.err.println("Could not read configuration file from URL ["
                    + url + "].");
            System.err.println("Ignoring configuration file.");
            e.printStackTrace(System.err);
        }
    }

    /**
     * Synchronized so that concurrent configure calls cannot interleave their field writes.
     * Unknown keys are ignored. The boolean keys become true only for a case-insensitive "true",
     * so "yes" or "1" give false.
     */
    public final synchronized void doConfigure(Properties properties) {

        String key = null;

        // try to read a value for the given property
        for (Enumeration<Object> keys = properties.keys(); keys.hasMoreElements();) {
            // The cast assumes String keys; a non-String key in the Properties throws
            // ClassCastException.
            key = (String) keys.nextElement();
            String value = properties.getProperty(key);
            if (key == null)
                continue;
            if (key.equals("showLogName"))
                showLogName = value.equalsIgnoreCase("true");
            else if (key.equals("showShortName"))
                showShortName = value.equalsIgnoreCase("true");
            else if (key.equals("showDateTime"))
                showDateTime = value.equalsIgnoreCase("true");
            else if (key.equals("dateFormat"))
                dateFormat = value;
            else if (key.equals("level")) {
                // A non-numeric value throws NumberFormatException and an out-of-range value
                // throws RuntimeException. Either one ends the loop with earlier keys already
                // applied and initFlag left unset. For example, level=0 is rejected and level=7 is
                // accepted as LOG_LEVEL_OFF.
                int level = Integer.parseInt(value);
                if (level < LOG_LEVEL_ALL || level > LOG_LEVEL_OFF)
                    throw new RuntimeException("Invalid level");

                this.level = level;
            }

        }
        LogFactory.initFlag = true;
    }

    /**
     * Resets only the display settings and leaves level unchanged. The showLogName and dateFormat
     * values here differ from the field initialisers.
     */
    public void reset() {
        showLogName = false;
        showShortName = true;
        showDateTime = true;
        dateFormat = "yyyy/MM/dd HH:mm:ss:SSS zzz";
    }

    public void shutdown() {
    }
}
