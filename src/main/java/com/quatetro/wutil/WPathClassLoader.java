package com.quatetro.wutil;

/**
 * Class loader that delegates to an optional parent class loader.
 */
public class WPathClassLoader extends ClassLoader {
 
  /**
   * Uses the system class loader as parent, as ClassLoader's no-argument constructor does.
   */
  protected WPathClassLoader()
  {    
  }
  
  public WPathClassLoader(ClassLoader parent)
  {
    super(parent);
  }
  
}
