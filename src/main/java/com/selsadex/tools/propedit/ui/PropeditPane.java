/*
 * A BorderLayout panel declaring protected fields for a split pane, a properties tree, a value
 * view and a status label; neither constructor assigns them, so they start out null.
 */
package com.selsadex.tools.propedit.ui;

import com.selsadex.ui.swing.SimpleTextPane;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class PropeditPane extends JPanel 
{
  protected JSplitPane splitPane;
  protected PropertiesTreePane treePane;
  protected SimpleTextPane valueView;
  protected JLabel status_label;

  public PropeditPane(boolean isDoubleBuffered)
  {
    super(new BorderLayout(), isDoubleBuffered);
  }
  
  public PropeditPane()
  {
    super(new BorderLayout());
  }
}
