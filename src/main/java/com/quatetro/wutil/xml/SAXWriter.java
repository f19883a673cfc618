package com.quatetro.wutil.xml;

import com.quatetro.hrkernel.KERNLLogger;
import com.quatetro.util.TString;
import com.quatetro.wutil.WStringEscapeUtils;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.lang.Validate;
import org.apache.xerces.util.EncodingMap;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base SAXHandler to implements simple xml file SAX writting
 */
public class SAXWriter extends DefaultHandler implements LexicalHandler
{
	/**
	 * The platform line separator, so output line endings differ between systems.
	 */
	private final static String LINE_SEPARATOR = System.getProperty("line.separator");
	
	/**
	 * Escape modes for setEscape. They apply only while the escape flag is true.
	 */
	public final static int ESCAPE_NONE = 0;
	
	public final static int ESCAPE_XML  = 1;
	
	public final static int ESCAPE_HTML = 2;
	
	/*
	 * The writter
	 */
	private final Writer writter;
	
	/*
	 * The locator for xerces SAX parser 
	 */
	private Locator locator;

	/**
	 * Off by default, yet setEscape must still be called before startDocument, or startDocument
	 * throws.
	 */
	private boolean escape = false;
	
	private boolean insertDocumentDeclaration = true;
		
	private boolean processProcessingInstruction = false;
	
	private int escapeMode = ESCAPE_NONE;
	
	/**
	 * True by default: prefix mapping events are dropped and no xmlns declarations are written.
	 */
	private boolean ignorePrefixMapping = true;
	
	/**
	 * Mappings announced since the last start tag. They are written as xmlns attributes on the
	 * next element and then cleared.
	 */
	private Map<String,String> newPrefixMapping = new HashMap<String,String>();
	
	/**
	 * Mappings currently in scope, kept in step with startPrefixMapping and endPrefixMapping.
	 */
	private Map<String,String> prefixMapping =    new HashMap<String,String>();
	
	public SAXWriter(Writer writer)
	{
		// A null writer fails with IllegalArgumentException here, so every write can assume a
		// writer.
		Validate.notNull(writer,"The given writer is null");
		this.writter = writer;
	}

