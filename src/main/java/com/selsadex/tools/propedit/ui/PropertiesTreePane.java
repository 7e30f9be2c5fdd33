/*
 * Builds and fills a tree of loaded properties, with a root, one node per properties object, and
 * under it section nodes and key leaves split from each key at a separator. initTree must run
 * before any other method, because it creates the model and the JTreeEx that the lookups and
 * insertions use. It connects the provider to the model's edit commit, to the cell editor and to
 * the tree's event handling. Selection lookups read the first selected path and fall back to
 * getParentNode when that node is not of the wanted type.
 */
package com.selsadex.tools.propedit.ui;

import com.selsadex.afx.swing.ISwingUniversalProvider;
import com.selsadex.afx.swing.tree.ITreeIconResolver;
import com.selsadex.afx.swing.tree.JTreeCellEditor;
import com.selsadex.afx.swing.tree.JTreeCellRenderer;
import com.selsadex.afx.swing.tree.XComparableTreeNode;
import com.selsadex.tools.propedit.afx.IConstants;
import com.selsadex.tools.propedit.afx.IPropertiesTreeProvider;
import com.selsadex.tools.propedit.afx.IPropertiesUniversalProvider;
import com.selsadex.ui.swing.XTreePane;
import com.selsadex.util.Utility;

import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

@SuppressWarnings({"rawtypes", "unchecked"})
public class PropertiesTreePane extends XTreePane implements IConstants, IPropertiesTreeProvider
{
  // A scratch map from section name to section node, created on first use and cleared by each
  // getTempMap call, so it groups sections only within one addNodesTo call.
  private HashMap _map;
  
  public PropertiesTreePane()
  {
    this(true);
  }
  
  public PropertiesTreePane(boolean isDoubleBuffered)
  {
    super(isDoubleBuffered);
    // The root is created here so that initTree can build the model around it.
    root_node = createNodeInstance("Loaded properties.", true, NODE_TYPE_ROOT);
  }
  
