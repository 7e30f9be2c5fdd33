package com.selsadex.tools.propedit.plugins;

import com.selsadex.afx.IDomain;
import com.selsadex.afx.PlatForm;
import com.selsadex.afx.swing.tree.XComparableTreeNode;
import com.selsadex.lang.CharsBuffer;
import com.selsadex.tools.propedit.afx.INodeConstants;
import com.selsadex.tools.propedit.afx.model.IPropertiesModel;
import com.selsadex.tools.propedit.afx.plugin.XPropertiesEditorPlugin;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public final class TreeDnDSupportPlugin extends XPropertiesEditorPlugin
	implements DragGestureListener,
		TreeSelectionListener,
		DropTargetListener, 
		MouseListener, 
		MouseMotionListener,
		DragSourceListener,
		INodeConstants{
	
	private transient DropTarget	drop_target;
	private transient DataFlavor 	file_list;
	private transient JTree			tree;
	private transient boolean		b_java14;
	private XComparableTreeNode		from_parent;
	private Point					p_cache;
	private boolean					b_reject_usr;
	private Point					p_cache2;
	///////////
	// DnDParts
	///////////
	static final TreePath [] NULL_PATH = new TreePath[0];
	static final XComparableTreeNode[] NULL_NODE = new XComparableTreeNode[0];
	
	static final DataFlavor TREE_PATHs_FLAVOR = 
		new DataFlavor(NULL_PATH.getClass(),"treepath-array");
	static final DataFlavor TREE_NODEs_FLAVOR = 
		new DataFlavor(NULL_NODE.getClass(),"treenode-array");
	static final DataFlavor NODE_INDICES_FLAVOR = 
		new DataFlavor(NodeSelectionSnap.class,"treenode-indices-snap");
	//Drag & Drop
	private DragSource ds;
	private DragGestureRecognizer mdgr;
	private TreeElementTrasfer tp_transfer;
	private TreeScrollAction action;
	
	private boolean dnd_lock  = false;
	private boolean b_blanket_ban=false;
	/////////////////////////////////////////////////////////////////////////
	protected void finalize() {
		drop_target = null;
		tree 		= null;
		file_list	= null;
		//dnd
		ds			= null;
		mdgr		= null;
		tp_transfer	= null;
	}
	
	/**
	 * 
	 * @return String
	 */
	public String getPluginName(){
		return "Tree drag drop support Plugin";
	}
	
	/**
	 * 
	 * @param domain IDomain
	 * @return boolean
	 */
	public boolean
	initialize(IDomain domain){
		if(!super.initialize(domain)){
			return false;
		}
		tree =  tree_provider.getTree();
		//listeners
		tree.addMouseListener(this);
		tree.addMouseMotionListener(this);
		tree.addTreeSelectionListener(this);
		//droptarget
		drop_target	= new DropTarget(tree,this);
        // The file list flavor, which file drops arrive as on every platform. Both dragOver and
        // drop use it to recognise file drops.
        file_list 	= DataFlavor.javaFileListFlavor;
        //dnd
        ds			= new DragSource();
        mdgr		= ds.createDefaultDragGestureRecognizer(tree,DnDConstants.ACTION_COPY_OR_MOVE,this);
		b_java14	= PlatForm.IsVersionSatisfyIt(4);
		tp_transfer	= new TreeElementTrasfer(this);
		
		return true;
	}

	/**
	 * No operations! return null.
	 * @return JMenuItem
	 */
	public JMenuItem
	getPluginMenuItem(){
		return null;
	}
	//////////////////////////
	//	Other operation.
	//////////////////////////
	/**
	 * 
	 * @param o Object
	 */
	private void
	openFilesIf(Object o){
		if(o instanceof List){
			List l = (List)o;
			if(l.size()>0){
				// Every element must be a File, or toArray fails. An empty list opens nothing.
				File[] files = (File[])l.toArray(new File[0]);
				 app.onFileOpen(files);
			}
		}
	}
	
	/**
	 * 
	 * @param parents TreePath[]
	 * @param drop_path TreePath
	 * @param drop_action int
	 */
	private void
	privateDrop(TreePath[] parents,TreePath drop_path,int drop_action){
		if(drop_path==null){
			return;
		}
		XComparableTreeNode drop_section = (XComparableTreeNode)drop_path.getLastPathComponent();
		if(drop_section==null){
			return;
		}
		System.out.println("Drop dest :"+drop_section);
		if(parents==null||parents.length<=0){
			return;
		}
		System.out.println("TreePath length: "+parents.length);
		// from_parent was captured in mouseDragged when the drag began.
		IPropertiesModel from_model = uni_provider.getPropertiesModel(from_parent);
		IPropertiesModel to_model = uni_provider.getPropertiesModel(drop_section);
		switch(drop_action){
			case DnDConstants.ACTION_COPY:
				switch(drop_section.getNodeType()){
					// Section drop targets go through copyNodesToSection, properties ones through
					// copyNodesToProperties. Other types and move drops change nothing.
					case NODE_TYPE_PROPERTY_SECTION:
						copyNodesToSection(parents,drop_section,from_model,to_model);
						break;
					case NODE_TYPE_PROPERTIES:
						copyNodesToProperties(parents,drop_section,from_model,to_model);
						break;
					default:
						break;
				}
				break;
			case DnDConstants.ACTION_MOVE:
				break;
			default:break;
		}
	}
	/**
	 * To Sections
	 * @param selection TreePath[]
	 * @param drop_target XComparableTreeNode
	 * @param from_model IPropertiesModel
	 * @param to_model IPropertiesModel
	 */
	private void
	copyNodesToSection(
		TreePath[] selection,
		XComparableTreeNode drop_target,
		IPropertiesModel from_model,
		IPropertiesModel to_model){
		// The buffer holds the drop section name plus the section delimiter, and buff_offset marks
		// where that prefix ends. With section "db" and delimiter ".", buff_offset is 3 and child
		// "url" gives "db.url".
		final CharsBuffer buf = CharsBuffer.GetShared(256).append((String)drop_target.getUserObject()).append(uni_provider.getSectionDelimiter());
		final int buff_offset = buf.length();
		XComparableTreeNode path,child;
		Enumeration children;
		String str,full ;
		for(TreePath selection_path : selection){
			path = (XComparableTreeNode)selection_path.getLastPathComponent();
			switch(path.getNodeType()){
				case NODE_TYPE_PROPERTY_SECTION://----[/A.B]
					for(children = path.children();children.hasMoreElements();){
						child	= (XComparableTreeNode)children.nextElement();
						str 		= (String)child.getUserObject();
						full 	= buf.append(str).toString();
						// Rewinds to the end of the prefix so the next key is built on the same
						// section name.
						buf.seek(buff_offset,true);
						//Is unique key
						if(!to_model.containsKey(full)){
							to_model.add(full,from_model.getValue(uni_provider.solveUncertainKeyStringOf(child)));
							tree_provider.addNodeEx(drop_target,str,false,false,NODE_TYPE_PROPERTY_KEY); //To Last Key
						}
					}
					break;
				case NODE_TYPE_PROPERTY_KEY://----[//A.B]
					full = buf.append((String)path.getUserObject()).toString();
					buf.seek(buff_offset,true);
					//Is unique key
					if(!to_model.containsKey(full)){
						to_model.add(full,from_model.getValue(uni_provider.solveUncertainKeyStringOf(path)));
						tree_provider.addNode(drop_target,path,false);
					}
					break;
				default:
					break;
			}
		}
		//^
		CharsBuffer.Replace(buf);
	}
	
	/**
	 * To Properties
	 * @param selection TreePath[]
	 * @param drop_target XComparableTreeNode
	 * @param from_model IPropertiesModel
	 * @param to_model IPropertiesModel
	 */
	private void
	copyNodesToProperties(
		TreePath[] selection,
		XComparableTreeNode drop_target,
		IPropertiesModel from_model,
		IPropertiesModel to_model){
		//
		XComparableTreeNode path,drop_child;
		String str;
		//
		for(TreePath selection_path : selection){
			path = (XComparableTreeNode)selection_path.getLastPathComponent();
			switch(path.getNodeType()){
				case NODE_TYPE_PROPERTY_SECTION://----[//A.B]\\[X.Y.Z]\\...
				{
					// If the drop node already has a section child with the same user object, new
					// keys go under that child instead of adding the whole dragged section.
					XComparableTreeNode same_section = searchSameSection(drop_target, path);
					int removed = 0;
					int[] skip_indices = null;
					//Add All items
					for(int i=path.getChildCount();i-->0;){
						drop_child = (XComparableTreeNode)path.getChildAt(i);
						str = uni_provider.solveUncertainKeyStringOf(drop_child);
						//Is unique key
						if(!to_model.containsKey(str)){
							to_model.add(str,from_model.getValue(str));
							if(same_section!=null){
								tree_provider.addNode(same_section,drop_child,false);
							}
						}else{
							//want to remove
							if(same_section==null){
								if(skip_indices==null){
									// Sized to the child count, so one slot per child and never
									// more.
									skip_indices = new int[path.getChildCount()];
								}
								skip_indices[removed++] = path.getIndex(drop_child); 
							}
						}
					}
					if(removed>0){
						//Every child already exists in the target
						if(path.getChildCount()==removed){
							// Every child is already in the target, so the switch ends here and
							// the section node is not added.
							break;
						}
						//remove same node
						for(int k=0;k<removed;k++){
							// This removes children from the dragged node itself before it is
							// attached under drop_target. skip_indices holds the indices descending, so
							// the higher ones go first and the lower ones stay in place.
							path.remove(skip_indices[k]);
						}
					}
					if(same_section==null){
						tree_provider.addNode(drop_target,path,false);
					}
					break;
				}
				case NODE_TYPE_PROPERTY_KEY://----[//A.B]
				{
					str = uni_provider.solveUncertainKeyStringOf(path);
					String key = (String)path.getUserObject();
					//Is unique key
					if(!to_model.containsKey(key)){
						to_model.add(key,from_model.getValue(str));
						tree_provider.addNode(drop_target,path,false);
					}
					break;
				}
				default:
					break;
			}
		}
		
	}
	/**
	 * Search same section
	 * @param drop_parent XComparableTreeNode
	 * @param from_section XComparableTreeNode
	 * @return XComparableTreeNode
	 */
	private XComparableTreeNode
	searchSameSection(XComparableTreeNode drop_parent,XComparableTreeNode from_section){
		final Object key = from_section.getUserObject();
		Enumeration children = drop_parent.children();
		XComparableTreeNode use = null;
		while(children.hasMoreElements()){
			use = (XComparableTreeNode)children.nextElement();
			if(use.getNodeType()==NODE_TYPE_PROPERTY_SECTION){
				if(use.getUserObject().equals(key)){
					return use;
				}
			}
		}
		return null;
	}
	
	/**
	 * 
	 * @param tree_path TreePath[]
	 * @return String
	 */
	String
	getPropertiesFormText(TreePath[] tree_path){
		// The text is built from the model of the drag source's parent.
		return getPropertiesFormText(tree_path,uni_provider.getPropertiesModel(from_parent));
	}
	/**
	 * 
	 * @param tree_path TreePath[]
	 * @param model IPropertiesModel
	 * @return String
	 */
	String
	getPropertiesFormText(TreePath[] tree_path,IPropertiesModel model){
		// Without a model there is no text, and null is returned.
		if(model==null){
			return null;
		}
		final int length = tree_path.length;
		final CharsBuffer text_buf = CharsBuffer.GetShared(4096);
		XComparableTreeNode path,child;
		Enumeration children;
		String key_str;
		for(int i=0;i<length;i++){
			path = (XComparableTreeNode)tree_path[i].getLastPathComponent();
			switch(path.getNodeType()){
				case NODE_TYPE_PROPERTY_SECTION:
					for(children=path.children();children.hasMoreElements();){
						child = (XComparableTreeNode)children.nextElement();
						key_str = uni_provider.solveUncertainKeyStringOf(child);
						// Each key becomes one line of the form "key=value", for example
						// "db.url=x".
						text_buf.append(key_str).append('=').addLine(model.getValue(key_str));
					}
					break;
				case NODE_TYPE_PROPERTY_KEY:
					key_str = uni_provider.solveUncertainKeyStringOf(path);
					text_buf.append(key_str).append('=').addLine(model.getValue(key_str));
					break;
				default:
					break;
			}
		}
		// The text is taken out before the shared buffer is handed back.
		final String text = text_buf.flushToString();
		CharsBuffer.Replace(text_buf);
		
		return text;
	}
	//////////////////////////////////////////////////
	//	To Implement the DropTargetListener.
    //////////////////////////////////////////////////
    /**
	 * 
	 * @param e DropTargetDragEvent
	 */
	public void
	dragEnter(DropTargetDragEvent e){
    }
    /**
     * Selects the node under the cursor and accepts or rejects the drag.
	 * @param e DropTargetDragEvent
	 */
	public void
	dragOver(DropTargetDragEvent e){
		final	Point pt = e.getLocation();
		// dragOver repeats while the cursor rests in one place, so nothing is recomputed until the
		// point changes.
		if(pt.equals(p_cache)){
			return;
		}
		p_cache=pt;
		final TreePath tp = tree.getPathForLocation(pt.x, pt.y);
		boolean b = true;
		// Empty space and the root accept only file drops.
		if((tp==null||tree_provider.isRootNode(tp))&&
			!e.isDataFlavorSupported(file_list)){
			b = false;
		}else{
			if(tp!=null){
				tree.setSelectionPath(tp);
			}
		}
		final XComparableTreeNode node;
		if(tp==null){
		//Nothing!!
		}else if((node=(XComparableTreeNode)tp.getLastPathComponent())==null){
			// nothing to do~!!
		}else if(e.isDataFlavorSupported(file_list)&& // files only onto the root
				!tree_provider.isRootNode(node)){
			// Files may only be dropped on the root.
			b = false;
		}else if(e.isDataFlavorSupported(TREE_PATHs_FLAVOR)&&
				(node.getNodeType()==NODE_TYPE_PROPERTY_KEY||           // is KEY?
				(from_parent!=null&&from_parent.equals(tree_provider.getParentNode(node,NODE_TYPE_PROPERTIES)))||// to same parent
				 tree_provider.isRootNode(node))//to root
				){	
			// Tree paths are refused on keys, on the node they were dragged from, and on
			// the root.
			b = false;
		}
		if(b==true){
			e.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE|DnDConstants.ACTION_LINK);
			System.out.println("acceptDrag!!");
		}else{
			e.rejectDrag();
		}
    }
	private void 
	printFlavors(DataFlavor[] list){
		for(int i=list.length-1;i>=0;i--){
			System.out.println(list[i]);
		}
	}
	/**
	 * 
	 * @param e DropTargetDropEvent
	 */
	public void
	drop(DropTargetDropEvent e){
		System.out.println("drop :"+e.getDropAction());
		final Transferable tf = e.getTransferable();
		
		printFlavors(tf.getTransferDataFlavors());
		
		final Point pt = e.getLocation();
		final TreePath tp = tree.getPathForLocation(pt.x, pt.y);
		
            if((tp==null||tree_provider.isRootNode(tp))&&tf.isDataFlavorSupported(file_list)){

				e.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
				try{
                	openFilesIf(tf.getTransferData(file_list));
                }catch(Exception ex){
                    ex.printStackTrace();
                }
        	} else if(tf.isDataFlavorSupported(TREE_PATHs_FLAVOR)){
        		//class TO class movement.
        		e.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
        		TreePath[] tp_path = null;
        		try{
        			tp_path=(TreePath[])tf.getTransferData(TREE_PATHs_FLAVOR);
        		}catch(Exception ex){
        			ex.printStackTrace();
        			tp_path = null;
        		}
        		//privateDrop
        		if(tp_path!=null){
        			privateDrop(tp_path,tp,e.getDropAction());
        		}
        	} else {
        		// Neither files on the root nor tree paths: nothing is taken.
        		e.rejectDrop();
        		return;
        	}
       
			e.dropComplete(true);
    }

	/**
	 * 
	 * @param e DropTargetDragEvent
	 */
	public void
	dropActionChanged(DropTargetDragEvent e){
        System.out.println("DropAction: "+ e.getDropAction());
        System.out.println("SourceActions : "+ e.getSourceActions());
    }
	/**
	 * 
	 * @param e DropTargetEvent
	 */
	public void
	dragExit(DropTargetEvent e){
		System.out.println("DropTargetListener dragExit");
    }
