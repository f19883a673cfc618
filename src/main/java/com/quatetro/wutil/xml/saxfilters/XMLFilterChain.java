package com.quatetro.wutil.xml.saxfilters;

import com.quatetro.commons.io.FileFactory;
import com.quatetro.hrkernel.KERNLLogger;
import com.quatetro.wutil.xml.SAXWriter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLFilter;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A chain of SAX filters that allows SAX event serialization.
 */
public class XMLFilterChain {
    
    /**
     * The name is the first part of every trace file name.
     */
    public XMLFilterChain(String name) {
        this.name = name;
    }
    
    private void setReader(XMLReader reader) {
        this.reader = reader;
    }
    
    /**
     * Trace mode is checked for each filter as it is added. Changing setTraceActive later does not
     * affect filters already in the list.
     */
    public void addFilter(XMLFilter filter) throws IOException {
        if (!isTraceActive()) {
            addFilterNoDebug(filter);
        }
        else {
            addFilterDebug(filter, getDebugContentHandler(filter, filterCount));
        }
        // This counts calls, not list entries. With trace on, three filters get ranks 0, 1, 2
        // while getFilterCount returns 6.
        filterCount++;
            
    }
    
    /**
     * Adds a filter to the filter chain in debug mode,
     * that is a SAXWriter will be attached to the output of the filter.
     * @param filter the filter to add.
     */
    protected void addFilterDebug(XMLFilter filter, ContentHandler debugContentHandler) {
        // The debug filter goes right after the filter, so it records that filter's output.
        filters.addLast(filter);

        XMLDebugFilter debugFilter = new XMLDebugFilter(debugContentHandler);
        filters.addLast(debugFilter);
    }

    /**
     * Adds a filter to the filter chain in default mode,
     * that is no SAXWriter will be attached to the output
     * of the filter.
     * @param filter the filter to add.
     */
    protected void addFilterNoDebug(XMLFilter filter) {
        filters.addLast(filter);
    }
    
    public void setContentHandler(ContentHandler handler) {
        this.contentHandler = handler;
    }
    
    public void setEntityResolver(EntityResolver resolver) {
        this.entityResolver = resolver;
    }
    
    public void setDTDHandler(DTDHandler handler) {
        this.DTDHandler = handler;
    }

    public void setErrorHandler(ErrorHandler handler) {
        this.errorHandler = handler;
    }

    /**
     * One handler takes all four roles, replacing any set one by one.
     */
    public void setDefaultHandler(DefaultHandler handler) {
        this.contentHandler = handler;
        this.DTDHandler = handler;
        this.errorHandler = handler;
        this.entityResolver = handler;
    }

    /**
     * The reader becomes the parent of the first filter. Parsing starts at the last filter and
     * pulls events through its parents. An empty chain makes getFirst throw
     * NoSuchElementException.
     */
    public void parse(XMLReader reader, InputSource src) throws SAXException, IOException {
        setReader(reader);
        setupChain();
        getLastFilter().parse(src);
    }
       
    /**
     * Each filter's parent is the one added before it. The first filter's parent is set in
     * setupChain.
     */
    public void chainFilters() {
        
        Iterator<XMLFilter> iter = filters.iterator();
        XMLFilter prevFilter = null;
        while (iter.hasNext()) {
            XMLFilter filter = iter.next();
            if (prevFilter != null) {
                filter.setParent(prevFilter);
            }
            prevFilter = filter;
        }
    }
    
    /**
     * chainFilters is overridable and runs on every parse, so subclass setup in it repeats on each
     * parse.
     */
    private void setupChain() {

        // chain the filters
        chainFilters();
        Iterator<XMLFilter> iter = filters.iterator();
        XMLFilter prevFilter = null;
        while (iter.hasNext()) {
            XMLFilter filter = iter.next();

            // The same handlers go on every filter. For filters built on XMLFilterImpl, parsing
            // rewires each parent's content handler to its child, so in practice only the last
            // filter's handler gets the final output. Null handlers leave a filter's current one
            // unchanged.
            if (null != this.contentHandler) {
                filter.setContentHandler(this.contentHandler);
            }
            if (null != this.DTDHandler) {
                filter.setDTDHandler(this.DTDHandler);
            }
            if (null != this.errorHandler){
                filter.setErrorHandler(this.errorHandler);
            }
            if (null != this.entityResolver) {
                filter.setEntityResolver(this.entityResolver);
            }
            if (prevFilter != null) {
                filter.setParent(prevFilter);
            }
            prevFilter = filter;
        } // end iteration on filters

        //setup first filter from stack
        XMLFilter firstFilter = getFirstFilter();
        
        // set parent reader
        firstFilter.setParent(reader);
    }
    
