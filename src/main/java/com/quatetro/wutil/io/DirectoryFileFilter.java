package com.quatetro.wutil.io;

import java.io.File;
import java.io.FileFilter;

/**
 * Helper class that make a FileFilter accept only the directory
 */
public class DirectoryFileFilter implements FileFilter
{
	/**
	 * @see java.io.FileFilter#accept(java.io.File)
	 */
	public boolean accept(File _oFile)
	{
		// A path that does not exist is not a directory, so it is rejected as well.
		return _oFile.isDirectory();
	}
}
