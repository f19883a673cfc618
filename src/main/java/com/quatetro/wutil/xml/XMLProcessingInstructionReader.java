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
 * A class that allows retrieving all the processing instructions
 * of an XML document.<br>
 * Huge speed improvements are provided by this class as it stops
 * parsing the XML document once the root element is met.
 */
public class XMLProcessingInstructionReader {

    /**
     *  Retrieves the processing instructions in the given file.
     */
    public ProcessingInstructionInfoSet getProcessingInstruction(File _oFile) 
            throws ParserConfigurationException, IOException, SAXException {
        // The stream opened here is closed in finally. A stream given to the other overload stays
        // open.
        FileInputStream oFIS = null;
        try {
            oFIS = new FileInputStream(_oFile);
            return getProcessingInstruction(oFIS);
        } finally {
            if (null != oFIS) {
                oFIS.close();
            }
        }
    }

    /**
     * Retrieves the processing instructions in the given input stream.
     */
    public ProcessingInstructionInfoSet getProcessingInstruction(InputStream _oIS) 
            throws ParserConfigurationException, IOException, SAXException {
        XMLProcessingInstructionReaderContentHandler oContentHandler = null;
        try {
            oContentHandler = new XMLProcessingInstructionReaderContentHandler();
            // The catch below treats this exception as a normal stop, so reading ends at the root
            // element and not at the end of the document.
            oContentHandler.setInterruptAtRoot(ParsingInterruptionException.class);
            SAXParserFactory oFact = SAXParserFactory.newInstance();
            // Do not resolve external entities
            oFact.setFeature("http://xml.org/sax/features/external-general-entities", false);
            oFact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            XMLReader oReader = oFact.newSAXParser().getXMLReader();
            oReader.setContentHandler(oContentHandler);
            oReader.parse(new InputSource(_oIS));
            // Default case, OK
            return oContentHandler.getProcessingInstructions();
        }
        catch (ParsingInterruptionException e) {
            // Case if we have a well-formed document:
            // this exception will be thrown when
            // the XML parser will reach the 1st element in the document,
            // and we are sure that we already retrieved the processing instructions
            if (null != oContentHandler) {
                // The set holds whatever the handler collected before the interruption.
                return oContentHandler.getProcessingInstructions();
            }
            else {
                return null;
            }
        }
    }
}
