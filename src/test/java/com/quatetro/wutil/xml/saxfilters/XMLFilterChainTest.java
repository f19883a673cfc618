/*
 * Runs two custom filters through an XMLFilterExChain and XMLFilterChainTransformer over a small
 * namespaced file. It checks the final output and the per-filter trace files. It also checks that
 * the chain refuses a filter that is not an XMLFilterImplEx. Upper upper-cases character data,
 * Rename maps the name a to b, and both hand every event on through the superclass.
 */
package com.quatetro.wutil.xml.saxfilters;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import com.quatetro.wutil.xml.WXMLTools;

public class XMLFilterChainTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	public static class Upper extends XMLFilterImplEx {
		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			// Upper-casing can change the text's length, so a new array is passed with offset zero
			// and its own length.
			char[] up = new String(ch, start, length).toUpperCase().toCharArray();
			super.characters(up, 0, up.length);
		}
	}

	public static class Rename extends XMLFilterImplEx {
		private String name(String n) {
			// Local and qualified names are mapped separately, so only an exact "a" is renamed and
			// a prefixed qualified name stays as it is.
			return "a".equals(n) ? "b" : n;
		}
		@Override
		public void startElement(String uri, String local, String qName, Attributes atts) throws SAXException {
			super.startElement(uri, name(local), name(qName), atts);
		}
		@Override
		public void endElement(String uri, String local, String qName) throws SAXException {
			super.endElement(uri, name(local), name(qName));
		}
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	/** Runs Upper then Rename with trace on into the given directory; returns the closed chain. */
	private static XMLFilterExChain transform(File in, File out, File traces) throws Exception {
		XMLFilterExChain chain = new XMLFilterExChain("job");
		chain.setTraceActive(true);
		chain.setTraceDirectory(traces.getPath());
		chain.addFilter(new Upper());
		chain.addFilter(new Rename());
		try {
			new XMLFilterChainTransformer().transform(in, out, chain);
		} finally {
			// close runs even when the transform throws.
			chain.close();
		}
		return chain;
	}

	@Test
	public void tracesEachFilterAndWritesOutput() throws Exception {
		File in = tmp.newFile("in.xml");
		File out = new File(tmp.getRoot(), "out.xml");
		File traces = tmp.newFolder("traces");
		Files.write(in.toPath(), "<r xmlns:p='urn:p'><a k='v'>hello</a><p:c p:k='1' k='2'/></r>".getBytes(StandardCharsets.UTF_8));

		XMLFilterExChain chain = transform(in, out, traces);
		assertTrue(read(out).contains("<b k=\"v\">HELLO</b>"));
		// The output is reloaded namespace-aware to confirm the p binding and the prefixed
		// attribute pass through both filters unchanged.
		Element c = (Element) WXMLTools.loadXMLDocumentNS(out).getDocumentElement().getLastChild();
		assertEquals("urn:p", c.getNamespaceURI());
		assertEquals("1", c.getAttributeNS("urn:p", "k"));
		// There is one trace per filter, named "job-", then the filter's zero-based position, then
		// its class name.
		assertEquals(2, traces.list().length);
		assertTrue(read(new File(traces, "job-0-" + Upper.class.getName() + ".xml")).contains("<a k=\"v\">HELLO</a>"));
		assertTrue(read(new File(traces, "job-1-" + Rename.class.getName() + ".xml")).contains("<b k=\"v\">HELLO</b>"));

		// a missing trace directory writes no trace and gives the same output
		File missing = new File(tmp.getRoot(), "missing");
		File out2 = new File(tmp.getRoot(), "out2.xml");
		transform(in, out2, missing);
		assertEquals(read(out), read(out2));
		// A missing trace directory is not created.
		assertFalse(missing.exists());

		try {
			// The closed chain still checks filter types and rejects a plain XMLFilterImpl.
			chain.addFilter(new org.xml.sax.helpers.XMLFilterImpl());
			fail("plain filter accepted");
		} catch (IllegalArgumentException e) {
		}
	}
}
