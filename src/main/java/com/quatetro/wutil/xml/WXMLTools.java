/*
 * Reads, writes and edits W3C DOM documents. Loaders parse a file, stream or InputSource with
 * external entities switched off. Savers serialize through a Transformer built from one of the two
 * embedded stylesheets, the plain copy or the lowercasing one. The DOM helpers find, replace,
 * clone and import child nodes, and a small processing-instruction parser reads and writes the
 * xml-stylesheet PI. The TMX pair first fills text from a TMX document by element id and then
 * strips those id attributes; the class holds no state of its own, so its methods can be called in
 * any order.
 */
package com.quatetro.wutil.xml;

import com.quatetro.hrkernel.KERNLLogger;
import com.quatetro.util.TString;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathVariableResolver;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Static helpers only; every method builds its own factory, parser, XPath or Transformer on each
 * call, so no JAXP object is shared between calls or threads.
 */
public class WXMLTools {

	/**
	 * Cette chaine représente un XSL vide, pratique pour avoir le contenu du
	 * document en mémoire
	 */
	private static final String	XSL_IDENT			= "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:template match=\"/\"><xsl:copy-of select=\"node()\"/></xsl:template><xsl:template match=\"*\"><xsl:copy-of select=\"node()\"/></xsl:template></xsl:stylesheet>";

	/**
	 * Ce XSL permet de forcer les noms des noeuds et attributs du XML en
	 * lowercase.
	 */
	private static final String	XSL_IDENT_LOWERCASE	= "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:variable name=\"lcletters\">abcdefghijklmnopqrstuvwxyz</xsl:variable><xsl:variable name=\"ucletters\">ABCDEFGHIJKLMNOPQRSTUVWXYZ</xsl:variable><xsl:template match=\"/\"><xsl:apply-templates select=\"node()\"/></xsl:template><xsl:template match=\"node()\"><xsl:copy-of select=\".\"/></xsl:template><xsl:template match=\"*\"><xsl:variable name=\"lowernode\"><xsl:value-of select=\"translate(name(.),$ucletters,$lcletters)\"/></xsl:variable><xsl:element name=\"{$lowernode}\"><xsl:for-each select=\"@*\"><xsl:variable name=\"lowerattr\"><xsl:value-of select=\"translate(name(.),$ucletters,$lcletters)\"/></xsl:variable><xsl:attribute name=\"{$lowerattr}\"><xsl:value-of select=\".\"/></xsl:attribute></xsl:for-each><xsl:apply-templates select=\"node()\"/></xsl:element></xsl:template></xsl:stylesheet>";

