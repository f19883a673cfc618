package com.quatetro.blob;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;

/**
 * A BLOB key is composed of the following elements:
 * <ul>
 * <li>An employee number (nudoss)
 * <li>A 2-char data structure
 * <li>A 2-char data section
 * <li>An item code of at most 6 chars
 * <li>A planning identifier (nulign)
 * </ul>
 * <p>
 * The serialized format is the following:
 * NUDOSS '_' STRUCTURE SECTION ITEM '_' NULIGN
 */
public class BlobKey implements Serializable, Comparable<BlobKey>
{
	/** Key pattern */
	private final static Pattern KEY_PATTERN = Pattern.compile("^(-?[0-9]+)_([A-Z0-9]{2})([A-Z0-9]{2})([A-Z0-9]{1,6})_(-?[0-9]+)$");
	/** No 'nulign' */
	public final static int UNDEFINED_NULIGN = -1000;
	/** Unique decimal format for integer parsing/printing */
	private final static DecimalFormat INTEGER_DECIMAL_FORMAT = new DecimalFormat("###################");
	
	/** Serial version UID */
	private static final long serialVersionUID = -2012631201150141777L;
	/** User number the BLOB belongs to */
	private final int nudoss;
	/** Data structure */
	private final String dataStructure;
	/** Data section */
	private final String dataSection;
	/** Item */
	private final String item;
	/** Planning number */
	private final int nulign;
	
	/**
	 * Creates a new BLOB key
	 * @param nudoss Employe number
	 * @param dataStructure Data structure
	 * @param dataSection Data section
	 * @param item Item
	 * @param nulign Planning number 
	 */
	public BlobKey(int nudoss, String dataStructure, String dataSection, String item, int nulign)
	{
		// Each blank check runs before the length check on the same value, so a null argument
		// fails here with IllegalArgumentException rather than a NullPointerException on length().
		// The constructor accepts any characters, but parse reads only uppercase letters and
		// digits, so only such keys come back equal after serialize and parse.
		Validate.isTrue(!StringUtils.isBlank(dataStructure), "The given data structure <" + dataStructure + "> is blank");
		Validate.isTrue(dataStructure.length() == 2, "The given data structure <" + dataStructure + "> must be a 2-char String");
		Validate.isTrue(!StringUtils.isBlank(dataSection), "The given data section <" + dataSection + "> is blank");
		Validate.isTrue(dataSection.length() == 2, "The given data section <" + dataSection + "> must be a 2-char String");
		Validate.isTrue(!StringUtils.isBlank(item), "The given item <" + item + "> is blank");
		Validate.isTrue(item.length() <= 6, "The given item <" + item + "> is too long. Item names are limited to 6 chars");
		this.nudoss = nudoss;
		this.dataStructure = dataStructure;
		this.dataSection = dataSection;
		this.item = item;
		this.nulign = nulign;
	}

	/**
	 * Creates a new BLOB key
	 * @param nudoss Employe number
	 * @param dataStructure Data structure
	 * @param dataSection Data section
	 * @param item Item
	 */
	public BlobKey(int nudoss, String dataStructure, String dataSection, String item)
	{
		// Defaults nulign to 0, not UNDEFINED_NULIGN, so the key is final whenever nudoss is zero
		// or more.
		this(nudoss, dataStructure, dataSection, item, 0);
	}

	/**
	 * Getter on data section
	 * @return String
	 */
	public final String getDataSection()
	{
		return this.dataSection;
	}

	/**
	 * Getter on data structure
	 * @return String
	 */
	public final String getDataStructure()
	{
		return this.dataStructure;
	}

	/**
	 * Getter on item code
	 * @return String
	 */
	public final String getItem()
	{
		return this.item;
	}

	/**
	 * Getter on Nudoss
	 * @return int
	 */
	public final int getNudoss()
	{
		return this.nudoss;
	}

	/**
	 * Getter on nulign
	 * @return int
	 */
	public final int getNulign()
	{
		return this.nulign;
	}
	
