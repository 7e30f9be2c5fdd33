/*
 * Stand-in for the maker's framework class com.selsadex.ui.swing.StatusLabel, written from this project's
 * callers.
 */
package com.selsadex.ui.swing;

import javax.swing.JLabel;

/** A status line: it shows a message while one is set, else its idle text. */
public class StatusLabel extends JLabel {
  private String idle_text;
  private String message;

  public StatusLabel(final String text) {
    super(text);
    this.idle_text = text;
  }

  /** The idle text, shown whenever no message is set. */
  public void setDefalut(final String text) {
    this.idle_text = text;
    setText((message != null) ? message : text);
  }

  /** Shows msg; null goes back to the idle text. */
  public void setMessage(final String msg) {
    this.message = msg;
    setText((msg != null) ? msg : idle_text);
  }
}
