/*
 * Stand-in for the maker's framework class com.selsadex.net.URLUtility, written from this
 * project's callers.
 */
package com.selsadex.net;

import java.net.MalformedURLException;
import java.net.URL;

public final class URLUtility {
  private URLUtility() {
  }

  /**
   * The URL of the folder that holds the class file: a file: folder, or a jar: folder when the
   * class is read from a jar. It ends with '/'.
   */
  public static URL GetPhysicalParentURL(final Class c) throws MalformedURLException {
    final String name = c.getName();
    final String url = c.getResource(name.substring(name.lastIndexOf('.') + 1) + ".class")
        .toExternalForm();
    return new URL(url.substring(0, url.lastIndexOf('/') + 1));
  }
}
