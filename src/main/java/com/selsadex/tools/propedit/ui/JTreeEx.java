/*
 * A JTree that passes key and mouse events to an optional ISwingUniversalProvider before its own
 * handling. Setting a provider enables key and mouse event delivery, and clearing it disables that
 * delivery. Each key event goes to the provider first and stops there if the provider consumed it.
 * A plain right click shows the provider's popup menu instead of reaching the tree's default mouse
 * handling.
 */
package com.selsadex.tools.propedit.ui;

import com.selsadex.afx.swing.ISwingUniversalProvider;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class JTreeEx extends JTree
{
  private ISwingUniversalProvider su_provider;
  
  public JTreeEx()
  {
    // The cast selects the TreeModel constructor, so the tree starts with no model instead of the
    // sample model that JTree's no-argument constructor installs.
    super((TreeModel) null);
  }
  
  public JTreeEx(ISwingUniversalProvider provider)
  {
    super((TreeModel) null);
    setProvider(provider);
  }
  
  public JTreeEx(TreeModel model, ISwingUniversalProvider provider)
  {
    super(model);
    setProvider(provider);
  }
  
  /**
   * Sets the Provider this object is to use.
   */
  public void setProvider(ISwingUniversalProvider provider)
  {
    su_provider = provider;
    
    if (provider != null) { 
      // Enabling these masks makes processKeyEvent and processMouseEvent run even when no matching
      // listener is registered.
      super.enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
    } else {      
      super.disableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
    }
  }
  
  /**
   * Returns the Provider this object is using.
   */
  public ISwingUniversalProvider getProvider()
  {
    return (su_provider);
  }
  
  /**
   * @see java.awt.Component#processKeyEvent
   */
  protected void processKeyEvent(KeyEvent ke)
  {
    if (su_provider != null) 
    {
      su_provider.processEvent(ke);
      if (ke.isConsumed()) return; 
    }
    
    super.processKeyEvent(ke);
  }
  
  /**
   * @see java.awt.Component#processMouseEvent
   */
  protected void processMouseEvent(MouseEvent e)
  {
    Object src = e.getSource();
    
    if (src == this)
    {
      ISwingUniversalProvider provider = su_provider;
      
      if (provider != null)
      {
	final int x = e.getX(), y = e.getY();
	
	// The modifiers must equal BUTTON3 alone, so a right click with Shift or Ctrl held goes to the
	// default handling.
	if (e.getModifiers() == MouseEvent.BUTTON3_MASK) 
	{
	  TreePath tp = super.getPathForLocation(x, y);
	  TreePath sp = super.getSelectionPath();
	  
	  JPopupMenu popup_menu;
	  
	  // The selection's own menu is used only when the click lands on the first selected path; a
	  // click elsewhere, or with nothing selected, asks for the general menu by passing null.
	  if (tp != null && sp != null && tp.equals(sp)) 
	    popup_menu = provider.getPopupMenuFor(sp);
	  else 
	    popup_menu = provider.getPopupMenuFor(null);
	  
	  if (popup_menu != null) 
	  {
	    popup_menu.show(this, x, y);
	    
	    // If the provider returns no menu, the event falls through to the superclass; once a menu
	    // is shown, consuming the event and returning keeps JTree from also acting on this click.
	    e.consume();
	    
	    return;
	  } 
	}
      }
    }
    super.processMouseEvent(e);
  }
  
}
