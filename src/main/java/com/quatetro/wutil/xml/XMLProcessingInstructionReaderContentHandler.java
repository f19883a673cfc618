package com.quatetro.wutil.xml;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Content handler for the {@link XMLProcessingInstructionReader} class. It stops at the root
 * element as {@link XMLEncodingReaderContentHandler} does.
 */
public class XMLProcessingInstructionReaderContentHandler extends XMLEncodingReaderContentHandler {

    /**
     * A pseudo-attribute of a processing instruction's data: name="value" or name='value'.
     */
    private static final Pattern PSEUDO_ATTRIBUTE = Pattern.compile("([^\\s=]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')");

    /**
     * The processing instructions met before the root element.
     */
    private ProcessingInstructionInfoSet m_oProcessingInstructions = new ProcessingInstructionInfoSet();

    /**
     * This flag is <code>true</code> once the root element is met.
     */
    private boolean m_bRootMet;

    /**
     * Returns the processing instructions met before the root element.
     */
    public ProcessingInstructionInfoSet getProcessingInstructions() {
        return m_oProcessingInstructions;
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String, java.lang.String)
     */
    @Override
    public void processingInstruction(String _sTarget, String _sData) throws SAXException {
        super.processingInstruction(_sTarget, _sData);
        if (m_bRootMet) {
            return;
        }
        ProcessingInstructionInfo oInfo = new ProcessingInstructionInfo(_sTarget);
        if (_sData != null) {
            Matcher oMatcher = PSEUDO_ATTRIBUTE.matcher(_sData);
            while (oMatcher.find()) {
                String sValue = oMatcher.group(2) != null ? oMatcher.group(2) : oMatcher.group(3);
                oInfo.setAttribute(oMatcher.group(1), sValue);
            }
        }
        m_oProcessingInstructions.addProcessingInstructionInfo(oInfo);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        m_bRootMet = true;
        // Stops parsing here when asked to
        super.startElement(uri, localName, qName, attributes);
    }
}
