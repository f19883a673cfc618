/*
 * Builds JAXP transformer and DOM parser factories with chosen parser features, and parses XML
 * from an InputSource, stream, URI string or File into a DOM Document. Each parseDocument and
 * parseSecureDocument overload rejects null with NullArgumentException before any parsing, wraps
 * its input in an InputSource, and delegates to the InputSource overload, which wraps any failure
 * in XMLException. parseSecureDocument gets its factory from createSecureDocumentBuilderFactory,
 * while parseDocument sets up its own factory inline. A new factory is created on every call, so
 * no state is shared between calls.
 */
package com.quatetro.commons.xml;

import java.io.File;
import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;

import org.apache.commons.lang.NullArgumentException;
import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class XMLUtils
{
  /**
   * disallow DTD parsing to avoid unknown entity processing:
   */
  public static final String FEATURE_DISALLOW_DOCTYPE_DECL = "http://apache.org/xml/features/disallow-doctype-decl";

  /**
   * load the external DTD or not (but doesn't validate):
   */
  public static final String FEATURE_LOAD_EXTERNAL_DTD = "http://apache.org/xml/features/nonvalidating/load-external-dtd";

  /**
   * external general entities disable
   */
  public static final String FEATURE_EXTERNAL_GENERAL_ENTITIES = "http://xml.org/sax/features/external-general-entities";

  /**
   * external parameters entities disable
   */
  public static final String FEATURE_EXTERNAL_PARAMETER_ENTITIES = "http://xml.org/sax/features/external-parameter-entities";


  public static TransformerFactory createSecureTransformerFactory() throws TransformerConfigurationException
  {
    TransformerFactory transformerFactory = TransformerFactory.newInstance();
    // setFeature throws TransformerConfigurationException if the implementation in use does not
    // support the feature, and callers receive that exception directly.
    transformerFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
    return transformerFactory;
  }
  
  /**
   * The null check comes before the try, so NullArgumentException reaches the caller unwrapped; a
   * factory or stylesheet failure is wrapped in XMLException.
   */
  public static Transformer createSecureTransformer(Source source) throws XMLException
  {
    if (null == source)
    {
      throw new NullArgumentException("source");
    }
    Transformer transformer = null;
    try
    {
      TransformerFactory transformerFactory = createSecureTransformerFactory();
      transformer = transformerFactory.newTransformer(source);
    }
    catch (Exception e)
    {
      throw new XMLException("unable to parse XSL document", e);
    }
    return transformer;
  }
  
  public static DocumentBuilderFactory createSecureDocumentBuilderFactory() throws ParserConfigurationException
  {
    // Each setFeature below throws ParserConfigurationException if the parser does not recognise
    // the feature URI, so all five must be supported for a factory to be returned.
    DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
    // disallow DTD parsing to avoid unknown entity processing:
    documentBuilderFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
    // With this feature set, any input that contains a DOCTYPE declaration fails to parse.
    documentBuilderFactory.setFeature(FEATURE_DISALLOW_DOCTYPE_DECL, true);
    documentBuilderFactory.setFeature(FEATURE_LOAD_EXTERNAL_DTD, false);
    documentBuilderFactory.setFeature(FEATURE_EXTERNAL_GENERAL_ENTITIES, false);
    documentBuilderFactory.setFeature(FEATURE_EXTERNAL_PARAMETER_ENTITIES, false);
    return documentBuilderFactory;
  }
  
  public static DocumentBuilder createSecureDocumentBuilder() throws ParserConfigurationException
  {
    // A new factory per call, with all of its features set, before the builder is created.
    DocumentBuilderFactory documentBuilderFactory = createSecureDocumentBuilderFactory();
    return documentBuilderFactory.newDocumentBuilder();
  }

  public static Document parseDocument(InputSource is) throws XMLException
  {
    // Checked outside the try, so a null input gives NullArgumentException and not XMLException.
    if (null == is) throw new NullArgumentException("is");
    
    Document document = null;
    try
    {
      // Sets up its own factory with three of the feature URIs plus XInclude turned off, and calls
      // neither createSecureDocumentBuilderFactory nor the doctype feature.
      DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
      documentBuilderFactory.setFeature(FEATURE_LOAD_EXTERNAL_DTD, false);
      documentBuilderFactory.setFeature(FEATURE_EXTERNAL_GENERAL_ENTITIES, false);
      documentBuilderFactory.setFeature(FEATURE_EXTERNAL_PARAMETER_ENTITIES, false);
      documentBuilderFactory.setXIncludeAware(false);
      DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
      // The catch below wraps any failure in XMLException, whether from setting a feature or from
      // parsing.
      document = documentBuilder.parse(is);
    }
    catch (Exception e)
    {
      throw new XMLException("unable to parse XML document", e);
    }
    return document;
  }

  public static Document parseDocument(InputStream is) throws XMLException
  {
    if (null == is) throw new NullArgumentException("is");

    return parseDocument(new InputSource(is));
  }
  
  public static Document parseDocument(String uri) throws XMLException
  {
    if (null == uri) throw new NullArgumentException("uri");
    // Whitespace-only text is rejected here, before it becomes the system id of the InputSource.
    if (StringUtils.isBlank(uri)) throw new IllegalArgumentException("uri must not be blank.");

    return parseDocument(new InputSource(uri));
  }
  
  public static Document parseDocument(File f) throws XMLException
  {
    if (null == f) throw new NullArgumentException("f");
    // The file is passed as an ASCII URI string, so characters such as spaces are percent-encoded
    // in the system id that the parser opens.
    return parseDocument(new InputSource(f.toURI().toASCIIString()));
  }
  
  public static Document parseSecureDocument(InputSource is) throws XMLException
  {
    if (null == is) throw new NullArgumentException("is");
    
    Document document = null;
    try
    {
      // Uses the factory from createSecureDocumentBuilderFactory, so documents that declare a
      // DOCTYPE are rejected here.
      DocumentBuilderFactory documentBuilderFactory = createSecureDocumentBuilderFactory();
      DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
      document = documentBuilder.parse(is);
    }
    catch (Exception e)
    {
      throw new XMLException("unable to parse XML document", e);
    }
    return document;
  }  
  
  public static Document parseSecureDocument(InputStream is) throws XMLException
  {
    if (null == is) throw new NullArgumentException("is");
    
    return parseSecureDocument(new InputSource(is));
  }
  
  public static Document parseSecureDocument(String uri) throws XMLException
  {
    if (null == uri) throw new NullArgumentException("uri");
    // Same blank check as in parseDocument(String), so both overloads reject the same inputs.
    if (StringUtils.isBlank(uri)) throw new IllegalArgumentException("uri must not be blank.");

    return parseSecureDocument(new InputSource(uri));
  }
  
  public static Document parseSecureDocument(File f) throws XMLException
  {
    if (null == f) throw new NullArgumentException("f");

    // Like parseDocument(File), it converts the file to an ASCII URI string that the parser then
    // opens.
    return parseSecureDocument(new InputSource(f.toURI().toASCIIString()));
  }

}
