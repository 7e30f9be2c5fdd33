/*
 * Connects the properties-editor tree to its loaded models, a shared popup menu, key shortcuts and
 * the rename, value-edit and remove handlers. A PropertiesModelManager built in the constructor
 * holds the models by canonical name. A tree node finds its model by climbing to the properties
 * node above it, reading that node's PropertiesContext and looking up its canonical_name. init
 * must run before getPopupMenuFor or processEvent, because both use the single popup it registers.
 * Each edit changes the model first and then the tree, marks the touched nodes dirty and ORs 16
 * into the file's context state.
 */
package com.selsadex.tools.propedit;

import com.selsadex.afx.ExpertFactory;
import com.selsadex.afx.IApplication;
import com.selsadex.afx.IDomain;
import com.selsadex.afx.swing.IIconManager;
import com.selsadex.afx.swing.SwingUIModule;
import com.selsadex.afx.swing.tree.XComparableTreeNode;
import com.selsadex.lang.CharsBuffer;
import com.selsadex.tools.propedit.afx.ActionDefinition;
import com.selsadex.tools.propedit.afx.DomainProviders;
import com.selsadex.tools.propedit.afx.IPropertiesUniversalProvider;
import com.selsadex.tools.propedit.afx.XPropertiesUniProvider;
import com.selsadex.tools.propedit.afx.model.IPropertiesModel;
import com.selsadex.tools.propedit.afx.model.PropertiesContext;
import com.selsadex.tools.propedit.afx.model.PropertiesModelManager;
import com.selsadex.ui.swing.PopupMenuManager;
import com.selsadex.ui.swing.XTextComponentPane;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

final class PropertiesUniProvider extends XPropertiesUniProvider {

    /**
     * Key under which init registers the full tree popup; getPopupMenuFor and processEvent fetch
     * the same menu by it.
     */
    private static final String TREE_POPUP_ALL = "tree.popup.all";

    /**
     * Holds the loaded models by canonical name; reload, restoreProperties and getOrRemoveModel
     * all go through it.
     */
    private PropertiesModelManager prop_mgr;
    /**
     * Stays null until init runs.
     */
    private PopupMenuManager treePop;

    static IPropertiesUniversalProvider GetInstance(IApplication app) {
        return new PropertiesUniProvider(app);
    }

    private PropertiesUniProvider(IApplication app) {
        super(app);
        // The model class is named by a string, and the factory's newInstanceImpl is overridden to
        // build it. The second argument is passed through unchanged.
        prop_mgr =
            new PropertiesModelManager(
                new ExpertFactory(
                    "com.selsadex.tools.propedit.PropertiesModel") {

                    @Override
                    protected Object newInstanceImpl() throws Exception {
                        // A null argument array passed to a reflective newInstance stands for no
                        // arguments, so the named class needs a constructor that takes no
                        // parameters.
                        return super.constructor.newInstance((Object[])null);
                    }
                }, 23);
        // Sets the delimiter before any key is split into a section and a name, or joined back
        // from them.
        super.current_section_delim = KEY_SECTION_DELIMITER;
    }

    /**
     * Shows only the popup items whose action matches one of the ids,
     * and hides separators that have no visible item after them.
     */
    private JPopupMenu changePopupItems(JPopupMenu pop, int[] ids) {
        final String[] actions = ActionDefinition.IDsToActionStrings(ids);
        final int actionNum = actions.length;
        // compNum is the last index, not a count, so both loops run from it down to 0.
        final int compNum = pop.getComponentCount() - 1;
        // Every button is set either shown or hidden on each call. This keeps the visibility from
        // an earlier node type off the shared menu.
        for (int i = compNum; i >= 0; i--) {
            final Component comp = pop.getComponent(i);
            // Separators and other non-button components are left for the second pass.
            if (!(comp instanceof AbstractButton))
                continue;
            final String cmd = ((AbstractButton)comp).getActionCommand();
            boolean visible = false;
            // Ids that give the same action string match the same buttons. Both "new entry" and
            // "!new section" carry ID_NEW_ITEM, so one ID_NEW_ITEM shows both.
            for (int a = actionNum - 1; a >= 0; a--) {
                if (cmd.equals(actions[a])) {
                    visible = true;
                    break;
                }
            }
            comp.setVisible(visible);
        } //for

        // This pass must come after the first, because it reads the visibility the first pass set.
        for (int i = compNum; i >= 0; i--) {
            final Component c = pop.getComponent(i);
            if (!(c instanceof JSeparator))
                continue;
            boolean visible = false;
            // A separator stays visible only if a visible button sits before the next separator or
            // the end. For a key node, the separator at index 5 stays (Update at 6 is shown),
            // while the one at 9 is hidden: 10 to 13 are hidden and 14 is a separator.
            for (int j = i + 1; j <= compNum; j++) {
                final Component c2 = pop.getComponent(j);
                if ((c2 instanceof AbstractButton) && c2.isVisible()) {
                    visible = true;
                    break;
                }
                else if (c2 instanceof JSeparator) {
                    break;
                }
            }
            c.setVisible(visible);
        } //for
        return pop;
    }

