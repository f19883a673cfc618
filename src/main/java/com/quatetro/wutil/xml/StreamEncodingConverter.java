/*
 * Re-encodes an XML stream by parsing it with SAX and writing each event back through a SAXWriter
 * onto an OutputStreamWriter in the target encoding. setTargetEncoding must run first, because it
 * resolves the Java charset name that convert uses to build the writer. The SAXWriter derives its
 * declaration from that writer's encoding and XML-escapes text and attribute values.
 */
package com.quatetro.wutil.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.xerces.util.EncodingMap;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class StreamEncodingConverter implements IXMLEncodingConverter
{
	private String m_sTargetIANAEncoding;
	private String m_sTargetJavaEncoding;
	
	public StreamEncodingConverter()
	{
	}

	/* (non-Javadoc)
	 * @see com.quatetro.wutil.xml.IXMLEncodingConverter#setTargetEncoding(java.lang.String)
	 */
	public void setTargetEncoding(String _sEncoding) throws Exception
	{
		m_sTargetIANAEncoding = _sEncoding;
		// The lookup uses the upper-cased name. A name with no Java mapping leaves the field null
		// and is rejected just below.
		m_sTargetJavaEncoding = EncodingMap.getIANA2JavaMapping(_sEncoding.toUpperCase());
		if (null == m_sTargetJavaEncoding)
		{
			throw new Exception ("No matching IANA encoding for Java encoding " + _sEncoding);

		}
	}

	/* (non-Javadoc)
	 * @see com.quatetro.wutil.xml.IXMLEncodingConverter#convert(java.io.InputStream, java.io.OutputStream)
	 */
	public void convert(InputStream _oIS, OutputStream _oOS) throws ParserConfigurationException, SAXException, IOException
	{
		Writer oWriter = null;
		try
		{
		  SAXParserFactory oFactory = SAXParserFactory.newInstance();
		  // Do not resolve external entities from the input document
		  oFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		  oFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		  SAXParser oParser = oFactory.newSAXParser();
		  XMLReader oReader = oParser.getXMLReader();
		  oWriter = new OutputStreamWriter(_oOS, m_sTargetJavaEncoding);
		  SAXWriter oSAXWriter = new SAXWriter(oWriter);
		  // Required before parsing, because SAXWriter.startDocument throws IllegalStateException
		  // until setEscape has been called.
		  oSAXWriter.setEscape(true, SAXWriter.ESCAPE_XML);
		  oReader.setContentHandler(oSAXWriter);
		  InputSource oISrc = new InputSource(_oIS);
		  oReader.parse(oISrc);
		}
		finally
		{
			if (null != oWriter)
			{
				// Runs even when parsing fails. Closing the OutputStreamWriter flushes pending
				// output and also closes the caller's OutputStream.
				oWriter.close();
			}
		}
	}
}
