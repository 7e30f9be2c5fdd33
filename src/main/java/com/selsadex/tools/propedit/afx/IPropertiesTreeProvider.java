/*
 * Tree-side contract used by the universal provider: it reports the selected properties, section
 * or key node and builds nodes from enumerated sections or keys, splitting names on the given
 * separator char.
 */
package com.selsadex.tools.propedit.afx;

import com.selsadex.afx.swing.tree.ITreeProvider;
import com.selsadex.afx.swing.tree.XComparableTreeNode;

import java.util.Enumeration;

public
interface IPropertiesTreeProvider extends ITreeProvider, INodeConstants {
    XComparableTreeNode	currentSelectedProperties();
    XComparableTreeNode	currentSelectedSection();
    XComparableTreeNode	currentSelectedKey();
    /**
     * nodeType takes one of the NODE_TYPE_ codes.
     */
    XComparableTreeNode	currentSelectedNode(int nodeType);
    void addPropertiesNode(Object contextObj, Enumeration sections, boolean isSorting, char chSeparator);
    void addNodesTo(XComparableTreeNode rootNode, Enumeration keys, char chSeparator);
}