    public boolean reload(String canonical_name) {
        // True means the file loaded again; restoreProperties rebuilds the tree only in that case.
        return prop_mgr.reload(canonical_name);
    }

    private XComparableTreeNode getPropertiesNodeHelper(TreePath tpath) {
        // Every path passed in must end in an XComparableTreeNode; the cast depends on it.
        final XComparableTreeNode pnode =
            (XComparableTreeNode)tpath.getLastPathComponent();
        XComparableTreeNode node =
            tree_provider.getParentNode(pnode, NODE_TYPE_PROPERTIES);
        // The ancestor counts as a properties node only when its type is NODE_TYPE_PROPERTIES.
        // Otherwise callers get null.
        if (node != null && node.getNodeType() != NODE_TYPE_PROPERTIES) {
            node = null;
        }
        return node;
    } //getPropertiesNodeHelper()

    private TreePath findPathFromSection(
        Enumeration en, String sectionName, String propertyKey) {
        // Returns null when no section has the name, or when no matching section holds the key.
        TreePath tpath = null;
        L_: while (en.hasMoreElements()) {
            XComparableTreeNode tnode_sec = (XComparableTreeNode)en.nextElement();
            String sec = (String)tnode_sec.getUserObject();
            // Each child's user object is cast to String, so section nodes must hold plain names.
            if (!sec.equals(sectionName)) {
                continue;
            }
            else {
                Enumeration en1 = tnode_sec.children();
                while (en1.hasMoreElements()) {
                    XComparableTreeNode tnode_prop = (XComparableTreeNode)en1.nextElement();
                    String key = (String)tnode_prop.getUserObject();
                    if (key.equals(propertyKey)) {
                        tpath = new TreePath(tnode_prop.getPath());
                        // The labelled break leaves both loops at the first match. Later sections
                        // with the same name are searched only if an earlier one lacked the key.
                        break L_;
                    }
                }
            } //else
        } //while
        return tpath;
    }

    /**
     * Only direct children of the file node are compared, so a key inside a section is not found
     * here.
     */
    private TreePath findPathFromKey(Enumeration en, String keyword) {
        TreePath tpath = null;
        while (en.hasMoreElements()) {
            XComparableTreeNode tnode_prop = (XComparableTreeNode)en.nextElement();
            String key = (String)tnode_prop.getUserObject();
            if (key.equals(keyword)) {
                tpath = new TreePath(tnode_prop.getPath());
                break;
            }
        }
        return tpath;
    }

    public void init(ActionListener listener) {
        // Each call builds a new manager and replaces treePop, so the popup in use is always the
        // one from the latest init.
        PopupMenuManager pop0 = new PopupMenuManager();
        IIconManager iconMrg = super.getApplication().getIconManager();
        // Labels split on '|' pair one-for-one with the ids below: 20 labels, 20 ids. Each "-"
        // sits against ID_SEPARATOR, and both "new" entries share ID_NEW_ITEM.
        pop0.createAndRegisterEx(
            "new file|new entry|!new section|Escape|sort|-|Update value(s)|-|remove (entry or section)|-|Reload|Close|Open file|Close all|-|Save|Save as ...|-|Normal display|Escape display",
            ActionDefinition.IDsToActionCommands(
                new int[] {
                    ID_FILE_NEW, // 0
                    ID_NEW_ITEM, // 1
                    ID_NEW_ITEM, // 2
                    ID_ESCAPE, // 3
                    ID_SORT, // 4
                    ID_SEPARATOR, // 5
                    ID_UPDATE_VALUE, // 6
                    ID_SEPARATOR, // 7
                    ID_REMOVE_ITEM, // 8
                    ID_SEPARATOR, // 9
                    ID_RELOAD, // 10
                    ID_UNLOAD, // 11
                    ID_FILE_OPEN, // 12
                    ID_FILE_CLOSEALL, // 13
                    ID_SEPARATOR, // 14
                    ID_FILE_SAVE, // 15
                    ID_FILE_SAVE_AS, // 16
                    ID_SEPARATOR, // 17
                    ID_EVAL_TEXT, //18
                    ID_ESCAPE_TEXT, //19
            }),
            listener, iconMrg, TREE_POPUP_ALL);
        // Assigned only after registration is done, so treePop never points to a half-built menu.
        treePop = pop0;
    }

