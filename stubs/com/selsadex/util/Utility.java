/*
 * Stand-in for the maker's framework class com.selsadex.util.Utility, written from this project's
 * callers.
 */
package com.selsadex.util;

import java.lang.reflect.Array;
import java.util.Arrays;

public final class Utility {
  private Utility() {
  }

  /** Puts args[n] in for each {n}; apostrophes have no meaning here. */
  public static String Format(final String pattern, final Object[] args) {
    final StringBuilder sb = new StringBuilder(pattern.length() + 32);
    int i = 0;
    while (i < pattern.length()) {
      final char c = pattern.charAt(i);
      final int close = (c == '{') ? pattern.indexOf('}', i) : -1;
      if (close > i + 1 && QON.IsDigitString(pattern.substring(i + 1, close))) {
        final int n = QON.parseInt(pattern.substring(i + 1, close));
        if (args != null && n < args.length) {
          sb.append(args[n]);
          i = close + 1;
          continue;
        }
      }
      sb.append(c);
      i++;
    }
    return sb.toString();
  }

  /** A new array of length + growBy elements holding the first length elements of array. */
  public static Object GrowArray(final Object array, final int length, final int growBy) {
    final Object grown = Array.newInstance(array.getClass().getComponentType(), length + growBy);
    System.arraycopy(array, 0, grown, 0, length);
    return grown;
  }

  public static Object TrimArray(final Object array, final int length) {
    return GrowArray(array, length, 0);
  }

  public static boolean IsSpaceString(final String s) {
    for (int i = 0; i < s.length(); i++) {
      if (!Character.isWhitespace(s.charAt(i))) {
        return false;
      }
    }
    return true;
  }

  /** Sorts a[from..to], both ends included. */
  public static void FqSort(final Object[] a, final int from, final int to) {
    Arrays.sort(a, from, to + 1);
  }
}
