/*
 * Stand-in for the maker's framework class com.selsadex.afx.XManager, written from this project's
 * callers.
 */
package com.selsadex.afx;

/** Base of the managers that create what they hold through a factory. */
public class XManager {
  protected IFactory factory;

  public void setFactory(final IFactory factory) {
    this.factory = factory;
  }
}