    public XMLFilter getFirstFilter() {
        return filters.getFirst();
    }
    
    public XMLFilter getLastFilter() {
        return filters.getLast();
    }
    
    /**
     * Close and release the resources attached to the XMLFilterChain object.
     */
    public void close() {
        // Only filters derived from XMLFilterImplEx are closed. Other filters are left alone.
        Iterator<XMLFilter> iter = filters.iterator();
        while(iter.hasNext()){
            XMLFilter filter = iter.next();
            if(filter instanceof XMLFilterImplEx){
                XMLFilterImplEx filterEx = (XMLFilterImplEx) filter;
                filterEx.close();
            }
        }

        Iterator<Writer> i = writers.iterator();
        while (i.hasNext()) {
            Writer writer = i.next();
            try {
                writer.close();
            }
            catch (IOException e) {
                // A failure is logged, and the remaining writers are still closed.
                KERNLLogger.main.error("9999", e);
            } 
        }
        // The list is reset so a second close does not close the writers again. Filters stay in
        // the list and are closed again.
        writers = new LinkedList<Writer>();
    }
    
    public Iterator<XMLFilter> getFilterIterator() {
        return filters.iterator();
    }
    
    /**
     * Sets the directory where trace files will be written. The default
     * location is the java property <code>user.dir</code>.
     */
    public void setTraceDirectory(String dir) {
        traceDirectory = dir;
    }
    
    /**
     * Returns the directory where trace files will be written.
     */
    public String getTraceDirectory() {
        return traceDirectory;
    }

    /**
     * Activates the trace of the filter chain in XML files.
     * @param b <code>true</code> to activate trace file for each filter.
     */
    public void setTraceActive(boolean b) {
        traceActive = b;
    }

    /**
     * Indicates if a trace file is written for each
     * filter.
     * @return <code>true</code> if trace is active.
     */
    public boolean isTraceActive() {
        return traceActive;
    }
    
    /**
     * Get the <code>ContentHandler</code> used to write debug SAX events
     * of the given filter.
     * @param filter the filter attached to the handler.
     * @param rank the rank of the filter in the chain.
     * @return an <code>ContentHandler</code>, or null when no trace file is written.
     */
    protected ContentHandler getDebugContentHandler(XMLFilter filter, int rank) throws IOException
    {
        Writer writer = getDebugWriter(filter, rank);  
        if (writer == null) {
            return null;
        }
        SAXWriter ch = new SAXWriter(writer);
        ch.setEscape(true, SAXWriter.ESCAPE_XML);
        ch.setIgnoredPrefixMapping(false);
        return ch;
    }

    /**
     * Retrieves the file and opens it for the given
     * filter.
     */
    protected Writer getDebugWriter(XMLFilter filter, int rank) throws IOException{
        File directory = null;
        // An empty trace directory falls back to user.dir. If the chosen directory does not exist,
        // null is returned and no file is written.
        if (!StringUtils.isEmpty(traceDirectory)) {
            directory = FileFactory.getFile(traceDirectory);
        }
        else {
            String userDirectory = System.getProperty("user.dir");
            if (!StringUtils.isEmpty(userDirectory)) {
                directory = FileFactory.getFile(userDirectory);
            }
        }
        
        if ((null != directory) && directory.exists()) {
            // For example, chain "load", rank 2 and filter class p.MyFilter give
            // "load-2-p.MyFilter.xml". An existing file is overwritten.
            File file = FileFactory.getFile(directory, name+"-"+rank+"-"+filter.getClass().getName()+".xml");
            Writer writer = new OutputStreamWriter(
                    new BufferedOutputStream(new FileOutputStream(file))
                , "UTF-8");
            // The writer is kept so that close() releases it.
            writers.add(writer);

            return writer;
        }else{
            return null;
        }
    }
    
    public int getFilterCount() {
        return filters.size();
    }

    /**
     * The list of writers to close.
     */
    protected List<Writer> writers = new LinkedList<Writer>();
    
    private boolean traceActive;
    
    private String traceDirectory;
    
    private XMLReader reader;
    private ContentHandler contentHandler;
    private DTDHandler DTDHandler;
    private ErrorHandler errorHandler;
    private EntityResolver entityResolver;
    
    protected LinkedList<XMLFilter> filters = new LinkedList<XMLFilter>();
    private int filterCount = 0;
    private String name;
}
