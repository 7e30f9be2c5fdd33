/*
 * Stand-in for the maker's framework class com.selsadex.afx.PlatForm, written from this project's
 * callers.
 */
package com.selsadex.afx;

public final class PlatForm {
  private PlatForm() {
  }

  /** True when the running Java is 1.n or later (Java 9 and later count as 1.9 and so on). */
  public static boolean IsVersionSatisfyIt(final int n) {
    return Runtime.version().feature() >= n;
  }
}