  public void initTree(final TreeModelListener tml, 
		       TreeSelectionListener tsl, 
		       final ISwingUniversalProvider provider, 
		       ITreeIconResolver itir) 
  {
    // Passing true makes the model judge leaves by each node's getAllowsChildren rather than by
    // its child count, so an empty container still shows as a folder.
    DefaultTreeModel tm = new DefaultTreeModel(root_node, true) 
    {
      // A two-slot array reused on every edit: slot 0 holds the edited node and slot 1 the new
      // value, both handed to provider.ask together; the lock keeps concurrent commits from
      // overwriting each other's slots.
      private final Object[] HOLDER = new Object[2];
      
      @Override
      public void valueForPathChanged(TreePath path, Object newValue)
      { 
	synchronized(HOLDER) {
	  HOLDER[0] = path.getLastPathComponent();
	  HOLDER[1] = newValue;
	  
	  // let the provider decide whether the new value is accepted
	  if (provider.ask(HOLDER, IPropertiesUniversalProvider.SETS_NEW_VALUE_TO_NODE)) {
	    // Only an accepted value fires nodeChanged; a rejected edit leaves listeners uninformed.
	    nodeChanged((MutableTreeNode) HOLDER[0]);
	  }
	  
	  // Clearing both slots drops the references to the node and value once the commit ends.
	  HOLDER[0]= HOLDER[1] = null;
	}
      }
    };
    
    if (tml != null) tm.addTreeModelListener(tml);
    
    treeModel = tm;
    
    JTreeEx t = new JTreeEx();
    t.setModel(treeModel);
    t.setProvider(provider);
    t.setEditable(true);
    t.setShowsRootHandles(true);
    // With false, a selection change or focus loss cancels an edit instead of committing it.
    t.setInvokesStopCellEditing(false);
    // Several nodes may be selected, but the lookups below read only getSelectionPath, which
    // returns the first selected path.
    t.getSelectionModel().setSelectionMode(javax.swing.tree.TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    
    t.addTreeSelectionListener(tsl);
    
    JTreeCellRenderer cell_ren = new JTreeCellRenderer(itir);
    t.setCellRenderer(cell_ren);
    JTreeCellEditor cell_edit = new JTreeCellEditor(t, cell_ren);
    cell_edit.setAskMeaning(IPropertiesUniversalProvider.ALLOW_NODE_EDIT);
    cell_edit.setTreeIconResolver(itir);
    cell_edit.setProvider(provider);
    t.setCellEditor(cell_edit);
    t.setRowHeight(18);
    t.setScrollsOnExpand(false);
    
    tree = t;
  }

  @Override
  public XComparableTreeNode currentSelectedProperties()
  {
    return currentSelectedNode(NODE_TYPE_PROPERTIES);
  }

  @Override
  public XComparableTreeNode currentSelectedSection()
  {
    return currentSelectedNode(NODE_TYPE_PROPERTY_SECTION);
  }
  
  // Unlike currentSelectedNode, this returns the selected node only if it is itself a key; it
  // never looks at the node's ancestors.
  public XComparableTreeNode currentSelectedKey()
  {
    TreePath tp = tree.getSelectionPath();
    
    if (tp != null) 
    {
      XComparableTreeNode xstn;
      
      if ((xstn = (XComparableTreeNode) tp.getLastPathComponent()) == null) return null;
      
      if (isRootNode(xstn)) return null;
      
      if (xstn.getNodeType() == NODE_TYPE_PROPERTY_KEY) return xstn;
    }
    
    return null;
  }
  
  // Returns null when nothing is selected or the root is selected; otherwise it returns the
  // selected node if its type matches, or else whatever getParentNode finds for that type.
  public XComparableTreeNode currentSelectedNode(final int node_type)
  {
    TreePath tp = tree.getSelectionPath();
    
    if (tp != null) 
    {
      XComparableTreeNode xstn;
      
      if ((xstn = (XComparableTreeNode) tp.getLastPathComponent()) == null) return null;
      
      if (isRootNode(xstn)) return null;
      
      if (xstn.getNodeType() == node_type) return xstn;
      else return getParentNode(xstn, node_type);
    }
    
    return null;
  }
  
  // The enumeration must yield Strings; its keys are added under the new node, which is placed
  // under the root, sorted there when isSorting is true.
  public void addPropertiesNode(Object properties,
      				Enumeration iterator, 
      				boolean isSorting, 
      				char separator)
  {
    XComparableTreeNode xstn = createNodeInstance(properties, true, NODE_TYPE_PROPERTIES);
    addNodeToRoot(xstn, isSorting);
    addNodesTo(xstn, iterator, separator);
  }
  
  private HashMap getTempMap() {
    HashMap m = _map;
    
    if (m == null) {
      m = new HashMap(31);
      _map = m;
    }
    
    m.clear();
    
    return m;
  }
  
  // Adds one key leaf per enumerated key, then notifies the model once, listing only the new
  // direct children of xstn in the order they were added.
  public void addNodesTo(XComparableTreeNode xstn,
				Enumeration iterator,
				char separator)
  {
    XComparableTreeNode section_node = null, key_node;
    
    int child = 0;
    int child_count = xstn.getChildCount();
    // The indices of new direct children start at child_count, the count before this call; the
    // array starts at 100 slots and doubles whenever it fills.
    int[] ca = new int[100];
    
    int ca_l = ca.length;
    
    boolean isNew = false;
    String key, str;
    
    HashMap temp_map = getTempMap();
    
    while (iterator.hasMoreElements()) 
    {
      key = (String) iterator.nextElement();
      
      str = null;
      
      // A separator at position 0 is ignored and the whole key becomes a direct child. Splitting
      // uses the last separator, so with '.' the key "a.b.c" gives section "a.b" and key "c".
      if (key.indexOf(separator) > 0) 
      {
	int length = key.lastIndexOf(separator);
	str = key.substring(0, length);
	key = key.substring(length + 1);
	
	// Consecutive keys in the same section reuse the previous node without a map lookup.
	if (section_node != null && section_node.getUserObject().equals(str)) isNew = false;
	else 
	{
	  // A section seen earlier in this call but not just before is found through the map.
	  section_node = (XComparableTreeNode) temp_map.get(str);
	  
	  isNew = (section_node == null);
	  
	  if (isNew) 
	  {
	    section_node = createNodeInstance(str, true, NODE_TYPE_PROPERTY_SECTION);
	    temp_map.put(str, section_node);
	  }
	}
      }
      
      key_node = createNodeInstance(key, false, NODE_TYPE_PROPERTY_KEY);
      
      if (child >= ca_l) {
	ca = (int[]) Utility.GrowArray(ca, 
						ca_l, 
						ca_l << 1);
	
	ca_l = ca.length;
      }
      
      if (str != null) 
      {
	section_node.add(key_node);
	
	if (isNew) 
	{
	  xstn.add(section_node);    
	  // An index is recorded only when a section is first added. With child_count 2 and keys "x",
	  // "s.a", "s.b", the array is {2, 3}, and "s.b" adds no entry.
	  ca[child] = child_count + child++;
	}    
      } else {
	xstn.add(key_node);
	ca[child] = child_count + child++;
      }
    }
    
    // Trimming makes the array length equal the number of new direct children, which is zero when
    // nothing was enumerated; the keys inside new sections are covered by their section's
    // insertion.
    if (child < ca_l) ca = (int[]) Utility.TrimArray(ca, child);
    
    treeModel.nodesWereInserted(xstn, ca);
  }
}
