/*
 * Stand-in for the maker's framework class com.selsadex.ui.DelayStatus, written from this project's
 * callers.
 */
package com.selsadex.ui;

import com.selsadex.ui.swing.StatusLabel;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/** Shows each message on a StatusLabel for a while, then lets its idle text come back. */
public class DelayStatus {
  private final StatusLabel label;
  private final Timer timer;

  /** The Swing timer used here runs on the event thread, so no daemon thread is made. */
  public DelayStatus(final StatusLabel label, final int millis, final boolean daemon) {
    this.label = label;
    this.timer = new Timer(millis, e -> label.setMessage(null));
    this.timer.setRepeats(false);
  }

  /** Shows msg for the time given at construction; a newer message restarts that time. */
  public void dispatch(final String msg) {
    SwingUtilities.invokeLater(() -> {
      label.setMessage(msg);
      timer.restart();
    });
  }

  public void terminate() {
    timer.stop();
  }
}
