/*
 * Stand-in for the maker's framework class com.selsadex.lang.CharUtility, written from this
 * project's callers.
 */
package com.selsadex.lang;

public final class CharUtility {
  private static final char[] HEX = "0123456789ABCDEF".toCharArray();

  private CharUtility() {
  }

  /** Every char outside printable ASCII becomes a \\uXXXX escape. */
  public static char[] ToUnicodeEscape(final char[] src) {
    final StringBuilder sb = new StringBuilder(src.length);
    for (char c : src) {
      if (c >= 0x20 && c <= 0x7e) {
        sb.append(c);
      } else {
        sb.append('\\').append('u').append(HEX[(c >> 12) & 15]).append(HEX[(c >> 8) & 15])
            .append(HEX[(c >> 4) & 15]).append(HEX[c & 15]);
      }
    }
    final char[] out = new char[sb.length()];
    sb.getChars(0, out.length, out, 0);
    return out;
  }

  /** Turns \\uXXXX escapes back into chars; a malformed escape is left as it is. */
  public static String ReleaseUnicodeEscapeIf(final String s, final boolean strict) {
    if (s.indexOf("\\u") < 0) {
      return s;
    }
    final StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      final char c = s.charAt(i);
      if (c == '\\' && i + 6 <= s.length() && s.charAt(i + 1) == 'u') {
        int code = 0;
        int j = i + 2;
        for (int d; j < i + 6 && (d = Character.digit(s.charAt(j), 16)) >= 0; j++) {
          code = (code << 4) | d;
        }
        if (j == i + 6) {
          sb.append((char) code);
          i += 5;
          continue;
        }
      }
      sb.append(c);
    }
    return sb.toString();
  }
}
