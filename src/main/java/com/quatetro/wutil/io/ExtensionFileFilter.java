package com.quatetro.wutil.io;

import java.io.File;
import java.io.FileFilter;

/**
 * Filter a File on its extension
 */
public class ExtensionFileFilter implements FileFilter
{
	private String m_sExtension;
	private boolean m_bAcceptExtension;
	
	/**
	 * Create a filter that accept an extension. the _sExtension must start with the dot.
	 * Example:
	 *   .txt   will filter any text  files and must be use this way  File[] aTxtFile = oDir.listFiles(new ExtensionFileFilter(.txt));
	 *   .xml   will filter any XML  files and must be use this way  File[] aTxtFile = oDir.listFiles(new ExtensionFileFilter(.xml));
	 *   .bak will exclude bak files and must be use this way  File[] aTxtFile = oDir.listFiles(new ExtensionFileFilter(.bak).not());
	 */
	public ExtensionFileFilter(String _sExtension)
	{
		this.initialize(_sExtension);
		m_bAcceptExtension = true;
	}
	
	/**
	 * Create a filter that accept or not files that matches an extension. the _sExtension must start with the dot.
	 */
	public ExtensionFileFilter(String _sExtension, boolean _bAccept)
	{
		this.initialize(_sExtension);
		m_bAcceptExtension = _bAccept;
	}

	private void initialize(String _sExtension)
	{
		// The extension must be a dot followed by at least one character, e.g. ".x". A null
		// extension throws NullPointerException here.
		if ((_sExtension.length() >= 2) && (_sExtension.indexOf('.') == 0))
		{
			// Stored lower-cased so that matching in accept() ignores case, e.g. ".TXT" matches
			// "a.txt".
			m_sExtension = _sExtension.toLowerCase();
			// Both constructors set the flag again after this call, so the value given to the
			// constructor wins.
			m_bAcceptExtension = true;
		}
		else
		{
			throw new IllegalArgumentException("Extension " + _sExtension + " must start with a dot.");
		}
	}
	
	/**
	 * @see java.io.FileFilter#accept(java.io.File)
	 */
	public boolean accept(File _oFile)
	{
		String sPath = _oFile.getPath();
		int nLen = sPath.length();
		// A path shorter than the extension is always rejected, even when the filter is inverted
		// with not().
		if (nLen >= m_sExtension.length())
		{
			// Compares the end of the whole path, not the text after the last dot, so "a.b.txt"
			// and a directory named "x.txt" both match ".txt".
			sPath = sPath.substring(nLen - m_sExtension.length(), nLen);
			sPath = sPath.toLowerCase();
			if (sPath.equals(m_sExtension))
			{ 
				return m_bAcceptExtension; 
			}
			else
			{ 
				return !m_bAcceptExtension; 
			}
		}
		else
		{
			return false;
		}
	}

	/**
	 * Returns a new filter on the same extension with the accept/reject decision inverted.
	 */
	public ExtensionFileFilter not()
	{
		// m_sExtension is already lower-case and starts with a dot, so it passes initialize()
		// again.
		return new ExtensionFileFilter(m_sExtension, !m_bAcceptExtension);		
	}
}
