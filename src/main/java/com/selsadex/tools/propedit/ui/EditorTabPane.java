/*
 * A tab pane whose tabs hold XTextComponentPane components, with a lookup that returns the text
 * component inside a chosen tab.
 */
package com.selsadex.tools.propedit.ui;

import com.selsadex.ui.swing.XTextComponentPane;

import java.awt.Component;

import javax.swing.JTabbedPane;
import javax.swing.text.JTextComponent;

public class EditorTabPane extends JTabbedPane 
{
  public EditorTabPane()
  {
    super();
  }
  
  public EditorTabPane(final int placement)
  {
    super(placement);
  }
  
  /**
   * An index of -1 picks the selected tab; any other negative or out-of-range index, or an empty
   * pane, gives null. A tab holding anything other than an XTextComponentPane throws
   * ClassCastException at the cast.
   */
  public JTextComponent getTextEditor(int index) 
  {
    XTextComponentPane pane = null;
    Component c = null;
    
    if (index == -1)
      c = super.getSelectedComponent();
    else if (index >= 0 && super.getTabCount() > index)
      c = super.getComponentAt(index);
   
    if (c != null) pane = (XTextComponentPane) c;
    
    return (pane != null ? pane.getTextComponent() : null);
  }
}
