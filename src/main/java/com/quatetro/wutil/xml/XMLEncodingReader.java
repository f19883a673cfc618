package com.quatetro.wutil.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * A class that allows reading the encoding of 
 * an XML document.
 */
public class XMLEncodingReader {
    
    /**
     * Retrieves the document encoding.
     * 
     * @return the document encoding or 
     * <code>null</code> if it could not be determined.
     */
    public String getEncoding(File _oFile) 
            throws SAXException, IOException, ParserConfigurationException {
        // The stream opened here is closed in finally, even when parsing throws. A stream given to
        // the other overload is left open for its caller.
        FileInputStream oFIS = null;
        try {
            oFIS = new FileInputStream(_oFile);
            return getEncoding(oFIS);
        } finally {
            if (null != oFIS) {
                oFIS.close();
            }
        }
    }

    /**
     * Retrieves the document encoding.
     * 
     * @return the document encoding or 
     * <code>null</code> if it could not be determined.
     */
    public String getEncoding(InputStream _oIS) 
                throws SAXException, IOException, ParserConfigurationException {
        XMLEncodingReaderContentHandler oContentHandler = null;
        try {
            oContentHandler = new XMLEncodingReaderContentHandler();
            // The handler throws this exception at the first element, so the body of the document
            // is never parsed. The catch below treats it as the normal end.
            oContentHandler.setInterruptAtRoot(ParsingInterruptionException.class);
            SAXParserFactory oFact = SAXParserFactory.newInstance();
            // Do not resolve external entities
            oFact.setFeature("http://xml.org/sax/features/external-general-entities", false);
            oFact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            XMLReader oReader = oFact.newSAXParser().getXMLReader();
            oReader.setContentHandler(oContentHandler);
            oReader.parse(new InputSource(_oIS));
            // Default case, OK
            return oContentHandler.getEncoding();
        }
        catch (ParsingInterruptionException e) {
            // Case if we have a well-formed document:
            // this exception will be thrown when
            // the XML parser will reach the 1st element in the document,
            // and we are sure that we already retrieved the encoding
            if (null != oContentHandler) {
                // This is null when the locator reported no encoding.
                return oContentHandler.getEncoding();
            }
            else {
                return null;
            }
        }
    }
}
