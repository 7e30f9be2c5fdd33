/*
 * Stand-in for the maker's framework class com.selsadex.ui.swing.XTreePane, written from this project's
 * callers.
 */
package com.selsadex.ui.swing;

import com.selsadex.afx.swing.IUIProvider;
import com.selsadex.afx.swing.tree.ITreeProvider;
import com.selsadex.afx.swing.tree.XComparableTreeNode;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A panel holding a tree of XComparableTreeNodes; subclasses set root_node, treeModel and tree
 * before init() puts the tree in the panel. Every change goes through the tree model.
 */
public abstract class XTreePane extends JPanel implements ITreeProvider, IUIProvider {
  protected XComparableTreeNode root_node;
  protected DefaultTreeModel treeModel;
  protected JTree tree;

  public XTreePane(final boolean isDoubleBuffered) {
    super(new BorderLayout(), isDoubleBuffered);
  }

  public void init() {
    add(new JScrollPane(tree), BorderLayout.CENTER);
  }

  public JComponent getRootComponent() {
    return this;
  }

  public JTree getTree() {
    return tree;
  }

  public XComparableTreeNode getRootNode() {
    return root_node;
  }

  public boolean isRootNodeEmpty() {
    return root_node.getChildCount() == 0;
  }

  public boolean isRootNode(final Object node) {
    return ((node instanceof TreePath) ? ((TreePath) node).getLastPathComponent() : node)
        == root_node;
  }

  public XComparableTreeNode getParentNode(final XComparableTreeNode node, final int nodeType) {
    for (TreeNode n = node; n instanceof XComparableTreeNode; n = n.getParent()) {
      if (((XComparableTreeNode) n).getNodeType() == nodeType) {
        return (XComparableTreeNode) n;
      }
    }
    return null;
  }

  public XComparableTreeNode createNodeInstance(final Object userObject,
      final boolean allowsChildren, final int nodeType) {
    return new XComparableTreeNode(userObject, allowsChildren, nodeType);
  }

  public void addNodeToRoot(final XComparableTreeNode node, final boolean isSorting) {
    treeModel.insertNodeInto(node, root_node, root_node.getChildCount());
    if (isSorting) {
      sortChildren(root_node);
    }
  }

  public void addNodeEx(final XComparableTreeNode parent, final Object userObject,
      final boolean allowsChildren, final boolean select, final int nodeType) {
    addNode(parent, createNodeInstance(userObject, allowsChildren, nodeType), select);
  }

  public void addNode(final XComparableTreeNode parent, final XComparableTreeNode node,
      final boolean select) {
    treeModel.insertNodeInto(node, parent, parent.getChildCount());
    if (select) {
      final TreePath path = new TreePath(node.getPath());
      tree.setSelectionPath(path);
      tree.scrollPathToVisible(path);
    }
  }

  public void removeNodeFromParent(final XComparableTreeNode node) {
    treeModel.removeNodeFromParent(node);
  }

  public void removeChildren(final XComparableTreeNode node) {
    node.removeAllChildren();
    treeModel.nodeStructureChanged(node);
  }

  public boolean isParentOver(final TreePath[] paths) {
    for (TreePath path : paths) {
      if (path.getParentPath() == null
          || path.getParentPath().getLastPathComponent()
              != paths[0].getParentPath().getLastPathComponent()) {
        return true;
      }
    }
    return false;
  }

  /** Orders the children of node by their text; the selection is kept where it can be. */
  public void sortChildren(final XComparableTreeNode node) {
    final TreePath[] selection = tree.getSelectionPaths();
    final List<XComparableTreeNode> children = new ArrayList<XComparableTreeNode>();
    for (int i = 0; i < node.getChildCount(); i++) {
      children.add((XComparableTreeNode) node.getChildAt(i));
    }
    Collections.sort(children);
    node.removeAllChildren();
    for (XComparableTreeNode child : children) {
      node.add(child);
    }
    treeModel.nodeStructureChanged(node);
    tree.setSelectionPaths(selection);
  }
}
