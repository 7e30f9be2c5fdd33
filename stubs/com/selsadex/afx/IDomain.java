/*
 * Stand-in for the maker's framework interface com.selsadex.afx.IDomain, written from this project's
 * callers.
 */
package com.selsadex.afx;

/** Owns an application and hands out its providers by id. */
public interface IDomain {
  boolean initializeDomain();

  IApplication getApplication();

  IProvider getProvider(IProvider.ProviderID id);

  void finalizeDomain();
}