    public PropertiesModelManager getPropertiesModelManager() {
        return prop_mgr;
    }

    /**
     * Looks up the model for a tree node or a canonical name,
     * removing it from the manager when remove is true.
     */
    private IPropertiesModel getOrRemoveModel(Object o, boolean remove) {
        // Anything other than a tree node or a String leaves cname null, and the method returns
        // null.
        String cname = null;
        if (o instanceof XComparableTreeNode) {
            final PropertiesContext pctx =
                getPropertiesContextFrom((XComparableTreeNode)o);
            // A node with no context also gives null instead of a lookup.
            if (pctx != null)
                cname = pctx.canonical_name;
        }
        else if (o instanceof String) {
            cname = (String)o;
        }
        // With remove set, the model is taken out of the manager and returned; otherwise forName
        // only looks it up.
        return (cname != null) ? (remove ? prop_mgr.remove(cname) : prop_mgr.forName(cname)) : null;
    }

    public IPropertiesModel getPropertiesModel(Object o) {
        return getOrRemoveModel(o, false);
    }

    public IPropertiesModel removePropertiesModel(Object o) {
        return getOrRemoveModel(o, true);
    }

    public JTextComponent getValueEditor() {
        // Returns null when the application has no owning domain or the domain has no text-editor
        // provider.
        final IDomain domain = getApplication().getBelongingDomain();
        if (domain != null) {
            final XTextComponentPane pane = (XTextComponentPane) domain.
                getProvider(
                DomainProviders.TEXTEDTOR_ROOT_UI_PROVIDER);
            if (pane != null) {
                return pane.getTextComponent();
            }
        }
        return null;
    }

    public TreePath getPathForPropertyKey(
        XComparableTreeNode fnode, String key) {
        // Returns null for a null or non-properties node and for a null or empty key.
        if (fnode != null && fnode.getNodeType() == NODE_TYPE_PROPERTIES && key != null &&
            key.length() != 0) {
            String sectionname = null;
            // The key splits at the last delimiter. With '#' as the delimiter, "a#b#c" searches
            // section "a#b" for key "c", and a key with no delimiter is searched directly under
            // the file node.
            int delim_p = key.lastIndexOf(getSectionDelimiter()); //section delimiter.
            if (delim_p >= 0) {
                sectionname = key.substring(0, delim_p);
                key = key.substring(delim_p + 1);
            }
            return (sectionname != null) ?
                findPathFromSection(fnode.children(), sectionname, key) :
                findPathFromKey(fnode.children(), key);
        }
        return null;
    } //getPathForPropertyKey

    /**
     * @param fnode properties node.
     */
    public boolean restoreProperties(XComparableTreeNode fnode, String filename) {
        // The tree is rebuilt only after a successful reload; on failure the old nodes stay in
        // place.
        boolean flag = reload(filename);
        if (flag == true) {
            DefaultTreeModel tmodel =
                (DefaultTreeModel)tree_provider.getTree().getModel();
            // Both arrays are sized from the child count before any child is removed, so the
            // removal event can name every old child.
            final int[] idx = new int[fnode.getChildCount()];
            final Object[] removed = new Object[idx.length];
            // The node's flag is reset to the normal state, since the reload discards unsaved
            // edits to the model.
            fnode.setUserFlag(NODE_STATE_NORMAL);
            Enumeration en = fnode.children();
            int j = 0;
            while (en.hasMoreElements()) {
                final XComparableTreeNode node =
                    (XComparableTreeNode)en.nextElement();
                removed[j] = node;
                // The index is taken before the increment, so idx[k] equals k; three children give
                // {0, 1, 2}.
                idx[j] = j++;
            }
            // Children are detached from the node directly, then one nodesWereRemoved call with
            // the saved indices tells the tree's listeners.
            fnode.removeAllChildren();
            tmodel.nodesWereRemoved(fnode, idx, removed);
            //After reload.
            final IPropertiesModel pmodel = prop_mgr.forName(filename);
            tree_provider.addNodesTo(
                fnode, pmodel.keys(), this.getSectionDelimiter());
        }
        return flag;
    }

