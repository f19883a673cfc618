/*
 * Collects class path URLs in insertion order from single URLs, from files, or from directories
 * scanned for .jar and .zip archives, and hands them out as a new array through getURLs.
 */
package com.quatetro.wutil;

import com.quatetro.wutil.io.MultiExtensionFileFilter;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;

public class WClassPath {
	
	LinkedList<URL> m_lstURLs;
	
	public WClassPath() {
		m_lstURLs = new LinkedList<URL>();
	}
	
	/**
	 * Copies the list into a fresh array, so changing the returned array leaves this class path
	 * unchanged.
	 */
	public URL[] getURLs() {
		URL[] urls = new URL[m_lstURLs.size()];
		for (int i = 0; i < urls.length; i++) {
			urls[i] = m_lstURLs.get(i);
		}
		return urls;
	}
	
	public void addURL(URL _url) {
		m_lstURLs.add(_url);
	}
	
	public void addURLs(URL[] _urls) {
		for (int i = 0; i < _urls.length; i++) {
			m_lstURLs.add(_urls[i]);
		}
	}
	
	public void addFile(File _file) throws MalformedURLException {
		m_lstURLs.add(_file.toURL());
	}
	
	public void addFiles(File[] _files) throws MalformedURLException {
		for (int i = 0; i < _files.length; i++) {
			m_lstURLs.add(_files[i].toURL());
		}
	}
	
	public void addJarsDirectory(File _fDir) throws MalformedURLException {
		// A missing path or a plain file is skipped without error.
		if (_fDir.exists() && _fDir.isDirectory()) {
			String[] ext = { ".jar", ".zip" };
			MultiExtensionFileFilter filter = new MultiExtensionFileFilter(ext);
			File[] files = _fDir.listFiles(filter);
			for (int i = 0; i < files.length; i++) {
				String s = files[i].toURL().toString();
				// Encode spaces in the URL
				String sURL = "";
				int iSpaceIdx;
				// Each space becomes %20, so "file:/my libs/a b.jar" turns into
				// "file:/my%20libs/a%20b.jar"; other characters are left as toURL gives them.
				while ((iSpaceIdx = s.indexOf(32)) >= 0) {
					sURL = sURL + s.substring(0, iSpaceIdx) + "%20";
					s = s.substring(iSpaceIdx + 1);
				}
				sURL = sURL + s;
				m_lstURLs.add(new URL(sURL));
			}
		}
	}
	
	public void addJarsDirectories(File[] _fDirs) throws MalformedURLException {
		for (int i = 0; i < _fDirs.length; i++) {
			addJarsDirectory(_fDirs[i]);
		}
	}
}
