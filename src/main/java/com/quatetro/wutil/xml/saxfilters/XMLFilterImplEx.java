/*
 * A SAX filter base class that gives subclasses shortcuts to SAXContentHandlerHelper for resolving
 * element and attribute names, building DOM nodes, and replaying a DOM Element as SAX start and
 * end events. setup() hooks the filter into its parent reader, so it must run after a parent is
 * set.
 */
package com.quatetro.wutil.xml.saxfilters;

import com.quatetro.wutil.xml.SAXContentHandlerHelper;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.XMLFilterImpl;

public class XMLFilterImplEx extends XMLFilterImpl {
	
	protected final String getQElementName( String namespaceURI, String  localName, String rawName ) {
		return SAXContentHandlerHelper.getQElementName(namespaceURI, localName, rawName);
	}

	protected final String getSimpleElementName(String  localName, String rawName ) {
		return SAXContentHandlerHelper.getSimpleElementName(localName, rawName );
	}

	protected final String getAttributeName( String  localName, String rawName ) {
		return SAXContentHandlerHelper.getAttributeName(localName, rawName);
	}

	protected final String getAttributeName( Attributes  attrs, int index ) {
		return SAXContentHandlerHelper.getAttributeName(attrs, index);
	}
	
	protected Attributes createAttributes( Element e, Hashtable<String, String> extraAttributes ) {
		return SAXContentHandlerHelper.createAttributes(e, extraAttributes);
	}

	protected Element createElement( Document doc, String namespaceQName, String localName, String qName, Attributes attributes ) {
		return SAXContentHandlerHelper.createElement(doc, namespaceQName, localName, qName, attributes);
	}
	
	protected Element createElement( Document doc, String qName, Attributes attributes ) {
		return SAXContentHandlerHelper.createElement(doc, qName, attributes);
	}

	protected Text createText( Document doc, String txt ) {
		return doc.createTextNode(txt);
	}

	
	public void startElement(Element elem, boolean bContentHandler) throws SAXException {
		startElement(elem, bContentHandler, null );
	}

	public void startElement(Element elem, boolean bContentHandler, Hashtable<String, String> extraAttributes ) throws SAXException 
	{
		// When bContentHandler is true, events go straight to the downstream handler and skip this
		// filter's own overrides. When it is false, they pass through this filter, so subclass
		// startElement logic sees them.
		SAXContentHandlerHelper.startElement(bContentHandler ? getContentHandler() : this, elem, extraAttributes);
	}

	public void endElement(Element elem, boolean bContentHandler) throws SAXException {
		// Use the same bContentHandler value as the matching startElement call, so the start and
		// end events reach the same handler.
		SAXContentHandlerHelper.endElement(bContentHandler ? getContentHandler() : this, elem );
	}
	
	
	public void close() {
	}
	
	public void setup() {
		// Without a parent there is no reader to wire, so this returns silently and no events will
		// arrive.
		if( getParent() == null ) return ;
			
		// XMLFilterImpl normally registers itself only inside its own parse(). Doing it here lets
		// the parent's parse() be called directly and still route every callback through this
		// filter.
		getParent().setEntityResolver(this);
		getParent().setDTDHandler(this);
		getParent().setContentHandler(this);
		getParent().setErrorHandler(this);
	}

}