    /**
     * Returns OPERATION_FAILED, FILE_IS_READONLY, or the size of the last model worked on after
     * removal. Paths may come from several files; the current file is switched when needed.
     */
    public int removeProperty(TreePath[] nodes) {
        if (nodes == null || nodes.length == 0)
            return OPERATION_FAILED;
        XComparableTreeNode fnode = getPropertiesNodeHelper(nodes[0]);
        if (fnode == null)
            return OPERATION_FAILED;
        PropertiesContext pctx = (PropertiesContext)fnode.getUserObject();
        // The read-only check here covers only the first path's file. Files switched to later are
        // checked inside the loop.
        if (pctx.isReadOnly())
            return FILE_IS_READONLY;
        IPropertiesModel prop = getPropertiesModel(pctx.canonical_name);
        if (prop == null || prop.size() == 0)
            return OPERATION_FAILED;
        int i = nodes.length,
            removed = 0;
        final DefaultTreeModel tmodel =
            (DefaultTreeModel)tree_provider.getTree().getModel();
        XComparableTreeNode snode = null, tmp = null;
        // Walks the paths from the last index down to 0.
        while (i-- > 0) {
            tmp = (XComparableTreeNode)nodes[i].getLastPathComponent();
            boolean retry;
            // When a node belongs to another file, the loop switches to that file and runs again
            // for the same node; a node in the current file needs one pass.
            do {
                if (tmp.isNodeAncestor(fnode)) {
                    // If a later file is read-only, its nodes are skipped without removal and no
                    // error code is returned.
                    if (!pctx.isReadOnly()) {
                        final String key = solveUncertainKeyStringOf(tmp);
                        if (prop.remove(key) != null) { //If success.
                            // snode keeps the section of the last node removed; only that section
                            // is marked at the end.
                            snode = tree_provider.getParentNode(tmp, NODE_TYPE_PROPERTY_SECTION);
                            markDirty(snode);
                            // The tree node is removed only after the model removal succeeds. A
                            // failed key leaves the node in place and prints it.
                            tmodel.removeNodeFromParent(tmp);
                            removed++;
                        }
                        else {
                            System.out.println("removeProperty :invalid key="+key);
                        }
                    }
                    retry = false;
                }
                else {
                    // the node belongs to another file: flush marks and switch to it
                    retry = true;
                    // Pending marks for the file just processed are written before fnode, pctx and
                    // prop move to the next file, and the count starts again.
                    if (removed > 0) {
                        markDirty(fnode);
                        final XComparableTreeNode p =
                            tree_provider.getParentNode(tmp, NODE_TYPE_PROPERTY_SECTION);
                        markDirty(p);
                        pctx.setFileStateOr(16);
                        removed = 0;
                    }
                    fnode = getPropertiesNodeHelper(nodes[i]);
                    if (fnode == null)
                        return OPERATION_FAILED;
                    pctx = (PropertiesContext)fnode.getUserObject();
                    prop = getPropertiesModel(pctx.canonical_name);
                    if (prop == null || prop.size() == 0) {
                        return OPERATION_FAILED;
                    }
                }
            } while (retry);
        } //while

        // Writes the marks for the last file handled, if anything was removed from it.
        if (removed > 0) { //最後のマーク
            markDirty(fnode);
            markDirty(snode);
            pctx.setFileStateOr(16);
        }
        // With several files, only the last file's remaining size is returned.
        return prop.size(); //かAllremove の時にどう返す
    } //removeProperty

    public void margeProperties(Object node) {
    }

