package com.quatetro.wutil.io;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filter a File on its extension
 */
public class ExtensionFilenameFilter implements FilenameFilter
{
	/**
	 * Delegates to an ExtensionFileFilter so both filter kinds apply the same matching rules.
	 */
	private ExtensionFileFilter m_innerFilter;
	
	/**
	 * Contruct a filter that accept only files with the given extension(_sExtension).
	 */
	public ExtensionFilenameFilter(String _sExtension)
	{
		m_innerFilter = new ExtensionFileFilter(_sExtension);
	}
	
	/**
	 * Create a filter that accept or not files that matches an extension. the _sExtension must start with the dot.
	 */
	public ExtensionFilenameFilter(String _sExtension, boolean _bAccept)
	{
		m_innerFilter = new ExtensionFileFilter(_sExtension, _bAccept);
	} 
	
	/**
	 * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
	 */
	public boolean accept(File _oDir, String _sName)
	{
		// Joins directory and name so the inner filter sees the same path that a File-based
		// listing would give it.
		File oRealFile = new File(_oDir, _sName);
		return m_innerFilter.accept(oRealFile);
	}	
}
