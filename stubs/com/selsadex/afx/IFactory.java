/*
 * Stand-in for the maker's framework interface com.selsadex.afx.IFactory, written from this project's
 * callers.
 */
package com.selsadex.afx;

public interface IFactory {
  Object create();
}