    public boolean handlePropertyKeyChange(XComparableTreeNode node, String newKey) {
        // Only key nodes can be renamed. Any other node, or an unchanged key, returns false.
        if (node != null && node.getNodeType() == NODE_TYPE_PROPERTY_KEY) {
            boolean effected = false;
            if (isInvalidKeyString(newKey)) {
                showStatus("newKey is invalid...");
            }
            else {
                // The node holds the key without its section. The model's keys are section,
                // delimiter and key joined together.
                String oldKey = (String)node.getUserObject();
                if (oldKey != null && oldKey.equals(newKey)) {
                    return false;
                }
                // Keeps the short form for the node's user object before newKey gets its section
                // prefix.
                final String keyWoSection = newKey;
                final XComparableTreeNode fnode =
                    tree_provider.getParentNode(node, NODE_TYPE_PROPERTIES);
                final XComparableTreeNode snode =
                    tree_provider.getParentNode(node, NODE_TYPE_PROPERTY_SECTION);
                final PropertiesContext pctx =
                    (PropertiesContext)fnode.getUserObject();
                final IPropertiesModel pmodel =
                    getPropertiesModelManager().forName(pctx.canonical_name);
                // The shared buffer is returned with Replace at the end of this branch, after its
                // text goes to the status line.
                final CharsBuffer sbuf = CharsBuffer.GetShared(100);
                if (snode != null) {
                    final String section = (String)snode.getUserObject();
                    final String delim =
                        String.valueOf(getSectionDelimiter());
                    // Both keys get the same prefix. With section "db" and '#' as the delimiter,
                    // renaming "url" to "uri" moves the model entry "db#url" to "db#uri".
                    newKey = section.concat(delim).concat(newKey);
                    oldKey = section.concat(delim).concat(oldKey);
                }
                if (pmodel == null) {
                    sbuf.append("File [").append(pctx.canonical_name).add
                        ("] is not loaded.");
                }
                else if (pmodel.getValue(newKey) != null) {
                    sbuf.append("key={").append(newKey).add("} is already exists.");
                }
                else {
                    // The old key's value is removed and stored under the new key, in that order,
                    // so the value moves without being copied.
                    pmodel.add(newKey, pmodel.remove(oldKey)); //常にセクションデリミターImpl
                    node.setUserObject(keyWoSection);
                    markDirty(node);
                    markDirty(snode);
                    markDirty(fnode);
                    pctx.setFileStateOr(16);
                    sbuf.append("Key name changed, new={").append(newKey)
                        .append("}, old={").append(oldKey).add('}');
                    effected = true;
                }
                showStatus(sbuf.flushToString());
                CharsBuffer.Replace(sbuf);
            }
            return effected;
        }
        return false;
    }

    public final boolean handlePropertyValueChange(
        XComparableTreeNode node, String value) {
        // Any node that is not a key is refused with a status message, so values of sections or
        // files are never written.
        if (node.getNodeType() != NODE_TYPE_PROPERTY_KEY) {
            showStatus("node is invalid...");
            return false;
        }
        else {
            final String key = (String)node.getUserObject();
            final XComparableTreeNode fnode =
                tree_provider.getParentNode(node, NODE_TYPE_PROPERTIES);
            final PropertiesContext pctx =
                (PropertiesContext)fnode.getUserObject();
            final IPropertiesModel pmodel =
                getPropertiesModelManager().forName(pctx.canonical_name);
            if (pmodel == null) {
                return false;
            }
            final XComparableTreeNode snode =
                tree_provider.getParentNode(node, NODE_TYPE_PROPERTY_SECTION);
            // The full key is built the same way as in the key-rename handler, so a key inside a
            // section writes to section, delimiter and key.
            if (snode != null) {
                final String fullkey = new StringBuffer()
                    .append((String)snode.getUserObject())
                    .append(this.getSectionDelimiter()).append(key).toString();
                pmodel.add(fullkey, value);
            }
            else {
                pmodel.add(key, value);
            }
            // processAfterEdit runs only after the model has the new value; a file that is not
            // loaded returns false before any change.
            processAfterEdit(node);
            return true;
        }
    }

    //Popup
    public JPopupMenu getPopupMenuFor(Object param) {
        JPopupMenu pop = null;
        // Anything that is not a TreePath gives null.
        if (param == null || !(param instanceof TreePath)) {
            return pop;
        }
        else {
            int[] actionIds = null;
            final TreePath tpath = (TreePath)param;
            final XComparableTreeNode selNode =
                (XComparableTreeNode)tpath.getLastPathComponent();
            int status = selNode.getNodeType();
            // Other node types leave actionIds null, and no popup is returned.
            switch (status) {
                case NODE_TYPE_ROOT:
                    actionIds = new int[] {
                        ID_FILE_NEW, ID_SORT, ID_FILE_OPEN, ID_FILE_CLOSEALL}; break;
                case NODE_TYPE_PROPERTIES:
                    actionIds = new int[] {
                        ID_NEW_ITEM, ID_NEW_ITEM, ID_SORT, ID_RELOAD, ID_UNLOAD,
                        ID_FILE_SAVE, ID_FILE_SAVE_AS, ID_EVAL_TEXT, ID_ESCAPE_TEXT}; break;
                case NODE_TYPE_PROPERTY_SECTION:
                    actionIds = new int[] {
                        ID_NEW_ITEM, ID_SORT, ID_UPDATE_VALUE,
                        ID_EVAL_TEXT, ID_ESCAPE_TEXT, ID_REMOVE_ITEM}; break;
                case NODE_TYPE_PROPERTY_KEY:
                    actionIds = new int[] {
                        ID_NEW_ITEM, ID_ESCAPE, ID_UPDATE_VALUE,
                        ID_UNDO, ID_REMOVE_ITEM}; break;
            } //switch

            if (actionIds != null) {
                // The menu returned is the same instance every time, with its visibility changed
                // for this node.
                pop = changePopupItems(treePop.getPopup(TREE_POPUP_ALL), actionIds);
            }
        } //else
        return pop;
    } //getPopupMenuFor

