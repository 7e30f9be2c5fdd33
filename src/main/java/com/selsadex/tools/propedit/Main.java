/*
 * Main window of a Swing editor for .properties files. It builds the menu bar, the option check
 * menu, the toolbar, the file/section/key tree and a two-tab editor (raw value and styled
 * preview). It then routes every user action through actionPerformed, valueChanged and
 * keyReleased. Loaded files and their models sit behind pprovider, which both the tree pane and
 * this class call; this class finds the selected node, calls the provider and reports the result
 * in the status bar and title. Previews run in one PreviewTask held in task, and a running task is
 * interrupted and given new parameters instead of a second one starting.
 */
package com.selsadex.tools.propedit;

import com.selsadex.afx.IApplication;
import com.selsadex.afx.ITask;
import com.selsadex.afx.UIModule;
import com.selsadex.afx.plugin.IPlugin;
import com.selsadex.afx.swing.IIconManager;
import com.selsadex.afx.swing.IUIProvider;
import com.selsadex.afx.swing.IconManager;
import com.selsadex.afx.swing.SwingUIModule;
import com.selsadex.afx.swing.tree.ITreeIconResolver;
import com.selsadex.afx.swing.tree.XComparableTreeNode;
import com.selsadex.lang.CharUtility;
import com.selsadex.lang.CharsBuffer;
import com.selsadex.sound.AudioClipManager;
import com.selsadex.tools.propedit.afx.ActionDefinition;
import com.selsadex.tools.propedit.afx.IConstants;
import com.selsadex.tools.propedit.afx.INodeConstants;
import com.selsadex.tools.propedit.afx.IPropertiesUniversalProvider;
import com.selsadex.tools.propedit.afx.model.IPropertiesModel;
import com.selsadex.tools.propedit.afx.model.PropertiesContext;
import com.selsadex.tools.propedit.afx.model.PropertiesModelManager;
import com.selsadex.tools.propedit.ui.EditorTabPane;
import com.selsadex.tools.propedit.ui.PropertiesTreePane;
import com.selsadex.tools.propedit.ui.UniIconManager;
import com.selsadex.ui.DelayStatus;
import com.selsadex.ui.swing.JFontChooser;
import com.selsadex.ui.swing.SimpleTextPane;
import com.selsadex.ui.swing.StatusLabel;
import com.selsadex.ui.swing.XMainFrame;
import com.selsadex.ui.swing.XTextComponentPane;
import com.selsadex.util.MapEntry;
import com.selsadex.util.PropertiesX;
import com.selsadex.util.StopWatch;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.JWindow;
import javax.swing.border.BevelBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The frame is its own listener for menu and toolbar actions, key events from the value editor and
 * tree selection, so all of these arrive at this one object; the implemented constant interfaces
 * supply the unqualified ID_ action ids and NODE_TYPE_ values used below.
 */
