/*
 * Contract for the coordinator between properties models and the tree: it loads, creates, renames,
 * saves and closes properties files and adds or removes keys. Many methods return a single int
 * that is either a result, such as an entry count, or an error code held in the top four bits,
 * which getErrorCode isolates.
 */
package com.selsadex.tools.propedit.afx;

import com.selsadex.afx.swing.ISwingUniversalProvider;
import com.selsadex.afx.swing.tree.XComparableTreeNode;
import com.selsadex.tools.propedit.afx.model.IPropertiesModel;
import com.selsadex.tools.propedit.afx.model.PropertiesContext;
import com.selsadex.tools.propedit.afx.model.PropertiesModelManager;

import java.awt.event.ActionListener;

import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

public
interface IPropertiesUniversalProvider extends ISwingUniversalProvider, INodeConstants {
    /**
     * getErrorCode masks with this, so 0x20000005 yields KEY_ALREADY_EXISTS and a plain count such
     * as 5 yields 0.
     */
    int ERR_MASK = 0xf0000000;
    int KEY_IS_INVALID			= 0x10000000;
    int KEY_ALREADY_EXISTS		= 0x20000000;
    int FILE_IS_INVALID			= 0x30000000;
    /**
     * Shares its value with FILE_IS_INVALID, so the two cannot be told apart by code.
     */
    int FILE_IS_UNCERTAIN		= FILE_IS_INVALID;
    int FILE_ALREADY_EXISTS		= 0x40000000;
    int FILE_IS_READONLY		= 0x50000000;
    int SELECTION_IS_INVALID	= 0x60000000;
    /**
     * Equal to ERR_MASK itself and negative as an int.
     */
    int OPERATION_FAILED		= 0xf0000000;
    
    /**
     * Delimiter between section and key names, as in "db.url"; the implementation reads its
     * delimiter from whatever setSectionDelimiter was given instead.
     */
    char KEY_SECTION_DELIMITER = '.';
    int ALLOW_NODE_EDIT		= 0x00000000;
    int SETS_NEW_VALUE_TO_NODE	= 0x00000001;
    
    int NODE_IS_PROPERTIES	= 0x00000002;
    int NODE_IS_KEY		= 0x00000003;
    PropertiesModelManager getPropertiesModelManager();
    void init(ActionListener actListener);
    void setTreeProvider(IPropertiesTreeProvider treeProvider);
    int	getErrorCode(int retcode);
    IPropertiesModel getPropertiesModel(Object key);
    IPropertiesModel removePropertiesModel(Object key);
    boolean closeAllProperties();
    PropertiesContext getPropertiesContextFrom(XComparableTreeNode node);
    boolean isPropertiesAvailable(XComparableTreeNode selNode);
    void unloadProperties(XComparableTreeNode selNode);
    boolean restoreProperties(XComparableTreeNode selNode, String fileName);
    int renameProperties(XComparableTreeNode selNode, String newName);
    int createProperties(final String possibleFileName);
    boolean savePropertiesAs(XComparableTreeNode selNode, String newFileName);
    TreePath getPathForPropertyKey(final XComparableTreeNode parentNode, String keyString);
    char getSectionDelimiter();
    void setSectionDelimiter(char chSeparator);
    /**
     * Returns the model's new size on success or an error code.
     */
    int addProperty(String keyString, String value);
    int removeProperty(XComparableTreeNode selNode);
    int removeProperty(TreePath paths[]);
    void margeProperties(Object obj);
    boolean isInvalidKeyString(String parentPath);
    boolean isInvalidKey(String childPath);
    String solveUncertainKeyStringOf(XComparableTreeNode keyTreeNode);
    boolean handlePropertyKeyChange(XComparableTreeNode changingKeyNode, String changingValue);
    boolean handlePropertyValueChange(final XComparableTreeNode changingKeyTreeNode, final String newValue);
    JTextComponent getValueEditor();
}
