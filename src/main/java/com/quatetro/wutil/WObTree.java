package com.quatetro.wutil;

import java.util.Vector;

/**
 * This class provides the methods to support a hierarchical structure of Objects.
 * The WObTree structure can have parents and children of other WObTree structures.
 */

public class WObTree {
  /**
   * Parents of this node.
   */
  protected Vector<WObTree> m_parents;

  /**
   * Children of the node
   */
  protected Vector<WObTree> children;

  /**
   * The opaque data of this tree node.<br>
   * <b>Note:</b> Some WObTree functions will ignore the data
   */
  protected Object m_data;

  /**
   * Creates a data container.  This is a container that
   * can be a parent to zero or more data containers.  When it has
   * no parents, it is a root node.
   */
  public WObTree() {
    // Both lists start empty; parents grow one slot at a time and children ten at a time.
    m_parents = new Vector<>(0, 1);
    children = new Vector<>(0, 10);
  }

  /**
   * Creates a subtree container object with
   * specificed size parent and child objects it wants to have.
   *
   * @param parentIncrement The amount to increment the array
   * when the array grows.
   *
   * @param childIncrement The amount to increment the array
   * when the array grows.
   */
  public WObTree(int parentIncrement, int childIncrement) {
    m_parents = new Vector<>(0, parentIncrement);
    children = new Vector<>(0, childIncrement);
  }

  /**
   * Adds the specified data container
   * to this data container as its last child.
   * The last child of a data container will be searched
   * last in an assoicated search.
   *
   * @param newChild The new child to be added.
   */
  public void addChild(WObTree newChild) {
    addChild(newChild, true); // add it at the last element
  }
  
  /**
   * Adds the specified tree container
   * to this tree container as its child.  Will be
   * added as the last child if bAddToTail is true, otherwise,
   * as the first child.
   *
   * @param newChild The new child to be added.
   *
   * @param bAddToTail Specifies where to add the new child object.
   * If true, after the last child, otherwise as the first child.
   *
   * @return Returns the index of the added child.
   */
  public int addChild(WObTree newChild, boolean bAddToTail) {

    // The back link is recorded before the child is stored. Nothing checks for duplicates, so
    // adding the same child twice lists it twice here and lists this node twice among its parents.
    newChild.addParent(this);

    if (bAddToTail) {
      children.add(newChild);
      return children.size()-1;
    } else {
      children.add(0, newChild);
      return 0;
    }
  }

  protected void addParent(WObTree parent) {
    m_parents.add(parent);
  }

  /**
   * Adopt the specified datas children as it's own children,
   * and set the parents of those children as this parent.
   *
   * @param parent The parent for which to adopt children.
   */
  public void adoptChildren(WObTree parent) {
    // Always taking index 0 keeps the adopted children in their original order, appended after
    // this node's existing children.
    while (parent.isParent()) {
      WObTree child = parent.removeChild(0);
      addChild(child);
    }

  }

  /**
   * Clears stored data for this node and all decendents.
   */
  public void clearDataAll() {
    m_data = null;
    if (isParent())
      for (int i=0; i<children.size(); i++)
        children.get(i).clearDataAll();
  }

  /**
   * Removes this data container from its parents and adds its
   * children to those parents as children like
   * so ...
   * <pre>
   *         [root]
   *         /    \
   *        A      B
   *       / \    / \
   *      1   2  3   4
   * </pre>
   * If B is tthe container to disown, after disowning we
   * would have ...
   * <pre>
   *         [root]
   *        /  |  \
   *       A   3   4
   *      / \
   *     1   2
   * </pre>
   * and B would have no children
   */
  public void disownChildren() {
    // getParent() is read again on each pass. The loop ends because removeChild(this) drops that
    // parent from m_parents. Every parent receives all the children at its tail, not in this
    // node's old position.
    for (WObTree parent = getParent();
         parent != null;
         parent = getParent()) {
      parent.removeChild(this);

      for (int i = 0; i < children.size(); i++) {
        parent.addChild(children.elementAt(i));
      }
    }

    // Clears the back link from each child to this node. Links the children gained to the former
    // parents stay.
    removeAllChildren();
  }

  
  /**
   * Finds the child container within the comparison object specified.
   * Searches beginning at this parent container.
   * Starts the search at the first child.
   *
   * @param cmp This object performs the search through the children.
   * @return The index of the child found in this container's regerence.
   *         Returns -1 if there is no matching child.
   *
   */
  public int findChild(WObTreeComparison cmp) {
    return findChild(cmp, null, 0);
  }

  /**
   * Finds the child container within the comparison object specified.
   * Searches beginning at this parent container.
   *
   * @param cmp This object performs the search through the children.
   * @param data The container will be searched in accordance with this data.
   * @param index Start the search from this location.  0 is the first child.
   * @return The index of the child found in this container's regerence.
   *         Returns -1 if there is no matching child.
   */
  public int findChild(WObTreeComparison cmp, Object data, int index) {
    // A start index at or past the end returns -1; a negative one throws
    // ArrayIndexOutOfBoundsException.
    for (int i = index; i < children.size(); i++) {
      WObTree child = children.elementAt(i);
      if (cmp.compare(child, data)) {
        return i;
      }
    }

    return -1;
  }

