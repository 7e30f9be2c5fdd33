package com.selsadex.tools.propedit;

import static com.selsadex.tools.propedit.Editor.answer;
import static com.selsadex.tools.propedit.Editor.click;
import static com.selsadex.tools.propedit.Editor.find;
import static com.selsadex.tools.propedit.Editor.idleStatus;
import static com.selsadex.tools.propedit.Editor.key;
import static com.selsadex.tools.propedit.Editor.node;
import static com.selsadex.tools.propedit.Editor.onEdt;
import static com.selsadex.tools.propedit.Editor.option;
import static com.selsadex.tools.propedit.Editor.preview;
import static com.selsadex.tools.propedit.Editor.select;
import static com.selsadex.tools.propedit.Editor.status;
import static com.selsadex.tools.propedit.Editor.sync;
import static com.selsadex.tools.propedit.Editor.tree;
import static com.selsadex.tools.propedit.Editor.value;
import static com.selsadex.tools.propedit.Editor.valueEditor;
import static com.selsadex.tools.propedit.Editor.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selsadex.afx.swing.tree.XComparableTreeNode;
import com.selsadex.tools.propedit.afx.INodeConstants;
import com.selsadex.tools.propedit.afx.IPropertiesUniversalProvider;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditJobsTest extends RunningEditor {
  @TempDir
  Path dir;
  File a;

  @BeforeEach
  void openSample() throws Exception {
    a = Editor.sample(dir, "a.properties");
    Editor.open(a);
  }

  static void tool(final int id) throws Exception {
    click(find(Editor.main.getContentPane(), JToolBar.class), id);
    sync();
  }

  static boolean dirty(final String... labels) {
    return node(labels).getUserFlag() == INodeConstants.NODE_STATE_MODIFIED;
  }

  @Test
  void selectingAKeyShowsItsValueAndEscapeShowsItEscaped() throws Exception {
    select("a.properties", "app", "title");
    sync();
    assertEquals("Caf\u00e9", valueEditor().getText());
    tool(12);
    assertEquals("Caf\\u00E9", valueEditor().getText());
    assertEquals("Escape display", status());
    assertEquals("Caf\u00e9", value(a, "app.title"));

    onEdt(() -> {
      option(0).setSelected(true);
      return null;
    });
    select("a.properties", "multi");
    sync();
    assertEquals("line one\\u000Aline two", valueEditor().getText());
  }

  @Test
  void previewShowsAFileOrSectionEscapedThenPlainThenEscapedAgain() throws Exception {
    select("a.properties");
    // The task writes the preview a line at a time, so wait for every line that is read.
    waitFor(() -> preview().contains("app.title=Caf\\u00E9\n")
        && preview().contains("multi=line one\\nline two\n"));
    assertTrue(preview().startsWith("#\n# Preview properties.\n#\n"));

    final TreePath file = new TreePath(node("a.properties").getPath());
    click(onEdt(() -> Editor.main.pprovider.getPopupMenuFor(file)), 19);
    waitFor(() -> preview().contains("app.title=Caf\u00e9\n"));
    assertTrue(preview().contains("multi=line one\\n\\\nline two\n"));
    click(onEdt(() -> Editor.main.pprovider.getPopupMenuFor(file)), 20);
    waitFor(() -> preview().contains("app.title=Caf\\u00E9\n"));

    select("a.properties", "db");
    waitFor(() -> preview().startsWith("#\n# Preview section.\n#\n"));
    waitFor(() -> preview().contains("db.port=5432\n")
        && preview().contains("db.host=localhost\n"));
    assertFalse(preview().contains("greeting"));
  }

  @Test
  void updateStoresTheEditedValueAndMarksKeySectionAndFile() throws Exception {
    Editor.edit("remote\\u00e9", "a.properties", "db", "host");
    assertEquals("remote\u00e9", value(a, "db.host"));
    assertTrue(status().startsWith("Value update, \"a.properties\", key {db.host}"));
    assertTrue(dirty("a.properties", "db", "host") && dirty("a.properties", "db")
        && dirty("a.properties"));
    assertEquals("loaded files :1, unpreservation :1", idleStatus());

    onEdt(() -> {
      option(0).setSelected(true);
      return null;
    });
    select("a.properties", "multi");
    sync();
    key(tree(), KeyEvent.KEY_RELEASED, KeyEvent.VK_F4);
    sync();
    assertEquals("line one\nline two", value(a, "multi"));
  }

  @Test
  void newEntryAddsNumberedKeysOrAsksAndRefusesBlankOrExistingKeys() throws Exception {
    select("a.properties", "db");
    key(tree(), KeyEvent.KEY_PRESSED, KeyEvent.VK_INSERT);
    sync();
    key(tree(), KeyEvent.KEY_PRESSED, KeyEvent.VK_INSERT);
    sync();
    assertNotNull(node("a.properties", "db", "key.1"));
    assertEquals("", value(a, "db.key.0"));
    assertTrue(status().startsWith("Add Property key={key.1}"));
    assertTrue(dirty("a.properties", "db", "key.1"));

    Editor.keyPrefix("item-");
    select("a.properties");
    key(tree(), KeyEvent.KEY_PRESSED, KeyEvent.VK_INSERT);
    sync();
    assertEquals("", value(a, "item-0"));

    onEdt(() -> {
      option(2).setSelected(true);
      return null;
    });
    select("a.properties", "db", "host");
    key(tree(), KeyEvent.KEY_PRESSED, KeyEvent.VK_INSERT);
    sync();
    answer("port", JOptionPane.OK_OPTION);
    assertEquals("key={port} is already exists.", status());
    key(tree(), KeyEvent.KEY_PRESSED, KeyEvent.VK_INSERT);
    sync();
    answer("  ", JOptionPane.OK_OPTION);
    assertEquals("newKey is invalid...", status());
    assertEquals("5432", value(a, "db.port"));
  }

  /** Edits the label of the node in the tree as a user does. */
  static void rename(final String text, final String... labels) throws Exception {
    select(labels);
    onEdt(() -> {
      tree().startEditingAtPath(new TreePath(node(labels).getPath()));
      if (tree().isEditing()) {
        find(tree(), JTextComponent.class).setText(text);
        tree().getCellEditor().stopCellEditing();
      }
      return null;
    });
    sync();
  }

  @Test
  void renamingAKeyLabelMovesItsValueAndRefusesAnExistingKey() throws Exception {
    rename("url", "a.properties", "db", "host");
    assertEquals("localhost", value(a, "db.url"));
    assertNull(value(a, "db.host"));
    assertNotNull(node("a.properties", "db", "url"));

    rename("port", "a.properties", "db", "url");
    assertEquals("key={db.port} is already exists.", status());
    assertEquals("localhost", value(a, "db.url"));
    assertEquals("5432", value(a, "db.port"));

    rename("other", "a.properties", "db");
    assertNotNull(node("a.properties", "db"));

    Editor.props(dir, "b.properties", "");
    final AtomicInteger code = new AtomicInteger();
    SwingUtilities.invokeLater(() -> code.set(
        Editor.main.pprovider.renameProperties(node("a.properties"), "b.properties")));
    assertTrue(answer(null, JOptionPane.OK_OPTION).contains("already exists"));
    assertEquals(IPropertiesUniversalProvider.FILE_ALREADY_EXISTS, code.get());
  }

  @Test
  void closeAllAsksToPreserveARenamedKeyAndYesSavesIt() throws Exception {
    rename("url", "a.properties", "db", "host");
    assertTrue(Editor.closeAll(JOptionPane.YES_OPTION)
        .startsWith("[a.properties] has been changed"));
    assertEquals("localhost", FileJobsTest.load(a).getProperty("db.url"));
  }

  @Test
  void removeTakesAKeyASectionOrASelectionAfterYes() throws Exception {
    select("a.properties", "greeting");
    key(tree(), KeyEvent.KEY_RELEASED, KeyEvent.VK_DELETE);
    sync();
    answer(null, JOptionPane.NO_OPTION);
    assertEquals("hello world", value(a, "greeting"));
    key(tree(), KeyEvent.KEY_RELEASED, KeyEvent.VK_DELETE);
    sync();
    answer(null, JOptionPane.YES_OPTION);
    assertNull(value(a, "greeting"));
    assertNull(node("a.properties", "greeting"));

    select("a.properties", "db");
    key(tree(), KeyEvent.KEY_RELEASED, KeyEvent.VK_DELETE);
    sync();
    answer(null, JOptionPane.YES_OPTION);
    assertNull(value(a, "db.host"));
    assertNull(value(a, "db.port"));
    assertNull(node("a.properties", "db"));

    onEdt(() -> {
      tree().setSelectionPaths(new TreePath[] {
          new TreePath(node("a.properties", "multi").getPath()),
          new TreePath(node("a.properties", "app", "title").getPath())});
      return null;
    });
    key(tree(), KeyEvent.KEY_RELEASED, KeyEvent.VK_DELETE);
    sync();
    answer(null, JOptionPane.YES_OPTION);
    assertEquals(0, onEdt(() -> Editor.main.pprovider.getPropertiesModel(
        a.getCanonicalPath()).size()));
    assertTrue(status().endsWith("removed=2"));
  }

  @Test
  void sortOrdersTheChildrenOfTheSelectedNode() throws Exception {
    select("a.properties");
    tool(7);
    final List<String> order = new ArrayList<String>();
    onEdt(() -> {
      for (int i = 0; i < node("a.properties").getChildCount(); i++) {
        order.add(node("a.properties").getChildAt(i).toString());
      }
      return null;
    });
    assertEquals(List.of("app", "db", "greeting", "multi"), order);
    assertTrue(status().startsWith("Sort UseMillis="));
  }

  static List<String> visibleItems(final TreePath path) throws Exception {
    return onEdt(() -> {
      final JPopupMenu popup = Editor.main.pprovider.getPopupMenuFor(path);
      final List<String> items = new ArrayList<String>();
      for (Component c : popup.getComponents()) {
        if (c instanceof JMenuItem && c.isVisible()) {
          items.add(((JMenuItem) c).getText());
        }
      }
      return items;
    });
  }

  @Test
  void popupShowsTheItemsOfTheNodeTypeAndRunsThem() throws Exception {
    assertEquals(List.of("new file", "sort", "Open file", "Close all"),
        visibleItems(new TreePath(Editor.main.treePane.getRootNode())));
    assertEquals(List.of("new entry", "new section", "sort", "Reload", "Close", "Save",
        "Save as ...", "Normal display", "Escape display"),
        visibleItems(new TreePath(node("a.properties").getPath())));
    assertEquals(List.of("new entry", "new section", "sort", "Update value(s)",
        "remove (entry or section)", "Normal display", "Escape display"),
        visibleItems(new TreePath(node("a.properties", "db").getPath())));
    final TreePath key = new TreePath(node("a.properties", "app", "title").getPath());
    assertEquals(List.of("new entry", "new section", "Escape", "Update value(s)",
        "remove (entry or section)"), visibleItems(key));

    select("a.properties", "app", "title");
    click(onEdt(() -> Editor.main.pprovider.getPopupMenuFor(key)), 12);
    sync();
    assertEquals("Caf\\u00E9", valueEditor().getText());
  }

  @Test
  void keysSplitIntoSectionsAtTheLastDelimiter() throws Exception {
    final File s = Editor.props(dir, "split.properties", "a.b.c=1\na.b.d=2\n.lead=3\nx=4\n");
    Editor.open(s);
    final XComparableTreeNode d = node("split.properties", "a.b", "d");
    assertNotNull(node("split.properties", "a.b", "c"));
    assertNotNull(node("split.properties", ".lead"));
    assertNotNull(node("split.properties", "x"));
    assertEquals("a.b.d", onEdt(() -> Editor.main.pprovider.solveUncertainKeyStringOf(d)));
    assertEquals(new TreePath(d.getPath()), onEdt(() -> Editor.main.pprovider
        .getPathForPropertyKey(node("split.properties"), "a.b.d")));
    assertNull(onEdt(() -> Editor.main.pprovider
        .getPathForPropertyKey(node("split.properties"), "a.x.d")));
  }
}
