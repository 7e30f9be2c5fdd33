package com.selsadex.tools.propedit;

import static org.junit.jupiter.api.Assertions.fail;

import com.selsadex.afx.swing.SwingUIModule;
import com.selsadex.afx.swing.tree.XComparableTreeNode;
import com.selsadex.ui.swing.StatusLabel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

/** Test helper: runs the editor as the program starts it and drives it as a user would. */
final class Editor {
  static Main main;

  private Editor() {
  }

  /** Starts the program through PropertiesEditorAppDomain.main and waits for both plugins. */
  static Main start() throws Exception {
    PropertiesEditorAppDomain.main(new String[0]);
    main = ((PropertiesEditorAppDomain) PropertiesEditorAppDomain.GetInstance()).main;
    waitFor(() -> "Loaded plugins :2"
        .equals(find(main.getContentPane(), StatusLabel.class).getText()));
    return main;
  }

  static void stop() throws Exception {
    onEdt(() -> {
      PropertiesEditorAppDomain.GetInstance().finalizeDomain();
      for (Window w : Window.getWindows()) {
        w.dispose();
      }
      return null;
    });
  }

  /** Closes every file without asking and puts the options back to their defaults. */
  static void reset() throws Exception {
    onEdt(() -> {
      for (Window w : Window.getWindows()) {
        if (w != main && w.isShowing()) {
          w.setVisible(false);
        }
      }
      final XComparableTreeNode root = main.treePane.getRootNode();
      while (root.getChildCount() > 0) {
        main.pprovider.unloadProperties((XComparableTreeNode) root.getChildAt(0));
      }
      final boolean[] defaults = {false, true, false, false, true};
      for (int i = 0; i < defaults.length; i++) {
        option(i).setSelected(defaults[i]);
      }
      main.updateDefalutStatus();
      return null;
    });
    waitFor(() -> main.pop_wnd == null);
  }

  static <T> T onEdt(final Callable<T> c) throws Exception {
    final AtomicReference<T> result = new AtomicReference<T>();
    final AtomicReference<Exception> error = new AtomicReference<Exception>();
    SwingUtilities.invokeAndWait(() -> {
      try {
        result.set(c.call());
      } catch (Exception e) {
        error.set(e);
      }
    });
    if (error.get() != null) {
      throw new AssertionError("failed on the event thread", error.get());
    }
    return result.get();
  }

  /**
   * Waits until the event thread has finished what runs now and has run what that posted (twice,
   * since an action goes on after a dialog it showed is answered).
   */
  static void sync() throws Exception {
    onEdt(() -> null);
    onEdt(() -> null);
  }

  static void waitFor(final BooleanSupplier condition) throws Exception {
    if (!within(10000, condition)) {
      fail("timed out waiting");
    }
  }

  /** Whether the condition comes true, on the event thread, within millis. */
  static boolean within(final long millis, final BooleanSupplier condition) throws Exception {
    final long end = System.currentTimeMillis() + millis;
    while (!onEdt(() -> condition.getAsBoolean())) {
      if (System.currentTimeMillis() > end) {
        return false;
      }
      Thread.sleep(50);
    }
    return true;
  }

  /** Clicks, later on the event thread, the first enabled item with that action id under c. */
  static void click(final Container c, final int id) {
    SwingUtilities.invokeLater(() -> SwingUIModule.DispatchActionPerform(c, String.valueOf(id)));
  }

  static void menu(final int id) throws Exception {
    click(main.getJMenuBar(), id);
    sync();
  }

  /** Sends a key event, later on the event thread, as the keyboard would. */
  static void key(final Component c, final int type, final int code) {
    SwingUtilities.invokeLater(() -> c.dispatchEvent(
        new KeyEvent(c, type, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED)));
  }

  /** Edits a key's value through the value editor and F4. */
  static void edit(final String text, final String... key) throws Exception {
    select(key);
    sync();
    onEdt(() -> {
      valueEditor().setText(text);
      return null;
    });
    key(valueEditor(), KeyEvent.KEY_RELEASED, KeyEvent.VK_F4);
    sync();
  }

  static JDialog dialog() throws Exception {
    final AtomicReference<JDialog> found = new AtomicReference<JDialog>();
    waitFor(() -> {
      for (Window w : Window.getWindows()) {
        if (w instanceof JDialog && w.isShowing()) {
          found.set((JDialog) w);
          return true;
        }
      }
      return false;
    });
    return found.get();
  }

  /** Answers the showing option pane with option (and input, if not null); returns its message. */
  static String answer(final String input, final int option) throws Exception {
    final JOptionPane pane = find(dialog(), JOptionPane.class);
    final String message = onEdt(() -> {
      if (input != null) {
        pane.setInputValue(input);
      }
      pane.setValue(option);
      return String.valueOf(pane.getMessage());
    });
    sync();
    return message;
  }

