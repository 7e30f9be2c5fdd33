/*
 * Chooses icons for tree nodes. resolveIcon maps each node's type and state (editing, read-only,
 * modified) to an icon key and looks it up in the inherited map. getIcon looks up a key and, when
 * the map has nothing, falls back to the look-and-feel tree icons for a TreeNodeContext and
 * finally to a new NgIcon, so it never returns null. resolveIcon calls the superclass lookup
 * directly, so it gets none of these fallbacks.
 */
package com.selsadex.tools.propedit.ui;

import com.selsadex.afx.swing.IconManager;
import com.selsadex.afx.swing.tree.ITreeIconResolver;
import com.selsadex.afx.swing.tree.TreeNodeContext;
import com.selsadex.afx.swing.tree.XComparableTreeNode;
import com.selsadex.tools.propedit.afx.IConstants;
import com.selsadex.tools.propedit.afx.INodeConstants;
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
   * Releases the inherited icon map when the manager is collected; the null check and reset make a
   * repeated call do nothing.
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
    Icon temp = super.getIcon(key);
    
    if (temp == null && key instanceof TreeNodeContext) 
    {
      TreeNodeContext tc = (TreeNodeContext) key;
      
      // A leaf gets the leaf icon, an expanded non-leaf the open icon, and a collapsed one the
      // closed icon.
      temp = UIManager.getIcon(tc.isLeaf() ? "Tree.leafIcon" : (tc.isExpanded() ? "Tree.openIcon" : "Tree.closedIcon"));
    }
    
    if (temp == null)  temp = new NgIcon();
    
    return temp;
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
    
    // For node types not listed below, the user object itself serves as the icon key.
    Object obj = xstn.getUserObject();
    
    switch (xstn.getNodeType())
    {
    case INodeConstants.NODE_TYPE_ROOT:
    {
      obj = ROOT_ICON;
    } break;
    case INodeConstants.NODE_TYPE_PROPERTIES:
    {
      // The first matching state wins, in this order: editing, read-only, modified, plain. The
      // cast requires the user object of a properties node to be a PropertiesContext.
      obj = (tcc.isEditing() ? RENAME_PROPNODE_ICON : (
          ((PropertiesContext) obj).isReadOnly() ? RONLY_PROPNODE_ICON : (
              isModified(xstn) ? DIRTY_PROPNODE_ICON : PROPNODE_ICON) ));
    } break;
    case INodeConstants.NODE_TYPE_PROPERTY_SECTION:
    {
      // Sections have no separate modified icon: they show the rename icon both while editing and
      // when modified.
      obj = ((tcc.isEditing() || isModified(xstn)) ? RENAME_SECTION_ICON : SECTION_ICON);     
    } break;
    case INodeConstants.NODE_TYPE_PROPERTY_KEY:
    {
      obj = (tcc.isEditing() ? RENAME_LEAF_ICON : (isModified(xstn) ? DIRTY_LEAF_ICON : LEAF_ICON));
    } 
    break;
    default:
    break;
    }
    
    // This goes to the superclass lookup, so the result can be null when the map holds no icon for
    // the key.
    return super.getIcon(obj);
  }
  
  protected final boolean isModified(XComparableTreeNode xstn)
  {
    // Only a flag equal to exactly NODE_STATE_MODIFIED counts; any other bit set alongside it makes
    // this false.
    return (xstn.getUserFlag() == INodeConstants.NODE_STATE_MODIFIED);
  }
}
