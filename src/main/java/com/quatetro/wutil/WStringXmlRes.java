/*
 * Loads localized strings from XML resource files found through a class loader and caches them in
 * static tables shared by all instances, keyed by file prefix and lowercased language. getString
 * looks a message up by id, falls back to the caller's default, then fills the $1, $2, ...
 * placeholders through replaceParams. A second cache holds TMX documents for the static default
 * language, which updateDocumentTMX uses to localize a DOM document or file, or to clean it when
 * none is found.
 */
package com.quatetro.wutil;

import com.quatetro.hrkernel.KERNLLogger;
import com.quatetro.wutil.xml.WXMLTools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class WStringXmlRes {

  public static String getDefaultLanguage() {
    return defaultLanguage;
  }

  public static void setDefaultLanguage(String language) {
    defaultLanguage = language;
  }

  private ClassLoader classLoader;

  private String filePrefix;

  /**
   * Parsed id-to-text maps per resource key, shared by every instance and never cleared here.
   */
  private static Hashtable<String, Map<String, String>> bundles = new Hashtable<>();

  private static Hashtable<String, Document> tmxDocuments = new Hashtable<>();
  
  private static String defaultLanguage = "u";

  public WStringXmlRes(String filePrefix) {
    this(filePrefix, null);
  }

  public WStringXmlRes(String filePrefix, ClassLoader classLoader) {
    this.filePrefix = filePrefix;
    this.classLoader = classLoader;
  }

  protected Map<String, String> getResMap(String language) {
    // E.g. prefix "res/msgs" with "U" gives key "res/msgs_u" and file "res/msgs_u.xml". Case is
    // folded with Locale.ENGLISH, so the key does not depend on the default locale.
    String sKey = filePrefix + "_" + language.toLowerCase(Locale.ENGLISH);
    Map<String, String> map = bundles.get(sKey);
    if (map == null)
      try {
        ClassLoader loader = classLoader != null ? classLoader : getClass().getClassLoader();
        InputStream inputStream = loader.getResourceAsStream(sKey + ".xml");
        // A missing file leaves map null and uncached, so callers get their default text and the
        // file is looked up again on the next call.
        if (inputStream!=null)
        {
        Document document = WXMLTools.loadXMLDocument(inputStream);
          map = new HashMap<>();
          Element root = document.getDocumentElement();
          NodeList lst = root.getChildNodes();
          for (int i = 0; i < lst.getLength(); i++) {
            // Only element children of the root are read; text and comment nodes between them are
            // skipped. An element without an Id attribute is stored under the empty string, and an
            // empty element stores null, which getString treats as missing.
            if (lst.item(i) instanceof Element) {
              Element entry = (Element) lst.item(i); // entry
              String id = entry.getAttribute("Id");
              Node firstChild = entry.getFirstChild();
              String value = firstChild==null ? null : firstChild.getNodeValue();
              map.put(id, value);
    }
  }

  bundles.put(sKey, map);
        }
      } catch (Exception e) {
        // Failures are logged rather than thrown, and nothing is cached for the key, so the next
        // call tries again.
        KERNLLogger.main.error("9999",e);
    }
    return map;
  }
  
  protected Document getTMXDocument(String language) {
	    String sKey = filePrefix + "_" + "tmx" + "_" + language.toLowerCase(Locale.ENGLISH);
	    Document document = tmxDocuments.get(sKey);
	    if (document == null) {
	      try {
	    	// A missing file is logged as a warning and looked up again on the next call.
	    	ClassLoader loader = classLoader != null ? classLoader : getClass().getClassLoader();
	    	InputStream inputStream = loader.getResourceAsStream(sKey + ".xml");
	    	if (inputStream!=null) {
	    	  document = WXMLTools.loadXMLDocument(inputStream);
	    	  tmxDocuments.put(sKey, document);
	    	}
	    	else KERNLLogger.main.warn("2003", sKey + ".xml");
	      } catch (Exception e) {
	    	KERNLLogger.main.error("9999",e);
	      }
	    }
	    return document;
	  }

  /**
   * Finds the expression localized in the resource file of the
   * given language. If no resource file or no message is found, the
   * default message is returned.
   * @param language Language for the resource file.
   * @param defaultMessage Default message to be returned if no message is found;
   * null is treated as an empty string.
   * @param id Identifier for searched message.
   * @return Localized value, or the default message if the value for the specified id
   * is not found.
   */
  public final String getString(String language, String defaultMessage, String id) {
    // A null language becomes "", so the lookup uses the prefix followed by "_", e.g.
    // "res/msgs_.xml".
    if (language == null) language = "";
    if (defaultMessage == null) defaultMessage = "";
    Map<String, String> messages = getResMap(language);
    if (messages == null) {
        return defaultMessage;
      } 
    String value = messages.get(id);
    return value == null ? defaultMessage : value;
  }

  public final String getString(String language, String defaultMessage, String id, String[] arguments) {
    String s = getString(language, defaultMessage, id);
    if (arguments == null) return s;
    return replaceParams(s, arguments);
  }

    /**
     * Replaces each $n with arguments[n-1], resuming each search after the inserted text, so an
     * argument containing "$1" is not expanded again. E.g. "$1 of $2" with {"3","5"} gives "3 of
     * 5". A null argument is inserted as "null", and starting at minus the argument length makes
     * the first search begin at index 0.
     */
    protected final String replaceParams(String string, String[] arguments) {
        for (int i=0; i < arguments.length; i++) {
          String arg = arguments[i];
          if (arg == null) arg = "null";
          int iDol = -arg.length();
          String sDol = "$" + Integer.toString(i+1);
          while ((iDol = string.indexOf(sDol, iDol + arg.length())) >= 0) {
            StringBuffer buf = new StringBuffer(string);
            buf.replace(iDol, iDol + sDol.length(), arg);
            string = buf.toString();
          }
        }
        return string;
    }

  public final String getString(String defaultMessage, String id) {
    // Uses the static default language, "u" unless changed through setDefaultLanguage, which
    // affects every instance.
    return getString(defaultLanguage, defaultMessage, id);
  }

  public final String getString(String defaultMessage, String id, String[] arguments) {
    return getString(defaultLanguage, defaultMessage, id, arguments);
  }

  public final String getString(char language, String defaultMessage, String id) {
    return getString(String.valueOf(language), defaultMessage, id);
  }

  public final String getString(char language, String defaultMessage, String id, String[] arguments) {
    return getString(String.valueOf(language), defaultMessage, id, arguments);
  }

  public final Map<String, String> getAllStrings(String language) {
    Map<String, String> messages = getResMap(language);
    // Null when no resource file loaded; otherwise a read-only view, so callers cannot alter the
    // cached map seen by other instances.
    if (messages == null) return null;
    return Collections.unmodifiableMap(messages);
  }

  public final Map<String, String> getAllStrings(char language) {
    return getAllStrings(String.valueOf(language));
  }

  public final void updateDocumentTMX(Document document) throws XPathExpressionException {
	// Always uses the static default language; without a TMX file the document is cleaned instead
	// of localized.
	Document tmxDocument = getTMXDocument(defaultLanguage);
	if (null != tmxDocument) {
	  WXMLTools.localizeDocumentTMX(document, tmxDocument);
	} else {
	  WXMLTools.cleanDocumentTMX(document);	
	}
  }

  public final void updateDocumentTMX(File file) throws IOException, SAXException, ParserConfigurationException, XPathExpressionException {
	// Loads the file namespace-aware, updates it, then writes it back over the same file.
	Document doc = WXMLTools.loadXMLDocumentNS(file);
	updateDocumentTMX(doc); 
	WXMLTools.saveXMLDocument(doc, file);
  }
}
