/*
 * Stand-in for the maker's framework class com.selsadex.afx.XApplicationElements, written from this project's
 * callers.
 */
package com.selsadex.afx;

/** A part of an application that reports through it. */
public class XApplicationElements {
  private final IApplication app;

  public XApplicationElements(final IApplication app) {
    this.app = app;
  }

  public IApplication getApplication() {
    return app;
  }

  public void showStatus(final String msg) {
    app.showStatus(msg);
  }

  public void alert(final String msg) {
    app.alert(msg);
  }

  public void warning(final String msg) {
    app.warning(msg);
  }
}
