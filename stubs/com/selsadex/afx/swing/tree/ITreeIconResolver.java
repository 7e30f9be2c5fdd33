/*
 * Stand-in for the maker's framework interface com.selsadex.afx.swing.tree.ITreeIconResolver, written from this project's
 * callers.
 */
package com.selsadex.afx.swing.tree;

import javax.swing.Icon;

public interface ITreeIconResolver {
  Icon resolveIcon(TreeNodeContext context);
}
