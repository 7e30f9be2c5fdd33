package com.selsadex.tools.propedit;

// Disposes the about popup window once it is no longer showing.
class PopupWatchThread extends Thread {
  private final Main owner;

  PopupWatchThread(final Main owner, final String name) {
    super(name);
    this.owner = owner;
  }

  public void run() {
    try {
      // Polls every 200 ms; closing the window ends the loop, and finally disposes it and clears
      // pop_wnd so about can open again.
      while (owner.pop_wnd.isShowing()) {
        Thread.sleep(200L);
      }
    } catch (InterruptedException e) {
      ;
    } finally {
      owner.pop_wnd.dispose();
      owner.pop_wnd = null;
    }
  }
}