  /**
   * Finds the child container whose data matches this value.
   *
   * @param data The data you are searching for.
   * @return The location of the child in the location.
   */
  public int findChildData(Object data) {
    for (int i = 0; i < children.size(); i++) {
      WObTree child = children.elementAt(i);
      // Identity comparison, not equals(). Null data matches the first child whose data is unset.
      if (child.getData() == data)
        return i;
    }

    return -1;
  }

  /**
   * Finds the decendant container whose comparison object matches.
   * The search for this decendant is accomplished in a depth-first order,
   * starting at this container.
   *
   * @param cmp This object performs a search on the decendants.
   * @return The matching container, or null if none matches.
   */
  public WObTree findDescendant(WObTreeComparison cmp) {
    return findDescendant(cmp, null, false);
  }

  /**
   * Finds the decendant container whose comparison object matches.
   * The search for this decendant is accomplished in a depth-first order,
   * starting at this container.
   *
   * @param cmp This object performs a search on the decendants.
   * @param data The container will be searched in accordance with this data.
   * @param bZSeek If true, it will search the entire tree to find the
   * closest match to the starting data container node.
   * @return The matching container, or null if none matches.
   */
  public WObTree findDescendant(WObTreeComparison cmp, Object data, boolean bZSeek) {
    // This node is tested before its children. Without bZSeek, the first match in depth-first
    // order is returned.
    if (cmp.compare(this, data))
      return this;

    WObTree found = null;
    int iFoundDepth = 0;
    for (int i = 0; i < children.size(); i++) {
      WObTree child = children.elementAt(i);
      WObTree chFound = child.findDescendant(cmp, data, bZSeek);
      if (chFound != null) {
        if (!bZSeek)
          return chFound;
        else {
          // With bZSeek a direct child is the shallowest possible match, so the search stops
          // there. Otherwise the match with the smallest getDepth() is kept; on a tie the earlier
          // child wins because the test is strict.
          if (chFound == child)
            return chFound; // it will be the closest match
          else {
            int iChFoundDepth = chFound.getDepth();
            if (found == null || iChFoundDepth < iFoundDepth) {
              found = chFound;
              iFoundDepth = iChFoundDepth;
            }
          }

        }
      }
    }

    return found;
  }

  /**
   * Finds the decendant container whose comparison
   * object matches.
   *
   * @param data The search data.
   * @return Returns the decendant data container.
   */
  public WObTree findDescendantData(Object data) {
    // Depth-first, preorder, comparing data by identity; the first match wins.
    WObTree found = null;
    if (getData() == data)
      found = this;
    else {
      WObTree result = null;
      WObTree child = null;
      for (int i = 0; i < children.size(); i++) {
        child = children.elementAt(i);
        result = child.findDescendantData(data);
        if (result != null) {
          found = result;
          break;
        }
      }
    }

    return found;
  }

  /**
   * Returns the i'th child in the children list as a data container.
   *
   * @param index The reference to the children list as the location of the child to return.
   * @return The child at the given location.
   */
  public WObTree getChild(int index) {
    return children.elementAt(index);
  }

  /**
   * Returns the number of children in the children array
   * for this node.
   */
  public int getChildCount() {
    return children.size();
  }

  public Object getData() {
    return m_data;
  }

  /**
   * Returns the depth from the root to this data container.
   */
  public int getDepth() {
    // Counts first-parent links only, so a root is 0 and its child is 1, whatever other parents
    // exist.
    int nDepth = 0;
    for (WObTree parent = getParent();
         parent != null;
         parent = parent.getParent()) {
      ++nDepth;
    }
    return nDepth;
  }


  /**
   * Returns the parent data container.
   *
   * @return Returns null if the data does not have a parent, otherwise
   * the parent data container.
   */
  public WObTree getParent() {
    // The first parent added is treated as the primary one by getDepth(), getRoot() and the
    // removal loops.
    if (m_parents.isEmpty())
      return null;
    else {
      return m_parents.elementAt(0);
    }
  }

  /**
   * Returns the parent at the i.th location in
   * this objects parents.
   */
  public WObTree getParent(int index) {
    return m_parents.elementAt(index);
  }

  public int getParentCount() {
    return m_parents.size();
  }

  /**
   * Returns this data container's root parent.
   * If this data container does not have any parents, it
   * will return itself, otherwise, it follows the first
   * parent of each container up to the root.
   */
  public WObTree getRoot() {
    WObTree root = this;

    while (!root.isRoot()) {
      root = root.getParent();
    }

    return root;
  }

