/*
 * Stand-in for the maker's framework interface com.selsadex.afx.swing.IUIProvider, written from this project's
 * callers.
 */
package com.selsadex.afx.swing;

import com.selsadex.afx.IProvider;

import javax.swing.JComponent;

/** Hands out the component that a part of the window is built on. */
public interface IUIProvider extends IProvider {
  JComponent getRootComponent();
}
