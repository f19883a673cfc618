package com.quatetro.lang;

import java.util.Enumeration;
import java.util.Locale;

/**
* This class is intended to provide utilities on Language instances
* such as getting Locales on them,
*/
public class LanguageManager 
{	
	/**
	* Get a Locale instance on the given HR Language so you can use standard 
	* API to format data according to conventions related to current language. 
	*
	* @see com.quatetro.lang.Language#getLocale()
	*/
	public static final Locale getLocale(Language _oLang) 
	{
		return _oLang.getLocale();
	}
	
	/**
	* Get the existing Languages as Enumeration of com.quatetro.lang.Language 
	* instances.
	* @see com.quatetro.lang.Language
	*/
	public static Enumeration<Language> getLanguages()
	{
		// Enumerates the shared instance table directly: each of the ten languages once, with
		// HRA_LANG_DEFAULT not repeated, in no fixed order.
		return com.quatetro.lang.Language.getInstanceTable().elements();
	}
}
