package com.quatetro.wutil.xml;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.ext.Locator2;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Content handler for the {@link XMLEncodingReader} class.
 */
public class XMLEncodingReaderContentHandler extends DefaultHandler {

    /**
     * The <code>Locator2</code> object.
     */
    private Locator2 m_oLocator;
    
    /**
     * The document encoding.
     */
    private String m_sEncoding;
    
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
        // Once set, this is never cleared. Every later startElement throws.
        m_bInterruptAtRoot = true;
        m_oExceptionClass = _oExcClass;
    }
    
    /**
     * Returns the encoding.
     */
    public String getEncoding() {
        return m_sEncoding;
    }
    
    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
     */
    @Override
    public void setDocumentLocator(Locator _oLocator) {
        super.setDocumentLocator(_oLocator);
        // The cast requires the parser to supply a Locator2. A plain Locator makes this throw
        // ClassCastException.
        m_oLocator = (Locator2)_oLocator;
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Retrieves the encoding
        m_sEncoding = m_oLocator.getEncoding();
        if (m_bInterruptAtRoot) {
            // Stops parsing
            SAXException oNewExc;
            try {
                // The class needs an accessible no-argument constructor. Any reflection failure is
                // wrapped in a plain SAXException, which callers see as a parse error rather than
                // the interruption.
                oNewExc = m_oExceptionClass.newInstance();
            }
            catch (Exception e) {
                throw new SAXException(e);
            }    
            throw oNewExc;
        }
    }
}
