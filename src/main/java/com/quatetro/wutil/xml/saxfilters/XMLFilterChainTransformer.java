package com.quatetro.wutil.xml.saxfilters;

import com.quatetro.wutil.xml.SAXWriter;
import com.quatetro.wutil.xml.WXMLTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Class that allows for applying a filter chain to an input SAX stream.
 */
public class XMLFilterChainTransformer {

    /**
     * Applies a filter chain to an input file.
     * 
     * @param inputStream input stream containing the source XML code. 
     * @param outputStream output stream in which the results will be written.
     * @param filterChain the filter chain to apply, if null the identity 
     * transformation will be performed on the input stream.
     */
    public void transform(InputStream inputStream, OutputStream outputStream,
            XMLFilterChain filterChain)
        throws TransformerException {
        // Every checked failure below is rethrown as a TransformerException that keeps the cause.
        try {
            XMLReader reader = WXMLTools.createXMLReader(true);
            // Output is always written as UTF-8, whatever the input encoding. "UTF8" is the Java
            // name for that charset.
            SAXWriter writer = new SAXWriter(new OutputStreamWriter(outputStream, "UTF8"));
            writer.setEscape(true, SAXWriter.ESCAPE_XML);
            // The reader is namespace-aware, so xmlns declarations reach the writer only as
            // prefix mappings: keep them, or prefixed output would be unbound.
            writer.setIgnoredPrefixMapping(false);
    
            if (filterChain != null) {
                // This replaces any content handler set on the chain before, including one from
                // setDefaultHandler.
                filterChain.setContentHandler(writer);
                // The chain is not closed here. Its trace writers stay open until the caller
                // closes the chain.
                filterChain.parse(reader, new InputSource(inputStream));
            }
            else {
                // With no chain, the input is parsed straight into the writer, which gives an
                // identity copy.
                reader.setContentHandler(writer);
                reader.parse(new InputSource(inputStream));
            }
        }
        catch (UnsupportedEncodingException e) {
            throw new TransformerException("Encoding error", e);
        }
        catch (SAXException e) {
            throw new TransformerException("Error when parsing input file", e);
        }
        catch (ParserConfigurationException e) {
            throw new TransformerException("Unable to configure XML parser", e);
        }
        catch (IOException e) {
            throw new TransformerException("I/O error when transforming file", e);
        }
        
    }

    /**
     * Applies a filter chain to an input file.
     * 
     * @param inputFile input file to process.
     * @param outputFile output file in which the processed data will be written.  
     * @param filterChain the filter chain to apply, if null the identity 
     * transformation will be performed on the input stream.
     */
    public void transform(File inputFile, File outputFile, XMLFilterChain filterChain)
            throws TransformerException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        // If opening the output file fails, the input stream is still closed in finally. Both
        // missing files give the same message.
        try {
            inputStream = new FileInputStream(inputFile);
            outputStream = new FileOutputStream(outputFile);
            transform(inputStream, outputStream, filterChain);
        }
        catch (FileNotFoundException e) {
            throw new TransformerException("Unable to find file to transform", e);
        }
        finally {
            if (null != inputStream) {
                // Close errors are swallowed so they do not hide the exception from the
                // transformation.
                try { inputStream.close(); } catch (IOException e) {}
            }
            if (null != outputStream) {
                try { outputStream.close(); } catch (IOException e) {}
            }
        }
    }
    
}
