/*
 * Covers WFile's helpers on real files in a temporary folder: zipping and unzipping, building
 * archives, and refusing zip entries that resolve outside the target. It also covers copying,
 * cleaning and deleting, CRC and MD5 sums, text and byte I/O, and temporary files. tree builds the
 * small hierarchy shared by several tests. names lists a zip's entry names sorted, so the
 * assertions do not depend on the order entries were written.
 */
package com.quatetro.wutil;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.quatetro.wutil.io.ExtensionFileFilter;

public class WFileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** src/a.txt "abc" and src/sub/b.txt "b" */
	private File tree() throws IOException {
		File src = tmp.newFolder("src");
		WFile.writeString(new File(src, "a.txt"), "abc");
		// The sub directory has to exist before b.txt can be written into it.
		WFile.mkdir(new File(src, "sub"));
		WFile.writeString(new File(src, "sub/b.txt"), "b");
		return src;
	}

	private static List<String> names(File zip) throws IOException {
		List<String> names = new ArrayList<>();
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				names.add(e.getName());
			}
		}
		// A null comparator sorts the names in natural String order.
		names.sort(null);
		return names;
	}

	@Test
	public void zipThenUnzip() throws Exception {
		File src = tree();
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		// Unzipped files land under out/src, so zipDirectory keeps the directory's own name as the
		// entry prefix.
		WFile.zipDirectory(src, zip);
		File out = tmp.newFolder("out");
		WFile.unzip(new ZipInputStream(new ByteArrayInputStream(zip.toByteArray())), out, false);
		assertEquals("abc", WFile.readString(new File(out, "src/a.txt")));
		assertEquals("b", WFile.readString(new File(out, "src/sub/b.txt")));
		File flat = tmp.newFolder("flat");
		// With the flat flag, entry paths are dropped: b.txt lands directly in flat, which then
		// holds just two files.
		WFile.unzip(new ZipInputStream(new ByteArrayInputStream(zip.toByteArray())), flat, true);
		assertEquals("b", WFile.readString(new File(flat, "b.txt")));
		assertEquals(2, flat.list().length);

		File archive = tmp.newFile("archive.zip");
		// The flag chooses whether subdirectories are included: true adds sub/b.txt, false keeps
		// only a.txt. Entry names are relative to src, and each call replaces the archive's
		// previous content.
		WFile.archiveDirectory(archive, src, true);
		assertEquals(List.of("a.txt", "sub/b.txt"), names(archive));
		WFile.archiveDirectory(archive, src, false);
		assertEquals(List.of("a.txt"), names(archive));
		// With false, archiveFiles stores bare file names, so sub/b.txt is stored as b.txt.
		WFile.archiveFiles(archive, new File[] { new File(src, "sub/b.txt"), new File(src, "a.txt") }, false);
		assertEquals(List.of("a.txt", "b.txt"), names(archive));
		WFile.zipFile(new File(src, "a.txt"), new FileOutputStream(archive));
		assertEquals(List.of("a.txt"), names(archive));
	}

	@Test
	public void unzipRefusesEntriesOutsideTheTarget() throws Exception {
		File target = tmp.newFolder("target");
		// Each name resolves outside target: the parent directory, the parent reached through a
		// subdirectory, and a sibling whose path begins with the same text as target.
		for (String name : new String[] { "../x", "a/../../x", "../target2/x" }) {
			ByteArrayOutputStream zip = new ByteArrayOutputStream();
			try (ZipOutputStream out = new ZipOutputStream(zip)) {
				out.putNextEntry(new ZipEntry(name));
				out.write(1);
			}
			// Both the path-keeping mode and the flat mode must reject each of these names with an
			// IOException.
			for (boolean flat : new boolean[] { false, true }) {
				try {
					WFile.unzip(new ZipInputStream(new ByteArrayInputStream(zip.toByteArray())), target, flat);
					fail(name);
				} catch (IOException expected) {
				}
			}
		}
		// No file may have been written outside target before the exception.
		assertFalse(new File(tmp.getRoot(), "x").exists());
		assertFalse(new File(tmp.getRoot(), "target2").exists());
	}

	@Test
	public void deleteCleanAndCopy() throws Exception {
		File src = tree();
		File dst = tmp.newFolder("dst");
		WFile.copyDirContentToDir(src, dst);
		assertEquals("b", WFile.readString(new File(dst, "sub/b.txt")));
		// Only the extension is matched without regard to case: a.TXT finds a.txt, but A.txt does
		// not. A missing file or missing parent directory gives false.
		assertTrue(WFile.existsIgnoreExtCase(new File(dst, "a.TXT")));
		assertFalse(WFile.existsIgnoreExtCase(new File(dst, "A.txt")));
		assertFalse(WFile.existsIgnoreExtCase(new File("none.txt")));
		assertFalse(WFile.existsIgnoreExtCase(new File(dst, "none/a.txt")));
		// cleanDirectory removes the contents but keeps dst itself, so files can be copied into it
		// next.
		WFile.cleanDirectory(dst);
		assertEquals(0, dst.list().length);
		WFile.copyFileToDir(new File(src, "a.txt"), dst);
		WFile.copyFileToFile(new File(dst, "a.txt"), new File(dst, "c.txt"));
		assertEquals("abc", WFile.readString(new File(dst, "c.txt")));
		WFile.deleteDirectory(src, true);
		assertFalse(src.exists());
		try {
			// Copying a source that no longer exists throws IllegalArgumentException and leaves
			// the existing c.txt unchanged.
			WFile.copyFileToFile(src, new File(dst, "c.txt"));
			fail();
		} catch (IllegalArgumentException expected) {
			assertEquals("abc", WFile.readString(new File(dst, "c.txt")));
		}
		try {
			// mkdir on a directory that already exists throws IOException instead of returning
			// quietly.
			WFile.mkdir(dst);
			fail();
		} catch (IOException expected) {
		}
	}

	@Test
	public void crcAndMd5() throws Exception {
		File src = tree();
		// 0x352441C2 is the CRC-32 of "abc", and the hex string is the MD5 of "abc".
		assertEquals(0x352441C2L, WFile.getFileCRC(new File(src, "a.txt")));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", WFile.getFileMD5(new File(src, "a.txt")).toString(16));
		WFile.writeString(new File(src, "c.txt"), "abc");
		WFile.writeString(new File(src, "d.dat"), "abc");
		// getDirectoryCRC adds the CRCs of the matching files: the .txt filter counts a.txt and
		// c.txt, giving 2 × 0x352441C2. With no filter d.dat adds a third, and sub/b.txt adds
		// nothing. A missing directory gives 0.
		assertEquals(2 * 0x352441C2L, WFile.getDirectoryCRC(src, new ExtensionFileFilter(".txt")));
		assertEquals(0L, WFile.getDirectoryCRC(new File(src, "none"), null));
		assertEquals(3 * 0x352441C2L, WFile.getDirectoryCRC(src, null));
	}

	@Test
	public void readAndWrite() throws Exception {
		// The name has two dots, so the extension is the part after the last dot ("gz") and the
		// base name is the rest ("f.tar").
		File f = tmp.newFile("f.tar.gz");
		WFile.writeBytes(f, "\u00e9t\u00e9".getBytes("UTF-8"));
		assertEquals("\u00e9t\u00e9", WFile.readString(f, "UTF-8"));
		// "été" is five bytes in UTF-8, because each é takes two.
		assertEquals(5, WFile.fileToBytes(f).length);
		String sep = System.lineSeparator();
		WFile.writeString(f, "a" + sep + "b" + sep + "c");
		// With true, fileToString returns the first n lines; with false, it returns the last n
		// lines. A count at or above the number of lines returns the whole file.
		assertEquals("a" + sep + "b", WFile.fileToString(f, 2, true));
		assertEquals("b" + sep + "c", WFile.fileToString(f, 2, false));
		assertEquals("a" + sep + "b" + sep + "c", WFile.fileToString(f, 3, true));
		assertEquals("a" + sep + "b" + sep + "c", WFile.fileToString(f, 5, false));
		assertEquals(WFile.fileToString(f), WFile.readString(f));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		WFile.copyFileToStream(f, out);
		File g = tmp.newFile("g");
		WFile.copyStreamToFile(new ByteArrayInputStream(out.toByteArray()), g);
		assertEquals(WFile.readString(f), WFile.readString(g));
		assertEquals("gz", WFile.getFileExt(f));
		assertEquals("f.tar", WFile.getFileBaseName(f));
	}

	@Test
	public void tempFiles() throws Exception {
		// The file is created in the given directory with the given prefix and suffix. A second
		// call gives a different file.
		File f = WFile.createTempFile("pre", ".suf", tmp.getRoot());
		assertTrue(f.isFile() && f.getName().startsWith("pre") && f.getName().endsWith(".suf"));
		assertEquals(tmp.getRoot(), f.getParentFile());
		File d = WFile.createTempDirectory("pre", "", tmp.getRoot());
		assertTrue(d.isDirectory());
		assertNotEquals(f, WFile.createTempFile("pre", ".suf", tmp.getRoot()));
	}
}
