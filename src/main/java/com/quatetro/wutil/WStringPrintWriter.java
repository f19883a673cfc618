package com.quatetro.wutil;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
* Extends PrintWriter with a method to return the underlying string.
* It is a utility class used when we want to redirect printing
* into a string. In this situation a StringWriter can be used.
* Unfortunately, it is not capable to return the string. So we
* decorate StringWriter by this class.
*/
class WStringPrintWriter extends PrintWriter {
  
  public WStringPrintWriter() {
    super(new StringWriter());
  }
  
  public WStringPrintWriter(int initialSize) {
    super(new StringWriter(initialSize));
  }
  
  public String getString() {
    // Flushes first so text still buffered in the PrintWriter reaches the StringWriter.
    flush();
    // out is the StringWriter handed to super, so this cast always holds.
    return ((StringWriter)out).toString();
  }
}
