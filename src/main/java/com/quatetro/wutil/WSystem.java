/*
 * Small system helpers: the platform file separator, and a single info log entry listing JDBC
 * driver and database details read from DatabaseMetaData.
 */
package com.quatetro.wutil;

import com.quatetro.hrkernel.KERNLLogger;
import com.quatetro.util.TString;

import java.sql.DatabaseMetaData;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * This class is a wrapper for the standard java.lang.System functions
 * in order to provide more information than the standard ones
 */
public class WSystem {
  public static String getFileSeparator() {
    return System.getProperty("file.separator");
  }
  
  public static void logDatabaseMetadata(DatabaseMetaData metaData)
  {
    // Metadata is queried only when info logging is on, so no driver calls are made otherwise.
    if (KERNLLogger.main.isInfoEnabled()) {
      try {
        StringBuffer buffer = new StringBuffer(512);
        
        // The TreeMap orders the lines by key name, so the log lists database.product.name first
        // and url last.
        TreeMap<String, Object> map = new TreeMap<>();
        map.put("database.product.name", metaData.getDatabaseProductName());
        map.put("database.product.version", metaData.getDatabaseProductVersion());
        map.put("driver.major.version", new Integer(metaData.getDriverMajorVersion()));
        map.put("driver.minor.version", new Integer(metaData.getDriverMinorVersion()));
        map.put("driver.name", metaData.getDriverName());
        map.put("driver.version", metaData.getDriverVersion());
        map.put("max.statement.length", new Integer(metaData.getMaxStatementLength()));
        map.put("url", metaData.getURL());
        
        Iterator<String> it = map.keySet().iterator();
        while (it.hasNext()) {
          String key = it.next();
          
          // Each entry becomes a line indented one level, in key=value form.
          TString.appendIndent(buffer, key.toString(), 1).append ("=").append(map.get(key));
          TString.appendLine(buffer);
        }
        
        KERNLLogger.main.info("1010", buffer);
      }
      catch (Throwable t)
      {
        // Any failing metadata call ends the whole block, and only the error text is logged, not a
        // partial list.
        KERNLLogger.main.info("1011", t.toString());
      }
    }
  }
}
