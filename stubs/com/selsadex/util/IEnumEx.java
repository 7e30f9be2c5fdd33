/*
 * Stand-in for the maker's framework interface com.selsadex.util.IEnumEx, written from this
 * project's callers.
 */
package com.selsadex.util;

public interface IEnumEx {
  boolean hasMoreEntries();

  Object nextEntry();
}
