/*
 * Stand-in for the maker's framework interface com.selsadex.afx.IProvider, written from this project's
 * callers.
 */
package com.selsadex.afx;

/** Marks a service that a domain hands out by its ProviderID. */
public interface IProvider {

  /** Ids are compared by identity; the name is for reading. */
  class ProviderID {
    private final String name;

    protected ProviderID(final String name) {
      this.name = name;
    }

    public String toString() {
      return name;
    }
  }
}
