/*
 * Stand-in for the maker's framework class com.selsadex.util.StopWatch, written from this
 * project's callers.
 */
package com.selsadex.util;

public final class StopWatch {
  private long started;
  private long used;

  public void start() {
    started = System.currentTimeMillis();
  }

  public void stop() {
    used = System.currentTimeMillis() - started;
  }

  public long getUseMillis() {
    return used;
  }
}
