/*
 * Runs WAppLauncher.main against a small application kept off the test class path. Three classes
 * are compiled at run time: App and Boot are packed into jars in separate directories, and Ext
 * stays a loose class file. The three directories are passed through the hr.bootjars.dirs,
 * hr.jars.dirs and hr.ext.dirs properties. App reports what it could reach through the "launched"
 * system property. These properties and java.version are JVM-wide, so clear restores them after
 * the test.
 */
package com.quatetro.wutil;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WAppLauncherTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Saved because the test overrides java.version before launching.
	 */
	private final String version = System.getProperty("java.version");

	@After
	public void clear() {
		System.setProperty("java.version", version);
		for (String p : new String[] { "hr.bootjars.dirs", "hr.jars.dirs", "hr.ext.dirs", "launched" }) {
			System.clearProperty(p);
		}
	}

	private byte[] compiled(File src, String name) throws Exception {
		return Files.readAllBytes(new File(src, name + ".class").toPath());
	}

	/**
	 * App (in a jar of hr.jars.dirs) calls Boot (in a jar of hr.bootjars.dirs) and Ext (a class
	 * directory of hr.ext.dirs); none of them is on the test class path.
	 */
	@Test
	public void launchesMainThroughTheJarDirectories() throws Exception {
		File src = tmp.newFolder("src");
		Files.writeString(new File(src, "Boot.java").toPath(), "public class Boot { public static String v() { return \"boot\"; } }");
		Files.writeString(new File(src, "Ext.java").toPath(), "public class Ext { public static String v() { return \"ext\"; } }");
		// App stores "launched" as the two helper results, then its arguments joined by commas,
		// then whether the context class loader is the one that loaded App. With arguments a and b
		// this gives "bootexta,btrue".
		Files.writeString(new File(src, "App.java").toPath(), "public class App { public static void main(String[] a) {"
				+ " System.setProperty(\"launched\", Boot.v() + Ext.v() + String.join(\",\", a)"
				+ " + (Thread.currentThread().getContextClassLoader() == App.class.getClassLoader())); } }");
		// getSystemJavaCompiler needs a JDK runtime, and a result of 0 means all three sources
		// compiled into src.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", src.getPath(),
				new File(src, "Boot.java").getPath(), new File(src, "Ext.java").getPath(), new File(src, "App.java").getPath()));
		File boot = tmp.newFolder("boot"), jars = tmp.newFolder("jars"), ext = tmp.newFolder("ext");
		WAutoExtractJarTest.jar(new File(boot, "boot.jar"), "Boot.class", compiled(src, "Boot"));
		WAutoExtractJarTest.jar(new File(jars, "app.jar"), "App.class", compiled(src, "App"));
		Files.write(new File(ext, "Ext.class").toPath(), compiled(src, "Ext"));

		System.setProperty("hr.bootjars.dirs", boot.getPath());
		// The list starts with a directory that does not exist and ends with an empty element
		// after ';', so the launcher has to cope with both.
		System.setProperty("hr.jars.dirs", new File(tmp.getRoot(), "missing").getPath() + ";" + jars.getPath() + ";");
		System.setProperty("hr.ext.dirs", ext.getPath());
		// The version string is given a non-numeric suffix for the launcher to read.
		System.setProperty("java.version", "17-ea");
		ClassLoader context = Thread.currentThread().getContextClassLoader();
		WAppLauncher.main(new String[] { "App", "a", "b" });
		assertEquals("bootexta,btrue", System.getProperty("launched"));
		// Once main returns, the caller's context class loader must be back in place, although App
		// saw its own loader while running.
		assertSame(context, Thread.currentThread().getContextClassLoader());
	}
}
