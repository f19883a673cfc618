package com.quatetro.wutil.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.Properties;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

/**
 * Ensures that the DOM document is serialized using
 * specific methods and properties. 
 */
public class XMLSerializer {

    /**
     * This is a classpath resource, loaded through the class loader of XMLSerializer rather than
     * from the file system.
     */
    private static final String XSL_IDENTITY_INDENT =
        "com/quatetro/wutil/xml/identity-indent.xsl";

    /**
     * Output properties.
     */
    private Properties m_oProps;

    /**
     * Templates to use.
     */
    private Templates m_templates;

    /**
     * Constructor.
     */
    public XMLSerializer()
            throws TransformerException {
        initialize();
    }

    /**
     * Initialization.
     */
    private void initialize()
            throws TransformerException {
        // The stylesheet is compiled once per serializer. Each save then builds its own
        // Transformer, because Templates can be shared but a Transformer cannot.
        m_templates = TransformerFactory.newInstance().newTemplates(
                new StreamSource(XMLSerializer.class.getClassLoader()
                        .getResourceAsStream(XSL_IDENTITY_INDENT)));
    }

    /**
     * Saves a DOM document.
     */
    public void save(Document _doc, File _f) throws IOException, TransformerException {
        // The file stream is closed in finally. The OutputStream overload leaves its stream open.
        OutputStream os = null;
        try {
            os = new FileOutputStream(_f);
            save(_doc, os);
        } finally {
            if (null != os) {
                os.close();
            }
        }
    }

    /**
     * Saves a DOM document.
     */
    public void save(Document _doc, OutputStream _os) 
                throws TransformerConfigurationException, TransformerException {
        Transformer trs = m_templates.newTransformer();
        // Properties apply only once set. One set after a save affects later saves only.
        if (null != m_oProps) {
            trs.setOutputProperties(m_oProps);
        }
        trs.transform(new DOMSource(_doc), new StreamResult(_os));
    }

    /**
     * Saves the DOM document and returns the XML data in a String.
     */
    public String saveToString(Document _oDoc) throws TransformerException {
        StringWriter sw = new StringWriter();
        Transformer trs = m_templates.newTransformer();
        if (null != m_oProps) {
            trs.setOutputProperties(m_oProps);
        }
        trs.transform(new DOMSource(_oDoc), new StreamResult(sw));
        return sw.toString();
    }
    
    /**
     * Sets an output property. As a side-effect we will create the
     * properties object if it does not already exist.
     */
    public void setOutputProperty(String _sPropName, String _sPropValue) {
        if (null == m_oProps) {
            m_oProps = new Properties();
        }
        // A second value for the same name replaces the first.
        m_oProps.put(_sPropName, _sPropValue);
    }
}
