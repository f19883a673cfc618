/*
 * Passes the four standard PrintWriter constructors straight through and exposes the inherited
 * protected writer field.
 */
package com.quatetro.wutil.xml.helpers;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;

/**
 * Extension of the <code>PrintWriter</code> class.
 */
public class PrintWriterEx extends PrintWriter {

    public PrintWriterEx(OutputStream out) {
        super(out);
    }
    
    public PrintWriterEx(OutputStream out, boolean autoFlush) {
        super(out, autoFlush);
    }
    
    public PrintWriterEx(Writer out) {
        super(out);
    }
    
    public PrintWriterEx(Writer out, boolean autoFlush) {
        super(out, autoFlush);
    }

    /**
     * Returns the writer.
     */
    public Writer getWriter() {
        // For the OutputStream constructors this is the writer PrintWriter built over the stream,
        // not the stream itself.
        return out;
    }
}
