/*
 * Checks XMLSerializer's indented output and XMLTransformer's chaining of stylesheets. The helpers
 * parse a UTF-8 string into a Document and wrap templates in a minimal XSLT 1.0 stylesheet file.
 */
package com.quatetro.wutil.xml;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

public class XMLSerializerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static Document doc(String xml) throws Exception {
		return WXMLTools.loadXMLDocument(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	private File xsl(String name, String templates) throws Exception {
		File f = tmp.newFile(name);
		Files.write(f.toPath(), ("<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
				+ templates + "</xsl:stylesheet>").getBytes(StandardCharsets.UTF_8));
		return f;
	}

	@Test
	public void serializesIndented() throws Exception {
		String xml = new XMLSerializer().saveToString(doc("<r><a><b>x</b></a></r>"));
		// Carriage returns are removed so the check holds for either line separator; each nesting
		// level adds two spaces.
		assertTrue(xml, xml.replace("\r", "").contains("<r>\n  <a>\n    <b>x</b>\n  </a>\n</r>"));
		// Serializing the output a second time must give identical text, so existing indentation
		// is not indented again.
		assertEquals(xml, new XMLSerializer().saveToString(doc(xml)));
	}

	@Test
	public void appliesStylesheetsInOrder() throws Exception {
		File toB = xsl("1.xsl", "<xsl:template match='/r'><b><xsl:value-of select='@v'/></b></xsl:template>");
		File toC = xsl("2.xsl", "<xsl:template match='/b'><c>[<xsl:value-of select='.'/>]</c></xsl:template>");
		// List order is application order: the first turns r into b holding v, and the second
		// wraps b's text in brackets as c, giving "[1]".
		Document out = new XMLTransformer(Arrays.asList(toB, toC)).transform(doc("<r v='1'/>"));
		assertEquals("c", out.getDocumentElement().getNodeName());
		assertEquals("[1]", out.getDocumentElement().getTextContent());
	}
}
