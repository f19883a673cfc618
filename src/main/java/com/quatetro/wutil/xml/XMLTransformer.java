package com.quatetro.wutil.xml;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Utility class to apply one (or more) XSL stylesheets to an XML document
 * (DOM variant).
 */
public class XMLTransformer {

    /**
     * The stylesheets run in list order, and each one's output is the next one's input.
     */
    private ArrayList<Templates> templatesList = new ArrayList<Templates>();
            
    private Properties oProps;
    
    /**
     * Creates an XMLTransformer using an XSL file.
     */
    public XMLTransformer(File xslFile) throws TransformerException {
        addTemplates(xslFile);
    }
    
    /**
     * Creates an XMLTransformer using a sequence of XSL files.
     * 
     * @param xslFiles a list of <code>File</code>.
     */
    public XMLTransformer(List<File> xslFiles) throws TransformerException {
        // An empty list gives a transformer that returns its input unchanged.
        for (int i=0; i<xslFiles.size(); i++) {
            addTemplates(xslFiles.get(i));
        }
    }

    public Node transform(Node srcNode) throws TransformerException {
        // if no stylesheet then we return the source as it is
        if (templatesList.isEmpty()) {
            // The same node is returned, not a copy.
            return srcNode;
        }
        // there's at least a stylesheet
        DOMResult res = null;
        for (int i = 0; i < templatesList.size(); i++) {
            Templates templates = templatesList.get(i);
            Transformer trs = templates.newTransformer();
            if (null != oProps) {
                // The same output properties are given to every stage.
                trs.setOutputProperties(oProps);
            }
            // A fresh DOMResult with no node makes the transformer create a new Document, which
            // becomes the next source.
            res = new DOMResult();
            trs.transform(new DOMSource(srcNode), res);
            srcNode = res.getNode();
        }
        return res.getNode();
    }
    
    public Document transform(Document srcDocument) throws TransformerException {
        // The cast holds because either the input Document is returned or the last DOMResult holds
        // a new Document.
        return (Document) transform((Node)srcDocument);
    }
    
    public void transform(Document srcDocument, File resultFile) throws IOException, TransformerException {
        WXMLTools.saveXMLDocument(transform(srcDocument), resultFile);
    }
    
    public void transform(Document srcDocument, OutputStream outputStream)
            throws TransformerException, IOException {
        WXMLTools.saveXMLDocument(transform(srcDocument), outputStream);
    }

    /**
     * Transforms the document and returns the XML data in a String.
     */
    public String transformToString(Document _oDoc) throws TransformerException {
        StringWriter sw = new StringWriter();
        // The output properties set on this object are not passed to this serializing step.
        WXMLTools.newTransformerIdentity().transform(new DOMSource(transform(_oDoc)), 
                new StreamResult(sw));
        return sw.toString();
    }
    
    private void addTemplates(File xslFile) throws TransformerException {
        // Each file is compiled here, so stylesheet errors surface in the constructor and not in
        // transform.
        templatesList.add(TransformerFactory.newInstance().newTemplates(
                new StreamSource(xslFile)));
    }
    
    /**
     * Sets an output property.
     */
    public void setOutputProperty(String propName, String propValue) {
        if (oProps == null) {
            oProps = new Properties();
        }
        oProps.put(propName, propValue);
    }
    
}
