package com.quatetro.wutil;

import java.net.URLClassLoader;

/**
 * Class loader over the URLs of the bootstrap class path; the parent of the jars class loader.
 */
public class WBootstrapURLClassLoader extends URLClassLoader {

	public WBootstrapURLClassLoader(WClassPath _classpath, ClassLoader _parent) {
		super(_classpath.getURLs(), _parent);
	}
}
