/*
 * Stand-in for the maker's framework interface com.selsadex.afx.swing.ISwingUniversalProvider, written from this project's
 * callers.
 */
package com.selsadex.afx.swing;

import com.selsadex.afx.IProvider;

import java.awt.AWTEvent;

import javax.swing.JPopupMenu;

/** Handles the events, popups and questions of the components it serves. */
public interface ISwingUniversalProvider extends IProvider {
  void processEvent(AWTEvent e);

  JPopupMenu getPopupMenuFor(Object src);

  boolean ask(Object param, int id);
}
