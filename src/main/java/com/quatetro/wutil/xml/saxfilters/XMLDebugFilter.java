package com.quatetro.wutil.xml.saxfilters;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * A filter that allow to see the SAX events being transmitted 
 * through a filter chain.
 */
public class XMLDebugFilter extends XMLFilterImplEx {

    /**
     * When this is null, events pass straight through. It can be set or replaced at any time.
     */
    private ContentHandler debugContentHandler;
    
    /**
     * Basic constructor.
     */
    public XMLDebugFilter() {
        super();
    }
    
    /**
     * Constructor.
     * @param contentHandler the SAX content handler to use for
     * debug purpose.
     */
    public XMLDebugFilter(ContentHandler contentHandler) {
        // No handler is set by the no-argument constructor, so the filter only forwards events
        // until one is set.
        this.debugContentHandler = contentHandler;
    }

    /**
     * Returns the debug content handler.
     */
    public ContentHandler getDebugContentHandler() {
        return debugContentHandler;
    }

    /**
     * Sets the debug content handler.
     * @param handler a <code>ContentHandler</code>.
     */
    public void setDebugContentHandler(ContentHandler handler) {
        this.debugContentHandler = handler;
    }

    /**
     * Calls the debug content handler with the same arguments. 
     */
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // The debug handler gets each event before the next handler does. An exception thrown by
        // it stops the event from going further.
        if (null != debugContentHandler) {
            debugContentHandler.endElement(uri, localName, qName);
        }
        super.endElement(uri, localName, qName);
    }

    /**
     * Calls the debug content handler with the same arguments. 
     */
    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        if (null != debugContentHandler) {
            // SAX Attributes are only valid during this call, so a debug handler that keeps them
            // must copy them.
            debugContentHandler.startElement(uri, localName, qName, attributes);
        }
        super.startElement(uri, localName, qName, attributes);
    }

    /**
     * Calls the debug content handler with the same arguments. 
     */
    @Override
    public void characters(char[] ch, int start, int length)
    throws SAXException {
        if (null != debugContentHandler) {
            // The same char array goes to both handlers, so the debug handler must not change it.
            debugContentHandler.characters(ch, start, length);
        }
        super.characters(ch, start, length);
    }

    /**
     * Calls the debug content handler with the same arguments.
     */
    @Override
    public void endDocument() throws SAXException {
        if (null != debugContentHandler) {
            debugContentHandler.endDocument();
        }
        super.endDocument();
    }
    
    /**
     * Calls the debug content handler with the same arguments. 
     */
    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
        if (null != debugContentHandler) {
            debugContentHandler.endPrefixMapping(prefix);
        }
        super.endPrefixMapping(prefix);
    }

    /**
     * Calls the debug content handler with the same arguments. 
     */
    @Override
    public void ignorableWhitespace(char[] ch, int start, int length)
            throws SAXException {
        if (null != debugContentHandler) {
            debugContentHandler.ignorableWhitespace(ch, start, length);
        }
        super.ignorableWhitespace(ch, start, length);
    }

    /**
     * Calls the debug content handler with the same arguments. 
     */
    @Override
    public void processingInstruction(String target, String data)
            throws SAXException {
        if (null != debugContentHandler) {
            debugContentHandler.processingInstruction(target, data);
        }
        super.processingInstruction(target, data);
    }

    /**
     * Calls the debug content handler with the same arguments. 
     */
    @Override
    public void skippedEntity(String name) throws SAXException {
        if (null != debugContentHandler) {
            debugContentHandler.skippedEntity(name);
        }
        super.skippedEntity(name);
    }

    /**
     * Calls the debug content handler with the same arguments. 
     */
    @Override
    public void startDocument() throws SAXException {
        // setDocumentLocator is not overridden here, so the debug handler never receives a
        // locator.
        if (null != debugContentHandler) {
            debugContentHandler.startDocument();
        }
        super.startDocument();
    }

    /**
     * Calls the debug content handler with the same arguments. 
     */
    @Override
    public void startPrefixMapping(String prefix, String uri)
            throws SAXException {
        if (null != debugContentHandler) {
            debugContentHandler.startPrefixMapping(prefix, uri);
        }
        super.startPrefixMapping(prefix, uri);
    }
    
    
}
