/*
 * Static helpers that bridge SAX and DOM both ways: they build DOM elements and text nodes from
 * SAX callback arguments, and they replay a DOM tree as SAX events into a ContentHandler. The
 * replay enters through emitSAXEvents, which dispatches on node type. An element recurses over its
 * children between a startElement and endElement pair, and a document wraps its root element in
 * startDocument and endDocument. Only element, text and document nodes produce events; other node
 * types, CDATA sections included, are silently skipped.
 */
package com.quatetro.wutil.xml;

import java.util.Hashtable;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Helper Class that implements useful methods to write Xerces ContentHandler.
 */
public abstract class SAXContentHandlerHelper
{
	/**
	 * Uses localName only when qName is empty; namespaceURI is ignored.
	 */
	public static String getQElementName(String namespaceURI, String localName, String qName)
	{
		return "".equals(qName) ? localName : qName;
	}
	
	/**
	 * Unlike getQElementName, prefers localName and falls back to qName only when localName is
	 * empty.
	 */
	public static String getSimpleElementName(String localName, String qName) 
	{
		String eName = localName; // element name
		if ("".equals(eName)) 
		{
			eName = qName; // not namespace-aware
		}
		return eName;
	}
	
	public static String getAttributeName(String localName, String qName)
	{
		String aName = localName; // attr name
		if ("".equals(aName)) 
		{
			aName = qName; // not namespace-aware
		}
		return aName;
	}
	
	/**
	 * Reads both names at the given index and applies the local-name-first rule above.
	 */
	public static String getAttributeName(Attributes attrs, int attrIndex) 
	{
		return getAttributeName(attrs.getLocalName(attrIndex), attrs.getQName(attrIndex));
	}
	
	public static Text createText(Document doc, char ch[], int start, int length)
	{ 
		String s = new String(ch, start, length);
		return doc.createTextNode(s);
	}
	
	/**
	 * Uses createElementNS only for a non-null, non-empty namespace URI. Attributes are set with
	 * plain setAttribute under their local name when one exists, so an attribute's prefix and
	 * namespace are not carried over.
	 */
	public static Element createElement(Document doc, String namespaceURI, String localName, String qName, Attributes attrs)
	{
		String sElementName = getQElementName(namespaceURI, localName, qName);
		Element e = null;
		if (null != namespaceURI && !"".equals(namespaceURI))
		{
			e = doc.createElementNS(namespaceURI, sElementName);
		}
		else
		{
			e = doc.createElement(sElementName);
		}
		if (null != attrs)
		{
			for (int i=0; i<attrs.getLength(); i++) 
			{
				String attrName = getAttributeName(attrs, i);
				e.setAttribute(attrName, attrs.getValue(i));
			}
		}
		return e;
	}
	
	/**
	 * Passes no namespace or local name, so the element is always created with createElement under
	 * qName.
	 */
	public static Element createElement(Document doc, String qName, Attributes attrs)
	{
		return createElement(doc, null, null, qName, attrs);		
	}

	
	// DOM to SAX
	// ^^^^^^^^^^
	public static void startElement(ContentHandler _oTarget, Element elem, Hashtable<String,String> extraAttributes) throws SAXException
	{
		// The element's own attributes and the extra ones are merged before the event is sent.
		Attributes elemAttrs = createAttributes(elem, extraAttributes);
		String ns    = elem.getNamespaceURI();
		String lName = elem.getLocalName();
		// SAX expects an empty string, not null, when there is no namespace or local name. DOM
		// returns null for nodes created without namespace methods.
		ns           = (ns == null) ? "" : ns;
		lName        = (lName == null) ? "" : lName;
		// The node name keeps any prefix, while lName has none.
		String qName = elem.getNodeName();
		_oTarget.startElement(ns, lName, qName, elemAttrs);
	}

	public static void endElement(ContentHandler _oTarget, Element elem) throws SAXException
	{
		String ns    = elem.getNamespaceURI();
		String lName = elem.getLocalName();
		ns           = (ns == null) ? "" : ns;
		lName        = (lName == null) ? "" : lName;
		String qName = elem.getNodeName();
		_oTarget.endElement(ns, lName, qName);
	}

	protected static void emitSAXEvents(ContentHandler _oTarget, Node node) throws SAXException
	{
		switch (node.getNodeType()) 
		{
		 case Node.ELEMENT_NODE:
			  emitSAXEventsForElement(_oTarget, (Element)node);
			  break;
		 case Node.TEXT_NODE:
			  emitSAXEventsForText(_oTarget, (Text)node);
			  break;
		 case Node.DOCUMENT_NODE:
			  emitSAXEventsForDocument(_oTarget, (Document)node);
			  break;
		 default:
			  break;
		}
	}

	protected static void emitSAXEventsForDocument(ContentHandler _oTarget, Document doc) throws SAXException
	{
		startDocument(_oTarget, doc);
		emitSAXEventsForElement(_oTarget, doc.getDocumentElement());
		endDocument(_oTarget, doc);
	}

	protected static void emitSAXEventsForElement(ContentHandler _oTarget, Element elem) throws SAXException
	{
		// Passes no extra attributes, so replayed elements carry only their own attributes.
		startElement(_oTarget, elem, null);
		NodeList lChildNodes = elem.getChildNodes();
		for (int i=0; lChildNodes!=null && i < lChildNodes.getLength(); i++) 
		{
			emitSAXEvents(_oTarget, lChildNodes.item(i));
		}
		endElement(_oTarget, elem);
	}

	protected static void emitSAXEventsForText(ContentHandler _oTarget, Text text) throws SAXException
	{
		// Sends the whole text value in one characters call, starting at offset zero.
		String s = text.getNodeValue();
		_oTarget.characters(s.toCharArray(), 0, s.length());
	}

	// DOM to SAX Document events
	// ^^^^^^^
	public static void startDocument(ContentHandler _oTarget, Document doc) throws SAXException
	{
		_oTarget.startDocument();
	}

	public static void endDocument(ContentHandler _oTarget, Document doc) throws SAXException
	{
		_oTarget.endDocument();
	}

	
	/**
	 * Create the attribute of the element from the elements's attributes and the additional once (extraAttribute)
	 * 
	 * @param e
	 * 		The Element to use for the generated attributes 
	 * @param extraAttributes
	 * 		Attributes that are not part of the element 
	 * @return
	 * 		The list of Attribute
	 */
	public static Attributes createAttributes(Element e, Hashtable<String,String> extraAttributes)
	{
		// Each DOM attribute becomes a SAX attribute with an empty namespace URI and an empty
		// type, and its node name is used as both local and qualified name.
		AttributesImpl attrs  = new AttributesImpl();
		NamedNodeMap nnm = e.getAttributes();
		for (int i=0; nnm!=null && i<nnm.getLength(); i++) 
		{
		 Node attrNode = nnm.item(i);
		 String attrName = attrNode.getNodeName();
		 String attrValue = attrNode.getNodeValue();
		 attrs.addAttribute("", attrName, attrName, "", attrValue);
		}
		
		// Add the extra attributes
		if (null != extraAttributes)
		{
			// Extra attributes follow the element's own in Hashtable order. A name that is already
			// on the element is added a second time, because AttributesImpl does not check for
			// duplicates.
			Iterator<String> iterKey = extraAttributes.keySet().iterator();
			while (iterKey.hasNext())
			{
				String sAttrName  = iterKey.next();
				String sAttrValue = extraAttributes.get(sAttrName);
				attrs.addAttribute("", sAttrName, sAttrName, "", sAttrValue);
			}
		}
		
		return attrs;
	}
}
