/*
 * Stand-in for the maker's framework interface com.selsadex.afx.swing.tree.ITreeProvider, written from this project's
 * callers.
 */
package com.selsadex.afx.swing.tree;

import com.selsadex.afx.IProvider;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/** A tree of XComparableTreeNodes whose every change goes through its tree model. */
public interface ITreeProvider extends IProvider {
  JTree getTree();

  XComparableTreeNode getRootNode();

  boolean isRootNodeEmpty();

  /** node is a tree node or a TreePath. */
  boolean isRootNode(Object node);

  /** The nearest node of that type among node and its ancestors, else null. */
  XComparableTreeNode getParentNode(XComparableTreeNode node, int nodeType);

  XComparableTreeNode createNodeInstance(Object userObject, boolean allowsChildren, int nodeType);

  /** isSorting: the files are sorted after adding. */
  void addNodeToRoot(XComparableTreeNode node, boolean isSorting);

  void addNodeEx(XComparableTreeNode parent, Object userObject, boolean allowsChildren,
      boolean select, int nodeType);

  /** select: the new node becomes the selection. */
  void addNode(XComparableTreeNode parent, XComparableTreeNode node, boolean select);

  void removeNodeFromParent(XComparableTreeNode node);

  void removeChildren(XComparableTreeNode node);

  /** True when the paths do not share one parent. */
  boolean isParentOver(TreePath[] paths);
}
