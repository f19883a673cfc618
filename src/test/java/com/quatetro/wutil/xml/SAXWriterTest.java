/*
 * Feeds a SAXWriter from a SAX parse of one small document and checks the text it writes. The
 * second test converts the same bytes to ISO-8859-1, then reads back the declared encoding, the
 * text and the leading processing instructions. DOC holds an escaped attribute, non-ASCII text, a
 * surrogate pair, an empty element, and instructions both before and inside the root.
 */
package com.quatetro.wutil.xml;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringWriter;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import com.quatetro.commons.xml.XMLUtils;

public class SAXWriterTest {

	private static final String DOC = "<?xml version='1.0' encoding='UTF-8'?>\n"
			+ "<?xml-stylesheet type='text/xsl' href=\"s.xsl\"?><?other a='1'?>"
			+ "<r a='x&amp;&quot;y'>caf\u00e9 &lt;b&gt; \uD834\uDD1E<e/><?late b='2'?></r>";

	@Test
	public void writesParsedDocument() throws Exception {
		StringWriter out = new StringWriter();
		SAXWriter writer = new SAXWriter(out);
		// setEscape must come before parsing, and the second parse below expects an
		// IllegalStateException from a writer that skipped it.
		writer.setEscape(true, SAXWriter.ESCAPE_XML);
		XMLReader reader = WXMLTools.createXMLReader(false);
		reader.setContentHandler(writer);
		reader.parse(new InputSource(new ByteArrayInputStream(DOC.getBytes("UTF-8"))));
		String xml = out.toString();
		assertTrue(xml, xml.startsWith("<?xml version='1.0' encoding='UTF-8'?>"));
		// Attributes get double quotes, non-ASCII characters become decimal references (the
		// surrogate pair as one code point), and the empty element is written as a start and end
		// tag pair.
		assertTrue(xml, xml.contains("<r a=\"x&amp;&quot;y\">caf&#233; &lt;b&gt; &#119070;<e></e></r>"));

		try {
			reader.setContentHandler(new SAXWriter(new StringWriter()));
			reader.parse(new InputSource(new ByteArrayInputStream(DOC.getBytes("UTF-8"))));
			fail("started without setEscape");
		} catch (IllegalStateException e) {
		}
	}

	@Test
	public void convertsEncodingAndReadsHeader() throws Exception {
		StreamEncodingConverter converter = new StreamEncodingConverter();
		converter.setTargetEncoding("ISO-8859-1");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		converter.convert(new ByteArrayInputStream(DOC.getBytes("UTF-8")), out);
		byte[] latin = out.toByteArray();
		// The converted bytes must declare the target encoding and still parse to the same text,
		// the supplementary character included.
		assertEquals("ISO-8859-1", new XMLEncodingReader().getEncoding(new ByteArrayInputStream(latin)));
		assertEquals("caf\u00e9 <b> \uD834\uDD1E", XMLUtils.parseDocument(new ByteArrayInputStream(latin))
				.getDocumentElement().getFirstChild().getNodeValue());

		ProcessingInstructionInfoSet pis = new XMLProcessingInstructionReader()
				.getProcessingInstruction(new ByteArrayInputStream(DOC.getBytes("UTF-8")));
		ProcessingInstructionInfo css = pis.getProcessingInstructionInfo("xml-stylesheet");
		assertEquals("text/xsl", css.getAttributeValue("type"));
		assertEquals("s.xsl", css.getAttributeValue("href"));
		assertEquals("1", pis.getProcessingInstructionInfo("other").getAttributeValue("a"));
		// The instruction inside r is not collected.
		assertNull(pis.getProcessingInstructionInfo("late"));

		try {
			converter.setTargetEncoding("NO-SUCH-ENCODING");
			fail("unknown encoding accepted");
		} catch (Exception e) {
		}
	}
}
