/*
 * Stand-in for the maker's framework class com.selsadex.afx.UIModule, written from this project's
 * callers.
 */
package com.selsadex.afx;

import java.awt.Window;

public class UIModule {
  public static void ToCenterScreen(final Window w) {
    w.setLocationRelativeTo(null);
  }
}
