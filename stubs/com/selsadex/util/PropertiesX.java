/*
 * Stand-in for the maker's framework class com.selsadex.util.PropertiesX, written from this
 * project's callers.
 */
package com.selsadex.util;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/** The editor's properties store: java.util.Properties, with its load and store format. */
public class PropertiesX extends Properties {

  public PropertiesX(final int capacity) {
    super(capacity);
  }

  public void release() {
    clear();
  }

  /** Enumerates the Map.Entry objects of this store. */
  public IEnumEx mapEntries() {
    final Iterator<Map.Entry<Object, Object>> it = entrySet().iterator();
    return new IEnumEx() {
      public boolean hasMoreEntries() {
        return it.hasNext();
      }

      public Object nextEntry() {
        return it.next();
      }
    };
  }

  /**
   * Writes src[0..len) into dst from off, escaped as a properties file needs it, and returns how
   * many chars were written (at most 6 per source char).
   */
  public static int UnicodeEscapeForPropertires(final char[] src, final int len, final char[] dst,
      final int off, final boolean isKey) {
    int p = off;
    for (int i = 0; i < len; i++) {
      final char c = src[i];
      final int special = "\\=:#!\t\n\r\f".indexOf(c);
      if (special >= 0 || (isKey && c == ' ')) {
        dst[p++] = '\\';
        dst[p++] = (special >= 5) ? "tnrf".charAt(special - 5) : c;
      } else if (c < 0x20 || c > 0x7e) {
        final String hex = Integer.toHexString(0x10000 | c).toUpperCase();
        dst[p++] = '\\';
        dst[p++] = 'u';
        hex.getChars(1, 5, dst, p);
        p += 4;
      } else {
        dst[p++] = c;
      }
    }
    return p - off;
  }
}
