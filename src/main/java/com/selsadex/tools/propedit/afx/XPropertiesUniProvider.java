/*
 * Keeps the properties tree in step with the properties models held by a PropertiesModelManager;
 * setTreeProvider must be called before any method that touches the tree. Each loaded file is a
 * node under the root whose user object is a PropertiesContext, and the section and key nodes
 * below it carry String names. A key's full name is built by joining ancestor names with the
 * current section delimiter. Edits change the model first, then the context's file state and the
 * nodes' dirty flags, then the tree. Subclasses supply model lookup, popups, prompts and event
 * handling.
 */
package com.selsadex.tools.propedit.afx;

import com.selsadex.afx.IApplication;
import com.selsadex.afx.XApplicationElements;
import com.selsadex.afx.swing.tree.XComparableTreeNode;
import com.selsadex.lang.CharsBuffer;
import com.selsadex.tools.propedit.afx.model.IPropertiesModel;
import com.selsadex.tools.propedit.afx.model.PropertiesContext;
import com.selsadex.tools.propedit.afx.model.PropertiesModelManager;
import com.selsadex.util.Utility;

import java.awt.AWTEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

public
abstract class XPropertiesUniProvider extends XApplicationElements
	implements IPropertiesUniversalProvider, IConstants
{
    /**
     * Unnamed new files are called DEFAULT_NAME + counter + DEFAULT_DOT_EXTENSION, giving
     * "unknown-0.properties", then "unknown-1.properties".
     */
    protected static final String	DEFAULT_NAME	= "unknown-";
    protected static final String	DEFAULT_DOT_EXTENSION	=".properties";
    /**
     * Static, so the count is shared by all instances and grows on each unnamed createProperties
     * call, even one that later fails.
     */
    protected static int		NameCounter	= 0;
    /**
     * {0} takes the canonical path and {1} the word "created" or "exists", both filled in by
     * createProperties.
     */
    protected static final String
    ALERT_FILE_EXISTS_FMT	= "File :\n" +
	"    [{0}]\n" +
	"already {1}. Please make it to another name.\n";
    /**
     * Null until setTreeProvider is called, and most methods below dereference it.
     */
    protected IPropertiesTreeProvider	tree_provider;
    /**
     * A char field, so it holds '\0' until setSectionDelimiter runs; every key-path join below
     * reads it through getSectionDelimiter.
     */
    protected char	current_section_delim;
    protected
    XPropertiesUniProvider(final IApplication app) {
	super(app);
    }
    /////////////////////////////////////////////////////////////////
    //	User objects functions
    /////////////////////////////////////////////////////////////////
    protected final
    void markDirty(XComparableTreeNode node) {
	// Null is accepted because getParentNode returns null for a key with no section above it.
	if (node != null) {
	    node.setUserFlag(IPropertiesUniversalProvider.NODE_STATE_MODIFIED);
	}
    }
    protected final
    void unMarkAll(XComparableTreeNode node) {
	// Descent stops at any node that is already normal, so dirty nodes are reached only through
	// dirty ancestors; processAfterEdit keeps that true by marking the section and properties
	// nodes along with the key. node must not be null.
	if (node.getUserFlag() == NODE_STATE_NORMAL) {
	    return;
	}
	node.setUserFlag(NODE_STATE_NORMAL);

	if (node.getChildCount() == 0) {
	    return;
	}
	for (Enumeration e = node.children(); e.hasMoreElements(); ) {
	    unMarkAll((XComparableTreeNode) e.nextElement());
	}
    }
    protected final
    boolean isDirty(final XComparableTreeNode node) {
	return
	(node.getUserFlag() == IPropertiesUniversalProvider.NODE_STATE_MODIFIED);
    }
    /////////////////////////////////////////////////////////////////
    //	properties context states
    /////////////////////////////////////////////////////////////////
    protected final
    void processAfterEdit(XComparableTreeNode selectedKeyNode) {
	XComparableTreeNode	prnode;
	XComparableTreeNode	keynode;
	// A null argument means the key the tree currently has selected.
	if (selectedKeyNode == null) {
	    keynode = tree_provider.currentSelectedKey();
	} else {
	    keynode = selectedKeyNode;
	}
	if (keynode == null) {
	    return;
	}
	markDirty(keynode);
	// Marks the enclosing section if there is one, then the properties node, so the dirty mark
	// shows on every level above the key.
	if ((prnode = tree_provider.getParentNode(keynode, NODE_TYPE_PROPERTY_SECTION)) != null) {
	    markDirty(prnode);
	}
	if ((prnode = tree_provider.getParentNode(keynode, NODE_TYPE_PROPERTIES)) != null) {
	    markDirty(prnode);
	}
    }
    /////////////////////////////////////////////////////////////////
    //	IProperties*Provider ...
    //	implementation
    //
    /////////////////////////////////////////////////////////////////
    public final
    void setTreeProvider(IPropertiesTreeProvider treeProvider) {
	tree_provider = treeProvider;
    }
    public final
    int	getErrorCode(int intErrorCode) {
	// Keeps only the top four bits: 0xf0000003 gives OPERATION_FAILED and 12 gives 0.
	return (intErrorCode & ERR_MASK);
    }
    public
    void setSectionDelimiter(char sep) {
	current_section_delim = sep;
    }
    public
    char getSectionDelimiter() {
	return current_section_delim;
    }
    public
    PropertiesContext getPropertiesContextFrom(XComparableTreeNode selNode) {
	XComparableTreeNode	parent;
	PropertiesContext	context = null;
	// A key sits either directly under a properties node or under one section, and one extra step
	// up skips the section; the context is the properties node's user object. Root and other node
	// types give null, and selNode must not be null.
	int nodeType = selNode.getNodeType();
	if (nodeType == NODE_TYPE_PROPERTY_KEY) {
	    parent = (XComparableTreeNode)selNode.getParent();
	    if (parent.getNodeType() == NODE_TYPE_PROPERTY_SECTION) {
		parent = (XComparableTreeNode)parent.getParent();
	    }
	    context = (PropertiesContext)parent.getUserObject();
	} else if (nodeType == NODE_TYPE_PROPERTY_SECTION) {
	    context = (PropertiesContext)
		((XComparableTreeNode)selNode.getParent()).getUserObject();
	} else if (nodeType == NODE_TYPE_PROPERTIES) {
	    context = (PropertiesContext)selNode.getUserObject();
	}
	return context;
    }
    public
    boolean isPropertiesAvailable(final XComparableTreeNode node) {
	if (node == null) {
	    return false;
	}
	// null gives false, but a non-properties node throws rather than answering.
	if (node.getNodeType() != NODE_TYPE_PROPERTIES) {
	    throw new UnsupportedOperationException("node is not properties node.");
	}
	PropertiesContext context = (PropertiesContext)node.getUserObject();
	return getPropertiesModelManager().isContained(context.canonical_name);
    }
    public
    void unloadProperties(XComparableTreeNode node) {
	// Non-properties nodes are ignored; the tree node is removed only if a model was registered
	// under its canonical name, and no save is offered here.
	if(node.getNodeType() != NODE_TYPE_PROPERTIES) {
	    return;
	}
	PropertiesContext context = (PropertiesContext)node.getUserObject();
	IPropertiesModel	model = removePropertiesModel(context.canonical_name);
	if (model == null) {
	    return;
	}
	tree_provider.removeNodeFromParent(node);
	showStatus("File '" + context.name + "' closed...");
    }
    public
    boolean closeAllProperties() {
	boolean	saved = false;
	XComparableTreeNode		node;
	IPropertiesModel	model;
	PropertiesContext	context;

	// An empty root returns false with nothing done.
	if (!tree_provider.isRootNodeEmpty()) {
	    Enumeration e = tree_provider.getRootNode().children();
	    while (e.hasMoreElements()) {
		node = (XComparableTreeNode)e.nextElement();
		context = (PropertiesContext)node.getUserObject();
		model = removePropertiesModel(context.canonical_name);
		// A child whose model is already gone is skipped, and its flags are left as they are.
		if (model == null) {
		    continue;
		}
		// Only unsaved or uncertain files prompt, and answering No drops their changes.
		if (context.isUncertain() || context.isModified()) {
		    if (JOptionPane.showConfirmDialog(null,
			"[" + context.name + "] has been changed. Do you preserve it?",
			"File close.",
			JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
		    {
			model.save();
		    }
		}
		unMarkAll(node);
	    }
	    // Children are removed in one call after the loop, so the enumeration is not changed while
	    // it runs.
	    tree_provider.removeChildren(tree_provider.getRootNode());
	    saved = true;
	}
	return saved;
    }
    public
    int renameProperties(XComparableTreeNode node, final String newName) {
	PropertiesContext context;
	File			aNewFile, oldFile;
	int			errCode = 0;
	try {
	    context = (PropertiesContext)node.getUserObject();
	    // Uncertain files are refused before the read-only check, so a file that is both reports
	    // FILE_IS_UNCERTAIN.
	    if (context.isUncertain()) {
		showStatus("This file is uncertain. Please save a file.");
		return FILE_IS_UNCERTAIN;
	    }
	    if (context.isReadOnly()) {
		showStatus("This file is readonly.");
		return FILE_IS_READONLY;
	    }
	    oldFile = new File(context.canonical_name);
	    // newName is resolved against the old file's directory, so "b.properties" turns
	    // /d/a.properties into /d/b.properties.
	    aNewFile = new File(oldFile.getParent(), newName);
	    // Renaming to the same name returns 0 with no status message.
	    if (oldFile.equals(aNewFile)) {
		return 0;
	    }
	    if (aNewFile.exists()) {
		alert("File :\n" +
		    "    [" + aNewFile.getAbsolutePath() + "]\n" +
		    "already exists. Please make it to another name.\n");
		return FILE_ALREADY_EXISTS;
	    }
	    // renameTo reports failure by returning false, which leads to the warning and
	    // OPERATION_FAILED below.
	    if (oldFile.renameTo(aNewFile)) {
		String		strMsg;
		IPropertiesModel	model;
		strMsg = context.name + " was changed to " + aNewFile.getName();
		// The model is fetched under the old canonical_name before setCanonicalName replaces it,
		// and is then given the new path.
		model = getPropertiesModel(context.canonical_name);
		context.setCanonicalName(aNewFile.getAbsolutePath());
		model.setPath(context.canonical_name);

		showStatus(strMsg);
		errCode = 0;
		return errCode;
	    }
	    warning(
	    "The name was not able to be changed from " +
	    context.name + " to " + newName + ". " +
	    "It might be a problem of the right of access.");
	    errCode = OPERATION_FAILED;
	} catch(Exception ex) {
	    // Exceptions are printed, and the method returns whatever errCode holds at that point.
	    ex.printStackTrace();
	}
	return errCode;
    }
    public final
    boolean savePropertiesAs(XComparableTreeNode node, final String newFilename) {
	PropertiesContext	context = (PropertiesContext)node.getUserObject();
	// Saving in place is refused for read-only files, while saving under a new name is allowed.
	// The new path is set before saving and the old name and state come back if save fails.
	final String oldName = context.canonical_name;
	final int oldState = context.getFileState();
	// A null newFilename means save in place.
	if (newFilename == null && context.isReadOnly()) {
	    showStatus("File \"" + context.name + "\" is readonly.");
	    return false;
	}
	// The model is looked up under the current canonical name, before any path change.
	IPropertiesModel model = getPropertiesModel(context.canonical_name);
	if (model == null) {
	    return false;
	}
	if (newFilename != null) {
	    model.setPath(newFilename);
	    context.setCanonicalName(newFilename);
	}
	if (model.save()) {
	    context.setFileState(64);
	    unMarkAll(node);
	    return true;
	}
	if (newFilename != null) {
	    model.setPath(oldName);
	    context.setCanonicalName(oldName);
	    context.setFileState(oldState);
	}
	return false;
    }
    public
    int createProperties(final String suggestFilepath) {
	// Bit flags: 0x01 means the file exists on disk and 0x02 that the manager already holds it,
	// while a canonicalization failure sets OPERATION_FAILED instead.
	int		exist = 0x00;
	String		filePath = suggestFilepath;
	CharsBuffer	sb = CharsBuffer.GetShared(300);
	if (filePath == null) {
	    sb.append(DEFAULT_NAME).append(NameCounter++).append(DEFAULT_DOT_EXTENSION);
	    filePath = sb.flushToString();
	}
	File file = null;
	try {
	    // Canonical paths let two spellings of one file, such as "./a.properties" and
	    // "a.properties", match in the manager.
	    file = (new File(filePath)).getCanonicalFile();
	    filePath = file.getCanonicalPath();
	} catch(IOException ex) {
	    ex.printStackTrace();
	    exist = OPERATION_FAILED;
	}
	if (file != null) {
	    if (file.exists()) {
		exist |= 0x01;
	    }
	    if (getPropertiesModelManager().isContained(filePath)) {
		exist |= 0x02;
	    }
	}
	// A file already loaded but not yet on disk gives 0x02 and the word "created", and any file on
	// disk gives "exists".
	if ((exist & 0x03) != 0) {
	    sb.append(ALERT_FILE_EXISTS_FMT)
		.format(new Object[] {filePath, (exist & 0x03) == 0x02 ? "created" : "exists"}, 2);
	    alert(sb.flushToString());
	    exist = KEY_ALREADY_EXISTS;
	} else if (exist == 0x00) {
	    // Reached only when exist is exactly 0; OPERATION_FAILED is 0xf0000000, whose low two bits
	    // are zero, so a failed canonicalization skips both branches and is returned as is.
	    IPropertiesModel newmdl = (IPropertiesModel) getPropertiesModelManager().add(filePath);
	    if (newmdl != null) {
		PropertiesContext	context = new PropertiesContext(filePath);
		context.setFileState(32);

		XComparableTreeNode newNode =
		    tree_provider.createNodeInstance(context, true, NODE_TYPE_PROPERTIES);
		tree_provider.addNodeToRoot(newNode, true);
		// The new node is marked dirty so it shows as modified until a successful savePropertiesAs
		// clears it.
		markDirty(newNode);
		showStatus(sb.append("Create a new File :").append(filePath).flushToString());
		warning(sb.append('[').append(filePath).append("]").append(" is temporary now.").flushToString());
	    } else {
		exist = OPERATION_FAILED;
	    }
	}
	// sb serves several messages in turn and is handed back only here, after its last use.
	CharsBuffer.Replace(sb);
	return exist;
    }
    public
    int removeProperty(XComparableTreeNode node) {
	int result;
	////// ==== CHECK PRE CONDITION
	PropertiesContext	context;
	// The node must lie under a properties node, and read-only files are refused before the model
	// is touched.
	XComparableTreeNode	propsNode = tree_provider.getParentNode(node, NODE_TYPE_PROPERTIES);
	if (propsNode == null) {
	    return OPERATION_FAILED;
	}
	context = (PropertiesContext)propsNode.getUserObject();
	if (context.isReadOnly()) {
	    return FILE_IS_READONLY;
	}
	////// ================================ CHECK-END
	IPropertiesModel model = getPropertiesModel(context.canonical_name);
	int nodeType = node.getNodeType();
	if (nodeType == NODE_TYPE_PROPERTY_KEY) {
	    // A key node holds only its last name segment, so the full key is rebuilt from its
	    // ancestors before removal.
	    String prop = model.remove(solveUncertainKeyStringOf(node));
	    if (prop == null) {
		return OPERATION_FAILED;
	    }
	    // A key with no section gives null here, which markDirty ignores.
	    markDirty(tree_provider.getParentNode(node, NODE_TYPE_PROPERTY_SECTION));
	    markDirty(propsNode);
	    context.setFileStateOr(16); 
	    tree_provider.removeNodeFromParent(node);
	    // Success returns the number of entries left in the model.
	    result = model.size();
	} else if (nodeType == NODE_TYPE_PROPERTY_SECTION) {
	    result = removeSection(node, propsNode, context, model);
	} else {
	    // Properties and root nodes cannot be removed here.
	    result = OPERATION_FAILED;
	}
	return result;
    }
    private
    int	removeSection(XComparableTreeNode sectionNode,
	XComparableTreeNode propNode, final PropertiesContext context,
	final IPropertiesModel model)
    {
	XComparableTreeNode	leaf;
	////// remove section.
	String	 prop;
	// Each child's full key is the section name plus the delimiter plus the child's name: section
	// "db" with children "url" and "user" and delimiter '.' removes "db.url" and "db.user".
	Enumeration	prps = sectionNode.children();
	CharsBuffer	strBuilder = CharsBuffer.GetShared(128);
	strBuilder.append((String)sectionNode.getUserObject())
	    .append(getSectionDelimiter());

	for (int r = strBuilder.length(); prps.hasMoreElements(); )
	{
	    leaf = (XComparableTreeNode) prps.nextElement();
	    // The prefix is built once, and after each key the buffer is cut back to length r, the end
	    // of the prefix.
	    prop = strBuilder
		.append((String)leaf.getUserObject())
		.toString();
	    /// recover.
	    strBuilder.seek(r, true);
	    // Keys the model does not hold are skipped, and the section node is still removed from the
	    // tree.
	    if (model.remove(prop) == null) {
		continue ;
	    }
	}
	CharsBuffer.Replace(strBuilder);
	markDirty(propNode);
	context.setFileStateOr(16);
	tree_provider.removeNodeFromParent(sectionNode);
	return model.size();
    }
    public final
    int	addProperty(final String newKey, final String newValue) {
	// Validation comes first, so an invalid key is reported even when nothing is selected.
	if (isInvalidKeyString(newKey)) {
	    return KEY_IS_INVALID;
	}
	// Without a selected properties node the call fails with OPERATION_FAILED.
	XComparableTreeNode rootNode = tree_provider.currentSelectedProperties();
	if (rootNode != null) {
	    XComparableTreeNode	parentNodeForNewEntry;
	    IPropertiesModel		model;
	    PropertiesContext		context = (PropertiesContext)rootNode.getUserObject();
	    if (context.isReadOnly()) {
		return FILE_IS_READONLY;
	    }
	    model = getPropertiesModelManager().forName(context.canonical_name);
	    XComparableTreeNode secNode = tree_provider.currentSelectedSection();
	    String  fullPath;	// unsolved OR solved keyPath

	    fullPath = newKey;
	    // With a section selected, key "url" under section "db" is stored as "db.url" while its
	    // tree node shows only "url".
	    if (secNode != null) {
		String secStr = (String)secNode.getUserObject();
		fullPath = secStr + getSectionDelimiter()+ newKey;
		parentNodeForNewEntry = secNode;
	    } else {
		parentNodeForNewEntry = rootNode;
	    }
	    // The duplicate check uses the full path, so "url" may exist both at top level and under
	    // "db".
	    if (model.getValue(fullPath) != null) {
		return KEY_ALREADY_EXISTS;
	    }
	    model.add(fullPath, newValue);
	    context.setFileStateOr(16);
	    tree_provider.addNodeEx(parentNodeForNewEntry, newKey,
		false, true, NODE_TYPE_PROPERTY_KEY);
	    // processAfterEdit(null) marks whichever key the tree reports as selected once addNodeEx
	    // has run.
	    processAfterEdit(null);
	    return model.size();
	}
	return OPERATION_FAILED;
    }
    /**
     * A key string is invalid if it is null, empty, blank or contains a newline.
     * **/
    public final
    boolean isInvalidKeyString(String line) {
	return (line == null) ||
	    (line.length() == 0) ||
	    (line.indexOf('\n') >= 0) ||
	    (Utility.IsSpaceString(line));
    }
    public final
    boolean isInvalidKey(final String newkey) {
	// Beyond the syntax checks, a key is also invalid when the selected properties model already
	// contains it exactly as given, with no section prefix; with nothing selected only the syntax
	// counts.
	if (isInvalidKeyString(newkey)) {
	    return true;
	}
	XComparableTreeNode rootNode = tree_provider.currentSelectedProperties();
	if (rootNode != null) {
	    PropertiesContext context = (PropertiesContext)rootNode.getUserObject();
	    IPropertiesModel model = getPropertiesModelManager().forName(context.canonical_name);
	    return (model != null && model.containsKey(newkey));
	}
	return false;
    }
    public final
    String solveUncertainKeyStringOf(XComparableTreeNode keyTreeNode) {
	// Starts with the key node's own name and prepends each ancestor's name plus the delimiter,
	// walking up until a properties node is met, so "url" under section "db" yields "db.url".
	CharsBuffer	sb = CharsBuffer.GetShared(256).append(keyTreeNode.getUserObject());
	String	result = null;
	XComparableTreeNode	pathNode = keyTreeNode;
	XComparableTreeNode	parentNode;
	while ((parentNode = (XComparableTreeNode)pathNode.getParent()) != null) {
	    int nodeType = parentNode.getNodeType();
	    if (nodeType != NODE_TYPE_PROPERTIES) {
		sb.insert(0, ((String)parentNode.getUserObject() + getSectionDelimiter()));
	    } else {
		result = sb.flushToString();
		break;
	    }
	    pathNode = parentNode;
	}
	// With no properties ancestor, the result holds every ancestor's name up to the tree root.
	if (result == null) {
	    result = sb.flushToString();
	}

	CharsBuffer.Replace(sb);
	return result;
    }
    /**
     * Subclasses supply model lookup and removal, and the callers above pass
     * context.canonical_name as the key.
     */
    public
    abstract IPropertiesModel		getPropertiesModel(Object key);
    public
    abstract	IPropertiesModel	removePropertiesModel(Object key);
    public
    abstract	JPopupMenu		getPopupMenuFor(final Object src);
    public
    abstract PropertiesModelManager	getPropertiesModelManager();
    public
    abstract	TreePath		getPathForPropertyKey(XComparableTreeNode parentNode, String keyString);
    public
    abstract	boolean			ask(Object src, int intMessageId);

    public
    abstract	boolean			handlePropertyKeyChange(final XComparableTreeNode keyTreeNode, final String newPath);
    public
    abstract	boolean			handlePropertyValueChange(final XComparableTreeNode keyTreeNode, final String newValue);
    public
    abstract	boolean			restoreProperties(XComparableTreeNode node, final String canonicalName);
    public
    abstract	int			removeProperty(TreePath paths[]);
    public
    abstract	void			init(ActionListener actListener);
    public
    abstract	void			margeProperties(Object propFileToExport);
    public
    abstract	void			processEvent(final AWTEvent ev);
}
