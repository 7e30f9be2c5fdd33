/*
 * Node type codes compared against getNodeType, and the user-flag values that markDirty and
 * unMarkAll write onto tree nodes.
 */
package com.selsadex.tools.propedit.afx;

public
interface INodeConstants {
    int NODE_TYPE_ROOT			= 0;
    int NODE_TYPE_PROPERTIES		= 1;
    int NODE_TYPE_PROPERTY_SECTION	= 2;
    int NODE_TYPE_PROPERTY_KEY		= 3;
    int NODE_STATE_NORMAL	= 0x00000000;
    int NODE_STATE_MODIFIED	= 0x00010000;
}
