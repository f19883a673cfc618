/*
 * Round-trips a WXMLTableContent. reCode builds the encoded zone from the header fields, the XML
 * text and the remainder. deCode rebuilds them after the zone is fed back in seven-character
 * pieces through addSegment. GCodeDecoder is then expected to reject malformed zones with
 * IOException.
 */
package com.quatetro.wutil.xml;

import static org.junit.Assert.*;

import com.quatetro.io.GCodeDecoder;

import java.io.IOException;

import org.junit.Test;

public class WXMLTableContentTest {

	@Test
	public void reCodesThenDecodesTheZone() throws Exception {
		WXMLTableContent content = new WXMLTableContent();
		content.coderVersion = WXMLTableContent.VERSION_XML;
		content.contentType = "text/xml; charset=ISO-8859-15";
		content.contentDescription = "Planning: week 12";
		content.decodedXML = "<?xml version=\"1.0\"?>\n<planning note=\"\u00e9t\u00e9 \u20ac\"/>";
		content.varcharRemainder = "rest\nof: the\n\nvarchar ";
		content.reCode();

		// the zone split into segments and joined again
		String zone = content.mimedXML;
		WXMLTableContent read = new WXMLTableContent();
		// Pieces of seven characters cut the zone at arbitrary points, including inside header
		// lines and encoded data.
		for (int i = 0; i < zone.length(); i += 7) {
			read.addSegment(zone.substring(i, Math.min(zone.length(), i + 7)));
		}
		read.deCode();
		assertEquals(content.coderVersion, read.coderVersion);
		assertEquals(content.contentType, read.contentType);
		assertEquals(content.contentTransfertEncoding, read.contentTransfertEncoding);
		assertEquals(content.contentDescription, read.contentDescription);
		assertEquals(content.decodedXML, read.decodedXML);
		assertEquals(content.varcharRemainder, read.varcharRemainder);

		// The bad inputs are an empty string, a text/plain header with a short body, the zone with
		// its encoding name swapped, and the zone with the line after its blank line replaced by
		// #.
		for (String bad : new String[] {"", "Content-Type: text/plain\n\nYQ==\n", zone.replace("base64", "quoted-printable"),
				zone.replaceFirst("\n\n[^\n]+", "\n\n#")}) {
			try {
				GCodeDecoder.decode(bad);
				fail(bad);
			}
			catch (IOException expected) {
			}
		}
	}
}