	public Writer getWriter()
	{
		return writter;
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		// Goes through the overridable hook so subclasses can intercept text. The default writes
		// it with the current escaping.
		this.onHandleCharacters(ch, start, length);
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#endDocument()
	 */
	@Override
	public void endDocument() throws SAXException
	{
		// Ends the output with a line separator and flushes. The writer is left open.
		newLine();
		flush();
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException
	{
		String elementName = this.getElementName(localName,qName);
		
		int handle = -1;
		
		// A subclass returns a handle other than -1 to take over the element. Then nothing is
		// written here, and the subclass decides what goes out.
		if ((handle = this.handleElement(elementName)) != -1)
		{
			this.onHandleEndElement(handle);
		}
		else
		{
			this.writeRaw("</"+elementName+">");
			// Flushed after every default end tag, so output reaches the writer's target element
			// by element.
			this.flush();
		}
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#startPrefixMapping(java.lang.String, java.lang.String)
	 */
	@Override
	public void startPrefixMapping(String prefix, String uri) throws SAXException
	{
		// Recorded only when declarations are kept. Otherwise the mapping is dropped.
		if (!ignorePrefixMapping)
		{
			newPrefixMapping.put(prefix, uri);
		
			this.prefixMapping.put(prefix, uri);
		}
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#endPrefixMapping(java.lang.String)
	 */
	@Override
	public void endPrefixMapping(String prefix) throws SAXException
	{
		if (!ignorePrefixMapping)
		{
			this.prefixMapping.remove(prefix);
		}
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#ignorableWhitespace(char[], int, int)
	 */
	@Override
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException
	{
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#processingInstruction(java.lang.String, java.lang.String)
	 */
	@Override
	public void processingInstruction(String target, String data) throws SAXException
	{
		// Off by default, so instructions in the input are dropped. Target and data are written
		// unescaped.
		if (this.processProcessingInstruction)
		{
			writeRaw("<?");
			writeRaw(target);
			writeRaw(" ");
			writeRaw(data);
			writeRaw("?>");	
			this.newLine();
		}
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#setDocumentLocator(org.xml.sax.Locator)
	 */
	@Override
	public void setDocumentLocator(Locator _oLocator)
	{
		locator = _oLocator;
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#skippedEntity(java.lang.String)
	 */
	@Override
	public void skippedEntity(String name) throws SAXException
	{
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#startDocument()
	 */
	@Override
	public void startDocument() throws SAXException
	{
		// setEscape must have run first, even to choose no escaping.
		if (!initialized)
		{
			throw new IllegalStateException("The SAXWriter's escape mode has not been initialized. Please set it before using the SAXWriter.");
		}
		
		// Write the document header if desired
		if (insertDocumentDeclaration)
		{
			// Any writer other than an OutputStreamWriter is assumed to be UTF8. The Java name is
			// converted to the IANA name that the XML header expects.
			String javaEncoding = writter instanceof OutputStreamWriter ? ((OutputStreamWriter)writter).getEncoding() : "UTF8";
			String ianaEncoding = EncodingMap.getJava2IANAMapping(javaEncoding.toUpperCase());
			this.writeRaw(TString.format("<?xml version='1.0' encoding='%1'?>", ianaEncoding));
			newLine();
		}
	}

	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException
	{
		String elementName = this.getElementName(localName,qName);
		
		int handleElementName = -1;
		
		if ((handleElementName = this.handleElement(elementName)) != -1)
		{
			this.onHandleStartElement(handleElementName, attrs);
		}
		else
		{
			Iterator<String> it = null;
			writeRaw("<"+elementName);
			if (null != attrs)
			{
				for (int i = 0; i < attrs.getLength(); i++) 
				{
					writeRaw(" ");
					// Attribute names keep their prefix. Values follow the same escape setting as
					// text.
					writeRaw(this.getAttributeName(attrs, i)+"=\"");
					this.writeCharacters(attrs.getValue(i));
					writeRaw("\"");
				}
			}
			if (!ignorePrefixMapping)
			{
			  it = newPrefixMapping.keySet().iterator();
			  while (it.hasNext())
			  {
				String prefix = it.next();
				String sNamespaceURI = this.newPrefixMapping.get(prefix);
				writeRaw(" ");
				// A null or empty prefix is the default namespace, written as a plain xmlns.
				if (null != prefix && !"".equals(prefix))
				{
					writeRaw("xmlns:"+prefix+"="+"\""+sNamespaceURI+"\"");
				}
				else
				{
					writeRaw("xmlns=\""+sNamespaceURI+"\"");
				}
			  }
			  // Cleared so each declaration is written once, on the first element after it was
			  // announced.
			  newPrefixMapping.clear();
			}
			// The start tag is always closed on its own, so an empty element comes out as a start
			// and end pair, never as a self-closing tag.
			writeRaw(">");
		}
	}

	public void comment(char[] ch, int start, int length) throws SAXException
	{
		writeRaw("<!--");
		// Comment text is written as received, without escaping.
		writeRaw(new String(ch,start,length));
		writeRaw("-->");
		this.newLine();
	}

	public void endCDATA() throws SAXException
	{
	}

	public void endDTD() throws SAXException
	{
	}

	public void endEntity(String name) throws SAXException
	{
	}

	public void startCDATA() throws SAXException
	{
	}

	public void startDTD(String name, String publicId, String systemId) throws SAXException
	{
	}

	public void startEntity(String name) throws SAXException
	{
	}

	protected final void newLine() throws SAXException
	{
		writeRaw(LINE_SEPARATOR);
	}

	protected final void writeDOMNode(Node node) throws SAXException
	{
		try
		{
			// The identity transform writes the node to the same writer without an XML declaration
			// and without applying this writer's escape setting.
			Transformer transformer = WXMLTools.newTransformerIdentity();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.transform(new DOMSource(node), new StreamResult(writter));
		}
		catch (TransformerException e)
		{
			KERNLLogger.main.error("9999", e);
			// Surfaces as SAXException so that callers of handler methods see one exception type.
			throw new SAXException(e);
		}	
	}

	protected final void writeAttrValue(String attrValue) throws SAXException
	{
		// Written unescaped, whatever the escape setting.
		writeRaw(attrValue);
	}

	protected final void writeCharacters(char[] ch, int start, int length) throws SAXException
	{
		// With escaping on and an unknown escapeMode, output is raw, just as with escaping off.
		if (!escape)
		{
			writeRaw(ch, start, length);
		}
		else if (escapeMode == ESCAPE_XML)
		{
			writeRaw(WStringEscapeUtils.escapeXml(new String(ch,start,length)));
		}
		else if (escapeMode == ESCAPE_HTML)
		{
			writeRaw(WStringEscapeUtils.escapeHtml(new String(ch,start,length)));
		}
		else
		{
			writeRaw(ch, start, length);
		}
	}

	protected final void writeCharacters(String s) throws SAXException
	{
		if (!escape)
		{
			writeRaw(s);
		}
		else if (escapeMode == ESCAPE_XML)
		{
			writeRaw(WStringEscapeUtils.escapeXml(s));
		}
		else if (escapeMode == ESCAPE_HTML)
		{
			writeRaw(WStringEscapeUtils.escapeHtml(s));
		}
		else
		{
			writeRaw(s);
		}
	}
	
	private final void writeRaw(String _s) throws SAXException
	{
		try
		{
			writter.write(_s);
		}
		catch (IOException e)
		{
			// IOException is wrapped because handler methods may only throw SAXException.
			throw new SAXException(e);
		}
	}

	private final void writeRaw(char[] _aBuffer, int _nStart, int _nLength) throws SAXException
	{
		try
		{
			writter.write(_aBuffer, _nStart, _nLength);
		}
		catch (IOException e)
		{
			throw new SAXException(e);
		}
	}

	protected final void flush() throws SAXException
	{
		try
		{
			writter.flush();
		}
		catch (IOException e)
		{
			throw new SAXException(e);
		}
	}
	
	/*
	 * Should be overidden by sub class
	 */
	protected int handleElement(String _sElementName) throws SAXException
	{
		// -1 means not handled, so the default writing applies.
		return -1;
	}

	/*
	 * Should be overidden by sub class
	 */
	protected void onHandleStartElement(int _nHandleElementName, Attributes attrs) throws SAXException
	{
	}

	/*
	 * Should be overidden by sub class
	 */
	protected void onHandleEndElement(int _nHandleElementName) throws SAXException
	{
	}
	
	/*
	 * Should be overidden by sub class
	 */
	protected void onHandleCharacters(char[] ch, int start, int length) throws SAXException
	{
		writeCharacters(ch,start,length);
	}
	
	protected final String getElementName(String localName, String qName)
	{
		// Always the qualified name, so element prefixes are kept in the output. localName is
		// ignored.
		return qName;
	}

	protected final String getAttributeName(String localName, String qName)
	{
		// Prefers the qualified name, as getElementName does, so attribute prefixes are kept.
		return "".equals(qName) ? localName : qName;
	}
	
	protected final String getAttributeName(Attributes attrs, int attrIndex) 
	{
		return getAttributeName(attrs.getLocalName(attrIndex), attrs.getQName(attrIndex));
	}

	/**
	 * Sets whether character data is escaped and with which mode (ESCAPE_NONE, ESCAPE_XML or ESCAPE_HTML).
	 * Must be called before the document starts.
	 */
	public void setEscape(boolean _bEscape, int mode)
	{
		this.escape     = _bEscape;
		this.escapeMode = mode;
		// Marks the writer ready. startDocument refuses to run until this has been called once.
		this.initialized= true;
	}

	/**
	 * @return the escape
	 */
	public boolean getEscape()
	{
		return escape;
	}

	private boolean initialized = false;

	/**
	 * @return the insertDocumentDeclaration
	 */
	public boolean isInsertDocumentDeclaration()
	{
		return insertDocumentDeclaration;
	}

	/**
	 * @param insertDocumentDeclaration the insertDocumentDeclaration to set
	 */
	public void setInsertDocumentDeclaration(boolean insertDocumentDeclaration)
	{
		this.insertDocumentDeclaration = insertDocumentDeclaration;
	}
	
	/**
	 * @return whether XML processing instructions are written
	 */
	public boolean isProcessProcessingInstruction()
	{
		return processProcessingInstruction;
	}

	/**
	 * Activate or Desactiate processing of XML processing Instruction
	 * @param processProcessingInstruction
	 */
	public void setProcessProcessingInstruction(boolean processProcessingInstruction)
	{
		this.processProcessingInstruction = processProcessingInstruction;
	}

	/**
	 * By default the SAXWriter do not write the namespace mapping as prefix in the elements. 
	 * The SAXWriter try to get a shorter document by not re-writting namespace mapping definition.<br>
	 * If you want keep the mapping that have been defined in the input data, call this method with false but remember that the file size will certainly increase.
	 * @param _b
	 */
	public void setIgnoredPrefixMapping(boolean _b)
	{
		// true drops prefix mapping events and xmlns output. false writes each newly announced
		// mapping on the next start tag.
		this.ignorePrefixMapping = _b;
	}
	
	/**
	 * 
	 * @see #setIgnoredPrefixMapping(boolean)
	 */
	public boolean isIgnoredPrefixMapping()
	{
		return this.ignorePrefixMapping;
	}
}
