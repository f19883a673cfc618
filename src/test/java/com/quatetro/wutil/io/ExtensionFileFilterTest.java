/*
 * Checks the extension-based file filters against a temporary folder holding three files and one
 * subdirectory.
 */
package com.quatetro.wutil.io;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExtensionFileFilterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void extensionFilters() throws Exception {
		File dir = tmp.getRoot();
		tmp.newFile("a.TXT");
		tmp.newFile("b.xml");
		tmp.newFile("c.jar");
		tmp.newFolder("d");
		ExtensionFileFilter txt = new ExtensionFileFilter(".txt");
		// Matching ignores case on both sides, so the ".Txt" pattern selects "a.TXT".
		assertArrayEquals(new String[] { "a.TXT" }, dir.list(new ExtensionFilenameFilter(".Txt")));
		assertEquals(1, dir.listFiles(txt).length);
		// The negation leaves three of the four entries, and the folder d is one of them.
		assertEquals(3, dir.listFiles(txt.not()).length);
		assertEquals(3, dir.list(new ExtensionFilenameFilter(".txt", false)).length);
		assertEquals(2, dir.listFiles(new MultiExtensionFileFilter(new String[] { ".xml", ".txt" })).length);
		assertArrayEquals(new File[] { new File(dir, "d") }, dir.listFiles(new DirectoryFileFilter()));
		// A pattern without a leading dot and a bare dot are both expected to fail at
		// construction.
		for (String bad : new String[] { "txt", "." }) {
			try {
				new ExtensionFileFilter(bad);
				fail(bad);
			} catch (IllegalArgumentException expected) {
			}
		}
	}
}
