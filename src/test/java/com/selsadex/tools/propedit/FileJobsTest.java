/*
 * Drives the running editor through its File menu, keys and dialogs to check new, open, save, save
 * as, reload, close and exit, then compares the editor's models with the files on disk as
 * java.util.Properties reads them. Each test makes its files in a fresh temporary directory. The
 * Editor helpers post each action to the event thread and then sync, so a dialog the action shows
 * is up before answer reads it. Exit is run in a child JVM, because ending the program would also
 * end the test JVM.
 */
package com.selsadex.tools.propedit;

import static com.selsadex.tools.propedit.Editor.answer;
import static com.selsadex.tools.propedit.Editor.choose;
import static com.selsadex.tools.propedit.Editor.key;
import static com.selsadex.tools.propedit.Editor.menu;
import static com.selsadex.tools.propedit.Editor.node;
import static com.selsadex.tools.propedit.Editor.onEdt;
import static com.selsadex.tools.propedit.Editor.open;
import static com.selsadex.tools.propedit.Editor.option;
import static com.selsadex.tools.propedit.Editor.sample;
import static com.selsadex.tools.propedit.Editor.select;
import static com.selsadex.tools.propedit.Editor.status;
import static com.selsadex.tools.propedit.Editor.sync;
import static com.selsadex.tools.propedit.Editor.value;
import static com.selsadex.tools.propedit.Editor.valueEditor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;


