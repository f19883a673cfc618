/*
 * Checks the XMLUtils helpers. A securely parsed document runs end to end through a securely
 * created XSLT transformer. A DOCTYPE with an internal entity is expanded by the plain parser but
 * refused by the secure one with a wrapped cause, and the tests fix which exception an invalid
 * stylesheet, a null stream and a blank string each raise.
 */
package com.quatetro.commons.xml;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.lang.NullArgumentException;
import org.junit.Test;
import org.w3c.dom.Document;

public class XMLUtilsTest {

	/**
	 * Uses the platform default charset, which is enough for the ASCII inputs here.
	 */
	private static InputStream in(String s) {
		return new ByteArrayInputStream(s.getBytes());
	}

	@Test
	public void parsesAndTransformsSecurely() throws Exception {
		Document doc = XMLUtils.parseSecureDocument(in("<r><a>x</a></r>"));
		StringWriter out = new StringWriter();
		// The text output method and the value-of on r/a make the expected result the a element's
		// text inside brackets.
		XMLUtils.createSecureTransformer(new StreamSource(new StringReader(
				"<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
				+ "<xsl:output method='text'/><xsl:template match='/'>[<xsl:value-of select='r/a'/>]</xsl:template></xsl:stylesheet>")))
				.transform(new DOMSource(doc), new StreamResult(out));
		assertEquals("[x]", out.toString());
	}

	@Test
	public void doctypeRefusedOnlyBySecureParsing() throws Exception {
		// The internal entity e expands to y when DOCTYPE processing is allowed.
		String withDoctype = "<!DOCTYPE r [<!ENTITY e 'y'>]><r>&e;</r>";
		assertEquals("y", XMLUtils.parseDocument(in(withDoctype)).getDocumentElement().getTextContent());
		try {
			XMLUtils.parseSecureDocument(in(withDoctype));
			fail("DOCTYPE accepted");
		} catch (XMLException e) {
			// The XMLException must carry the underlying parser error as its cause.
			assertNotNull(e.getCause());
		}
		try {
			// A root element that is not a stylesheet must be refused while the transformer is
			// created.
			XMLUtils.createSecureTransformer(new StreamSource(new StringReader("<not-xsl/>")));
			fail("bad stylesheet accepted");
		} catch (XMLException e) {
		}
		try {
			// A null stream raises the commons-lang NullArgumentException, not XMLException.
			XMLUtils.parseSecureDocument((InputStream) null);
			fail();
		} catch (NullArgumentException e) {
		}
		try {
			// A blank string is refused with IllegalArgumentException.
			XMLUtils.parseDocument(" ");
			fail();
		} catch (IllegalArgumentException e) {
		}
	}
}
