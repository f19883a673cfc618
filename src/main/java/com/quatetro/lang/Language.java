package com.quatetro.lang;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/**
* This class provides language utilities :
* - pick up language from a locale, a String or a letter ('A', 'K', 'U',...),
* - get some language specific objects : locales, labels,...
*
* <p>The list of language instances is (keys are language codes):
*<UL>
*<LI>HRA_LANG_US_ENGLISH_VALUE : default language,
*<LI>HRA_LANG_DUTCH_VALUE,
*<LI>HRA_LANG_ENGLISH_VALUE (=HRA_LANG_ENGLISH)
*<LI>HRA_LANG_ITALIAN_VALUE, 
*<LI>HRA_LANG_FRENCH_VALUE, 
*<LI>HRA_LANG_SPANISH_VALUE, 
*<LI>HRA_LANG_GERMAN_VALUE,
*<LI>HRA_LANG_BRAZILIAN_VALUE,
*<LI>HRA_LANG_ARABIC_VALUE,
*<LI>HRA_LANG_RUSSIAN_VALUE,
*</UL>
*/
public final class Language 
{
	/**
	 * These one-letter codes are the keys of the instance table. fromChar matches them
	 * case-sensitively, so 'f' is not French.
	 */
	public static final char HRA_LANG_US_ENGLISH_VALUE = 'U';
	public static final char HRA_LANG_DUTCH_VALUE      = 'N';
	public static final char HRA_LANG_ENGLISH_VALUE    = 'K';
	public static final char HRA_LANG_ITALIAN_VALUE    = 'I';  
	public static final char HRA_LANG_FRENCH_VALUE     = 'F'; 
	public static final char HRA_LANG_SPANISH_VALUE    = 'E'; 
	public static final char HRA_LANG_GERMAN_VALUE     = 'D'; 
	public static final char HRA_LANG_BRAZILIAN_VALUE  = 'B';
	public static final char HRA_LANG_ARABIC_VALUE     = 'A';
	public static final char HRA_LANG_RUSSIAN_VALUE    = 'R';
	public static final char HRA_LANG_DEFAULT_VALUE    = HRA_LANG_US_ENGLISH_VALUE;

	/**
	 * Each constructor call registers its instance under its code. Two entries with the same code
	 * would overwrite each other in the table.
	 */
	public static final Language HRA_LANG_BRAZILIAN   = new Language(HRA_LANG_BRAZILIAN_VALUE, new Locale("pt",""),	   "BRAZILIAN");
	public static final Language HRA_LANG_ARABIC      = new Language(HRA_LANG_ARABIC_VALUE,    new Locale("ar",""), 	   "ARABIC");
	public static final Language HRA_LANG_GERMAN      = new Language(HRA_LANG_GERMAN_VALUE, 	 Locale.GERMAN,		   "GERMAN");
	public static final Language HRA_LANG_SPANISH     = new Language(HRA_LANG_SPANISH_VALUE,   new Locale("es",""), 	   "SPANISH");
	public static final Language HRA_LANG_FRENCH 	  = new Language(HRA_LANG_FRENCH_VALUE,	 	 Locale.FRENCH,		   "FRENCH");
	public static final Language HRA_LANG_ITALIAN     = new Language(HRA_LANG_ITALIAN_VALUE, 	 Locale.ITALIAN, 	   "ITALIAN");
	public static final Language HRA_LANG_ENGLISH     = new Language(HRA_LANG_ENGLISH_VALUE,	 Locale.ENGLISH, 	   "ENGLISH-UK");
	public static final Language HRA_LANG_DUTCH       = new Language(HRA_LANG_DUTCH_VALUE,  new Locale("nl", ""), 	  	   "DUTCH");
	/**
	 * Shares Locale.ENGLISH with HRA_LANG_ENGLISH, so fromLocale cannot tell UK and US English
	 * apart.
	 */
	public static final Language HRA_LANG_US_ENGLISH  = new Language(HRA_LANG_US_ENGLISH_VALUE,Locale.ENGLISH,	   "ENGLISH-US");
	public static final Language HRA_LANG_RUSSIAN 	  = new Language(HRA_LANG_RUSSIAN_VALUE,   new Locale("ru", ""), "RUSSIAN");
	/**
	 * An alias of the US English instance, not a new entry; the table holds ten languages.
	 */
	public static final Language HRA_LANG_DEFAULT 	  = HRA_LANG_US_ENGLISH;

	// instances
	private String 		m_sIndependantLabel;
	private char   		m_cCode;
	private Locale 		m_oLocale;
	/**
	 * This field must have no initializer. Static initializers run in text order after the
	 * constants above have filled the table, and an initializer here would replace it with an
	 * empty one.
	 */
	private static 	Hashtable<Character, Language> g_oInstances;

