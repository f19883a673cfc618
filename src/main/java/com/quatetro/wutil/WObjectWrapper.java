package com.quatetro.wutil;

/**
 * Class WObjectWrapper represents a pointer wraper for any type. It is suitable to use for output parameters.
 */
public class WObjectWrapper<T> {
  /**
   * Null until set. The value is stored as given, so the caller and the wrapper refer to the same
   * object.
   */
  private T m_pValue = null;

  /**
   * Creates the wrapper object.
   */
  public WObjectWrapper() {
  }

  /**
   * Creates the wrapper object.
   * @param i The value to wrap.
   */
  public WObjectWrapper(T i) {
    m_pValue = i;
  }

  /**
   * Returns the wrapped value.
   * @return The wrapped value.
   */
  public T getValue() {
    return m_pValue;
  }

  /**
   * Sets the wrapped value.
   * @param i The value to wrap.
   */
  public void setValue(T i) {
    m_pValue = i;
  }
}
