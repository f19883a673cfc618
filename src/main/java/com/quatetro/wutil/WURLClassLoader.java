package com.quatetro.wutil;

import java.net.URLClassLoader;

/**
 * Class loader over the URLs of a class path, delegating to its parent first.
 */
public class WURLClassLoader extends URLClassLoader {

	public WURLClassLoader(WClassPath _classpath, ClassLoader _parent) {
		super(_classpath.getURLs(), _parent);
	}
}
