/*
 * Exercises the WXMLTools DOM helpers through one save-and-reload cycle. A document with two img
 * children, escaped text and a stylesheet instruction is saved to a temporary file and loaded
 * again. Its src attributes are then rewritten through an IAttributeUpdateHandler, its stylesheet
 * replaced and the whole document cloned. A second test checks that SAXContentHandlerHelper
 * reports an empty namespace URI, not null, for elements created without one.
 */
package com.quatetro.wutil.xml;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class WXMLToolsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void loadPatchSaveAndClone() throws Exception {
		Document doc = WXMLTools.createDocument();
		Element root = doc.createElement("root");
		doc.appendChild(root);
		for (String v : new String[] {"a.gif", "b.gif"}) {
			Element img = doc.createElement("img");
			img.setAttribute("src", v);
			root.appendChild(img);
		}
		// The ampersand and angle brackets must survive escaping on save and come back unchanged
		// after loading.
		WXMLTools.setTextValue(root, "t & <u>");
		WXMLTools.setXLStylesheet(doc, "old.xsl");
		File f = tmp.newFile("doc.xml");
		WXMLTools.saveXMLDocument(doc, f);

		Document loaded = WXMLTools.loadXMLDocument(f);
		assertEquals("old.xsl", WXMLTools.getXSLStylesheet(loaded));
		assertEquals("t & <u>", WXMLTools.getTextValue(loaded.getDocumentElement()));
		final List<String> seen = new ArrayList<String>();
		WXMLTools.patchDocumentAttributes(loaded, new IAttributeUpdateHandler() {
			public String[] getAttributeList() {
				return new String[] {"src"};
			}
			public void handleAttribute(Element e, String name, String value) {
				seen.add(value);
				e.setAttribute(name, "img/" + value);
			}
		});
		// The handler is called for each listed attribute in document order, once per img element.
		assertEquals("[a.gif, b.gif]", seen.toString());
		WXMLTools.setXLStylesheet(loaded, "new.xsl");
		assertEquals("new.xsl", WXMLTools.getXSLStylesheet(loaded));
		// Setting a stylesheet again replaces the instruction instead of adding one, so the
		// document keeps two children: the instruction and the root.
		assertEquals(2, loaded.getChildNodes().getLength());

		Document clone = WXMLTools.cloneDocument(loaded);
		Element[] imgs = WXMLTools.getChildElements(clone.getDocumentElement(), "img");
		assertEquals(2, imgs.length);
		assertEquals("img/b.gif", imgs[1].getAttribute("src"));
	}

	@Test
	public void emitsEmptyNamespaceForPlainElements() throws Exception {
		Document doc = WXMLTools.createDocument();
		doc.appendChild(doc.createElement("r"));
		final List<String> uris = new ArrayList<String>();
		SAXContentHandlerHelper.emitSAXEvents(new DefaultHandler() {
			public void startElement(String uri, String localName, String qName, Attributes attrs) {
				uris.add(uri);
			}
			public void endElement(String uri, String localName, String qName) {
				uris.add(uri);
			}
		}, doc);
		// The start and end events each add one empty string.
		assertEquals("[, ]", uris.toString());
	}
}