//////////////////////////////////////////////////    
	private void 
	changeCursor(DragSourceContext dsc,int action){
		// After the drag leaves the source, the no-drop cursor stays until dragEnter or dragOver
		// clears the flag.
		if(b_reject_usr==true){
			return ;
		}
		Cursor dragCursor = null;
		switch(action){
			case DnDConstants.ACTION_COPY:
				dragCursor = DragSource.DefaultCopyDrop;
				break;
			case DnDConstants.ACTION_MOVE:
				dragCursor = DragSource.DefaultMoveDrop;
				break;
			default:
				dragCursor = DragSource.DefaultCopyNoDrop;
				break;
		}
		dsc.setCursor(dragCursor);
		System.out.println("changeCursor, action="+action);
	}
	//////////////////////////////////////////////////
	//	Implement the DragSourceListener.
    //////////////////////////////////////////////////
	/**
	 * 
	 * @param e DragSourceDragEvent
	 */
	public void
	dragEnter(DragSourceDragEvent e){
		System.out.println("DragSourceListener dragEnter :");
		b_reject_usr = false;
	}
    private Point
    patchIfJre13(DragSourceDragEvent e){
    	//JRE13
    	if(!b_java14){
	    	// On runtimes without the 1.4 check, the drag point comes from mouseMoved instead of
	    	// the event.
	    	return p_cache2;
    	}
    	return e.getLocation();
    }
    //
    /**
	 * 
	 * @param e DragSourceDragEvent
	 */
	public void
	dragOver(DragSourceDragEvent e){
		Point pt = patchIfJre13(e);
		if(pt.equals(p_cache2)){
			return;
		}
		p_cache2 = pt;
		b_reject_usr = false;
		changeCursor(e.getDragSourceContext(),e.getUserAction());

	}
	/**
	 * 
	 * @param e DragSourceDragEvent
	 */
	public void
	dropActionChanged(DragSourceDragEvent e){
		changeCursor(e.getDragSourceContext(),e.getUserAction());
	}
	/**
	 * 
	 * @param e DragSourceEvent
	 */
	public void
	dragExit(DragSourceEvent e){
		b_reject_usr = true;
		System.out.println("DragSourceListener dragExit");
		//change cursor
		e.getDragSourceContext().setCursor(DragSource.DefaultCopyNoDrop);
	}
	/**
	 * 
	 * @param e DragSourceDropEvent
	 */
	public void
	dragDropEnd(DragSourceDropEvent e){
		b_reject_usr = false;
		// Clearing the paths means dragging the same selection again needs a new selection event
		// first.
		tp_transfer.reset();
		// Resets the recognizer so the next mouse drag can start a new gesture.
		mdgr.resetRecognizer();
		// Unlocks the path updates made in valueChanged.
		dnd_lock = false;
		System.out.println("dnd_lock:Off");
		System.out.println("dragDropEnd");
	}
	//////////////////////////////////////////////////
	//	DragGestureListener
    //////////////////////////////////////////////////
    /**
	 * 
	 * @param e DragGestureEvent
	 */
	public void
	dragGestureRecognized(DragGestureEvent e){
		// b_blanket_ban is set on every press or click and cleared only when mouseDragged accepts
		// the drag, so gestures without that are ignored.
		if(b_blanket_ban==false){
			if((e.getDragAction()&(DnDConstants.ACTION_COPY_OR_MOVE)) != 0){
			//set Cursor
			Cursor cursor = null;
			switch(e.getDragAction()){
				case DnDConstants.ACTION_COPY:
					cursor = DragSource.DefaultCopyDrop;
					break;
				case DnDConstants.ACTION_MOVE:
					cursor = DragSource.DefaultMoveDrop;
					break;
				default:
					break;
			}
			// Identity test against the NULL_PATH sentinel. After reset, no drag starts until a
			// selection change stores new paths.
			if(tp_transfer.paths!=NULL_PATH){
				e.startDrag(cursor,tp_transfer,this);
				// Locked only once a drag has started, since only then does dragDropEnd unlock.
				dnd_lock	= true;
				System.out.println("dnd_lock:On");
			}
			}
		}
    }
    ///////////////////////////////////////////
	// TreeSelectionListener
    ///////////////////////////////////////////
    /**
	 * 
	 * @param e TreeSelectionEvent
	 */
	public void
	valueChanged(TreeSelectionEvent e){
		//update field
		if(dnd_lock==false){
			System.out.println(">Set TreePath[]");
			// While a drag is running, dnd_lock is set, so the selection changes made by dragOver
			// do not replace the paths being dragged.
			tp_transfer.paths = tree.getSelectionPaths();
		}
		// Auto-scroll runs only when exactly one row is selected.
		if(tree.getSelectionCount()!=1){
			return;
		}
		final TreePath tp = e.getNewLeadSelectionPath();
		//Must have to fill path bounds.
		Rectangle rect;
		if((rect=tree.getPathBounds(tp))==null){
			return;
		}
		final Rectangle visible = tree.getVisibleRect();
		// With rect.y 100 and height 20, under is 145 and upper is 75. A view from y 80 with
		// height 60 ends at 140, so it scrolls down 3 rows.
		final int under = (rect.y+(rect.height*2)+5);
		final int upper = (rect.y-(rect.height)-5);
		int direction = 0;//Don't action
		if(under>=visible.y+visible.height){
			direction = 3; //scroll down
		}else if(upper<=visible.y){
			direction = -3; //scroll up
		}
		
		if(direction!=0){
			if(action==null){
				// Created on first need and then reused. Its timer fires once, 500 ms after the
				// last selection change.
				action = new TreeScrollAction(tree);
			}
			action.setTargetPath(tp,direction);
			action.start();
		}
	}
	
	/////////////////////////////////////////////////
	// MouseListenser
	/////////////////////////////////////////////////
	/**
	 * 
	 * @param type int
	 * @return boolean
	 */
    private boolean isUnsupportType(int type){
    	// The root and properties nodes can never be dragged.
    	return type == NODE_TYPE_ROOT || type==NODE_TYPE_PROPERTIES;
    }
    
	/**
	 * Copy or move while the first mouse button is held, otherwise none.
	 * @param e MouseEvent
	 * @return int
	 */
	protected int 
	mapDragOperationFromModifiers(MouseEvent e) {
	    int mods = e.getModifiers();

	    // Dragging is only possible with the first mouse button held.
	    if ((mods & InputEvent.BUTTON1_MASK) != InputEvent.BUTTON1_MASK) {
		    return DnDConstants.ACTION_NONE;
	    }

    	return DnDConstants.ACTION_COPY|DnDConstants.ACTION_MOVE;
	}	
	/**
	 * 
	 * @param e MouseEvent
	 */
	public void
	mouseDragged(MouseEvent e){
		// Dragging while a cell is being edited, or with another button, bans the gesture.
		if(tree.isEditing()||mapDragOperationFromModifiers(e)==DnDConstants.ACTION_NONE){
			from_parent = null;
			b_blanket_ban = true;
			return;
		}
		final TreePath[] paths;
		TreePath path;
		if((paths=tp_transfer.paths)==NULL_PATH){
			from_parent = null;
			b_blanket_ban = true;
			return;
		}
		if(paths!=null&&paths.length>0){
			// Selections spanning more than one parent are refused with an alert.
			if(tree_provider.isParentOver(paths)){
				app.alert("The selection that extends to two or more parents is refused.");
				b_blanket_ban = true;
				return;
			}
			path = paths[0];
		}else{
			// getSelectionPaths gives null for an empty selection, and this path is then null too,
			// which bans the drag.
			path = tree.getSelectionPath();
		}
		//////////////
		// Recognizer
		////////////
		if(path!=null){
			XComparableTreeNode from = (XComparableTreeNode)path.getLastPathComponent();
			if(isUnsupportType(from.getNodeType())){
				b_blanket_ban = true;
				return;
			}
			// The source parent is kept so dragOver can refuse drops onto it and privateDrop can
			// read its model.
			from_parent = tree_provider.getParentNode(from,NODE_TYPE_PROPERTIES);
			b_blanket_ban = false;
			// Consumed so other mouse listeners on the tree do not also act on this drag.
			e.consume();
			return;
		}
		from_parent = null;
		b_blanket_ban = true;
	}
	//____________________________________________________
	/**
	 * Remembers the mouse position on runtimes older than 1.4.
	 * @param e MouseEvent
	 */
	public void
	mouseMoved(MouseEvent e){
		if(b_java14){
			return;
		}
		p_cache2= e.getPoint();
	}
	/**
	 * 
	 * @param e MouseEvent
	 */
	public void
	mouseClicked(MouseEvent e){
		from_parent = null;
		this.b_blanket_ban = true;
	}
    /**
     * 
     * @param e MouseEvent
     */
    public void
	mousePressed(MouseEvent e){
    	from_parent = null;
		this.b_blanket_ban = true;
	}
    /**
     * 
     * @param e MouseEvent
     */
    public void
	mouseReleased(MouseEvent e){
    }
    /**
     * 
     * @param e MouseEvent
     */
    public void
	mouseEntered(MouseEvent e){
    	
    }
    /**
     * 
     * @param e MouseEvent
     */
    public void
	mouseExited(MouseEvent e){
    	
    }

	//////////////////////////////////////////////////////
	//	Inner Class.
    //////////////////////////////////////////////////////
	static final class TreeElementTrasfer implements Transferable{
    //Fields
		TreePath[]  paths;
		TreeDnDSupportPlugin parent;
	//Constructor
		TreeElementTrasfer(TreeDnDSupportPlugin parent){
			this.parent = parent;
			reset();
		}
	//
	//public
		/**
		 * 
		 * @return DataFlavor[]
		 */
		public DataFlavor[]
		getTransferDataFlavors(){
			return new DataFlavor[]{
				TREE_NODEs_FLAVOR,
				TREE_PATHs_FLAVOR,
				DataFlavor.stringFlavor};
		}

		/**
		 * 
		 * @param flavor DataFlavor
		 * @return boolean
		 */
		public boolean
		isDataFlavorSupported(DataFlavor flavor){
			// Matching is by presentable name only, so any flavor with one of these names is
			// accepted whatever its class.
			String name = flavor.getHumanPresentableName();
			return name.equals("treenode-array")||
					name.equals("treepath-array")||
					DataFlavor.stringFlavor == flavor;
		}

	    /**
	     * Returns the dragged paths, or their properties text for the string flavor.
	     * @param flavor DataFlavor
	     * @return Object
	     */
	    public Object 
	    getTransferData(DataFlavor flavor){
	    final String name = flavor.getHumanPresentableName();
        if (name == "treepath-array") {
        	return paths;
		}else if(DataFlavor.stringFlavor == flavor){
			return parent.getPropertiesFormText(paths);
		}
        return null;
	    }
	    
	    void
	    reset(){
	    	// Must be NULL_PATH itself, not a new empty array, since other code tests for it by
	    	// identity.
	    	paths = NULL_PATH;
	    }
	}
	 private static final class TreeScrollAction implements ActionListener{
         private JTree 		tree;
         private TreePath 	tree_path;
         private Timer		timer;
         private int        mv_row;
         TreeScrollAction(JTree tree){
         	this.tree = tree;
         	(timer = new Timer(500,this)).setRepeats(false);
         }
         void setTargetPath(TreePath tree_path,int mv_row){
         	this.tree_path	= tree_path;
         	this.mv_row		= mv_row;
         }
         void 
		 start(){
         	if(timer.isRunning()){
         		// A new start within the delay postpones the scroll instead of queuing a second
         		// one.
         		timer.restart();
         	}else{
         		timer.start();
         	}
         }
         public void 
		 actionPerformed(ActionEvent e){
            int row = tree.getRowForPath(tree_path) + mv_row;
            // getRowForPath gives -1 for a path that is not shown, so a negative row is clamped to
            // 0.
            if(row<0){
            	row= 0;
            }
	        tree.scrollRowToVisible(row);
         }
         protected void finalize()throws Throwable{
	         tree	= null;
	         tree_path=	null;
	         timer.stop();
	         timer.removeActionListener(this);
	         timer	= null;
         }
   }
	static final class NodeSelectionSnap{
		static final int SECTION	 		= 0;
		static final int SECTION_TO_KEY 	= 1;
		static final int KEY 				= 3;
		///////////
		//Fields
		///////////
		int type;
		Object indices;
		/**
		 * Returns -1 without indices, 1 for int[], 2 for int[][], otherwise 0.
		 * @return int
		 */
		int getDimension(){
			if(indices==null){
				return -1;
			}
			if(indices instanceof int[]){
				return 1;
			}
			if(indices instanceof int[][]){
				return 2;
			}
			return 0;
		}
	}
}
