/*
 * Stand-in for the maker's framework class com.selsadex.util.QON, written from this project's
 * callers.
 */
package com.selsadex.util;

public final class QON {
  private QON() {
  }

  public static boolean IsDigitString(final String s) {
    if (s == null || s.length() == 0) {
      return false;
    }
    for (int i = 0; i < s.length(); i++) {
      if (s.charAt(i) < '0' || s.charAt(i) > '9') {
        return false;
      }
    }
    return true;
  }

  public static int parseInt(final String s) {
    return Integer.parseInt(s);
  }
}
