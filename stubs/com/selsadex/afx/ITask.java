/*
 * Stand-in for the maker's framework interface com.selsadex.afx.ITask, written from this project's
 * callers.
 */
package com.selsadex.afx;

/** A background job that can be handed new parameters while it runs. */
public interface ITask {
  void begin();

  boolean isAlive();

  void interruptRequest();

  boolean setDefaultParameter(Object param);

  boolean updateParameter(Object param);

  interface ITaskCallBack {
    void onTaskDone();
  }
}
