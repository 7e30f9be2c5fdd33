/*
 * Stand-in for the maker's framework class com.selsadex.afx.swing.tree.JTreeCellRenderer, written from this project's
 * callers.
 */
package com.selsadex.afx.swing.tree;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/** A tree cell renderer whose icons come from an ITreeIconResolver. */
public class JTreeCellRenderer extends DefaultTreeCellRenderer {
  private final ITreeIconResolver resolver;

  public JTreeCellRenderer(final ITreeIconResolver resolver) {
    this.resolver = resolver;
  }

  public Component getTreeCellRendererComponent(final JTree tree, final Object value,
      final boolean selected, final boolean expanded, final boolean leaf, final int row,
      final boolean hasFocus) {
    super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    if (resolver != null && value instanceof XComparableTreeNode) {
      final Icon icon = resolver.resolveIcon(
          new TreeNodeContext((XComparableTreeNode) value, leaf, expanded, false));
      if (icon != null) {
        setIcon(icon);
      }
    }
    return this;
  }
}
