package com.quatetro.wutil.xml;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Content handler for the {@link XMLProcessingInstructionReader} class.
 */
public class XMLProcessingInstructionReaderContentHandler extends DefaultHandler {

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
     * This flag is <code>true</code> if the parsing has to be 
     * stopped once we get the 1st element in the document.
     */
    private boolean m_bInterruptAtRoot;

    /**
     * The exception that will be thrown.
     */
    private Class<? extends SAXException> m_oExceptionClass;
    
    /**
     * Sets the object internal state so that an exception will be
     * thrown once we reach the document root:
     * this avoids parsing the whole XML document. 
     */
    public void setInterruptAtRoot(Class<? extends SAXException> _oExcClass) {
        m_bInterruptAtRoot = true;
        m_oExceptionClass = _oExcClass;
    }
    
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
        super.startElement(uri, localName, qName, attributes);
        m_bRootMet = true;
        if (m_bInterruptAtRoot) {
            // Stops parsing
            SAXException oNewExc;
            try {
                oNewExc = m_oExceptionClass.newInstance();
            }
            catch (Exception e) {
                throw new SAXException(e);
            }    
            throw oNewExc;
        }
    }
}
