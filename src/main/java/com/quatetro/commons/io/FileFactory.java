package com.quatetro.commons.io;

import java.io.File;

/**
 * Creates the File objects of the library.
 */
public class FileFactory
{
	public static File getFile(String path)
	{
		return new File(path);
	}

	public static File getFile(File dir, String name)
	{
		return new File(dir, name);
	}
}
