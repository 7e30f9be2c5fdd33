/*
 * Stand-in for the maker's framework class com.selsadex.afx.swing.tree.JTreeCellEditor, written from this project's
 * callers.
 */
package com.selsadex.afx.swing.tree;

import com.selsadex.afx.swing.ISwingUniversalProvider;

import java.util.EventObject;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;

/**
 * A tree cell editor that asks its provider, with the id set by setAskMeaning, whether the node
 * may be edited, and shows the resolver's editing icon.
 */
public class JTreeCellEditor extends DefaultTreeCellEditor {
  private int ask_meaning;
  private ITreeIconResolver resolver;
  private ISwingUniversalProvider provider;

  public JTreeCellEditor(final JTree tree, final JTreeCellRenderer renderer) {
    super(tree, renderer);
  }

  public void setAskMeaning(final int id) {
    this.ask_meaning = id;
  }

  public void setTreeIconResolver(final ITreeIconResolver resolver) {
    this.resolver = resolver;
  }

  public void setProvider(final ISwingUniversalProvider provider) {
    this.provider = provider;
  }

  public boolean isCellEditable(final EventObject e) {
    return super.isCellEditable(e) && lastPath != null
        && (provider == null || provider.ask(lastPath.getLastPathComponent(), ask_meaning));
  }

  protected void determineOffset(final JTree tree, final Object value, final boolean selected,
      final boolean expanded, final boolean leaf, final int row) {
    super.determineOffset(tree, value, selected, expanded, leaf, row);
    final Icon icon = (resolver != null && value instanceof XComparableTreeNode)
        ? resolver.resolveIcon(
            new TreeNodeContext((XComparableTreeNode) value, leaf, expanded, true))
        : null;
    if (icon != null) {
      editingIcon = icon;
      offset = renderer.getIconTextGap() + icon.getIconWidth();
    }
  }
}
