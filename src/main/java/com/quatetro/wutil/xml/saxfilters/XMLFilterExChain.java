/*
 * Restricts the filter chain to XMLFilterImplEx filters and calls setup on each one once the
 * parent links are made. Rejecting other filter types keeps the casts in the first/last accessors
 * and in chainFilters valid; the debug filters added in trace mode also extend XMLFilterImplEx.
 */
package com.quatetro.wutil.xml.saxfilters;

import java.io.IOException;
import java.util.Iterator;

import org.xml.sax.XMLFilter;

/**
 * Allows chaining <code>XMLFilterImplEx</code> objects.
 */
public class XMLFilterExChain extends XMLFilterChain {
    
    /**
     * Constructor.
     */
    public XMLFilterExChain(String name) {
        super(name);
    }
    
    public void addFilterEx(XMLFilterImplEx filter) throws IOException {
        super.addFilter(filter);
    }

    @Override
    public void addFilter (XMLFilter filter) throws IOException {
        if(! (filter instanceof XMLFilterImplEx)) throw new IllegalArgumentException();
        super.addFilter(filter);
    }
    
    public XMLFilterImplEx getFirstFilterEx () {
        return (XMLFilterImplEx) getFirstFilter();
    }
    
    public XMLFilterImplEx getLastFilterEx () {
        return (XMLFilterImplEx) getLastFilter();
    }
    
    @Override
    public void chainFilters () {
        super.chainFilters();

        Iterator<XMLFilter> iter = filters.iterator();
        while (iter.hasNext()) {
            XMLFilterImplEx filter = (XMLFilterImplEx) iter.next();
            // parse reaches this through setupChain before the first filter gets the reader as
            // parent, so setup runs again on every parse.
            filter.setup();
        }
    }
}
