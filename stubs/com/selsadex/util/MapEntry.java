/*
 * Stand-in for the maker's framework class com.selsadex.util.MapEntry, written from this project's
 * callers.
 */
package com.selsadex.util;

public final class MapEntry {
  public Object k;
  public Object v;

  public MapEntry(final Object k, final Object v) {
    this.k = k;
    this.v = v;
  }
}
