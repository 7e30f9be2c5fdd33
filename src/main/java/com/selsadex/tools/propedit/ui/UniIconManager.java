package com.selsadex.tools.propedit.ui;

import com.selsadex.afx.swing.IconManager;
import com.selsadex.afx.swing.tree.ITreeIconResolver;
import com.selsadex.afx.swing.tree.TreeNodeContext;
import com.selsadex.afx.swing.tree.XComparableTreeNode;
import com.selsadex.tools.propedit.afx.IConstants;
import com.selsadex.tools.propedit.afx.model.PropertiesContext;

import javax.swing.Icon;
import javax.swing.UIManager;

public final class UniIconManager extends IconManager implements ITreeIconResolver, IConstants   
{
  /**
   * Constructor.
   */
  public UniIconManager()
  {
    super();
  }
  
  /**
   * Setting the map to null after release keeps a second call from releasing it again.
   */
  protected void finalize() 
  {
    if (super.icon_map != null) 
    {
      super.icon_map.release();
      super.icon_map = null;
    }
  }
  
  /**
   * @see IconManager#getIcon
   */
  public Icon getIcon(Object key)
  {
    // The fallback order is the registered icon, then the look-and-feel tree icon for a
    // TreeNodeContext, then NgIcon, so this never returns null.
    Object temp = super.getIcon(key);
    
    if (temp == null && key instanceof TreeNodeContext) 
    {
      TreeNodeContext tc = (TreeNodeContext) key;
      
      temp = UIManager.getIcon(tc.isLeaf() ? "Tree.leafIcon" : (tc.isExpanded() ? "Tree.openIcon" : "Tree.closedIcon"));
    }
    
    if (temp == null)  temp = new NgIcon();
    
    return ((Icon) temp);
  }
  
  /**
   * <p>
   * Resolves and returns the best fit icon for a <code>TreeNodeContext</code> object. Returns <code>null</code>
   * if the context is <code>null</code>.
   * </p>
   */
  public Icon resolveIcon(TreeNodeContext tcc)
  {
    if (tcc == null) return (null);
    
    XComparableTreeNode xstn = tcc.getNode();
    
    Object obj = xstn.getUserObject();
    
    // Editing state takes priority over read-only and modified. A node of any other type uses its
    // user object as the key.
    switch (xstn.getNodeType())
    {
    case 0: // root node
    {
      obj = "tree.icon.root";
    } break;
    case 1: // properties node
    {
      // The user object of a properties node must be a PropertiesContext.
      obj = (tcc.isEditing() ? "tree.icon.rnfile" : (
          ((PropertiesContext) obj).isReadOnly() ? "tree.icon.rfile" : (
              isModified(xstn) ? "tree.icon.xfile" : "tree.icon.file") ));
    } break;
    case 2: // section node
    {
      obj = ((tcc.isEditing() || isModified(xstn)) ? "tree.icon.rnsection" : "tree.icon.section");     
    } break;
    case 3: // key node
    {
      obj = (tcc.isEditing() ? "tree.icon.rnleaf" : (isModified(xstn) ? "tree.icon.xleaf" : "tree.icon.leaf"));
    } 
    break;
    default:
    break;
    }
    
    // This bypasses the fallbacks in getIcon, so it can return null.
    return ((Icon) super.getIcon(obj));
  }
  
  protected final boolean isModified(XComparableTreeNode xstn)
  {
    // Only a flag equal to exactly 65536 counts; any other bit set alongside it makes this false.
    return (xstn.getUserFlag() == 65536);
  }
}
