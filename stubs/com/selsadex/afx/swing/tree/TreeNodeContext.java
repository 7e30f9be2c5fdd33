/*
 * Stand-in for the maker's framework class com.selsadex.afx.swing.tree.TreeNodeContext, written from this project's
 * callers.
 */
package com.selsadex.afx.swing.tree;

/** What an ITreeIconResolver is told about the node it finds an icon for. */
public class TreeNodeContext {
  private final XComparableTreeNode node;
  private final boolean leaf;
  private final boolean expanded;
  private final boolean editing;

  public TreeNodeContext(final XComparableTreeNode node, final boolean leaf,
      final boolean expanded, final boolean editing) {
    this.node = node;
    this.leaf = leaf;
    this.expanded = expanded;
    this.editing = editing;
  }

  public XComparableTreeNode getNode() {
    return node;
  }

  public boolean isLeaf() {
    return leaf;
  }

  public boolean isExpanded() {
    return expanded;
  }

  public boolean isEditing() {
    return editing;
  }
}