	/**
	 * Checks if this key has the given data structure
	 * @param dataStructure Data structure
	 * @return boolean
	 */
	public boolean matchsDataStructure(String dataStructure)
	{
		// The own field is never null after construction, so a null argument never matches.
		return StringUtils.equals(this.dataStructure, dataStructure);
	}

	/**
	 * Checks if this key has the given data section
	 * @param dataSection Data section
	 * @return boolean
	 */
	public boolean matchsDataSection(String dataSection)
	{
		return StringUtils.equals(this.dataSection, dataSection);
	}

	/**
	 * Checks if this key matches the given employe's number
	 * @param nudoss Employe's number
	 * @return boolean
	 */
	public boolean matchs(int nudoss)
	{
		return this.nudoss == nudoss;
	}

	/**
	 * Checks if this key matches the given employee's number and data structure
	 * @param nudoss Employe's number
	 * @param dataStructure Data structure
	 * @return boolean
	 */
	public boolean matchs(int nudoss, String dataStructure)
	{
		return matchs(nudoss) && matchsDataStructure(dataStructure); 
	}

	/**
	 * Checks if this key matches the given employee's number, data structure and data section
	 * @param nudoss Employe's number
	 * @param dataStructure Data structure
	 * @param dataSection Data section
	 * @return boolean
	 */
	public boolean matchs(int nudoss, String dataStructure, String dataSection)
	{
		return matchs(nudoss, dataStructure) && matchsDataSection(dataSection); 
	}
	
	/**
	 * Checks if this key matches the given employee's number, data structure, data section and planning number
	 * @param nudoss Employe's number
	 * @param dataStructure Data structure
	 * @param dataSection Data section
	 * @param nulign Planning number 
	 * @return boolean
	 */
	public boolean matchs(int nudoss, String dataStructure, String dataSection, int nulign)
	{
		// The item is not compared, so keys differing only by item all match.
		return matchs(nudoss, dataStructure, dataSection) && this.nulign == nulign; 
	}

	/**
	 * Returns string representation of this key
	 * @return String
	 */
	public String serialize()
	{
		// The format has no grouping separator, so numbers print as plain digits that parse can
		// read back. For example, nudoss 123, "S1", "D2", "IT" and nulign 0 give "123_S1D2IT_0".
		// The shared format is not thread-safe, so its use is serialized.
		synchronized (INTEGER_DECIMAL_FORMAT)
		{
			return new StringBuffer(512).append(INTEGER_DECIMAL_FORMAT.format(this.nudoss)).append("_").append(this.dataStructure).append(this.dataSection).append(this.item).append("_").append(INTEGER_DECIMAL_FORMAT.format(this.nulign)).toString();
		}
	}

	/**
	 * Parses the given string into a key
	 * @param string String to parse
	 * @return BlobKey
	 * @throws ParseException If an error occured during the parsing 
	 */
	public static BlobKey parse(String string) throws ParseException
	{
		if(string == null)
		{
			throw new IllegalArgumentException("The given string to parse is null");
		}

		// The pattern is anchored at both ends, so find() succeeds only when the whole string is a
		// key. After the first '_', the first four characters become structure and section, and
		// the rest up to the second '_' becomes the item.
		Matcher matcher = KEY_PATTERN.matcher(string);
		if(matcher.find())
		{
			// Digits past the int range make parseInt throw NumberFormatException, not
			// ParseException. The constructor then checks the parts again.
			int nudoss = Integer.parseInt(matcher.group(1));
			String dataStructure = matcher.group(2);
			String dataSection = matcher.group(3);
			String item = matcher.group(4);
			int nulign = Integer.parseInt(matcher.group(5));
			
			return new BlobKey(nudoss, dataStructure, dataSection, item, nulign);
		}
		else if(matcher.lookingAt())
		{
			throw new ParseException("Unable to parse String <" + string + "> as a Key", matcher.end());
		}
		else
		{
			throw new ParseException("Unable to parse String <" + string + "> as a Key", 0);
		}
	}
	
	/**
	 * This object is not clonable
	 */
	protected final Object clone() throws CloneNotSupportedException
	{
		// All fields are final and the strings immutable, so one key can be shared instead of
		// copied. Because this method is final, a subclass cannot reopen cloning.
		throw new CloneNotSupportedException();
	}
	
