package com.quatetro.blob;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Description of a stored BLOB.
 */
public class BlobDescription implements Serializable
{
	/**
	 * Mutable holder for a stored BLOB's metadata. It carries the same nudoss, structure, section,
	 * item and nulign as BlobKey, plus theme, storage, filename and last update time. Unlike
	 * BlobKey, no setter checks its value, so blanks, nulls and any length are kept as given.
	 */
	private static final long serialVersionUID = -3502577566830502639L;

	/** Employee number */
	private int nudoss;
	/** Data structure */
	private String dataStructure;
	/** Data section */
	private String dataSection;
	/** Item */
	private String item;
	/** Planning number */
	private int nulign;
	/** Theme name */
	private String theme;
	/** Last update timestamp */
	private Timestamp lastUpdateTimestamp;
	/** Storage */
	private String storage;
	/** Filename */
	private String filename;
	
	/**
	 * Getter on data section
	 * @return String
	 */
	public String getDataSection()
	{
		return this.dataSection;
	}
	
	/**
	 * Setter on data section
	 * @param dataSection Data section
	 */
	public void setDataSection(String dataSection)
	{
		this.dataSection = dataSection;
	}
	
	/**
	 * Getter on data structure
	 * @return String
	 */
	public String getDataStructure()
	{
		return this.dataStructure;
	}
	
	/**
	 * Setter on data structure 
	 * @param dataStructure Data structure
	 */
	public void setDataStructure(String dataStructure)
	{
		this.dataStructure = dataStructure;
	}
	
	/**
	 * Getter on filename
	 * @return String
	 */
	public String getFilename()
	{
		return this.filename;
	}
	
	/**
	 * Setter on filename
	 * @param filename Filename
	 */
	public void setFilename(String filename)
	{
		this.filename = filename;
	}
	
	/**
	 * Getter on item
	 * @return String
	 */
	public String getItem()
	{
		return this.item;
	}
	
	/**
	 * Setter on item
	 * @param item Item
	 */
	public void setItem(String item)
	{
		this.item = item;
	}
	
	/**
	 * Getter on last update timestamp 
	 * @return Timestamp
	 */
	public Timestamp getLastUpdateTimestamp()
	{
		return this.lastUpdateTimestamp;
	}
	
	/**
	 * Setter on last update timestamp
	 * @param lastUpdateTimestamp Last update timestamp
	 */
	public void setLastUpdateTimestamp(Timestamp lastUpdateTimestamp)
	{
		// The Timestamp reference is stored as passed, so later changes to that object show
		// through this description.
		this.lastUpdateTimestamp = lastUpdateTimestamp;
	}
	
	/**
	 * Getter on nudoss
	 * @return int
	 */
	public int getNudoss()
	{
		// Numbers default to 0 until set, and a BlobKey built from 0 and 0 counts as final, not
		// temporary.
		return this.nudoss;
	}
	
	/**
	 * Setter on nudoss
	 * @param nudoss Nudoss
	 */
	public void setNudoss(int nudoss)
	{
		this.nudoss = nudoss;
	}
	
	/**
	 * Getter on nulign
	 * @return int
	 */
	public int getNulign()
	{
		return this.nulign;
	}
	
	/**
	 * Setter on nulign
	 * @param nulign Nulign
	 */
	public void setNulign(int nulign)
	{
		this.nulign = nulign;
	}
	
	/**
	 * Getter on storage
	 * @return String
	 */
	public String getStorage()
	{
		return this.storage;
	}
	
	/**
	 * Setter on storage
	 * @param storage Storage
	 */
	public void setStorage(String storage)
	{
		this.storage = storage;
	}
	
	/**
	 * Getter on theme
	 * @return String
	 */
	public String getTheme()
	{
		return this.theme;
	}
	
	/**
	 * Setter on theme
	 * @param theme Theme name
	 */
	public void setTheme(String theme)
	{
		this.theme = theme;
	}
}
