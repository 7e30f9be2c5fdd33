/*
 * Stand-in for the maker's framework interface com.selsadex.afx.IApplication, written from this project's
 * callers.
 */
package com.selsadex.afx;

import com.selsadex.afx.swing.IIconManager;

import java.io.File;

import javax.swing.JMenuItem;

/** The application a domain runs and its plugins talk to. */
public interface IApplication {
  void showStatus(String msg);

  void alert(String msg);

  void warning(String msg);

  boolean onFileOpen(File[] files);

  void addPluginMenu(JMenuItem item);

  IIconManager getIconManager();

  IDomain getBelongingDomain();

  void runApplication();
}