	/**
	 * Returns a SAX reader rather than a DOM; the caller chooses namespace handling, while the
	 * external entity features are always turned off here.
	 */
	public static XMLReader createXMLReader(boolean namespaceAware) throws SAXException,
			ParserConfigurationException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(namespaceAware);
		// pas de résolution des entités externes
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser saxPars = factory.newSAXParser();
		XMLReader parser = saxPars.getXMLReader();
		return parser;
	}

	/**
	 * Namespace awareness is on so that elements created later with createElementNS keep their
	 * prefix and URI.
	 */
	public static Document createDocument() throws ParserConfigurationException {
		DocumentBuilderFactory dFactory = DocumentBuilderFactory.newInstance();
		// on veut utiliser les Namespace pour l'analyse
		dFactory.setNamespaceAware(true);
		DocumentBuilder dBuilder = dFactory.newDocumentBuilder();
		// Create a new document
		Document oNewDoc = dBuilder.newDocument();
		return oNewDoc;
	}

	/**
	 * Only the document element is deep-imported, so comments or processing instructions that sit
	 * outside the root, such as an xml-stylesheet PI, are not carried over; a source with no root
	 * gives null rather than an empty document.
	 */
	public static Document cloneDocument(Document _oSrcDoc) throws ParserConfigurationException {
		Document oNewDoc = createDocument();
		Element oRoot = _oSrcDoc.getDocumentElement();
		if (null == oRoot)
			return null;
		oNewDoc.appendChild(oNewDoc.importNode(oRoot, true));
		return oNewDoc;
	}

	/**
	 * Only direct children are scanned, in document order; the result is null for a null node, a
	 * node without children, or when no child has the requested DOM node type.
	 */
	public static Node findFirstKindChild(Node _pDOMNode, short _iNodeType) {
		Node pResult = null;

		if (_pDOMNode == null)
			return pResult;

		if (_pDOMNode.hasChildNodes()) {

			NodeList pIXMLDOMNodeList = null;
			Node pIXMLDOMNodeChild = null;

			pIXMLDOMNodeList = _pDOMNode.getChildNodes();

			int lListLenght = pIXMLDOMNodeList.getLength();

			int i;

			for (i = 0; i < lListLenght; i++) {

				pIXMLDOMNodeChild = pIXMLDOMNodeList.item(i);

				if (pIXMLDOMNodeChild != null) {

					// premier enfant du type demandé
					if (pIXMLDOMNodeChild.getNodeType() == _iNodeType) {

						pResult = pIXMLDOMNodeChild;

						break;
					}

				}

			}

		}

		return pResult;
	}

	/**
	 * 
	 * @param _pDOMNode
	 * @return
	 * @throws WXMLException
	 *             si le noeud n'a pas de texte
	 */
	public static String getTextNode(Node _pDOMNode) throws WXMLException {
		// Only the first direct text child is read, so for mixed content such as <a>x<b/>y</a> the
		// result is "x" and the "y" segment is ignored.
		Node pDOMNodeText = findFirstKindChild(_pDOMNode, Node.TEXT_NODE);

		if (pDOMNodeText == null) {
			throw new WXMLException();
		}

		return pDOMNodeText.getNodeValue();

	}

	/**
	 * Wraps getTextNode and turns the missing-text case into "", so callers cannot tell an element
	 * holding no text from one holding an empty string.
	 */
	public static String getTextValue(Node _pDOMNode) {
		try {
			return getTextNode(_pDOMNode);
		} catch (WXMLException e) {
			return "";
		}
	}

	/**
	 * Overwrites only the first direct text child and leaves any other text children in place;
	 * when there is none, an empty text node is appended first and then given the value.
	 */
	public static void setTextValue(Element _oElem, String _sValue) {
		Text oText;
		oText = (Text) findFirstKindChild(_oElem, Node.TEXT_NODE);
		// Si ce n'a pas encore de texte, il faut le créer
		if (null == oText) {
			Document oDoc = _oElem.getOwnerDocument();
			oText = oDoc.createTextNode("");
			_oElem.appendChild(oText);
		}
		oText.setNodeValue(_sValue);
	}

	/**
	 * Parses with namespace awareness off, the factory default; use loadXMLDocumentNS when
	 * getLocalName or getNamespaceURI must give real values.
	 */
	public static Document loadXMLDocument(String _sFileName) throws IOException, SAXException,
			ParserConfigurationException {
		File oFile = new File(_sFileName);

		return loadXMLDocument(oFile);
	}

	public static Document loadXMLDocumentNS(String _sFileName) throws IOException, SAXException,
			ParserConfigurationException {
		File oFile = new File(_sFileName);
		return loadXMLDocumentNS(oFile);
	}

	/**
	 * The stream is opened here and closed in finally, even when parsing throws; the File
	 * overloads are the only loaders in this class that close their input.
	 */
	public static Document loadXMLDocument(File _oFile) throws IOException, SAXException,
			ParserConfigurationException {
		InputStream oIS = null;
		try {
			oIS = new FileInputStream(_oFile);
			return loadXMLDocument(oIS);
		} finally {
			if (null != oIS) {
				oIS.close();
			}
		}

	}

	public static Document loadXMLDocumentNS(File _oFile) throws IOException, SAXException,
			ParserConfigurationException {
		InputStream oIS = null;
		try {
			oIS = new FileInputStream(_oFile);
			return loadXMLDocumentNS(oIS);
		} finally {
			if (null != oIS) {
				oIS.close();
			}
		}

	}

	/**
	 * Both external-entity features are set to false before the builder is created, so entity
	 * declarations that point to outside resources are not fetched; the caller keeps ownership of
	 * the stream and must close it.
	 */
	public static Document loadXMLDocument(InputStream is) throws ParserConfigurationException,
			IOException, SAXException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.parse(is);
		return doc;
	}

	public static Document loadXMLDocumentNS(InputStream is) throws ParserConfigurationException,
			IOException, SAXException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Namespace awareness is set before newDocumentBuilder, because builders already created
		// do not see later factory changes.
		dbf.setNamespaceAware(true); // never forget this!
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.parse(is);
		return doc;
	}

	/**
	 * Same settings as the InputStream overload; an InputSource lets the caller pass a Reader or
	 * name the encoding itself.
	 */
	public static Document loadXMLDocument(InputSource is) throws ParserConfigurationException,
			IOException, SAXException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.parse(is);
		return doc;
	}

	/**
	 * 
	 * @return retourne une feuille de style valide, et qui permet de manipuler
	 *         un arbre XSL
	 * @throws TransformerConfigurationException
	 */
	public static Transformer newTransformerIdentity() throws TransformerConfigurationException {
		// The stylesheet string is compiled again on each call, so every caller gets its own
		// Transformer; Transformer instances are not meant to be shared between threads.
		TransformerFactory factory = TransformerFactory.newInstance();
		return factory.newTransformer(new StreamSource(new StringReader(XSL_IDENT)));
	}

	/**
	 * @return retourne une feuille de style valide, et qui permet de manipuler
	 *         un arbre XSL. Cette feuille de style converti tous les noeuds et
	 *         attributs en lowercase
	 * @throws TransformerConfigurationException
	 */
	public static Transformer newTransformerLowercaseIdentity()
			throws TransformerConfigurationException {
		TransformerFactory factory = TransformerFactory.newInstance();
		// The lowercasing stylesheet maps only A to Z through translate(), so letters outside
		// ASCII keep their case; attribute values and text are copied unchanged.
		return factory.newTransformer(new StreamSource(new StringReader(XSL_IDENT_LOWERCASE)));
	}

	/**
	 * The file stream is opened before the try and closed in finally once serialization ends or
	 * fails.
	 */
	public static void saveXMLDocument(Document _oDoc, File _oDstFile) throws IOException {
		FileOutputStream oFOS = new FileOutputStream(_oDstFile);
		try {
			saveXMLDocument(_oDoc, oFOS);
		} finally {
			oFOS.close();
		}

	}

	public static void saveXMLDocument(Document _oDoc, OutputStream _oDstStream)
			throws IOException {

		// A TransformerException is logged and thrown again as IOException so that each save
		// overload reports a single failure type; the caller keeps and closes the stream.
		try {
			Transformer trs = newTransformerIdentity();
			trs.transform(new DOMSource(_oDoc), new StreamResult(_oDstStream));
		} catch (TransformerException e) {
			KERNLLogger.main.error("9999", e);
			throw new IOException("Unable to save document because of a TransformerException");
		}
	}

	public static void saveXMLDocument(Document _oDoc, Writer _oWriter) throws IOException {

		try {
			Transformer trs = newTransformerIdentity();
			trs.transform(new DOMSource(_oDoc), new StreamResult(_oWriter));
		} catch (TransformerException e) {
			KERNLLogger.main.error("9999", e);
			throw new IOException("Unable to save document because of a TransformerException");
		}
	}

	/**
	 * Works for any node, not only a Document; the declaration is left out only when asked,
	 * otherwise the Transformer default applies.
	 */
	public static void saveXMLNode(Node _oNode, Writer _oWriter, boolean _bOmitXmlDeclaration,
			boolean _bToLowerCase) throws IOException {

		try {

			Transformer trs;
			if (_bToLowerCase)
				trs = newTransformerLowercaseIdentity();
			else
				trs = newTransformerIdentity();

			if (_bOmitXmlDeclaration) {
				trs.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			}

			trs.transform(new DOMSource(_oNode), new StreamResult(_oWriter));
		} catch (TransformerException e) {
			KERNLLogger.main.error("9999", e);
			throw new IOException("Unable to save document because of a TransformerException");
		}
	}

	/**
	 * Compares getNodeName of every direct child, whatever its type, so a name like "#text"
	 * matches text nodes; the first match is returned, or null.
	 */
	public static Node selectSingleNode(Element _elmParent, String _sName) {
		NodeList lst = _elmParent.getChildNodes();
		for (int i = 0; i < lst.getLength(); i++) {
			Node node = lst.item(i);
			if (node.getNodeName().equals(_sName))
				return node;
		}
		return null;

	}

	/**
	 * For each attribute name the handler lists, every element in the document carrying that
	 * attribute is found with XPath and handed to the handler together with the current value. An
	 * XPath error is logged and ends the whole pass, so the attribute names after it are not
	 * processed.
	 */
	public static void patchDocumentAttributes(Document _oDocToPatch,
			IAttributeUpdateHandler _oHandler) {
		try {

			Element oRoot = _oDocToPatch.getDocumentElement();

			XPath xpath = XPathFactory.newInstance().newXPath();

			// The handler's attribute list is read again on each pass of the loop rather than held
			// in a local copy.
			for (int nAttr = 0; nAttr < _oHandler.getAttributeList().length; nAttr++) {

				String sAttr = _oHandler.getAttributeList()[nAttr];
				String sPattern = TString.format("//*[@%1]", sAttr);
				NodeList lNodes = (NodeList) xpath.evaluate(sPattern, oRoot,
						XPathConstants.NODESET);

				for (int i = 0; i < lNodes.getLength(); i++) {
					Element oElement = (Element) lNodes.item(i);

					String sAttrValue = oElement.getAttribute(sAttr);
					_oHandler.handleAttribute(oElement, sAttr, sAttrValue);

				}

			}

		} catch (XPathExpressionException e) {
			KERNLLogger.main.error("9999", e);
		}

	}

	/**
	 * Gives "" when no xml-stylesheet PI of type text/xsl exists or when it has no quoted href.
	 */
	public static String getXSLStylesheet(Document _oDoc) {
		String sPIValue = "";
		ProcessingInstruction oPI = getXSLStylesheetPI(_oDoc);
		if (oPI == null)
			return sPIValue;

		sPIValue = getPIAttrValue(oPI, "href");

		return sPIValue;
	}

	/**
	 * Initialise l'url spécifiée en tant que href pour le PI
	 * 
	 * @param _oDoc
	 * @param _sURL
	 *            URL à utiliser pour le href
	 */
	public static void setXLStylesheet(Document _oDoc, String _sURL) {
		// Any existing text/xsl stylesheet PI is removed first, so the document ends up with one
		// such PI holding the new URL.
		ProcessingInstruction oPI = getXSLStylesheetPI(_oDoc);
		if (oPI != null) {
			_oDoc.removeChild(oPI);
		}
		String sPIValue = TString.format("type=\"text/xsl\" href=\"%1\"", _sURL);
		oPI = _oDoc.createProcessingInstruction("xml-stylesheet", sPIValue);

		// On va chercher la première node qui n'est pas un node de PI pour
		// insérer le PI avant cette node dans le document
		Node oLastNode = null;
		NodeList oNodeList = _oDoc.getChildNodes();
		for (int i = 0; i < oNodeList.getLength(); i++) {
			Node oNode = oNodeList.item(i);
			oLastNode = oNode;
			if (oNode.getNodeType() != Node.PROCESSING_INSTRUCTION_NODE)
				break;
		}
		// The loop stops at the first child that is not a PI, so for children [PI, root] the new
		// PI goes before root; if every child is a PI it goes before the last one, and with no
		// children oLastNode stays null and insertBefore appends it.
		_oDoc.insertBefore(oPI, oLastNode);
	}

	/**
	 * Only top-level children of the document are checked; a missing type attribute gives "", so
	 * equals never meets null.
	 */
	private static ProcessingInstruction getXSLStylesheetPI(Document _oDoc) {
		NodeList oChildList = _oDoc.getChildNodes();
		for (int i = 0; i < oChildList.getLength(); i++) {
			Node oNode = oChildList.item(i);

			if (oNode.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE) {

				ProcessingInstruction oPI = (ProcessingInstruction) oNode;

				if (null != oPI.getTarget()
						&& oPI.getTarget().equals("xml-stylesheet")
						&& getPIAttrValue(oPI, "type").equals("text/xsl")) {
					return oPI;
				}
			}
		}
		return null;
	}

	/**
	 * Retourne la chaine associée à un attribut pour le PI. Seuls les
	 * attributs utilisant une chaine quoté peuvent être extraits
	 * 
	 * @param _oPI
	 * @param _sAttrName
	 * @return
	 */
	private static String getPIAttrValue(ProcessingInstruction _oPI, String _sAttrName) {
		String sAttrValue = "";
		String s = _oPI.getData();
		if (null == s)
			return sAttrValue;
		// Spaces, equals signs and both quote marks are all delimiters, so tokens alternate
		// between name and value: for type="text/xsl" href="a.xsl" they are type, text/xsl, href,
		// a.xsl. Asking for href marks token 2 and returns token 3, "a.xsl"; a name that never
		// shows up gives "".
		StringTokenizer oTkz = new StringTokenizer(s, " ='\"");
		int nIterCount = 0;
		boolean bHandleNext = false;
		while (oTkz.hasMoreTokens()) {
			String sTk = oTkz.nextToken();
			if (nIterCount % 2 == 0) {
				if (sTk.equals(_sAttrName)) {
					bHandleNext = true;
				}
			} else {
				// La prochaine valeur correspond à l'attribut désiré
				if (bHandleNext) {
					sAttrValue = sTk;
					break;
				}
			}

			nIterCount++;
		}
		return sAttrValue;
	}

	/**
	 * Searches all descendants in document order and returns the first element with that tag name,
	 * or null when there is none.
	 */
	public static Element getElementByTagName(Document _oDoc, String _sName) {
		NodeList l = _oDoc.getElementsByTagName(_sName);
		if (null == l || 1 > l.getLength())
			return null;
		return (Element) l.item(0);
	}

	/**
	 * Reads only the first line, decoded with the platform default charset, and looks for a
	 * double-quoted encoding; for <?xml version="1.0" encoding="UTF-8"?> nStart moves past the
	 * marker and nEnd finds the closing quote, giving "UTF-8". Null is returned for an empty file,
	 * a first line that does not start with <?xml, or a missing marker or quote.
	 */
	public static String getEncoding(File _f) throws IOException {
		BufferedReader oBufReader = null;
		try {
			oBufReader = new BufferedReader(new InputStreamReader(new FileInputStream(_f)));
			String s = oBufReader.readLine();
			if (null == s)
				return null;
			if (!s.startsWith("<?xml"))
				return null;
			String marker = "encoding=\"";
			int nStart = s.indexOf("encoding=\"");
			if (-1 == nStart)
				return null;
			nStart += marker.length();
			int nEnd = s.indexOf('\"', nStart);
			if (-1 == nEnd)
				return null;
			String sEncoding = s.substring(nStart, nEnd);
			return sEncoding;
		} finally {
			if (null != oBufReader)
				oBufReader.close();
		}
	}

	public static boolean localizeDocumentTMX(Document _pDoc, Document _pTMXDocument)
			throws XPathExpressionException {

		NodeList pList = null;
		XPath xpath;

		xpath = XPathFactory.newInstance().newXPath();

		// name() compares the qualified name, so only attributes written with the literal prefix
		// tmx match, whatever namespace that prefix is bound to.
		if ((pList = (NodeList) xpath.evaluate("//*[ @*[name() = 'tmx:uuid'] ]", _pDoc, XPathConstants.NODESET)) != null) {

			for (int i = 0; i < pList.getLength(); i++) {
				Element pElement = (Element) pList.item(i);

				// getAttribute is also looked up by qualified name, which matches the name() test
				// above.
				String sID = pElement.getAttribute("tmx:uuid");

				if (sID != null && sID.length() == 0) {
					continue;
				}

				Element pSeg = null;

				// l'identifiant est passé en variable XPath et non concaténé
				final String sTuid = sID;
				// The XPath object is reused, so the resolver is replaced for each element; it
				// returns the current id for every variable name, here only $tuid.
				xpath.setXPathVariableResolver(new XPathVariableResolver() {
					public Object resolveVariable(QName variableName) {
						return String.valueOf(sTuid);
					}
				});
				String sBuf = "//tu[ @tuid = $tuid ]/tuv/seg";

				// Only the first seg matching the tuid is used, and its first text child is
				// copied; an empty or missing translation leaves the element's text untouched. The
				// method returns true whether or not anything was replaced.
				if ((pSeg = (Element) xpath.evaluate(sBuf, _pTMXDocument, XPathConstants.NODE)) != null) {

					String sValue = WXMLTools.getTextValue(pSeg);
					if (null != sValue && !"".equals(sValue)) {
						WXMLTools.setTextValue(pElement, sValue);
					}

				}

			}
		}

		return true;
	}

	public static boolean cleanDocumentTMX(Document _pDoc) throws XPathExpressionException {

		NodeList pList = null;
		XPath xpath;

		xpath = XPathFactory.newInstance().newXPath();

		// Usually run after localizeDocumentTMX; every element carrying the tmx:uuid attribute
		// loses it, and the result is always true.
		if ((pList = (NodeList) xpath.evaluate("//*[@*[name() = 'tmx:uuid']]", _pDoc, XPathConstants.NODESET)) != null) {

			for (int i = 0; i < pList.getLength(); i++) {
				Element pElement = (Element) pList.item(i);
				pElement.removeAttribute("tmx:uuid");
			}
		}

		return true;
	}

	/**
	 * detach and orphaned for further gc.
	 * 
	 * @param node
	 */
	public static void detachNodeFromParent(Node node) {
		// A null node or one without a parent is ignored, so calling this twice on the same node
		// does nothing the second time.
		if (node != null && node.getParentNode() != null) {
			node.getParentNode().removeChild(node);
		}
	}

	/**
	 * replace a node by another one.
	 * 
	 * @param nodeToReplace
	 * @param replacingNode
	 */
	public static void replaceNode(Node nodeToReplace, Node replacingNode) {
		// The next sibling is taken before anything moves; when it is null, insertBefore appends,
		// so the replacement still lands where the old node was. The replacing node is
		// deep-cloned, so its own place in the tree stays as it was.
		Node insertPoint = nodeToReplace.getNextSibling();
		Node parentNode = nodeToReplace.getParentNode();

		if (replacingNode != null) {
			Node childNode = replacingNode.cloneNode(true);
			parentNode.insertBefore(childNode, insertPoint);
		}
		detachNodeFromParent(nodeToReplace);
	}

	/**
	 * replace a node by a node list.
	 * 
	 * @param nodeToReplace
	 * @param replacingNodeList
	 */
	public static void replaceNode(Node nodeToReplace, NodeList replacingNodeList) {
		// Each clone is inserted before the same fixed point, which keeps the list order:
		// replacing X in [A, X, B] with [p, q] gives [A, p, q, B].
		Node insertPoint = nodeToReplace.getNextSibling();
		Node parentNode = nodeToReplace.getParentNode();

		if (replacingNodeList != null) {
			for (int i = 0; i < replacingNodeList.getLength(); i++) {
				Node childNode = replacingNodeList.item(i).cloneNode(true);
				parentNode.insertBefore(childNode, insertPoint);
			}
		}
		detachNodeFromParent(nodeToReplace);
	}

	/**
	 * very like importChildNodes, but both nodes belongs to the same
	 * ownerDocument. clone the child nodes, and append them to the first node.
	 * 
	 * @param node
	 * @param childNodeList
	 */
	public static void appendChildNodes(Node node, NodeList childNodeList) {
		// cloneNode does not change the owner document, so the list must come from the same
		// document as node or appendChild will reject the clones.
		if (node != null && childNodeList != null && childNodeList.getLength() > 0) {
			for (int i = 0; i < childNodeList.getLength(); i++) {
				// appendChild MOVES the node, so we append a clone to leave
				// the original in place
				node.appendChild(childNodeList.item(i).cloneNode(true));
			}
		}
	}

	/**
	 * import, and add the child nodes to the node. NULL and EMPTY list safe.
	 * 
	 * @param node
	 * @param childNodeList
	 */
	public static void importChildNodes(Node node, NodeList childNodeList) {
		// importNode copies each list item deep into node's document, so the source nodes stay
		// where they are; a null node, null list or empty list does nothing.
		if (node != null) {
			Document doc = node.getOwnerDocument();
			if (childNodeList != null && childNodeList.getLength() > 0) {
				for (int i = 0; i < childNodeList.getLength(); i++) {
					Node importedNode = doc.importNode(childNodeList.item(i), true);
					node.appendChild(importedNode);
				}
			}
		}
	}

	/**
	 * get the first child element with this name.
	 * 
	 * @param node
	 * @param name
	 * @return
	 */
	public static Element getFirstChildElement(Node node, String name) {
		// Matches on getNodeName, the qualified name with any prefix, and looks only at direct
		// element children.
		Element element = null;
		if (node != null) {
			NodeList childNodeList = node.getChildNodes();
			if (childNodeList != null) {
				for (int i = 0; i < childNodeList.getLength(); i++) {
					Node curNode = childNodeList.item(i);
					if (curNode instanceof Element) {
						Element curElement = (Element) curNode;
						if (curElement.getNodeName().equals(name)) {
							element = curElement;
							break;
						}
					}
				}
			}
		}
		return element;
	}

	/**
	 * Always returns an array, empty when node is null or nothing matches, so callers can loop
	 * over it without checking for null.
	 */
	public static Element[] getChildElements(Node node, String name) {
		Element[] elements = null;
		if (node != null) {
			NodeList childNodeList = node.getChildNodes();
			if (childNodeList != null) {
				List<Element> list = new ArrayList<Element>();
				for (int i = 0; i < childNodeList.getLength(); i++) {
					Node curNode = childNodeList.item(i);
					if (curNode instanceof Element) {
						Element curElement = (Element) curNode;
						if (curElement.getNodeName().equals(name)) {
							list.add(curElement);
						}
					}
				}
				// if list empty, elements stays null.
				if (!list.isEmpty()) {
					elements = list.toArray(new Element[list.size()]);
				}
			}
		}
		if (elements == null) {
			elements = new Element[0];
		}
		return elements;
	}

	/**
	 * return the child if only one exist of this type. return null otherwise.
	 * 
	 * @param node
	 * @param name
	 * @return
	 */
	public static Element getUniqueChildElement(Node node, String name) {
		// Null stands for both zero matches and two or more, so a caller cannot tell which case
		// applied.
		Element element = null;
		if (node != null) {
			NodeList childNodeList = node.getChildNodes();
			if (childNodeList != null) {
				List<Element> elements = new ArrayList<Element>();
				for (int i = 0; i < childNodeList.getLength(); i++) {
					Node curNode = childNodeList.item(i);
					if (curNode instanceof Element) {
						Element curElement = (Element) curNode;
						if (curElement.getNodeName().equals(name)) {
							elements.add(curElement);
						}
					}
				}
				if (elements.size() == 1) {
					element = elements.get(0);
				}
			}
		}
		return element;
	}

	/**
	 * Serializes through saveXMLDocument into memory; the IOException is wrapped in an unchecked
	 * RuntimeException so the signature throws nothing.
	 */
	public static byte[] documentToBytes(Document doc) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			saveXMLDocument(doc, bos);
			return bos.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

}
