/*
 * Numeric action IDs 0 to 23 shared by menus and ActionDefinition, with ID_START and ID_LAST
 * bounding the range that ActionDefinition accepts.
 */
package com.selsadex.tools.propedit.afx;

public
interface IActionID {
    int ID_SEPARATOR		= 0x80000000;
    /**
     * Bit 15 lies above every ID, so or-ing it onto an ID marks that action disabled without
     * losing the ID.
     */
    int DISABLE_MASK		= 0x00008000;
    int ID_FILE_NEW		= 0;	// -> Actions.
    int ID_FILE_OPEN		= 1;
    int ID_FILE_SAVE		= 2;
    int ID_FILE_SAVE_AS		= 3;
    int ID_FILE_CLOSEALL	= 4;
    int ID_EXIT			= 5;
    int ID_SORT			= 6;
    int ID_SORT_KEY		= 7;
    int ID_ABOUT 		= 8;
    int ID_ASK_KEYSTRING	= 9;
    int ID_RELOAD		= 10;
    int ID_UNLOAD		= 11;
    int ID_ESCAPE		= 12;
    int ID_UPDATE_VALUE		= 13;
    int ID_UNDO			= 14;
    int ID_REMOVE_ITEM		= 15;
    int ID_NEW_ITEM		= 16;
    int ID_TREEFONT		= 17;
    int ID_EDITORFONT		= 18;
    int ID_EVAL_TEXT		= 19;
    int ID_ESCAPE_TEXT		= 20;
    int ID_SEARCH_MODE_K	= 21;
    int ID_SEARCH_MODE_T	= 22;
    int ID_SEARCH		= 23;
    int ID_START		= ID_FILE_NEW;
    /**
     * An action added after ID_SEARCH needs ID_LAST moved, or ActionDefinition will reject it.
     */
    int ID_LAST					= ID_SEARCH; 
}
