/*
 * Icon resource keys and icon paths for the properties tree and its actions, plus the
 * KNOWN_ACTIONS command string, which is computed from the action IDs when the interface is
 * initialized.
 */
package com.selsadex.tools.propedit.afx;

public
interface IConstants extends IActionID {
    String ROOT_ICON		= "tree.icon.root";
    String PROPNODE_ICON	= "tree.icon.file";
    String SECTION_ICON		= "tree.icon.section";
    String LEAF_ICON		= "tree.icon.leaf";
    /** read only */
    String RONLY_PROPNODE_ICON	= "tree.icon.rfile";
    /** modified */
    String DIRTY_PROPNODE_ICON	= "tree.icon.xfile";
    /** modified */
    String DIRTY_LEAF_ICON	= "tree.icon.xleaf";
    
    String RENAME_PROPNODE_ICON	= "tree.icon.rnfile";
    String RENAME_SECTION_ICON	= "tree.icon.rnsection";
    String RENAME_LEAF_ICON	= "tree.icon.rnleaf";
    
    /**
     * Sixteen '|'-separated icon paths, the same count as the IDs in KNOWN_ACTIONS; keep both
     * lists the same length and order when editing either.
     */
    String KNOWN_ICONS		=
	"icons/file16.gif|icons/open.gif|icons/save.gif|icons/saveas.gif|" +
	"icons/stop.gif|" +	// close all.
	"icons/refresh2.gif|icons/stop.gif|icons/sort.gif|icons/sort.gif|" +
	"icons/new-entry.gif|" +
	"icons/on-preview.gif|icons/up-value.gif|icons/undo.gif|" +
	"icons/del.gif|" +
	"icons/normalview.gif|" +"icons/on-preview.gif";
    
    /**
     * The first entry evaluates to 0 & 0x80000000, which is 0, so the string begins with
     * ID_FILE_NEW; the IDs follow menu order, not numeric order.
     */
    String KNOWN_ACTIONS = ActionDefinition.IDsToActionCommands(
	new int[] {
	    ID_FILE_NEW & IActionID.ID_SEPARATOR,
	    ID_FILE_OPEN,
	    ID_FILE_SAVE,
	    ID_FILE_SAVE_AS,
	    ID_FILE_CLOSEALL,
	    ID_RELOAD,
	    ID_UNLOAD,
	    ID_SORT,
	    ID_SORT_KEY,
	    ID_NEW_ITEM,
	    ID_ESCAPE,
	    ID_UPDATE_VALUE,
	    ID_UNDO,
	    ID_REMOVE_ITEM,
	    ID_EVAL_TEXT,
	    ID_ESCAPE_TEXT
	});
}
