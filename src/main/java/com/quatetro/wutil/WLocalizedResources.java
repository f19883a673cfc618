/*
 * Hands out one cached resource view per base name and language code, which reads strings through
 * a WStringXmlRes in that fixed language. Instances are made only by the static factory, which
 * keeps them in a shared table for reuse.
 */
package com.quatetro.wutil;

import java.util.Hashtable;
import java.util.Map;

public class WLocalizedResources {
  private char lang;
  private WStringXmlRes resources;
  
  private static Map<String, WLocalizedResources> all= new Hashtable<>();
  
  public static WLocalizedResources getLocalizedResources(String baseName, char lang, ClassLoader classLoader) {
    // E.g. base name "msgs" with 'D' gives the key "msgsD". The class loader is not part of the
    // key, so a later call with another loader gets the instance built with the first one.
    String key = baseName + lang;
    WLocalizedResources localRes = all.get(key);
    if (localRes == null) {
      localRes = new WLocalizedResources(baseName, lang, classLoader);
      all.put(key, localRes);
    }
    
    return localRes;
  }

  public static WLocalizedResources getLocalizedResources(String baseName, char lang) {
    return getLocalizedResources(baseName, lang, null);
  }

  private WLocalizedResources(String baseName, char lang, ClassLoader classLoader) {
    super();
    
    resources = new WStringXmlRes(baseName, classLoader);
    this.lang = lang;
  }
  
  public String getString(String id, String defaultValue, String ... args) {
    return resources.getString(this.lang, defaultValue, id, args);
  }
  
  public String getString(String id, String defaultValue) {
    return resources.getString(this.lang, defaultValue, id, new String[0]);
  }
  
  public Map<String, String> getAllStrings() {
    return resources.getAllStrings(this.lang);
  }
  
  public char getLanguage() {
    return this.lang;
  }
}
