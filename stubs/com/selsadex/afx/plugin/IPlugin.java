/*
 * Stand-in for the maker's framework interface com.selsadex.afx.plugin.IPlugin, written from this project's
 * callers.
 */
package com.selsadex.afx.plugin;

import com.selsadex.afx.IApplication;
import com.selsadex.afx.IDomain;

import javax.swing.JMenuItem;

/** A plugin that PluginLoader finds, creates and registers. */
public interface IPlugin {
  boolean initialize(IDomain domain);

  void visitApplication(IApplication app);

  String getPluginName();

  JMenuItem getPluginMenuItem();
}
