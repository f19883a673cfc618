package com.quatetro.wutil.io;

import java.io.File;
import java.io.FileFilter;

/**
 * Filter a File on its extension
 * This class use ExtensionFileFilter internaly
 */
public class MultiExtensionFileFilter implements FileFilter
{
  private String[] m_aExtensions;
  
  /**
   * Create a filter that accept files based on multiple extension.The extensions must start with the dot.
   * Example:
   *   new String[]{.txt, .xml}   will accept all the text files and the xml files
   */
  public MultiExtensionFileFilter(String[] _aExtensions)
  {
  	// The array is kept, not copied, so later changes by the caller change what is accepted.
  	m_aExtensions = _aExtensions;
  }
  
  public boolean accept(File _oFile)
  {
  	// An empty array accepts nothing. Extensions are checked on each call, so an invalid one only
  	// throws IllegalArgumentException inside accept(), not at construction.
  	for (int i = 0; i < this.m_aExtensions.length; i++)
		{
    	FileFilter oFilter = new ExtensionFileFilter(m_aExtensions[i]);
    	      
    	if (oFilter.accept(_oFile))
    	{
    	  return true;  		
    	}
		}
  	
  	return false;
  }

	/**
	 * Joins dir and name and applies the same extension test.
	 */
	public boolean accept(File dir, String name)
	{
		File fileFull = new File(dir, name);
		return this.accept(fileFull);
	}	
}