  /**
   * Returns the index of the specified data container in this
   * container's children array.
   *
   * @param child Search container object.
   * @return Index of the container within the parent's children array, begining with
   * 0.  If the container is not a child of this container, a -1
   * value is returned.
   */
  public int indexOfChild(WObTree child) {
    return children.indexOf(child);
  }
  
  /**
   * returns the index of the i.th indexth object encountered
   * after and including the given position
   */
  public int indexOfChild(WObTree child, int index) {
    return children.indexOf(child, index);
  }

  /**
   * Returns the index of the given container within this node's parents.
   * If it isn't found, returns -1
   */
  public int indexOfParent(WObTree parent) {
    return m_parents.indexOf(parent);
  }
  
  /**
   * returns the index of the i.th indexth object encountered
   * after and including the given position
   */
  public int indexOfParent(WObTree parent, int index) {
    return m_parents.indexOf(parent, index);
  }

  /**
   * Inserts the given data as a nth child of this
   * data container.
   */
  public void insertChild(int pos, WObTree child) {
    // pos must be between 0 and getChildCount(). The parent link is recorded before the insertion.
    child.addParent(this);
    children.add(pos,child);
    }

  /**
   * Inserts the given data container between this container
   * and it's parent.  If there is no parent, the new container
   * will be the root.
   */
  public void insertParent(WObTree newParent) {
    // Each current parent swaps this node for newParent at its tail. The loop ends because
    // removeChild drops that parent from m_parents. With no parents only the last step runs, so
    // newParent becomes a root above this node.
    for (WObTree parent = getParent();
         parent != null;
         parent = getParent()) {
      parent.removeChild(this);
      parent.addChild(newParent);
    }
    newParent.addChild(this);
  }

  /**
   * Tests to see if this container is an ancestor of
   * pChild.
   *
   * @param pChild The potential decendant container.
   */
  public boolean isAncestorOf(WObTree pChild) {
    // Walks every child branch, so the cost grows with the size of the whole subtree.
    if (isParentOf(pChild)) {
      return true;
    }

    for (int i = 0; i < getChildCount(); i++) {
      if (getChild(i).isAncestorOf(pChild)) {
        return true;
      }
    }

    return false;
  }


  /**
   * Tests to if this container is a decendant of tree.
   *
   * @param tree The tree you want to compare with.
   * If true, the data container is a decendant of tree;
   * otherwise the data container is not related to tree.
   */
  public boolean isDescendantOf(WObTree tree) {
    // Follows all parents, not only the first, so a node under several parents descends from each
    // of their ancestors.
    if (indexOfParent(tree) != -1) {
      return true;
    }

    for (int i = 0; i < getParentCount(); i++) {
      if (getParent(i).isDescendantOf(tree)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Tests to see if this container is parent to children containers.
   */
  public boolean isParent() {
    return !children.isEmpty();
  }


  /**
   * Tests to if this container is the parent of pChild.
   *
   * @param pChild The decendant container.
   * @return If true, pChild is a direct child, otherwise pChild
   * is not a direct decendant.
   */
  public boolean isParentOf(WObTree pChild) {
    return indexOfChild(pChild) != -1;
  }


  /**
   * Tests to see if this data container is a root;
   * meaning, this container has no parents.  The opposite
   * case is that this container is in a sub-tree.
   */
  public boolean isRoot() {
    return m_parents.isEmpty();
  }

  /** Severs container from all of it's ancestors. Calls <code>pruneFromParent</code> to
      remove the current container from it's parents children array. */
  public void prune() {
    // Each pruneFromParent call also removes the parent from m_parents, which advances the loop.
    // This node keeps its children.
    for (WObTree parent = getParent();
         parent != null;
         parent = getParent()) {
      pruneFromParent(parent);
    }
  }

  /**
   * Removes container from parents children array.
   */
  protected void pruneFromParent(WObTree parent) {
    int index = parent.indexOfChild(this);
    parent.removeChild(index);
  }

  /** Removes all of the children of the data container. */
  public void removeAllChildren() {
    while (isParent()) {
      removeChild(0); // start from the head element
    }
  }

  /**
   * Removes the child container at the specified location.
   */
  public WObTree removeChild(int pos) {
    // Removes only the first occurrence of this node from the child's parents.
    WObTree child = children.remove(pos);
    child.removeParent(this);
    return child;
  }

  /**
   * Removes the specified data
   * from its children array.  The data must be a child
   * of this container.
   *
   */
  public WObTree removeChild(WObTree child) {
    // A node that is not a child gives index -1, and removal at -1 throws
    // ArrayIndexOutOfBoundsException.
    int i = children.indexOf(child);
    return  removeChild(i);
  }
  
  protected void removeParent(WObTree parent) {
    m_parents.remove(parent);
  }

  public void setChild(int index, WObTree newChild) {
    // index must already exist. The old child loses only its link to this node.
    WObTree oldChild = getChild(index);
      oldChild.removeParent(this);
    newChild.addParent(this);

    children.set(index, newChild);
  }

  /**
   * Sets the container's data.
   */
  public void setData(Object data) {
    m_data = data;
  }

}
