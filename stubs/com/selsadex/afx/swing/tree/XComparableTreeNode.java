/*
 * Stand-in for the maker's framework class com.selsadex.afx.swing.tree.XComparableTreeNode, written from this project's
 * callers.
 */
package com.selsadex.afx.swing.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree node of a given type (0 root, 1 file, 2 section, 3 key) with a user flag, ordered by its
 * text.
 */
public class XComparableTreeNode extends DefaultMutableTreeNode implements Comparable {
  private final int node_type;
  private int user_flag;

  public XComparableTreeNode(final Object userObject, final boolean allowsChildren,
      final int nodeType) {
    super(userObject, allowsChildren);
    this.node_type = nodeType;
  }

  public int getNodeType() {
    return node_type;
  }

  public int getUserFlag() {
    return user_flag;
  }

  public void setUserFlag(final int flag) {
    this.user_flag = flag;
  }

  public int compareTo(final Object o) {
    return toString().compareTo(String.valueOf(o));
  }
}
