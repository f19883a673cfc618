/*
 * Maps Java encoding names to XML encoding names through one static instance, which is filled with
 * two pairs when the class loads.
 */
package com.quatetro.wutil.xml;

import java.util.Hashtable;

/**
 * Class that define a map between Java encoding and XML encoding
 */
public class WXMLEncodingMap
{
	private Hashtable<String, String> m_oHash;
    
	private static WXMLEncodingMap g_oInstance;
	
	static 
	{
       g_oInstance = new WXMLEncodingMap();
       g_oInstance.put("UTF8","UTF-8");
       g_oInstance.put("ISO8859_1","ISO-8859-1");
    }
	
    private WXMLEncodingMap()
	{
		m_oHash = new Hashtable<String, String>();
	}

	private void put(String _sEncoding, String _sXmlEncoding)
	{
	  m_oHash.put(_sEncoding, _sXmlEncoding);
	}
	
	private String get(String _sEncoding)
	{
		// Upper-cases the key, so "utf8" finds "UTF-8"; the stored keys are already upper case to
		// match.
		return m_oHash.get(_sEncoding.toUpperCase());
	}
	
	public static String getXMLEncoding(String _sEnc)
	{
		String s = g_oInstance.get(_sEnc);
		if (null == s) 
		{ 
			// Any name outside the two stored pairs fails here with no message.
			throw new IllegalArgumentException(); 
		}
		return s;
	}
}
