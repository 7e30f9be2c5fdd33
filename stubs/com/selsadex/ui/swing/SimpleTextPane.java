/*
 * Stand-in for the maker's framework class com.selsadex.ui.swing.SimpleTextPane, written from this project's
 * callers.
 */
package com.selsadex.ui.swing;

import com.selsadex.afx.swing.IUIProvider;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

/** A text pane that is the IUIProvider of its part of the window. */
public class SimpleTextPane extends XTextComponentPane implements IUIProvider {

  /** border: the pane's border, or null to keep the default one. */
  public SimpleTextPane(final JTextComponent text, final Border border) {
    super(text);
    if (border != null) {
      setBorder(border);
    }
  }

  public JComponent getRootComponent() {
    return this;
  }
}