	/**
	* Gets an existing instance of Language class for the given locale. If the Locale language 
	* of given locale is not known, <i>US English (HRA_LANG_US_ENGLISH)</i> is picked up.
	* 
	* @return 	an existing instance of a Language matching with locale, else <i>HRA_LANG_US_ENGLISH</i>
	* @see Locale
	*/
	public static Language fromLocale(Locale locale) 
	{
		Language curLanguage = null;
		
		// Returns the first instance whose locale language matches, ignoring country and variant.
		// For "en" either English entry may come first, because Hashtable enumeration order is
		// unspecified.
		Enumeration<Language> elements = g_oInstances.elements();
		while(elements.hasMoreElements()) 
		{
			curLanguage = elements.nextElement();
			if (locale.getLanguage().equals(curLanguage.getLocale().getLanguage()))
				return(curLanguage);
		}
		return HRA_LANG_DEFAULT;
	}


	/**
	* Gets an existing instance of a Language for the given language id.
	* 
	* @param 	languageId a String whitch begin with :
	*		<UL>
	*		<li>A : Arabic
	*		<li>B : Brazilian
	*		<li>D : German
	*		<li>E : Spanish
	*		<li>F : French
	*		<li>I : Italian
	*		<li>K : English UK
	*		<li>N : Dutch
	*		<li>R : Russian
	*		<li>U : US English
	*		</UL>
	* @return 	an existing instance of a Language matching with languageId, else <i>HRA_LANG_US_ENGLISH</i>.
	*/
	public static Language fromString(String languageId) throws InvalidLanguageException 
	{	
		if (languageId == null || languageId.trim().equals(""))
			throw new InvalidLanguageException("The given language <" + languageId + "> is blank");
		// Only the first character after trimming counts: " FRENCH" gives 'F'. Unknown letters
		// fall back to US English rather than throwing.
		return fromChar(languageId.trim().charAt(0));
	}

	/**
	* Gets an existing instance of a Language for the given letter id if it exists ('A','B','D',...).
	*
	* @param 	languageId a char matching with the first letter of a String representing a language :
	*		<UL>
	*		<li>A : Arabic
	*		<li>B : Brazilian
	*		<li>D : German
	*		<li>E : Spanish
	*		<li>F : French
	*		<li>I : Italian
	*		<li>K : English UK
	*		<li>N : Dutch
	*		<li>R : Russian
	*		<li>U : US English
	*		</UL>
	* @return 	an existing instance of a Language matching with languageId if it exists, else <i>HRA_LANG_US_ENGLISH</i>.
	*/
	public static Language fromChar(char languageId) throws InvalidLanguageException 
	{
		Language language = g_oInstances.get(new Character(languageId));
		return (language != null ? language : HRA_LANG_DEFAULT);
	}
	
	/**
	* Creates Language instances...
	*/
	private Language(char code, Locale locale, String label) 
	{
		// The table is created by the first constant constructed during class initialization.
		synchronized(Language.class) 
		{
			if (g_oInstances==null)
				g_oInstances = new Hashtable<Character, Language>();
		}
		m_cCode 				= code;
		m_oLocale				= locale;
		m_sIndependantLabel = label; 

		g_oInstances.put(new Character(code), this);
	}
	
	/**
	* Get the letter code matching with a given language.
	* 
	* @return 	a char representing the given language.
	*/
	public char getCode() 
	{
		return(m_cCode);
	}

	/**
	* Get the locale matching with a given language. If the language have not an associated locale,
	* the English locale is returned. Use this method to format data according to local norms.
	* 
	* @return 	the Locale matching with the language else and english locale else.
	*/
	public Locale getLocale() 
	{
		return(m_oLocale != null ? m_oLocale : Locale.ENGLISH);
	}

	/**
	* Get the String code (one letter) matching with a given language. 
	* To know more over this code see getCode().
	* 
	* @return 	a one letter String representing the given language.
	*/
	public String getCodeAsString() 
	{
		return(String.valueOf(m_cCode));
	}

	/**
	* Get a String which is an independant semantic definition of the language 
	* ("ENGLISH-US" for English US for example). This can be used as internationalization
	* key to get a specific value for the language.
	* 
	* @return 	a string representing language independant value.
	*/
	@Override
	public String toString() 
	{
		return(getLabel());
	}
	
	/**
	* Get a String which is an independant semantic definition of the language 
	* ("ENGLISH-US" for English US for example). This can be used as internationalization
	* key to get a specific value for the language.
	* 
	* @return 	a string representing the given language.
	* @see Object.toString()
	*/
	public String getLabel() 
	{
		return(m_sIndependantLabel);
	}
	
	/**
	* Get the table holding instances of available Languages.
	* @return the table of Language instances
	*/
	static Hashtable<Character, Language> getInstanceTable()
	{
		// Returns the live table, not a copy, so changes to it affect every lookup.
		return g_oInstances;
	}
}
