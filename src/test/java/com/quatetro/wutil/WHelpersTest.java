/*
 * Tests three unrelated helper areas. First, WSystem.logDatabaseMetadata and WThread error
 * logging, read through a log4j appender attached to the logger behind KERNLLogger.main. Second,
 * WObTree parent and child operations, checked against a textual dump. Third, WArrays lookups and
 * WClassPath/WURLClassLoader building a class path from jar directories. The logging test sets the
 * logger to INFO and adds its appender, then undoes both in finally.
 */
package com.quatetro.wutil;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLClassLoader;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.quatetro.hrkernel.KERNLLogger;
import com.quatetro.logging.impl.AbstractLog4JLogger;


public class WHelpersTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void logsDatabaseMetadataAndThreadFailures() throws Exception
	{
		List<String> lines = new ArrayList<>();
		AppenderSkeleton appender = new AppenderSkeleton()
		{
			protected void append(LoggingEvent event)
			{
				// Each event becomes its message plus, when present, the throwable's toString, so
				// every log entry can be compared as one string.
				lines.add(event.getRenderedMessage() + (event.getThrowableInformation() == null ? "" : " " + event.getThrowableInformation().getThrowable()));
			}

			public boolean requiresLayout()
			{
				return false;
			}

			public void close()
			{
			}
		};
		// getLogger is not accessible from here, so it is called by reflection to get the
		// underlying log4j Logger.
		Method getLogger = AbstractLog4JLogger.class.getDeclaredMethod("getLogger");
		getLogger.setAccessible(true);
		Logger logger = (Logger) getLogger.invoke(KERNLLogger.main);
		Level level = logger.getLevel();
		// INFO is forced so the metadata message is recorded whatever level the logger was
		// configured with.
		logger.setLevel(Level.INFO);
		logger.addAppender(appender);
		try
		{
			WSystem.logDatabaseMetadata(metaData(false));
			WSystem.logDatabaseMetadata(metaData(true));
			WThread thread = new WThread(() -> {
				throw new IllegalStateException("boom");
			});
			Throwable[] uncaught = { null };
			// WThread handles the exception itself: the handler is never reached, uncaught[0]
			// stays null, and the error shows up as KERNEL9998 instead.
			thread.setUncaughtExceptionHandler((t, e) -> uncaught[0] = e);
			thread.start();
			thread.join();
			assertNull(uncaught[0]);
		}
		finally
		{
			logger.removeAppender(appender);
			logger.setLevel(level);
		}
		String nl = System.getProperty("line.separator");
		// The metadata is one message, with one indented line per property in key order. The proxy
		// answers 3 for int getters, "11" for names containing Version and "MariaDB" for anything
		// else.
		assertEquals("KERNEL1010 Database metadata:  database.product.name=MariaDB" + nl + "  database.product.version=11" + nl
				+ "  driver.major.version=3" + nl + "  driver.minor.version=3" + nl + "  driver.name=MariaDB" + nl + "  driver.version=11" + nl
				+ "  max.statement.length=3" + nl + "  url=jdbc:x" + nl, lines.get(0));
		// When getURL throws, only a KERNEL1011 line carrying the SQLException is logged, with no
		// partial metadata. This is why exactly three lines are expected in all.
		assertEquals("KERNEL1011 Unable to read the database metadata: java.sql.SQLException: no url", lines.get(1));
		assertEquals("KERNEL9998 Uncaught error in thread java.lang.IllegalStateException: boom", lines.get(2));
		assertEquals(3, lines.size());
	}

	private static DatabaseMetaData metaData(boolean failing)
	{
		return (DatabaseMetaData) Proxy.newProxyInstance(DatabaseMetaData.class.getClassLoader(), new Class<?>[] { DatabaseMetaData.class },
				(proxy, method, args) -> {
					if (method.getReturnType() == int.class)
						return 3;
					if (method.getName().equals("getURL"))
					{
						if (failing)
							throw new SQLException("no url");
						return "jdbc:x";
					}
					return method.getName().contains("Version") ? "11" : "MariaDB";
				});
	}

	@Test
	public void managesObjectTrees()
	{
		// root has the children A and B, and each of them has two numbered children.
		WObTree root = node("root"), a = node("A"), b = node("B"), n1 = node("1"), n2 = node("2"), n3 = node("3"), n4 = node("4");
		root.addChild(a);
		root.addChild(b);
		a.addChild(n1);
		a.addChild(n2);
		b.addChild(n3);
		b.addChild(n4);
		WObTreeComparison byData = (node, data) -> data.equals(node.getData());
		// "4" is found two levels below root, which has depth 0.
		assertSame(n4, root.findDescendant(byData, "4", false));
		assertEquals(2, n4.getDepth());
		assertTrue(root.isAncestorOf(n3) && n3.isDescendantOf(root) && !a.isAncestorOf(n3));

		// disownChildren moves B's children up to root, after its existing children, and detaches
		// B, which is left as an empty root.
		b.disownChildren();
		assertEquals("root(A(1,2),3,4)", dump(root));
		assertEquals("B", dump(b));
		assertTrue(b.isRoot() && n3.getParent() == root && n3.getParentCount() == 1);

		WObTree deep = node("X"), shallow = node("X");
		n1.addChild(deep);
		root.addChild(shallow);
		// With false the search returns the X under 1, reached first by going down through A; with
		// true it returns the X directly under root.
		assertSame(deep, root.findDescendant(byData, "X", false));
		assertSame(shallow, root.findDescendant(byData, "X", true));

		// insertParent places B between A and root, and B becomes root's last child, as the dump
		// shows.
		a.insertParent(b);
		assertEquals("root(3,4,X,B(A(1(X),2)))", dump(root));
		assertSame(root, deep.getRoot());
		// prune detaches B from root but keeps B's own subtree, so B is a root again and still
		// parents A.
		b.prune();
		assertEquals("root(3,4,X)", dump(root));
		assertTrue(b.isRoot() && b.isParentOf(a));
	}

	private static WObTree node(String data)
	{
		WObTree node = new WObTree();
		node.setData(data);
		return node;
	}

	private static String dump(WObTree node)
	{
		// The dump writes the data, then the children in parentheses separated by commas. isParent
		// decides whether the closing parenthesis is written.
		StringBuilder text = new StringBuilder(String.valueOf(node.getData()));
		for (int i = 0; i < node.getChildCount(); i++)
			text.append(i == 0 ? "(" : ",").append(dump(node.getChild(i)));
		return text.append(node.isParent() ? ")" : "").toString();
	}

	@Test
	public void searchesArraysAndBuildsClassPathsFromJarDirectories() throws Exception
	{
		// The array holds a null and a repeated "a", so lookups must handle null elements and tell
		// the first match from the last.
		Object[] array = { "a", null, "b", "a" };
		assertTrue(WArrays.contains(array, null) && !WArrays.contains(array, "c"));
		assertEquals(0, WArrays.indexOf(array, "a"));
		assertEquals(3, WArrays.lastIndexOf(array, "a"));
		assertEquals(1, WArrays.lastIndexOf(array, null));
		assertEquals(-1, WArrays.indexOf(array, "c"));

		File dir = folder.newFolder("my jars");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "lib.jar"))))
		{
			zip.putNextEntry(new ZipEntry("res/hello.txt"));
			zip.write("hi".getBytes("UTF-8"));
		}
		// A file that is not a jar and a missing directory both contribute nothing, which leaves
		// exactly one URL.
		new File(dir, "notes.txt").createNewFile();
		WClassPath classPath = new WClassPath();
		classPath.addJarsDirectories(new File[] { dir, new File(dir, "missing") });
		assertEquals(1, classPath.getURLs().length);
		// The space in the directory name is percent-encoded as %20 in the URL.
		assertTrue(classPath.getURLs()[0].toString().endsWith("/my%20jars/lib.jar"));
		try (URLClassLoader loader = new WURLClassLoader(classPath, null))
		{
			assertNotNull(loader.getResource("res/hello.txt"));
		}
	}
}
