/*
 * Stores or clears the per-thread log file name under the MDC key read by ThreadFileAppender's
 * default constructor.
 */
package com.quatetro.logging;

import org.apache.log4j.MDC;

final public class ThreadLogFileName
{
    static final String MDC_KEY = "logfilename";
    
    public static void set(String _sFileName)
    {
        if (_sFileName != null)
            MDC.put(MDC_KEY, _sFileName);
        else
            MDC.remove(MDC_KEY);
    }

    /**
     * Joins the thread group and thread names with a hyphen, so thread "worker-1" in group "main"
     * gets "main-worker-1.log".
     */
    public static void setDefault()
    {
        set(Thread.currentThread().getThreadGroup().getName() + "-" +Thread.currentThread().getName() + ".log");
    }
}