  /** Sets the prefix of the keys that new entries get, counted again from 0, through menu 9. */
  static void keyPrefix(final String prefix) throws Exception {
    menu(9);
    final JCheckBox reset = find(dialog(), JCheckBox.class);
    onEdt(() -> {
      reset.setSelected(true);
      return null;
    });
    answer(prefix, JOptionPane.OK_OPTION);
  }

  /** Types the files' paths into the showing file chooser and presses its approve button. */
  static void choose(final File... files) throws Exception {
    final JFileChooser fc = find(dialog(), JFileChooser.class);
    onEdt(() -> {
      final StringBuilder names = new StringBuilder();
      for (File f : files) {
        names.append(files.length > 1 ? " \"" + f.getPath() + '"' : f.getPath());
      }
      find(fc, JTextField.class).setText(names.toString().trim());
      final String approve = fc.getUI().getApproveButtonText(fc);
      button(fc, approve).doClick(0);
      return null;
    });
    sync();
  }

  /** The button or menu item under c (sub menus included) with that text. */
  static AbstractButton button(final Container c, final String text) {
    final Component[] children = (c instanceof JMenu) ? ((JMenu) c).getMenuComponents()
        : c.getComponents();
    for (Component child : children) {
      if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
        return (AbstractButton) child;
      }
      final AbstractButton b = (child instanceof Container) ? button((Container) child, text)
          : null;
      if (b != null) {
        return b;
      }
    }
    return null;
  }

  static <T extends Component> T find(final Component c, final Class<T> type) {
    if (type.isInstance(c)) {
      return type.cast(c);
    }
    final Component[] children = (c instanceof JMenu) ? ((JMenu) c).getMenuComponents()
        : (c instanceof Container) ? ((Container) c).getComponents() : new Component[0];
    for (Component child : children) {
      final T t = find(child, type);
      if (t != null) {
        return t;
      }
    }
    return null;
  }

  static String status() throws Exception {
    return onEdt(() -> find(main.getContentPane(), StatusLabel.class).getText());
  }

  /** The idle status text, shown as soon as the current message is let go. */
  static String idleStatus() throws Exception {
    return onEdt(() -> {
      final StatusLabel label = find(main.getContentPane(), StatusLabel.class);
      label.setMessage(null);
      return label.getText();
    });
  }

  static JCheckBoxMenuItem option(final int index) {
    return (JCheckBoxMenuItem) ((JMenu) main.getJMenuBar().getMenu(1).getMenuComponent(3))
        .getItem(index);
  }

  static JTree tree() {
    return main.treePane.getTree();
  }

  static JTextComponent valueEditor() {
    return main.pprovider.getValueEditor();
  }

  /** The text of the preview, read while the preview task cannot write. */
  static String preview() {
    final Document doc = find(main.getContentPane(), JTextPane.class).getDocument();
    final StringBuilder text = new StringBuilder();
    doc.render(() -> {
      try {
        text.append(doc.getText(0, doc.getLength()));
      } catch (BadLocationException e) {
        throw new IllegalStateException(e);
      }
    });
    return text.toString();
  }

  /** The node reached from the root through these labels. */
  static XComparableTreeNode node(final String... labels) {
    XComparableTreeNode n = main.treePane.getRootNode();
    for (String label : labels) {
      XComparableTreeNode next = null;
      for (int i = 0; i < n.getChildCount() && next == null; i++) {
        if (n.getChildAt(i).toString().equals(label)) {
          next = (XComparableTreeNode) n.getChildAt(i);
        }
      }
      if (next == null) {
        return null;
      }
      n = next;
    }
    return n;
  }

  static void select(final String... labels) throws Exception {
    onEdt(() -> {
      final TreePath path = new TreePath(node(labels).getPath());
      tree().setSelectionPath(path);
      tree().scrollPathToVisible(path);
      return null;
    });
  }

  static String value(final File file, final String key) throws Exception {
    return onEdt(() -> main.pprovider.getPropertiesModel(file.getCanonicalPath()).getValue(key));
  }

  static File props(final Path dir, final String name, final String text) throws IOException {
    return Files.write(dir.resolve(name), text.getBytes(StandardCharsets.ISO_8859_1)).toFile();
  }

  /** A file with sections, plain keys, non-ASCII and multi-line values. */
  static File sample(final Path dir, final String name) throws IOException {
    return props(dir, name, "db.host=localhost\ndb.port=5432\napp.title=Caf\\u00e9\n"
        + "greeting=hello world\nmulti=line one\\nline two\n");
  }

  /** Opens the files through File > Open properties. */
  static void open(final File... files) throws Exception {
    menu(1);
    choose(files);
  }

  /** Chooses Close all in the root's popup and answers the question it asks; returns its text. */
  static String closeAll(final int option) throws Exception {
    final TreePath root = new TreePath(main.treePane.getRootNode());
    onEdt(() -> {
      tree().setSelectionPath(root);
      return null;
    });
    click(onEdt(() -> main.pprovider.getPopupMenuFor(root)), 4);
    sync();
    return answer(null, option);
  }
}
