/*
 * Stand-in for the maker's framework interface com.selsadex.afx.swing.IIconManager, written from this project's
 * callers.
 */
package com.selsadex.afx.swing;

import javax.swing.Icon;

public interface IIconManager {
  void registerIcon(String key, Icon icon);

  Icon getIcon(Object key);
}
