/*
 * Starts another class's main method through class loaders built from directory lists in system
 * properties. main checks the Java version and reads hr.bootjars.dirs, hr.jars.dirs and
 * hr.ext.dirs. It turns each semicolon-separated list into canonical directories with
 * getDirectories, then fills a launcher through its setters before calling execute. execute stacks
 * the optional loaders above this class's own loader, makes the top one the thread's context
 * loader, and invokes the target's main with the remaining arguments.
 */
package com.quatetro.wutil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;

public class WAppLauncher {
	
    private WClassPath m_classpath = null;
    private WClassPath m_bootstrapClasspath = null;
	private String m_sClassName;
	private String[] m_args = new String[0];
	
    /**
     * Returns the java.version property from its first digit up to the first character that is
     * neither a digit nor a dot ("17-ea" gives "17"), or null when the property is missing or holds
     * no digit.
     */
    private static String getJavaVersionTrimmed() {
        String javaVersion = System.getProperty("java.version");
        if (javaVersion != null) {
	        // Skip leading non-digit characters
	        for (int i = 0; i < javaVersion.length(); i++) {
	        	char ch = javaVersion.charAt(i);
	        	if (ch >= '0' && ch <= '9')
	        		return javaVersion.substring(i).split("[^0-9.]")[0];
	        }
        }
        return null;
    }
    
    /**
     * Takes the first three characters of the trimmed version and appends the fifth when it is a
     * digit, so "1.4.2" gives 1.42, "1.8.0" gives 1.8 and "17" gives 17. A missing version gives
     * 0, which fails the check in main.
     */
    private static float getJavaVersionAsFloat() {
        if(getJavaVersionTrimmed() == null)
            return 0f;
        String str = getJavaVersionTrimmed().substring(0, Math.min(3, getJavaVersionTrimmed().length()));
        if(getJavaVersionTrimmed().length() >= 5 && Character.isDigit(getJavaVersionTrimmed().charAt(4)))
            str = str + getJavaVersionTrimmed().substring(4, 5);
        return Float.parseFloat(str);
    }
    
    private static boolean isJavaVersionAtLeast(float requiredVersion) {
        return getJavaVersionAsFloat() >= requiredVersion;
    }
	
	public static void main(String[] args) {
        if (!isJavaVersionAtLeast(1.42f)) {
			System.err.println("This program requires at least a JRE 1.4.2. Current version is " + System.getProperty("java.version") + ".");
			System.exit(1);
		}
		try {
			if (args.length == 0) {
				printUsage();
			} else {
				WAppLauncher launcher = new WAppLauncher();
				// Boot jar directories feed a separate loader placed beneath the main class path
				// loader.
				String sBootJars = System.getProperty("hr.bootjars.dirs");
				if (sBootJars != null) {
					sBootJars = sBootJars.trim();
					WClassPath classpath = new WClassPath();
					classpath.addJarsDirectories(getDirectories(sBootJars));
					launcher.setBootstrapClassPath(classpath);
				}
				
				boolean foundClassPath = false;
				WClassPath classpath = null;
				
				String sJars = System.getProperty("hr.jars.dirs");
				if (sJars != null) {
					if (classpath == null) {
						classpath = new WClassPath();
					}
					classpath.addJarsDirectories(getDirectories(sJars.trim()));
					foundClassPath = true;
				}

				// Unlike hr.jars.dirs, these directories become class path entries themselves
				// instead of being scanned for archives.
				String sExts = System.getProperty("hr.ext.dirs");
				if (sExts != null) {
					if (classpath == null) {
						classpath = new WClassPath();
					}
					classpath.addFiles(getDirectories(sExts.trim()));
					foundClassPath = true;
				}
				
				// With neither property set, execute loads the target through the bootstrap
				// loader, or through this class's own loader.
				if (foundClassPath) {
					launcher.setClassPath(classpath);
				}
				launcher.setClassName(args[0]);
				String[] mainargs = new String[args.length - 1];
				for (int i = 0; i < args.length - 1; i++) {
					mainargs[i] = args[i + 1];
				}
				launcher.setArgs(mainargs);
				launcher.execute();
			}
		} catch(Exception e) {
			// Failures, including a missing class or main method and exceptions thrown by the
			// target's main, end the process with status 1.
			e.printStackTrace();
			System.exit(1);
		}
	}
	
	/**
	 * Splits on ';' and resolves each part canonically: "lib;ext" gives lib and ext, while "lib;"
	 * gives only lib because a blank last part is dropped.
	 */
	private static File[] getDirectories(String _sDirs) throws IOException {
		String sDirs = _sDirs;
		LinkedList<String> lst = new LinkedList<String>();
		int i;
		while ((i = sDirs.indexOf(';')) != -1) {
			String sDir = sDirs.substring(0, i);
			sDirs = sDirs.substring(i + 1);
			lst.add(sDir);
		}
		if (!sDirs.trim().equals("")) {
			lst.add(sDirs);
		}
		File[] files = new File[lst.size()];
		for (int j = 0; j < lst.size(); j++) {
			files[j] = new File(lst.get(j)).getCanonicalFile();
		}
		return files;
	}
	
	private static void printUsage() {
		System.out.println("Error : no class specified");
		System.out.println("Usage : java [-options] [-Dhr.bootjars.dirs=<bootjars directories>] [-Dhr.jars.dirs=<jars directories>] com.quatetro.wutil.WAppLauncher class [args...]");
	}
	
	public void setClassPath(WClassPath _classpath) {
		m_classpath = _classpath;
	}
	
    public void setBootstrapClassPath(WClassPath _classpath) {
        m_bootstrapClasspath = _classpath;
    }
	
	public void setClassName(String _sClassName) {
		m_sClassName = _sClassName;
	}
	
	public void setArgs(String[] args) {
		m_args = args;
	}
	
	public void execute() throws ClassNotFoundException, 
									IllegalAccessException, 
									NoSuchMethodException, 
									InvocationTargetException {
		// Each optional loader takes the previous one as its parent, so the class path loader sits
		// above the bootstrap one.
		ClassLoader parentLoader = getClass().getClassLoader();
		if (m_bootstrapClasspath != null) {
	        parentLoader = new WBootstrapURLClassLoader(m_bootstrapClasspath, parentLoader);
		}
		ClassLoader loader = parentLoader;
		if (m_classpath != null) {
			loader = new WURLClassLoader(m_classpath, parentLoader);
		}
		ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(loader);
		Class cls = loader.loadClass(m_sClassName);
		// The target's main must be public and static and take String[]; wrapping the array in
		// Object[] makes invoke pass it as one argument.
		Class[] mainArgsType = { m_args.getClass() };
		Method main = cls.getMethod("main", mainArgsType);
		main.invoke(null, new Object[] { m_args });
		Thread.currentThread().setContextClassLoader(contextClassLoader);
	}
}
