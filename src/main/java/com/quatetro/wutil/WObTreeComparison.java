package com.quatetro.wutil;

/**
 * Interface for comparing values with the WObTreeObjects.
 */
public interface WObTreeComparison {
  /**
   * Compares the specified data to the compare value.
   *
   * @param node The container to search within.
   * @param data The data to compare with the node's data.
   * @return Returns true for a match.
   */
  public boolean compare(WObTree node, Object data);
}
