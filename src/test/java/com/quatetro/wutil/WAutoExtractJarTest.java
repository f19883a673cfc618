/*
 * Builds a jar holding WAutoExtractJar's own class file, a manifest and two resources, then runs
 * that class from the jar in a child JVM with a target directory. It checks that the resources are
 * extracted and that neither the com tree nor META-INF is. The static jar helper is also used by
 * WAppLauncherTest.
 */
package com.quatetro.wutil;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WAutoExtractJarTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Writes a jar of the given entries: name, content, name, content... */
	static void jar(File jar, Object... entries) throws Exception {
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			for (int i = 0; i < entries.length; i += 2) {
				out.putNextEntry(new ZipEntry((String) entries[i]));
				Object content = entries[i + 1];
				out.write(content instanceof String ? ((String) content).getBytes("UTF-8") : (byte[]) content);
			}
		}
	}

	@Test
	public void extractsTheJarOfTheLauncherButNotComNorMetaInf() throws Exception {
		// This is the resource path of the class file, with package dots turned into slashes, so
		// in the jar it sits under com/ next to the resources.
		String cls = WAutoExtractJar.class.getName().replace('.', '/') + ".class";
		byte[] bytes;
		try (InputStream in = WAutoExtractJar.class.getClassLoader().getResourceAsStream(cls)) {
			bytes = in.readAllBytes();
		}
		File jar = tmp.newFile("x.jar");
		jar(jar, "META-INF/MANIFEST.MF", "Manifest-Version: 1.0\n", cls, bytes,
				"res/data.txt", "hello", "top.txt", "top");
		File dir = tmp.newFolder("out");
		// The jar is the only class path entry. Output goes to a log file instead of a pipe, so
		// nothing has to drain it while the test waits.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", jar.getPath(), WAutoExtractJar.class.getName(), dir.getPath())
				.redirectErrorStream(true).redirectOutput(tmp.newFile("log")).start();
		// waitFor with a timeout returns false if the child is still running after 60 seconds,
		// which fails the test instead of hanging it.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals("hello", WFile.readString(new File(dir, "res/data.txt"), "UTF-8"));
		assertEquals("top", WFile.readString(new File(dir, "top.txt"), "UTF-8"));
		assertFalse(new File(dir, "com").exists());
		assertFalse(new File(dir, "META-INF").exists());
	}
}