final class Main extends XMainFrame implements ActionListener,
    KeyListener, TreeSelectionListener, IConstants, INodeConstants {

  /**
   * These ids double as tab indices: init() inserts the value editor at index 0 and the preview at
   * index 1, so the same numbers go to getTextEditor, setSelectedIndex and getComponent.
   */
  static final int VALUE_EDITOR_ID = 0;
  static final int PREVIEW_EDITOR_ID = 1;

  /**
   * Passed to getTextEditor to mean the tab now shown; valueChanged also uses it as the marker for
   * "no tab chosen", which skips tab switching.
   */
  private static final int ACTIVE_EDITOR_ID = -1;

  /**
   * A relative name, so Class.getResource resolves it against this class's package.
   */
  private static final String TREE_ICONs_ROOT = "images/treeicons/";

  private static final Font PREVIEW_FONT = new Font("SansSerif", Font.PLAIN, 13);

  protected static final String APP_TITLE = "Java Properties Editor";

  /**
   * Positions in the menu bar built from the menu parameter string; with the default string, index
   * 1 is Preference, which receives the Options menu, and index 2 is the empty Plugin menu.
   */
  private static final int OPERATION_MENU_INDEX = 1;
  private static final int PLUGIN_MENU_INDEX = 2;

  /**
   * Indices into check_menu, which must match the order of the addCheckBoxItemTo calls in init(),
   * because isOptionSelected looks items up by position.
   */
  private static final int MENUITEM_ID_AS_PREVIEW = 0;
  private static final int MENUITEM_ID_DEL_ON_ALERT = 1;
  private static final int MENUITEM_ID_ASK_ON_NEWENTRY = 2;
  private static final int MENUITEM_ID_PLAYSND = 3;
  private static final int MENUITEM_ID_ASK_NEWFILE = 4;

  /**
   * Sound ids handed to playSound and on to the AudioClipManager filled in the constructor.
   */
  static final int SORT_SND = 0;
  static final int ABOUT_SND = 1;
  static final int UPDATE_SND = 2;
  static final int REMOVE_SND = 3;
  static final int ALERT_SND = 4;
  static final int SAVE_SND = 5;

  private JMenuBar main_menu;
  private JMenu check_menu;
  private JToolBar toolbar;
  private JSplitPane splitPane;
  PropertiesTreePane treePane;
  private EditorTabPane edit_pane;

  private StatusLabel status_label;

  private JTree propTree;

  /**
   * Owns the open files and their models; nearly every action passes it the selected tree node and
   * reads back a result or code.
   */
  IPropertiesUniversalProvider pprovider;
  private PropertiesEditorKit prop_kit;
  private IIconManager app_icon_mgr;
  private AudioClipManager snd;
  private DelayStatus delay_status;
  private StopWatch stopwatch = new StopWatch();
  /**
   * Makes automatic key names for new entries from a prefix and a counter: key.0, key.1 and so on
   * until the counter is reset.
   */
  private StrGen generator = new StrGen("key.");
  
  /**
   * Non-null while the about popup exists; about() builds a new one only when this is null, and
   * PopupWatchThread disposes the window and sets this back to null once it stops showing.
   */
  JWindow pop_wnd = null;

  /**
   * Null until the first preview, then reused: previewProperties starts a new task only when this
   * one has ended.
   */
  private ITask task;

  /**
   * The constructors are private, so this is the way to get a frame, and each call builds a new
   * one.
   */
  public static IApplication GetInstance() {
    return new Main();
  }

  private Main() {
    this(APP_TITLE);
  }

  private Main(final String title) {
    super(title);
    this.dialog_title = APP_TITLE;
    super.setFileDescription("properties file (*.properties).");
    super.setFileExtensions("properties");
    // init() must run before the DelayStatus below is made, because init() creates the
    // status_label that DelayStatus wraps.
    this.init();

    this.snd = new AudioClipManager();
    // The sound resources are listed in a single bundle string, separated by '|'.
    this.snd.loadSounds(this.getClass(),
        PropeditBundle.getString("propedit.sounds"),
        '|');
    this.delay_status = new DelayStatus(this.status_label, 5000, true);
  }

  /**
   * Double dispatch: the plugin gets this application object and chooses what to register with it.
   */
  public void acceptPlugin(final IPlugin plugin) {
    plugin.visitApplication(this);
  }

  public void addPluginMenu(final JMenuItem m) {
    // The additional menu goes to the plugin menu
    if (m != null) {
      // Plugin items always go into the menu at PLUGIN_MENU_INDEX; a null item is ignored.
      this.getJMenuBar().getMenu(PLUGIN_MENU_INDEX).add(m);
    }
  }

  /**
   * ファイルを開く。
   */
  public boolean onFileOpen(File[] files) {
    // An empty array opens nothing and returns false before the timer, tree or status are touched.
    if (files.length == 0) {
      return false;
    }
    //
    boolean success = true;
    String fname = null;
    // success becomes false when a file is already open, or when its path or load throws and it
    // is skipped.
    PropertiesModelManager pm = this.pprovider.getPropertiesModelManager();
    //
    final char seccomma = this.pprovider.getSectionDelimiter();
    // The timer covers the whole batch, including files that fail or are skipped.
    this.stopwatch.start();
    //
    for (int i = 0; i < files.length; ++i) {
      IPropertiesModel pmodel = null;
      try {
        fname = files[i].getCanonicalPath();
        // Already-open files are checked before binding so the same file is not loaded twice; the
        // loop goes on to the next file instead of stopping.
        if (pm.isContained(files[i])) {
          // 既に開かれている
          this.alert(PropeditBundle.getString("propedit.alert.fileopend",
              new Object[] { fname }));
          success = false;
          continue;
        }
        // The model is bound under the canonical path, and the same string names the node's
        // PropertiesContext below.
        pmodel = pm.addBind(fname);
      } catch (Exception e) {
        // IO異常、ファイルが見つからない
        e.printStackTrace();
        success = false;
        continue;
      }
      // ここに至って ""pmodel""は有効。
      this.treePane.addPropertiesNode(new PropertiesContext(fname), pmodel
          .keys(), (i == files.length - 1), seccomma);

    }
    this.stopwatch.stop();
    // Timing is shown only when every file opened. For example, with three files where the second
    // is already open, the first and third are still added, but no timing message appears and
    // false is returned.
    if (success) {
      this.showStatus("File open: files=" + files.length + ", UseMillis="
          + this.stopwatch.getUseMillis());
    }
    // Runs in every case, so the per-state counts include whatever files did load.
    this.updateDefalutStatus();

    return success;
  }

  /**
   * Any exception during the save is printed and turned into false.
   */
  public boolean onFileSave(final File f) {
    try {
      return saveSelectedProperties(f.getAbsolutePath());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * 保存時に初期ファイル名が指定できる。
   */
  protected String getSaveFileName() {
    // The offered name is the canonical path of the selected properties node, or null when nothing
    // is selected.
    final XComparableTreeNode node = this.treePane.currentSelectedProperties();
    if (node != null) {
      return ((PropertiesContext) node.getUserObject()).canonical_name;
    } else {
      return null;
    }
  }

  public void showStatus(final String msg) {
    // Passing messages go through DelayStatus, while updateDefalutStatus sets the label's default
    // text directly.
    this.delay_status.dispatch(msg);
  }

  public void alert(final String msg) {
    // The alert sound is requested before the dialog, and it is still subject to the sound option
    // in playSound.
    playSound(ALERT_SND);
    super.alert(msg);
  }

  public void warning(final String msg) {
    // The message is wrapped in the bundle's warning format before it is shown.
    super.warning(PropeditBundle.getString("propedit.warn.format",
        new Object[] { msg }));
  }

  public void about() {
    // Only one about popup at a time: a request while one exists does nothing, and plays no sound
    // either.
    if (this.pop_wnd == null) {
      // about info popup
      try {
        // Version Informationを取得
        final Class this_class = super.getClass();
        PropertiesX ver_info = new PropertiesX(11);
        // Version data comes from a properties resource named "version" beside this class; if it
        // is missing, getResource returns null, the call throws, and the catch shows the about
        // alert.
        InputStream ins = this_class.getResource("version").openStream();
        ver_info.load(ins);
        ins.close();
        final String about_info = PropeditBundle
            .getString("propedit.about.format", new Object[] {
                this_class.getResource("images/logo.jpg"),
                ver_info.getProperty("application.name"),
                ver_info.getProperty("application.fullversion"),
                ver_info.getProperty("application.copy.notice")});

        this.pop_wnd = SwingUIModule.PopupInfomation(about_info, this, -1, true);

        // A fixed size is set first, so centering uses the final bounds.
        this.pop_wnd.setSize(370, 320);
        SwingUIModule.ToCenterByWindow(this.pop_wnd, this);
        this.pop_wnd.setVisible(true);
        //
        // Popup Info Windowのモニタスレッドを動作させる
        //
        new PopupWatchThread(this, "Popup-Infomation-Thread").start();
      } catch (Exception e) {
        e.printStackTrace();
        this.alert(PropeditBundle.getString("propedit.about.msg"));
      }
      // Plays whenever a new popup was attempted, even if loading the version data failed.
      this.playSound(ABOUT_SND);
    }
  }

  /**
   * 指定した画像ファイル名からアイコンを生成する。
   */
  protected Icon createImageIcon(String filename) {
    // A missing image gives IconManager's dummy icon instead of a null ImageIcon.
    URL url = this.getClass().getResource(TREE_ICONs_ROOT + filename);
    return (url != null) ? new ImageIcon(url)
        : IconManager.CreateDummyIcon();
  }

  public IIconManager getIconManager() {
    // Builds the icon set once, lazily; the lock on this makes simultaneous first calls share one
    // manager.
    synchronized (this) {
      //
      if (this.app_icon_mgr == null) {
        final IIconManager tmgr = new UniIconManager();
        //
        // load toolbar and tree icons
        //
        Icon[] icons = SwingUIModule.CreateImageIcons(KNOWN_ICONS);
        //
        String[] keys = SwingUIModule.SplitString(KNOWN_ACTIONS, '|');
        // Icons are paired with action names by index, so KNOWN_ACTIONS must split into at least
        // as many names as KNOWN_ICONS yields icons.
        for (int i = icons.length - 1; i >= 0; --i) {
          tmgr.registerIcon(keys[i], icons[i]);
        }
        // Tree icons, one for each node kind and state, are registered in the same manager that
        // later serves as the tree icon resolver.
        tmgr.registerIcon(ROOT_ICON, createImageIcon("root.jpg"));
        tmgr.registerIcon(PROPNODE_ICON, createImageIcon("file18.gif"));
        tmgr.registerIcon(DIRTY_PROPNODE_ICON, createImageIcon("file18-invalid.gif"));
        tmgr.registerIcon(RENAME_PROPNODE_ICON, createImageIcon("file18-off.gif"));
        tmgr.registerIcon(RONLY_PROPNODE_ICON, createImageIcon("file18-readonly.gif"));
        //
        tmgr.registerIcon(SECTION_ICON, createImageIcon("prop.jpg"));
        tmgr.registerIcon(RENAME_SECTION_ICON, createImageIcon("prop-edit.jpg"));

        tmgr.registerIcon(LEAF_ICON, createImageIcon("key.jpg"));
        tmgr.registerIcon(DIRTY_LEAF_ICON, createImageIcon("dirty-key.jpg"));
        tmgr.registerIcon(RENAME_LEAF_ICON, createImageIcon("key-rename.jpg"));
        //
        this.app_icon_mgr = tmgr;
      }
      //
      return this.app_icon_mgr;
    }
  }

  /**
   * The cast throws ClassCastException if the manager does not also implement ITreeIconResolver.
   */
  public ITreeIconResolver getTreeIconResolver() {
    // ツリーアイコンリゾルバはIIconManager派生クラスと同じ。
    return (ITreeIconResolver) this.getIconManager();
  }

  public void release() {
    // The parent releases first, then the status dispatcher stops and the sound clips are freed.
    super.release();
    this.delay_status.terminate();
    this.snd.release();
    this.snd = null;
  }

  public void actionPerformed(final ActionEvent e) {
    // Maps the event's command string to an ID_ constant; any id not listed below falls through
    // the switch and does nothing.
    int cmd_id = ActionDefinition.ActionCommandToID(e);
    //
    switch (cmd_id) {
    case ID_FILE_NEW: {
      // make new properties file
      String filen = null;
      // With the ask-new-file option on, the user supplies the name; otherwise filen stays null
      // when passed to createProperties.
      if (this.isOptionSelected(MENUITEM_ID_ASK_NEWFILE)) {
        //
        filen = (String) JOptionPane.showInputDialog(this,
            "Please decide the file name.", APP_TITLE,
            JOptionPane.QUESTION_MESSAGE, null, null, "unknown.properties");
        // Cancel returns null, and then no file is created.
        if (filen == null) {
          // cancel
          break;
        }
      }
      this.pprovider.createProperties(filen);
      this.updateDefalutStatus();
      break;
    }
    case ID_FILE_OPEN:
      /** for read */
      super.openFileEvent();
      break;
    case ID_FILE_SAVE:
      // save
      this.saveSelectedProperties(null);
      break;
    case ID_FILE_SAVE_AS: {
      // save as
      final TreePath tree_path = this.propTree.getSelectionPath();
      if (tree_path != null) {
        // Save As goes ahead only when the selected node is not the tree root.
        if (!this.treePane.isRootNode(tree_path.getLastPathComponent())) {
          super.saveFileEvent();
        }
      }
      break;
    }
    case ID_FILE_CLOSEALL:
      // close all
      if (this.pprovider.closeAllProperties()) {
        this.showStatus("All file closed.");
        this.updateDefalutStatus();
      }
      break;
    case ID_EXIT:
      CharsBuffer.DumpShared();
      // Exit tool ends the program as the close box does.
      this.dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
      break;
    case ID_SORT:
    case ID_SORT_KEY: {
      // sort children of the selected node
      final TreePath tree_path = this.propTree.getSelectionPath();
      if (tree_path != null) {
        final XComparableTreeNode rn = (XComparableTreeNode) tree_path
            .getLastPathComponent();
        if (rn == null) {
          // 未選択時。
          break;
        }
        final int rn_type = rn.getNodeType();
        // Key nodes have no children to sort, and one child or none needs no ordering.
        if ((rn_type == NODE_TYPE_PROPERTY_KEY) || (rn.getChildCount() <= 1)) {
          break;
        }
        // Only the sort is timed, not the preview refresh that follows it.
        stopwatch.start();
        treePane.sortChildren(rn);
        stopwatch.stop();
        showStatus("Sort UseMillis=" + stopwatch.getUseMillis());
        this.playSound(SORT_SND);
        //
        if ((rn_type == NODE_TYPE_PROPERTIES) || (rn_type == NODE_TYPE_PROPERTY_SECTION)) {
          // rn is properties file or section file.
          // now re-generate properties content....
          this.previewProperties(rn, true);
        }
      }
      break;
    }
    case ID_ABOUT:
      this.about();
      break;
    case ID_ASK_KEYSTRING: {
      // key string prefix
      MapEntry kv = this.askKeyStringPrefix(
          "Please, make a new key string...", generator.getPrefix());
      // Cancelling leaves both prefix and counter unchanged.
      if (kv == null) {
        break;
      }
      // Comparing by identity works because askKeyStringPrefix only ever stores Boolean.TRUE or
      // Boolean.FALSE here.
      if (kv.k == Boolean.TRUE) {
        this.generator.reset();
      }
      // The prefix changes but the counter keeps going unless reset was checked; for example,
      // prefix "msg." with counter 4 makes the next generated key msg.4.
      this.generator.setPrefix((String) kv.v);
      break;
    }
    case ID_RELOAD: {
      // reload the selected file
      final XComparableTreeNode node = this.treePane
          .currentSelectedProperties();
      if (node == null) {
        // 選択ノード無し。
        break;
      }
      final PropertiesContext pcontext = (PropertiesContext) node
          .getUserObject();
      // A preview still running on the old content is interrupted before the reload and refreshed
      // afterwards.
      final boolean preview_flag = task != null && task.isAlive();
      if (preview_flag) {
        task.interruptRequest();
      }
      stopwatch.start();
      // The file is read back from its canonical path; the tree and model are restored only when
      // this returns true.
      boolean ok = this.pprovider.restoreProperties(node,
          pcontext.canonical_name);
      stopwatch.stop();
      if (ok) {
        pcontext.setCanonicalName(pcontext.canonical_name); // isModified
        // 状態が元に戻る。
        this.showStatus("File '" + pcontext.name + "' reload, UseMillis="
            + stopwatch.getUseMillis());
        this.updateDefalutStatus();
        // previewNodeを見ていたならここでRefleshする。
        if (preview_flag) {
          // previewProperties starts a new task, or hands these parameters to the interrupted task
          // if it is still alive.
          this.previewProperties(node, true);
        }
      }
      break;
    }
    case ID_UNLOAD: {
      // close the selected file
      final XComparableTreeNode node = this.treePane
          .currentSelectedProperties();
      if (node != null) {
        this.pprovider.unloadProperties(node);
        this.updateDefalutStatus();
      }
      break;
    }
    case ID_ESCAPE: {
      // show the value with unicode escapes
      final XComparableTreeNode node = this.treePane.currentSelectedKey();
      if (node == null) {
        break;
      }
      final PropertiesContext pcon = this.pprovider
          .getPropertiesContextFrom(node);
      final String v = this.pprovider.getPropertiesModel(pcon.canonical_name)
          .getValue(this.pprovider.solveUncertainKeyStringOf(node));
      // A key with no stored value leaves the editor text as it was.
      if (v != null) {
        final JTextComponent txt_editor = this.edit_pane
            .getTextEditor(VALUE_EDITOR_ID);
        // Only the editor text changes; the stored value is kept until ID_UPDATE_VALUE.
        txt_editor.setText(new String(CharUtility.ToUnicodeEscape(v
            .toCharArray())));
        // Collapses the selection so the view stays at the start of the new text.
        this.behaviorWithUndesirableView(txt_editor);
        this.showStatus("Escape display");
      }
      break;
    }
    case ID_UPDATE_VALUE:
      // store the edited value
      final XComparableTreeNode node = this.treePane.currentSelectedKey();
      if (node == null) {
        // Key Nodeが選択されていない。
        break;
      }
      // A shared buffer must go back through CharsBuffer.Replace after flushToString.
      final CharsBuffer buf_tx = CharsBuffer.GetShared(2048);
      // After appending, every backslash-newline pair is deleted, so a value typed as abc,
      // backslash, newline, def is stored as abcdef.
      buf_tx.append(edit_pane
          .getTextEditor(VALUE_EDITOR_ID).getText());
      // 超長い行処理は accept 時に省略される。
      buf_tx.replace("\\\n", "");

      //
      pprovider.handlePropertyValueChange(node,
          CharUtility.ReleaseUnicodeEscapeIf(buf_tx.flushToString(), false));
      CharsBuffer.Replace(buf_tx);
      final PropertiesContext pcontext = this.pprovider
          .getPropertiesContextFrom(node);
      //
      this.showStatus("Value update, \"" + pcontext.name + "\", key {"
          + this.pprovider.solveUncertainKeyStringOf(node) + "}");
      // Sets the modified file bit 0x10, which updateDefalutStatus counts as "unpreservation".
      pcontext.setFileStateOr(16);
      this.playSound(UPDATE_SND);
      //
      this.propTree.repaint();
      // Refreshes the default status so the unpreservation count includes this file.
      this.updateDefalutStatus();
      break;
    case ID_REMOVE_ITEM:
      // select ツリーパスを得る。
      int ccount = this.propTree.getSelectionCount();
      if (ccount > 0) {
        if (ccount > 1) {
          removePropertySelection();
        } else {
          removeProperty();
        }
      }
      break;
    case ID_NEW_ITEM: {
      // add a new key
      String nkey = null;
      if (this.isOptionSelected(MENUITEM_ID_ASK_ON_NEWENTRY)) {
        MapEntry kv = askKeyStringPrefix(
            "Please, make a new key string...", generator.getPrefix());
        if (kv == null) {
          // return rather than break, but nothing follows the switch, so the effect is the same:
          // no key is added.
          return;
        }
        if (kv.k == Boolean.TRUE) {
          this.generator.reset();
        }
        nkey = (String) kv.v;
      } else {
        // With prefix "key." and counter 0 this yields key.0 and leaves the counter at 1.
        nkey = this.generator.gen();
      }
      // 一旦KEY名を作成して、そのKEYを指定して処理をする。
      int n = this.pprovider.addProperty(nkey, "");
      if (this.isSuccess(n, nkey)) {
        this.showStatus("Add Property key={" + nkey + "}, items=" + n);
        this.updateDefalutStatus();
      }
      break;
    }
    case ID_TREEFONT:
    case ID_EDITORFONT: {
      // tree font / editor font
      final Object obj = e.getSource();
      // Only a menu item supplies a label for the chooser title; events from any other source are
      // ignored.
      if (!(obj instanceof JMenuItem)) {
        break;
      }
      final JMenuItem menuitem = (JMenuItem) obj;
      //
      final JComponent ecmp = (cmd_id == ID_TREEFONT) ? this.treePane
          .getTree()
          : this.edit_pane.getTextEditor(ACTIVE_EDITOR_ID);
          //
          final JFrame font_frame = new JFontChooser().createFontFrame(ecmp);
          // The font frame is titled with the menu item's label, so its title names the target.
          font_frame.setTitle(menuitem.getText());
          //
          UIModule.ToCenterScreen(font_frame);
          font_frame.setVisible(true);
          //
          break;
    }
    case ID_EVAL_TEXT: {
      // 選択ノードがセクションノード、またはファイルノードである場合
      // 右辺の領域にすべてのテキストを非編集モードで表示する。
      final XComparableTreeNode rnode = (XComparableTreeNode) this.propTree
          .getLastSelectedPathComponent();
      // Nothing is selected, so there is nothing to show.
      if (rnode == null) {
        break;
      }
      final int nt_id = rnode.getNodeType();
      // Only file and section nodes have a text block to show; moveCRLF is false here, unlike the
      // true used on selection.
      if ((nt_id == NODE_TYPE_PROPERTIES) || (nt_id == NODE_TYPE_PROPERTY_SECTION)) {
        this.previewProperties(rnode, false);
      }
      break;
    }
    case ID_ESCAPE_TEXT:
      // Re-runs the selection display; valueChanged never reads its event, so null is accepted.
      this.valueChanged(null);
      break;
    }
  }

  private boolean askUserIf(final int check_item_id, final String title,
      final String msgk) {
    // With the confirmation option off the action goes ahead without asking; otherwise only Yes
    // continues, since YES_OPTION and OK_OPTION share the same value.
    if (this.isOptionSelected(check_item_id)) {
      return (JOptionPane
          .showConfirmDialog(this,
              PropeditBundle.getString(msgk),
              title, JOptionPane.YES_NO_OPTION) == JOptionPane.OK_OPTION) ? true
          : false;
    } else {
      return true;
    }
  }

  private void removeProperty() {
    // Returns early when nothing is selected.
    if (this.propTree.getSelectionCount() == 0) {
      //
      return;
    }
    final TreePath tree_path = this.propTree.getSelectionPath();
    final XComparableTreeNode rnode = (tree_path == null) ? null
        : (XComparableTreeNode) tree_path.getLastPathComponent();
    int nt_id;
    // only key and section nodes can be removed
    if ((rnode == null)
        || ((nt_id = rnode.getNodeType()) != NODE_TYPE_PROPERTY_KEY)
        && (nt_id != NODE_TYPE_PROPERTY_SECTION)) {
      //
      return;
    }
    // ------------------------
    // 処理継続
    final PropertiesContext pcontext = this.pprovider
        .getPropertiesContextFrom(rnode);
    // The user is asked only after the node-type check, and only when the node resolves to a file
    // context.
    if (pcontext != null) {
      if (this.askUserIf(MENUITEM_ID_DEL_ON_ALERT, "Delete Property entry.",
          "propedit.ask.delete")) {
        //
        int n = this.pprovider.removeProperty(rnode);
        if (this.isSuccess(n, pcontext.name)) {
          this.playSound(REMOVE_SND);
          this.showStatus("Item remove, \"" + pcontext.name + "\", item={"
              + rnode.toString() + "}, items=" + n);
          this.updateDefalutStatus();
        }
      }
    }
  }

  private void removePropertySelection() {
    // getSelectionPaths returns null when nothing is selected.
    final TreePath[] selection = this.propTree.getSelectionPaths();
    if (selection == null) {
      return;
    }
    final int ccount;
    if ((ccount = selection.length) == 0) {
      //
      return;
    }
    // ------------------------
    // 処理継続
    final XComparableTreeNode rn0 = (XComparableTreeNode) selection[0]
        .getLastPathComponent();
    // Only the first node's file is looked up, for the name in messages; whether a selection
    // spanning files is accepted is decided by the code the provider returns.
    final PropertiesContext pcontext = this.pprovider
        .getPropertiesContextFrom(rn0);
    // 先頭の選択ノードから pcontext を求める。
    if (pcontext != null) {
      if (this.askUserIf(MENUITEM_ID_DEL_ON_ALERT, "Delete Property items.",
          "propedit.ask.delete")) {
        int n = this.pprovider.removeProperty(selection);
        if (this.isSuccess(n, pcontext.name)) {
          this.playSound(REMOVE_SND);
          this.showStatus("Item remove, \"" + pcontext.name + "\", items=" + n
              + ", removed=" + ccount);
          this.updateDefalutStatus();
        }
      }
    }
  }

  public void keyPressed(KeyEvent e) {
  }

  public void keyReleased(KeyEvent e) {
    /** [F4] keyによるバリュー保存 */
    if (e.getKeyCode() == KeyEvent.VK_F4) {
      String actcmd = ActionDefinition
          .IDsToActionCommands(new int[] { ID_UPDATE_VALUE });
      SwingUIModule.DispatchActionPerform(this.toolbar, actcmd);
    }
  }

  public void keyTyped(KeyEvent e) {
  }

  //
  // ================================
  // IMPLEMENT OF TreeSelectionListener
  // ================================
  //
  // preview key value..... treeSelection change to : JTextPane.
  public void valueChanged(TreeSelectionEvent e) {
    XComparableTreeNode node;
    // The event is not read; the tree's current last selected node decides what is shown.
    if ((node = (XComparableTreeNode) this.propTree
        .getLastSelectedPathComponent()) == null) {
      return;
    }
    String editor_text;
    PropertiesContext pcontext = null;
    Object uobj = node.getUserObject();
    //
    int target = ACTIVE_EDITOR_ID;
    //
    if (node.getNodeType() == NODE_TYPE_PROPERTY_KEY) {
      // ----------
      // key nodeタイプの場合
      // ----------
      XComparableTreeNode parent = this.treePane.getParentNode(node, NODE_TYPE_PROPERTIES);
      if (parent == null) {
        // missing node...
        return;
      }
      pcontext = (PropertiesContext) parent.getUserObject();
      // PropertiesContext中に保持する値は絶対KEY名なので、KEY名を求める。
      editor_text = this.pprovider.solveUncertainKeyStringOf(node);
      final IPropertiesModel pmodel = this.pprovider
          .getPropertiesModel(pcontext.canonical_name);
      if (pmodel == null) {
        // missing pmodel
        this.showStatus("Missing IPropertiesModel not found...");
        return;
      }
      // The absolute key name is replaced by its value in the file's model.
      editor_text = pmodel.getValue(editor_text);
      // With option 0 on, the value is shown through ToUnicodeEscape, as ID_ESCAPE does on
      // request.
      if (this.isOptionSelected(MENUITEM_ID_AS_PREVIEW)) {
        editor_text = new String(CharUtility.ToUnicodeEscape(editor_text
            .toCharArray()));
      }
      target = VALUE_EDITOR_ID;
      this.edit_pane.getTextEditor(target).setText(editor_text);
    } else if (node.getNodeType() == NODE_TYPE_PROPERTY_SECTION) {
      // -----------------
      // section nodeタイプの場合
      // -----------------
      this.showStatus("Section \"" + node.getUserObject() + "\" items="
          + node.getChildCount());
      // The section status is written before the preview starts.
      this.previewProperties(node, true);
      target = PREVIEW_EDITOR_ID;
    } else if (uobj instanceof PropertiesContext) {
      // --------------
      // properties root nodeタイプの場合
      // --------------
      // 全体のプレビュー
      pcontext = (PropertiesContext) uobj;
      final IPropertiesModel pmodel = this.pprovider
          .getPropertiesModel(pcontext.canonical_name);
      if (pmodel == null) {
        // missing pmodel
        return;
      }
      target = PREVIEW_EDITOR_ID;
      // The file status is written after the preview call, so it is the message that stays.
      previewProperties(node, true);
      // previewProperties() に依存してstatusを上書きしない。
      this.showStatus("File \"" + pcontext.name + "\", items="
          + pmodel.size());
    }
    // Tabs switch only when a key, section or file node was handled; for any other node the editor
    // stays as it is.
    if (target != ACTIVE_EDITOR_ID) {
      // The preview tab is skipped here because the PreviewTask callback collapses the selection
      // when the task finishes.
      if (target != PREVIEW_EDITOR_ID) {
        behaviorWithUndesirableView(this.edit_pane.getTextEditor(target));
      }
      this.edit_pane.setSelectedIndex(target);
    }
    // Only key and file nodes set pcontext, so selecting a section leaves the title unchanged.
    if (pcontext != null) {
      super.upDateTitle(new File(pcontext.canonical_name));
    }
  }

  protected void updateDefalutStatus() {
    String def_status = "Ready.";
    // Counts file nodes by the state bits of their PropertiesContext: 0x40 as loaded, 0x10 as
    // unpreservation and 0x20 as uncertain; one file may count in several groups.
    if (!this.treePane.isRootNodeEmpty()) {
      // 読み込みファイル一覧が存在する場合
      Enumeration e = this.treePane.getRootNode().children();
      int loaded_files = 0;
      int uncertain_files = 0;
      int renamed_files = 0;
      //
      for (; e.hasMoreElements();) {
        final XComparableTreeNode node = (XComparableTreeNode) e
            .nextElement();
        final PropertiesContext pcontext = (PropertiesContext) node
            .getUserObject();
        final int state = pcontext.getFileState();
        //
        if ((state & 0x40) != 0) {
          ++loaded_files;
        }
        if ((state & 0x20) != 0) {
          ++uncertain_files;
        }
        if ((state & 0x10) != 0) {
          ++renamed_files;
        }
      }
      // 各状態の件数を表示
      CharsBuffer buf = CharsBuffer.GetShared(200);
      // Parts appear in the order loaded, unpreservation, uncertain, joined by commas; for
      // example, states 0x40, 0x50 and 0x60 give "loaded files :3, unpreservation :1, uncertain
      // files :1".
      if (loaded_files > 0) {
        buf.append("loaded files :").add(loaded_files);
      }
      if (renamed_files > 0) {
        buf.append((buf.length() > 0 ? ", " : ""))
            .append("unpreservation :")
            .add(renamed_files);
      }
      if (uncertain_files > 0) {
        buf.append((buf.length() > 0 ? ", " : ""))
            .append("uncertain files :")
            .add(uncertain_files);
      }
      // If no file has any of the three bits, the text stays "Ready.".
      def_status = buf.length() > 0 ? buf.flushToString() : def_status;
      CharsBuffer.Replace(buf);
    } else {
      // With no file loaded, the title returns to the plain application title.
      super.setTitle(APP_TITLE);
    }
    this.status_label.setDefalut(def_status);
  }

  private boolean isSuccess(int ecode, final String key) {
    String msg = null;
    boolean success = true;
    // Any code not listed leaves msg null and the method returns true.
    switch (this.pprovider.getErrorCode(ecode)) {
    case IPropertiesUniversalProvider.KEY_IS_INVALID:
      msg = "newKey is invalid...";
      break;
    case IPropertiesUniversalProvider.KEY_ALREADY_EXISTS:
      msg = "key={" + key + "} is already exists.";
      break;
    case IPropertiesUniversalProvider.OPERATION_FAILED:
      msg = "Operation failed, item={" + key + '}';
      break;
    case IPropertiesUniversalProvider.FILE_IS_INVALID:
      msg = "File is invalid.";
      break;
    case IPropertiesUniversalProvider.FILE_ALREADY_EXISTS:
      msg = "File is already exits.";
      break;
    case IPropertiesUniversalProvider.FILE_IS_READONLY:
      msg = "File is readonly.";
      break;
    case IPropertiesUniversalProvider.SELECTION_IS_INVALID:
      msg = "The selection over two or more properties node is invalid."
          + " item={" + key + '}';
      break;
    }
    // On any listed error the message is shown, the default status is refreshed and false is
    // returned.
    if (msg != null) {
      showStatus(msg);
      this.updateDefalutStatus();
      success = false;
    }
    return success;
  }

  /*
   * アクティブテキストビューをマウスで選択し、ビューのカーソルから選択範囲が逆スクロールすることへの対処。
   * フォーカスリスナにより、選択範囲先頭に移動(0文字範囲選択))してしまうという問題がある。
   */
  void behaviorWithUndesirableView(JTextComponent text_comp) {
    // A null argument means the editor tab that is showing now.
    if (text_comp == null) {
      text_comp = this.edit_pane.getTextEditor(ACTIVE_EDITOR_ID);
    }
    // A zero-length selection at offset 0 puts the caret at the start and drops any selected
    // range.
    text_comp.select(0, 0);
  }

  /**
   * id is a tab index, such as VALUE_EDITOR_ID or PREVIEW_EDITOR_ID, and the tab's component is
   * cast to IUIProvider.
   */
  IUIProvider getTextComponentPane(final int id) {
    //
    return (IUIProvider) this.edit_pane.getComponent(id);
  }

  private void playSound(int id) {
    if (!this.isOptionSelected(MENUITEM_ID_PLAYSND)) {
      this.snd.play(id);
    }
  }

  private MapEntry askKeyStringPrefix(final String message,
      final String default_prefix) {
    // createDialog returns a modal dialog, so setVisible below blocks until the user closes it.
    JOptionPane pane = SwingUIModule.CreateStdInputPane(message, default_prefix);
    JDialog jd = pane.createDialog(this, APP_TITLE);
    //
    // 追加チェックボックス
    final JCheckBox reset_generator = new JCheckBox("The counter is reset :"
        + generator.getNum());
    reset_generator.setHorizontalAlignment(JCheckBox.CENTER);
    jd.getContentPane().add(reset_generator, "South");
    //
    jd.pack();
    jd.setVisible(true);
    //
    Object o = pane.getInputValue();
    // Closing or cancelling leaves the input value uninitialized, and the method then returns
    // null.
    if (o == JOptionPane.UNINITIALIZED_VALUE) {
      // 未選択
      return null;
    }
    // k holds the reset choice as Boolean.TRUE or Boolean.FALSE, and v holds the text entered.
    return new MapEntry((reset_generator.isSelected() ? Boolean.TRUE
        : Boolean.FALSE), o);
  }

  private void previewProperties(final XComparableTreeNode raw_node,
      final boolean moveCRLF) {
    // Nodes without a file context or model are ignored silently.
    final PropertiesContext pcontext = this.pprovider
        .getPropertiesContextFrom(raw_node);
    if (pcontext == null) {
      // 未定義。
      return;
    }
    final IPropertiesModel pmodel = this.pprovider
        .getPropertiesModel(pcontext.canonical_name);
    if (pmodel == null) {
      // 未定義。
      return;
    }
    // PreviewTask receives, in order: the node, the provider, the preview kit's document
    // manipulator, the model and the moveCRLF flag.
    Object[] params = { raw_node, this.pprovider,
        prop_kit.getDocumentManipulator(), pmodel, new Boolean(moveCRLF) };
    // A new task starts only when none exists or the previous one has ended; its callback
    // collapses the shown editor's selection when it finishes.
    if ((this.task == null) || !this.task.isAlive()) {
      // 初回起動
      task = new PreviewTask(new ITask.ITaskCallBack() {
        //
        public void onTaskDone() {
          behaviorWithUndesirableView(null);
        }
      });
      task.setDefaultParameter(params);
      task.begin();
    } else {
      // A live task is interrupted and given the new node, so two previews never run at once.
      if (task.isAlive()) {
        // running task gets the new parameters
        task.interruptRequest();
        task.updateParameter(params);
      }
    }
  }

  /**
   * Reads the checkbox at position menu_id in the Options menu; see the order of the MENUITEM_ID_
   * constants.
   */
  private boolean isOptionSelected(int menu_id) {
    // プラグインＩＦには公開しない。
    return this.check_menu.getItem(menu_id).isSelected();
  }

  /**
   * Fallback used when the bundle lacks propedit.menu. Menus are separated by ';', and each has a
   * title line, a '|' list of labels where '-' marks a separator, and a matching '|' list of
   * action ids.
   */
  private String getDefaultMenuParam() {
    // menu titles, item labels and action ids
    return "File\nNew Properties|Open properties|-|Save Current properties|Save as ...|-|Close Current properties|-|Exit tool\n0|1|-|2|3|-|11|-|5;Preference\nSet tree font|Set editor font|Set key string prefix\n17|18|9;Plugin\n\n;Infomation\nAbout this tool|!Go to Support page\n8|-1\n";
  }

  private void addCheckBoxItemTo(final JMenu menu, final String msgk,
      final boolean selected) {
    // The item's label comes from the bundle, and its initial state from selected.
    menu.add(new JCheckBoxMenuItem(PropeditBundle.getString(msgk),
        selected));
  }

  private void init() {
    super.getContentPane().setLayout(new BorderLayout());
    //
    // menu
    // ------------
    // プロパティファイルから各上位（Menu、Toolbar）メニューを組み立てる。
    // -------------
    String menu_ex = PropeditBundle.getString("propedit.menu");
    // The lookup counts as missing when it returns its own key.
    if (menu_ex.equals("propedit.menu")) {
      // FAILER
      menu_ex = this.getDefaultMenuParam();
    }
    this.main_menu = SwingUIModule.BuildJMenuBarByParamsEx(menu_ex,
        ';', this);
    //
    // ------------
    // プロパティファイルから各条件チェックメニュー項目（JCHeckBoxMenuItemが扱う）の選択可否を取得、設定する。
    // ------------
    this.check_menu = new JMenu("Options");
    // The call order fixes each item's index (escape value 0, ask on delete 1, ask on new 2, play
    // sound 3, ask new file name 4), and the booleans are the initial check states.
    this.addCheckBoxItemTo(this.check_menu, "propedit.options.escapevalue",
        false);
    this.addCheckBoxItemTo(this.check_menu, "propedit.options.askondelete",
        true);
    this.addCheckBoxItemTo(this.check_menu, "propedit.options.askonnew",
        false);
    this.addCheckBoxItemTo(this.check_menu, "propedit.options.playsound",
        false);
    this.addCheckBoxItemTo(this.check_menu, "propedit.options.asknewfilename",
        true);

    // このメニューはプラグインIFに公開しない。
    main_menu.getMenu(OPERATION_MENU_INDEX).add(this.check_menu);
    //
    this.main_menu.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    // Accelerators are applied from two bundle strings to the finished menu bar.
    SwingUIModule.SetAcceleratorTo(this.main_menu, PropeditBundle
        .getString("propedit.menu.accelerators.0"));
    SwingUIModule.SetAcceleratorTo(this.main_menu, PropeditBundle
        .getString("propedit.menu.accelerators.1"));
    //
    super.setJMenuBar(this.main_menu);
    //
    // Tree
    //
    final IconManager icon_manager = (IconManager) this.getIconManager();
    // The tree pane exists before the provider is bound to it, and the provider is initialised
    // before initTree receives it.
    this.treePane = new PropertiesTreePane();
    this.pprovider = PropertiesUniProvider.GetInstance(this);
    //
    this.pprovider.setTreeProvider(this.treePane);
    this.pprovider.init(this);
    this.treePane.initTree(null, this, this.pprovider, this.getTreeIconResolver());
    //
    this.treePane.init();
    this.treePane.setPreferredSize(new Dimension(240, 500));
    // propTree is the JTree inside the pane; the selection-based actions read it directly.
    this.propTree = this.treePane.getTree();
    //
    // toolbar
    // -------------
    // プロパティファイルからツールバーのアイコンを。
    // -------------
    final String toolbar_cmd = new StringBuffer()
        .append(ActionDefinition.IDsToActionCommands(new int[] {
            ID_FILE_NEW, ID_FILE_OPEN, ID_FILE_SAVE, ID_FILE_SAVE_AS,
            ID_SEPARATOR,
            ID_RELOAD, ID_UNLOAD, ID_SORT_KEY,
            ID_SEPARATOR,
            ID_NEW_ITEM, ID_ESCAPE, ID_UPDATE_VALUE, ID_UNDO | DISABLE_MASK, ID_REMOVE_ITEM}))
        .append('\n')
        .append(PropeditBundle.getString("propedit.toolbar.tips"))
        .toString();
    //
    // --------------
    this.toolbar = SwingUIModule.CreateIconToolBarByParamsEx(toolbar_cmd,
        JToolBar.HORIZONTAL, JToolBar.TOP, this, icon_manager);
    //
    this.getContentPane().add(this.toolbar, BorderLayout.NORTH);
    //
    // Editor
    //
    final EditorTabPane editor_tab_pane = new EditorTabPane();
    //
    // 0
    JTextArea txt_area = new JTextArea();
    // The value editor does not wrap lines, and this frame listens to its keys for F4.
    txt_area.setMargin(new Insets(1, 1, 1, 1));
    txt_area.setLineWrap(false);
    txt_area.addKeyListener(this);
    // Inserted at index VALUE_EDITOR_ID so that the id equals the tab index.
    editor_tab_pane.insertTab("Property value.", null,
        new SimpleTextPane(txt_area, null), "", VALUE_EDITOR_ID);
    // 1
    final PropertiesEditorKit pekt = new PropertiesEditorKit();
    // Kept so previewProperties can hand its document manipulator to PreviewTask.
    this.prop_kit = pekt;
    final JTextPane preview_pane = new NoWrapTextPane();
    preview_pane.setEditorKit(pekt);
    preview_pane.setFont(PREVIEW_FONT);
    final XTextComponentPane pre_scrl = new SimpleTextPane(
        preview_pane, null);
    // A tinted background marks the preview as separate from the value editor.
    pre_scrl.getViewport().setBackground(new Color(240, 240, 245));
    editor_tab_pane.insertTab("Preview.", null, pre_scrl, "",
        PREVIEW_EDITOR_ID);

    this.edit_pane = editor_tab_pane;
    this.edit_pane.setPreferredSize(new Dimension(400, 500));
    //
    this.splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true,
        this.treePane, this.edit_pane);
    this.splitPane.setDividerSize(8);
    // The divider sits just inside the tree's preferred width of 240.
    this.splitPane.setDividerLocation(230);
    this.splitPane.setOneTouchExpandable(true);
    //
    final JPanel mpanel = new JPanel(new BorderLayout());
    mpanel.add(this.splitPane, BorderLayout.CENTER);
    //
    // status label
    final StatusLabel siv = new StatusLabel("Ready.");
    mpanel.add(siv, BorderLayout.SOUTH);
    // Assigned here and wrapped by DelayStatus in the constructor after init() returns.
    this.status_label = siv;
    //
    getContentPane().add(mpanel, BorderLayout.CENTER);
  }

  private boolean saveSelectedProperties(final String save_file) {
    // Save current properties; true only when the file was written.
    try {
      final XComparableTreeNode content_node = this.treePane
          .currentSelectedProperties();
      // Without a selected file node nothing is saved, and false is returned.
      if (content_node == null) {
        // 選択ノード無し。
        return false;
      }
      //
      if (this.pprovider.savePropertiesAs(content_node, save_file)) {
        final PropertiesContext pcontext = (PropertiesContext) content_node
            .getUserObject();
        this.showStatus("File \"" + pcontext.name + "\" was preserved.");
        this.updateDefalutStatus();
        // A new name changes the node's label, so the tree must measure it again.
        ((DefaultTreeModel) this.propTree.getModel()).nodeChanged(content_node);
        this.propTree.repaint();
        this.playSound(SAVE_SND);
        return true;
      }
    } catch (Exception e) { // catch Exception.
      e.printStackTrace();
    }
    return false;
  }

  /*
   * 横方向スクロール禁止のJTextPane。
   */
  private static final class NoWrapTextPane extends JTextPane {

    /**
     * Returning false keeps the pane at its preferred width instead of the viewport's, so long
     * lines are not wrapped and the scroll pane scrolls sideways.
     */
    public boolean getScrollableTracksViewportWidth() {
      return false;
    }

  }

  /** 末尾自動付加文字列を生成する。 */
  private static final class StrGen {
    /**
     * The next number to append; gen() uses it and then increments it.
     */
    int suffix_num = 0;
    String prefix;

    StrGen(String prefix) {
      this.prefix = prefix;
    }

    void reset() {
      suffix_num = 0;
    }

    int getNum() {
      return suffix_num;
    }

    /**
     * Returns the prefix plus the current number, then advances; with prefix "key." and suffix_num
     * 2 it returns key.2 and leaves 3.
     */
    String gen() {
      CharsBuffer sb = CharsBuffer.GetShared(128);
      sb.append(this.prefix).append(suffix_num++);
      String nkey = sb.flushToString();
      CharsBuffer.Replace(sb);
      return nkey;
    }

    String getPrefix() {
      return this.prefix;
    }

    /**
     * Changing the prefix does not reset the counter.
     */
    void setPrefix(String prefix) {
      this.prefix = prefix;
    }

  }
}