    public void processEvent(AWTEvent e) {
        if (! (e instanceof KeyEvent)) {
            return;
        }
        switch (e.getID()) {
            // On key release, F4, F5 and Delete map to update, reload and remove. Other keys leave
            // action_id at -1 and nothing happens.
            case KeyEvent.KEY_RELEASED: {
                int action_id = -1;
                final KeyEvent ke = (KeyEvent)e;
                final int code = ke.getKeyCode();
                switch (code) {
                    case KeyEvent.VK_F4:
                        action_id = ID_UPDATE_VALUE;
                        break;
                    case KeyEvent.VK_F5:
                        action_id = ID_RELOAD;
                        break;
                    case KeyEvent.VK_DELETE:
                        action_id = ID_REMOVE_ITEM;
                        break;
                }
                if (action_id != -1) {
                    // The event is consumed before dispatch, so other listeners that check it can
                    // see the key has been handled.
                    ke.consume();
                    // The command is sent through the shared popup, using the same action commands
                    // the menu items carry.
                    SwingUIModule.DispatchActionPerform(
                        treePop.getPopup(TREE_POPUP_ALL),
                        ActionDefinition.IDsToActionCommands(
                            new int[] {action_id}));
                }
                break;
            }
            // Insert is handled for every key event except release. KEY_TYPED events carry
            // VK_UNDEFINED, so in practice only key presses dispatch ID_NEW_ITEM.
            default: {
                JPopupMenu popup = null;
                int action_id = ID_NEW_ITEM;
                final KeyEvent ke = (KeyEvent)e;
                final int code = ke.getKeyCode();
                switch (code) {
                    case KeyEvent.VK_INSERT:
                        popup = treePop.getPopup(TREE_POPUP_ALL);
                        break;
                }
                if (popup != null) {
                    ke.consume();
                    SwingUIModule.DispatchActionPerform(
                        popup, ActionDefinition.IDsToActionCommands(
                        new int[] {action_id}));
                }
                break;
            }
        }
    } //processEvent()

    public boolean ask(Object param, int id) {
        boolean ret = false;
        // Ids with no case here return false.
        switch (id) {
            // ALLOW_NODE_EDIT falls through to NODE_IS_KEY; both ask whether the node is a key.
            case ALLOW_NODE_EDIT:

            case NODE_IS_KEY: {
                if (! (param instanceof XComparableTreeNode)) {
                    break;
                }
                ret =
                    (((XComparableTreeNode)param).getNodeType() == NODE_TYPE_PROPERTY_KEY) ?
                    true : false;
                break;
            }
            case SETS_NEW_VALUE_TO_NODE: {
                // params[0] is the node and params[1] the new name. A node holding a context
                // renames the file, succeeding on 0; a key node renames its key.
                Object[] params = (Object[])param;
                final XComparableTreeNode node = (XComparableTreeNode)params[0];
                // The context test comes before the type test, so any node holding a
                // PropertiesContext is renamed as a file, whatever its node type.
                if (node.getUserObject() instanceof PropertiesContext) {
                    ret = (renameProperties(node, (String)params[1]) == 0) ?
                        true : false;
                }
                else if (node.getNodeType() == NODE_TYPE_PROPERTY_KEY) {
                    // param must be an Object[] holding a node and a String; the casts above and
                    // here depend on it.
                    final String newKey = (String)params[1];
                    System.out.println("newKey -> {"+newKey+"}");
                    ret = handlePropertyKeyChange(node, newKey);
                }
                break;
            }
            case NODE_IS_PROPERTIES: {
                if (! (param instanceof XComparableTreeNode)) {
                    break;
                }
                // NODE_IS_PROPERTIES asks whether the node is a properties node.
                ret = (((XComparableTreeNode)param).getNodeType() == NODE_TYPE_PROPERTIES) ?
                    true : false;
                break;
            }
        }
        return ret;
    } //ask()
} //class