import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileJobsTest extends RunningEditor {
  @TempDir
  Path dir;

  static Properties load(final File f) throws Exception {
    final Properties p = new Properties();
    try (InputStream in = new FileInputStream(f)) {
      p.load(in);
    }
    return p;
  }

  /**
   * The root holds one child per loaded file, and the count is read on the event thread.
   */
  static int files() throws Exception {
    return onEdt(() -> Editor.main.treePane.getRootNode().getChildCount());
  }

  @Test
  void newPropertiesAsksTheNameOrMakesOneAndRefusesAnExistingName() throws Exception {
    final File named = dir.resolve("named.properties").toFile();
    // Menu 0 asks for a name first, then shows a notice that the new file only exists in memory
    // for now, so two answers are needed.
    menu(0);
    answer(named.getPath(), JOptionPane.OK_OPTION);
    assertTrue(answer(null, JOptionPane.OK_OPTION).contains("is temporary now."));
    assertNotNull(node("named.properties"));
    // The new file is not on disk yet, so the idle status counts it as uncertain.
    assertEquals("uncertain files :1", Editor.idleStatus());

    menu(0);
    answer(named.getPath(), JOptionPane.OK_OPTION);
    // A name already used by an open new file is refused, and so is the name of a file already on
    // disk; in both cases no tree node is added.
    assertTrue(answer(null, JOptionPane.OK_OPTION).contains("already created"));
    menu(0);
    answer(sample(dir, "on-disk.properties").getPath(), JOptionPane.OK_OPTION);
    assertTrue(answer(null, JOptionPane.OK_OPTION).contains("already exists"));
    assertEquals(1, files());

    // With option 4 off, no name is given and the editor makes one up that matches
    // unknown-<digits>.properties.
    onEdt(() -> {
      option(4).setSelected(false);
      return null;
    });
    menu(0);
    answer(null, JOptionPane.OK_OPTION);
    assertEquals(2, files());
    assertTrue(onEdt(() -> Editor.main.treePane.getRootNode().getChildAt(1).toString())
        .matches("unknown-\\d+\\.properties"));
  }

  @Test
  void openTakesSeveralFilesGroupsSectionsAndRefusesAnOpenOne() throws Exception {
    open(Editor.props(dir, "bad.properties", "bad=\\u12\n"));
    assertNull(node("bad.properties"));
    assertFalse(status().startsWith("File open"));

    final File a = sample(dir, "a.properties");
    final File b = Editor.props(dir, "b.properties", "name=second\n");
    // Both files go through one chooser, typed as quoted paths.
    open(a, b);
    assertTrue(status().startsWith("File open: files=2"));
    // Keys are split at the dot, so "db" becomes a section that holds "host", while "greeting"
    // stays directly under the file.
    assertNotNull(node("a.properties", "db", "host"));
    assertNotNull(node("a.properties", "greeting"));
    assertNotNull(node("b.properties", "name"));

    open(a);
    // Opening a file that is already open only shows a message naming its canonical path, so the
    // file count stays at 2.
    assertTrue(answer(null, JOptionPane.OK_OPTION).contains(a.getCanonicalPath()));
    assertEquals(2, files());

    select("a.properties", "db", "port");
    sync();
    assertEquals("Java Properties Editor - " + a.getCanonicalPath(), Editor.main.getTitle());
    assertEquals("5432", valueEditor().getText());
    assertEquals("loaded files :2", Editor.idleStatus());
  }

  @Test
  void saveWritesTheFileAndSaveAsFollowsTheNewName() throws Exception {
    final File a = sample(dir, "a.properties");
    open(a);
    Editor.edit("bonjour", "a.properties", "greeting");
    select("a.properties");
    // Menu 2 saves the selected file; the load below shows the edited value together with the
    // values that were escaped.
    menu(2);
    final Properties saved = load(a);
    assertEquals("bonjour", saved.getProperty("greeting"));
    assertEquals("Caf\u00e9", saved.getProperty("app.title"));
    assertEquals("line one\nline two", saved.getProperty("multi"));
    assertEquals("5432", saved.getProperty("db.port"));

    final File c = dir.resolve("c-with-a-longer-name.properties").toFile();
    menu(3);
    choose(c);
    assertEquals(load(a), load(c));
    final TreePath renamed = new TreePath(node(c.getName()).getPath());
    // After the longer name, the node's bounds must match the renderer's preferred width, so the
    // tree has to measure the label again.
    assertEquals(onEdt(() -> Editor.tree().getCellRenderer().getTreeCellRendererComponent(
        Editor.tree(), node(c.getName()), true, true, false, 1, false).getPreferredSize().width),
        onEdt(() -> Editor.tree().getPathBounds(renamed).width));
    assertEquals("bonjour", value(c, "greeting"));
    assertEquals("Java Properties Editor", Editor.main.getTitle().substring(0, 22));
    assertEquals("loaded files :1", Editor.idleStatus());
    // Saving into a folder that does not exist returns false and leaves the model as it was.
    assertFalse(onEdt(() -> Editor.main.onFileSave(dir.resolve("none/d.properties").toFile())));
    assertEquals("bonjour", value(c, "greeting"));
  }

  @Test
  void reloadDropsUnsavedEdits() throws Exception {
    final File a = sample(dir, "a.properties");
    open(a);
    Editor.edit("changed", "a.properties", "db", "host");
    assertEquals("changed", value(a, "db.host"));
    select("a.properties");
    // F5 on the file node reads the file again and drops the in-memory edit.
    key(Editor.tree(), KeyEvent.KEY_RELEASED, KeyEvent.VK_F5);
    sync();
    assertEquals("localhost", value(a, "db.host"));
    assertNotNull(node("a.properties", "db", "host"));
    assertTrue(status().startsWith("File 'a.properties' reload"));
  }

  @Test
  void closeCurrentAndCloseAllThatAsksToPreserveChangedFiles() throws Exception {
    final File a = sample(dir, "a.properties");
    final File b = Editor.props(dir, "b.properties", "name=second\n");
    open(a, b);
    select("b.properties");
    // Menu 11 closes only the selected file and also removes its model.
    menu(11);
    assertNull(node("b.properties"));
    assertNull(onEdt(() -> Editor.main.pprovider.getPropertiesModel(b.getCanonicalPath())));

    Editor.edit("kept", "a.properties", "greeting");
    // Answering Yes to the question about the changed file saves it before all files are closed.
    assertTrue(Editor.closeAll(JOptionPane.YES_OPTION)
        .startsWith("[a.properties] has been changed"));
    assertEquals(0, files());
    assertEquals("kept", load(a).getProperty("greeting"));
  }

  @Test
  void exitToolEndsTheProgram() throws Exception {
    // The child runs the same java binary with the same class path; its output is discarded.
    final Process p = new ProcessBuilder(
        System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
        "-cp", System.getProperty("java.class.path"), ExitRunner.class.getName())
        .redirectOutput(ProcessBuilder.Redirect.DISCARD)
        .redirectError(ProcessBuilder.Redirect.DISCARD).start();
    // Exit code 0 means File > Exit ended the program; 3 means the runner's 20 s wait ran out
    // instead.
    assertTrue(p.waitFor(60, TimeUnit.SECONDS));
    assertEquals(0, p.exitValue());
  }

  /** Starts the program and chooses File > Exit tool; exits with 3 if the program goes on. */
  static final class ExitRunner {
    public static void main(final String[] args) throws Exception {
      Editor.start();
      menu(5);
      Thread.sleep(20000);
      System.exit(3);
    }
  }
}
