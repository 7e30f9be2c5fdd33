/*
 * Drives the running editor's search plugin, its drag and drop in the tree, and drops that come
 * from another window. Results are checked through the tree, the status line, the value editor and
 * the values stored in the files. Each test starts with a sample a.properties opened from a fresh
 * temporary directory. search and pluginMenu act on the EDT and then sync, so the checks that
 * follow see the result. Drags move the real mouse with a Robot and are tried up to three times,
 * until a condition shows that the drop arrived.
 */
package com.selsadex.tools.propedit;

import static com.selsadex.tools.propedit.Editor.answer;
import static com.selsadex.tools.propedit.Editor.button;
import static com.selsadex.tools.propedit.Editor.click;
import static com.selsadex.tools.propedit.Editor.find;
import static com.selsadex.tools.propedit.Editor.key;
import static com.selsadex.tools.propedit.Editor.node;
import static com.selsadex.tools.propedit.Editor.onEdt;
import static com.selsadex.tools.propedit.Editor.select;
import static com.selsadex.tools.propedit.Editor.status;
import static com.selsadex.tools.propedit.Editor.sync;
import static com.selsadex.tools.propedit.Editor.tree;
import static com.selsadex.tools.propedit.Editor.value;
import static com.selsadex.tools.propedit.Editor.valueEditor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginsTest extends RunningEditor {
  /**
   * JUnit gives each test its own temporary directory and deletes it afterwards; every file a test
   * writes goes here.
   */
  @TempDir
  Path dir;
  File a;

  @BeforeEach
  void openSample() throws Exception {
    // JUnit runs the base class's @BeforeEach reset before this method, so the sample opens after
    // the editor has been reset.
    a = Editor.sample(dir, "a.properties");
    Editor.open(a);
  }

  /**
   * The search bar is whatever component the tree pane's BorderLayout holds at NORTH; the cast
   * fails if the tree pane uses another layout.
   */
  static Container searchBar() {
    return (Container) ((BorderLayout) Editor.main.treePane.getLayout())
        .getLayoutComponent(BorderLayout.NORTH);
  }

  /** Types the word into the search field and presses Enter. */
  static void search(final String word) throws Exception {
    // The field is looked up off the EDT, then the text is set on it; the action event is queued
    // with invokeLater so this thread never waits on a modal dialog the search may open, as an
    // empty word does.
    final JTextField field = find(searchBar(), JTextField.class);
    onEdt(() -> {
      field.setText(word);
      return null;
    });
    SwingUtilities.invokeLater(field::postActionEvent);
    sync();
  }

  /**
   * doClick runs inside onEdt, so an item that opened a modal dialog would hold this call until
   * the dialog closed.
   */
  static void pluginMenu(final String item) throws Exception {
    onEdt(() -> {
      pluginItem(item).doClick(0);
      return null;
    });
    sync();
  }

  /**
   * Items are looked up by text in the first entry of the third menu, which must be a JMenu;
   * StartTest shows that entry is the Text Search Plugin.
   */
  static AbstractButton pluginItem(final String text) {
    return button((JMenu) Editor.main.getJMenuBar().getMenu(2).getItem(0), text);
  }

  /**
   * getSelectionPath is null when nothing is selected, so every caller needs a selection first.
   */
  static Object selected() throws Exception {
    return onEdt(() -> tree().getSelectionPath().getLastPathComponent());
  }

  @Test
  void keySearchSelectsEachHitWrapsRoundAndSaysWhenNoneIsLeft() throws Exception {
    click(searchBar(), 21);
    sync();
    // In this mode the highlight item stays disabled, while search next carries F3 as its
    // accelerator.
    assertFalse(pluginItem("Show highlite(text mode)").isEnabled());
    assertEquals(KeyStroke.getKeyStroke("F3"),
        ((JMenuItem) pluginItem("search next")).getAccelerator());
    select("a.properties", "greeting");
    search("db");
    final Object first = selected();
    // The key search hits both db.host and db.port, and the test does not fix which comes first,
    // so second is whichever of the two was not selected first.
    final Object second = (first == node("a.properties", "db", "host"))
        ? node("a.properties", "db", "port") : node("a.properties", "db", "host");
    // The count is the number of matching keys: two here, host and port.
    assertEquals("Search key, count=2", status());
    pluginMenu("search next");
    assertEquals(second, selected());
    pluginMenu("search next");
    // A search next after the last hit wraps round to the first one.
    assertEquals(first, selected());

    select("a.properties", "db");
    // The Delete is sent as a key release; confirming with Yes removes the whole db section, so no
    // key holds "db" and the next search reports that nothing is found instead of wrapping.
    key(tree(), KeyEvent.KEY_RELEASED, KeyEvent.VK_DELETE);
    sync();
    answer(null, JOptionPane.YES_OPTION);
    pluginMenu("search next");
    assertEquals("Search, thing including text \"db\" is not found.", status());
  }

  @Test
  void textSearchSelectsEachOccurrenceInTheValueAndHighlightsThem() throws Exception {
    click(searchBar(), 22);
    sync();
    // The status confirms text mode, and the highlight item is now enabled.
    assertEquals("Search mode :Text", status());
    assertTrue(pluginItem("Show highlite(text mode)").isEnabled());
    select("a.properties");
    search("line");
    // Starting from the file node, the first hit is in the value of multi, selected from 0 to 4,
    // the length of "line".
    assertEquals("multi", selected().toString());
    assertEquals(0, valueEditor().getSelectionStart());
    assertEquals(4, valueEditor().getSelectionEnd());
    pluginMenu("search next");
    // The next occurrence in the same value starts at 9; a third search next wraps back to 0, so
    // the value holds exactly two.
    assertEquals(9, valueEditor().getSelectionStart());
    pluginMenu("search next");
    assertEquals(0, valueEditor().getSelectionStart());

    pluginMenu("Show highlite(text mode)");
    final Highlighter hl = valueEditor().getHighlighter();
    // Two orange highlights match the two occurrences, and removal leaves none of that colour,
    // whatever other highlights remain.
    assertEquals(2, onEdt(() -> count(hl)));
    pluginMenu("Remove highlite(text mode)");
    assertEquals(0, onEdt(() -> count(hl)));

    search("");
    // An empty word opens a message dialog instead of searching; answer presses OK and returns the
    // dialog's text.
    assertEquals("Search: text is empty!", answer(null, JOptionPane.OK_OPTION));
  }

  /** How many occurrences the text search plugin marks in orange. */
  static int count(final Highlighter hl) {
    // Only DefaultHighlightPainter highlights painted orange are counted, so selection painting
    // and other colours are left out; callers run this on the EDT.
    int n = 0;
    for (Highlighter.Highlight h : hl.getHighlights()) {
      if (h.getPainter() instanceof DefaultHighlighter.DefaultHighlightPainter && Color.orange
          .equals(((DefaultHighlighter.DefaultHighlightPainter) h.getPainter()).getColor())) {
        ++n;
      }
    }
    return n;
  }

  static Point onScreen(final TreePath path) throws Exception {
    return onEdt(() -> {
      // getPathBounds is null for a row that cannot be seen, so the path's parents must be
      // expanded before this call.
      final Rectangle r = tree().getPathBounds(path);
      // The point is 10 pixels in from the row's left edge and at its vertical middle: bounds (0,
      // 40, 80, 20) give (10, 50) before conversion to the screen.
      final Point p = new Point(r.x + 10, r.y + r.height / 2);
      SwingUtilities.convertPointToScreen(p, tree());
      return p;
    });
  }

  /**
   * Drags from one node onto another with the mouse, holding Ctrl to copy, until the drop is seen;
   * a gesture that the X server lost is made again, as a user would.
   */
  static void drag(final TreePath from, final TreePath to, final BooleanSupplier dropped)
      throws Exception {
    drag(() -> {
      onEdt(() -> {
        // Clearing first leaves only the source selected, so the drag carries that node and
        // nothing left over from earlier steps.
        tree().clearSelection();
        tree().setSelectionPath(from);
        return null;
      });
      return onScreen(from);
    }, to, dropped);
  }

  /** The same, from the screen point that from gives once it has made the drag source ready. */
  static void drag(final Callable<Point> from, final TreePath to, final BooleanSupplier dropped)
      throws Exception {
    // Every try moves the real mouse again; within waits up to 3000 ms for the drop, and after
    // three misses the test fails.
    for (int attempt = 0; attempt < 3; attempt++) {
      robotDrag(from.call(), onScreen(to));
      if (Editor.within(3000, dropped)) {
        return;
      }
    }
    fail("the drop did not arrive");
  }

  static void robotDrag(final Point p, final Point q) throws Exception {
    final Robot r = new Robot();
    // The auto-delay puts a 40 ms pause after each robot event.
    r.setAutoDelay(40);
    // Lets the X server take down the dialogs just closed, which may still cover the tree.
    r.waitForIdle();
    r.delay(500);
    r.mouseMove(p.x, p.y);
    r.delay(200);
    r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    r.delay(200);
    // Ten one-pixel diagonal steps start the drag gesture before Ctrl goes down; the later test
    // shows that a 4-pixel move is not enough.
    for (int i = 1; i <= 10; i++) {
      r.mouseMove(p.x + i, p.y + i);
    }
    // Ctrl is pressed once the drag has started and held until after the button is released, so
    // the drop is read as a copy.
    r.keyPress(KeyEvent.VK_CONTROL);
    r.delay(200);
    for (int i = 1; i <= 10; i++) {
      // The mouse moves to the target in ten equal steps: from (100, 100) to (100, 300) it passes
      // y = 120, 140 and so on up to 300, and the last step lands exactly on q.
      r.mouseMove(p.x + (q.x - p.x) * i / 10, p.y + (q.y - p.y) * i / 10);
    }
    r.delay(500);
    // The button is released while Ctrl is still down, and only then is the key let go.
    r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    r.keyRelease(KeyEvent.VK_CONTROL);
    // waitForIdle drains the native events before sync runs.
    r.waitForIdle();
    sync();
  }

  static TreePath path(final String... labels) {
    // With no labels this gives the path of node(), which the file-drop test uses as the tree's
    // root.
    return new TreePath(node(labels).getPath());
  }

  @Test
  void dragAndDropCopiesKeysAndSectionsIntoAnotherFile() throws Exception {
    // b already holds db.user, which the section copy below must keep.
    final File b = Editor.props(dir, "b.properties", "db.user=admin\nname=second\n");
    Editor.open(b);
    onEdt(() -> {
      // Expanding db makes host visible for the selection near the end of the test.
      tree().expandPath(path("a.properties", "db"));
      return null;
    });
    drag(path("a.properties", "greeting"), path("b.properties"),
        () -> node("b.properties", "greeting") != null);
    // The plain key greeting arrives in b with its value from a.
    assertEquals("hello world", value(b, "greeting"));

    drag(path("a.properties", "db"), path("b.properties"),
        () -> node("b.properties", "db", "host") != null);
    // The db section merges into b's existing db: port arrives from a, and b's own user stays.
    assertEquals("5432", value(b, "db.port"));
    assertEquals("admin", value(b, "db.user"));

    onEdt(() -> {
      // multi and db.host have different parents, which the editor refuses to drag.
      tree().setSelectionPaths(new TreePath[] {path("a.properties", "multi"),
          path("a.properties", "db", "host")});
      return null;
    });
    // The drag event is queued with invokeLater because the refusal opens a modal dialog that
    // answer then closes; host must still be in a afterwards.
    SwingUtilities.invokeLater(() -> tree().dispatchEvent(new MouseEvent(tree(),
        MouseEvent.MOUSE_DRAGGED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
        5, 5, 0, false)));
    assertTrue(answer(null, JOptionPane.OK_OPTION).contains("two or more parents is refused"));
    assertNotNull(node("a.properties", "db", "host"));
  }

  @Test
  void aSectionDropSkipsTheKeysTheFileHasAndADragTakesTheCurrentSelection() throws Exception {
    final File b = Editor.props(dir, "b.properties", "name=second\n");
    Editor.open(b, Editor.props(dir, "c.properties", "key.0=x\nkey.1=y\nkey.2=z\n"));
    // With the prefix set to "key.", the two Insert presses on b add key.0 and key.1 with empty
    // values.
    Editor.keyPrefix("key.");
    select("b.properties");
    key(tree(), KeyEvent.KEY_PRESSED, KeyEvent.VK_INSERT);
    sync();
    key(tree(), KeyEvent.KEY_PRESSED, KeyEvent.VK_INSERT);
    sync();
    assertNotNull(node("b.properties", "key.1"));
    onEdt(() -> {
      tree().expandPath(path("c.properties"));
      tree().expandPath(path("a.properties"));
      return null;
    });
    drag(path("c.properties", "key"), path("b.properties"),
        () -> node("b.properties", "key") != null);
    // The inserted keys show as flat nodes named key.0 and key.1, so the dropped key section holds
    // only 2, the one key b lacks; key.0 keeps its empty value instead of c's x.
    assertEquals(1, node("b.properties", "key").getChildCount());
    assertNotNull(node("b.properties", "key", "2"));
    assertEquals("z", value(b, "key.2"));
    assertEquals("", value(b, "key.0"));

    // A press that moves less than a drag needs, then a drag of another key.
    final Point p = onScreen(path("a.properties", "greeting"));
    final Robot r = new Robot();
    r.setAutoDelay(40);
    r.delay(500);
    r.mouseMove(p.x, p.y);
    r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    // Moving only 4 pixels leaves greeting selected without starting a drag; the drag of multi
    // then selects multi itself, so greeting is not copied.
    r.mouseMove(p.x + 4, p.y);
    r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    r.waitForIdle();
    sync();
    drag(path("a.properties", "multi"), path("b.properties"),
        () -> node("b.properties", "multi") != null);
    assertNull(node("b.properties", "greeting"));
  }

  /** Shows the items in a list in another window, to be dragged out through the handler. */
  static <T> JList<T> source(final T[] items, final TransferHandler handler) throws Exception {
    return onEdt(() -> {
      final JList<T> l = new JList<T>(items);
      // Every row is selected so the transferable covers all the items; the frame sits 50 pixels
      // in from the editor's right and bottom edges, so an editor at (0, 0, 800, 600) gives a
      // frame from (550, 450) to (750, 550).
      l.setSelectionInterval(0, items.length - 1);
      l.setDragEnabled(true);
      l.setTransferHandler(handler);
      final JFrame source = new JFrame("source");
      source.add(l);
      final Rectangle editor = Editor.main.getBounds();
      source.setBounds(editor.x + editor.width - 250, editor.y + editor.height - 150, 200, 100);
      source.setVisible(true);
      return l;
    });
  }

  /** Drags the first row of the list onto a node until the drop is seen. */
  static void drag(final JList<?> list, final TreePath to, final BooleanSupplier dropped)
      throws Exception {
    drag(() -> onEdt(() -> {
      final Point p = list.indexToLocation(0);
      SwingUtilities.convertPointToScreen(p, list);
      // The point is 10 pixels right and 5 down from the first row's top-left corner, inside the
      // row.
      p.translate(10, 5);
      return p;
    }), to, dropped);
  }

  @Test
  void textDroppedFromAnotherWindowIsRefused() throws Exception {
    // exportDone records the action the drag ended with; null means no drag has finished yet.
    final AtomicReference<Integer> done = new AtomicReference<Integer>();
    final JList<String> list = source(new String[] {"x=1"}, new TransferHandler() {
      @Override
      public int getSourceActions(final JComponent c) {
        return COPY;
      }

      @Override
      protected Transferable createTransferable(final JComponent c) {
        return new StringSelection("x=1");
      }

      @Override
      protected void exportDone(final JComponent c, final Transferable t, final int action) {
        done.set(action);
      }
    });
    onEdt(() -> {
      tree().expandPath(path("a.properties"));
      return null;
    });
    drag(list, path("a.properties", "db"), () -> done.get() != null);
    // NONE shows the tree took no action for plain text, and a gains no key x.
    assertEquals(TransferHandler.NONE, done.get());
    assertNull(value(a, "x"));
  }

  @Test
  void filesDroppedOnTheRootAreOpened() throws Exception {
    final List<File> files = List.of(Editor.props(dir, "b.properties", "db.user=admin\n"),
        Editor.props(dir, "c.properties", "name=third\n"));
    final JList<File> list = source(files.toArray(new File[0]), new TransferHandler() {
      @Override
      public int getSourceActions(final JComponent c) {
        return COPY;
      }

      @Override
      protected Transferable createTransferable(final JComponent c) {
        return new Transferable() {
          public DataFlavor[] getTransferDataFlavors() {
            // The list is offered only as javaFileListFlavor, the flavor used for files dropped
            // from another application.
            return new DataFlavor[] {DataFlavor.javaFileListFlavor};
          }

          public boolean isDataFlavorSupported(final DataFlavor flavor) {
            return DataFlavor.javaFileListFlavor.equals(flavor);
          }

          public Object getTransferData(final DataFlavor flavor) {
            return files;
          }
        };
      }
    });
    // The test waits for c, the second file, to appear under the root, then checks b and reads c's
    // value from disk.
    drag(list, path(), () -> node("c.properties") != null);
    assertNotNull(node("b.properties", "db", "user"));
    assertEquals("third", value(files.get(1), "name"));
  }
}