	/**
	 * Checks if incoming object is equals to this object
	 * A BLOB Key is equals to another object only if the other object is an instance of BlobKey and that all
	 * fields are equals.
	 * @param obj Incoming object
	 * @return boolean
	 */
	public final boolean equals(Object obj)
	{
		// Compares the same five fields as hashCode and compareTo, so equal keys hash alike and
		// compare as 0. Both methods are final, so a subclass cannot break that pairing.
		boolean equals = false;
		if(obj == null)
		{
			equals = false;
		}
		else if(obj == this)
		{
			equals = true;
		}
		else if(obj instanceof BlobKey)
		{
			final BlobKey key = (BlobKey) obj;
			equals = (this.nudoss == key.nudoss) && StringUtils.equals(this.dataStructure, key.dataStructure) && StringUtils.equals(this.dataSection, key.dataSection) && StringUtils.equals(this.item, key.item) && (this.nulign == key.nulign);
		}
		return equals;
	}
	
	/**
	 * Dumps this object as a readable String representation
	 */
	public String toString()
	{
		return new StringBuffer(1024).append("BlobKey[").append("nudoss=").append(this.nudoss).append(",dataStructure=").append(this.dataStructure).append(",dataSection=").append(this.dataSection).append(",item=").append(this.item).append(",nulign=").append(this.nulign).append("]").toString();
	}
	
	/**
	 * Returns the hash code for this object
	 * @return int
	 */
	public final int hashCode()
	{
		// Each field is folded in as hash * 53 + value, starting from 41, and int overflow simply
		// wraps. Keys with nudoss 0 and 1 already differ after the first step: 2173 against 2174.
		int hash = 41;
		hash = (hash * 53) + this.nudoss;
		if(this.dataStructure != null)
		{
			hash = (hash * 53) + this.dataStructure.hashCode();
		}
		if(this.dataSection != null)
		{
			hash = (hash * 53) + this.dataSection.hashCode();
		}
		if(this.item != null)
		{
			hash = (hash * 53) + this.item.hashCode();
		}
		hash = (hash * 53) + this.nulign;
		return hash;
	}

	/**
	 * Compares this BLOB key to the incoming BLOB key, by nudoss, data structure, data section, item and nulign in turn.
	 * @param key BLOB key
	 * @return int
	 */
	public int compareTo(BlobKey key)
	{
		// Order is nudoss, structure, section, item, then nulign. Strings compare by char code, so
		// digits sort before letters and "09" comes before "A0". The fields are never null, so the
		// String compareTo calls cannot fail.
		if (this.nudoss != key.nudoss)
		{
			return Integer.compare(this.nudoss, key.nudoss);
		}
		if (!StringUtils.equals(this.dataStructure, key.dataStructure))
		{
			return this.dataStructure.compareTo(key.dataStructure);
		}
		if (!StringUtils.equals(this.dataSection, key.dataSection))
		{
			return this.dataSection.compareTo(key.dataSection);
		}
		if (!StringUtils.equals(this.item, key.item))
		{
			return this.item.compareTo(key.item);
		}
		if (this.nulign != key.nulign)
		{
			return Integer.compare(this.nulign, key.nulign);
		}
		return 0;
	}
	
	/**
	 * Checks if this BlobKey is 'temporary'. This convention is defined as follow:
	 * <ul>
	 * <li>If nulign <= -1 the BLOB is said to be 'temporary'.
	 * <li>If nudoss < 0 the BLOB is said to be 'temporary'.
	 * </ul>
	 * @return boolean
	 * @see #isFinal() 
	 */
	public boolean isTemporary()
	{
		// UNDEFINED_NULIGN is -1000, so a key built with it is always temporary. A negative nudoss
		// makes a key temporary whatever its nulign.
		return (this.nulign <= -1) || (this.nudoss < 0);
	}
	
	/**
	 * Checks if this BLOB Key is 'final', that is not {@link #isTemporary() temporary}.
	 * @return boolean
	 */
	public boolean isFinal()
	{
		return !isTemporary();
	}
}
