/*
 * Stand-in for the maker's framework class com.selsadex.ui.swing.PopupMenuManager, written from this project's
 * callers.
 */
package com.selsadex.ui.swing;

import com.selsadex.afx.swing.IIconManager;
import com.selsadex.afx.swing.SwingUIModule;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** Popup menus built from parameter strings and kept by name. */
public class PopupMenuManager {
  private final HashMap<String, JPopupMenu> popups = new HashMap<String, JPopupMenu>();

  /**
   * Builds a popup from '|'-separated labels and commands, by the same rules as the menus, with
   * each item's icon looked up by its command, and registers it under name.
   */
  public JPopupMenu createAndRegisterEx(final String labels, final String commands,
      final ActionListener listener, final IIconManager icons, final String name) {
    final JPopupMenu popup = SwingUIModule.BuildJMenuBarByParamsEx(
        name + '\n' + labels + '\n' + commands, '\0', listener).getMenu(0).getPopupMenu();
    for (Component c : popup.getComponents()) {
      if (c instanceof JMenuItem && icons != null) {
        ((JMenuItem) c).setIcon(icons.getIcon(((JMenuItem) c).getActionCommand()));
      }
    }
    popups.put(name, popup);
    return popup;
  }

  public JPopupMenu getPopup(final String name) {
    return popups.get(name);
  }
}
