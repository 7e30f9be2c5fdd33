/*
 * Stand-in for the maker's framework class com.selsadex.ui.swing.XTextComponentPane, written from this project's
 * callers.
 */
package com.selsadex.ui.swing;

import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

/** A scroll pane around a text component. */
public class XTextComponentPane extends JScrollPane {
  private final JTextComponent text;

  public XTextComponentPane(final JTextComponent text) {
    super(text);
    this.text = text;
  }

  public JTextComponent getTextComponent() {
    return text;
  }
}
