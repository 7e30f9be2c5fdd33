/*
 * Checks the Preference and Information menus: the font frames, the option labels, the bundled
 * sounds, the about popup, the sound each job plays and the accelerators from the bundle. Menu
 * items are reached by numeric ids, through Editor.menu or through item, which matches an id
 * against an item's action command. The editor is started once and shared by the whole class, so
 * the sound test swaps Main's private snd field for a recorder by reflection and restores it in
 * finally.
 */
package com.selsadex.tools.propedit;

import static com.selsadex.tools.propedit.Editor.dialog;
import static com.selsadex.tools.propedit.Editor.find;
import static com.selsadex.tools.propedit.Editor.menu;
import static com.selsadex.tools.propedit.Editor.onEdt;
import static com.selsadex.tools.propedit.Editor.option;
import static com.selsadex.tools.propedit.Editor.select;
import static com.selsadex.tools.propedit.Editor.sync;
import static com.selsadex.tools.propedit.Editor.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selsadex.sound.AudioClipManager;

import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import javax.sound.sampled.AudioSystem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class PreferenceTest extends RunningEditor {

  /** Picks Monospaced, bold, 17 in the font frame the menu item opens. */
  static Font chooseFont(final int id, final String title) throws Exception {
    menu(id);
    final AtomicReference<JFrame> frame = new AtomicReference<JFrame>();
    // The loop polls until a showing frame has the title; if several match, the last one found
    // wins.
    waitFor(() -> {
      for (Frame f : Frame.getFrames()) {
        if (f.isShowing() && title.equals(f.getTitle())) {
          frame.set((JFrame) f);
        }
      }
      return frame.get() != null;
    });
    return onEdt(() -> {
      // The first child of the content pane must hold the family combo, the style combo and the
      // size spinner, in that order.
      final Container choices = (Container) frame.get().getContentPane().getComponent(0);
      ((JComboBox) choices.getComponent(0)).setSelectedItem("Monospaced");
      ((JComboBox) choices.getComponent(1)).setSelectedIndex(Font.BOLD);
      ((JSpinner) choices.getComponent(2)).setValue(17);
      Editor.button(frame.get().getContentPane(), "Apply").doClick(0);
      // The expected font is built separately and returned, for the caller to compare with the
      // font that was applied.
      return new Font("Monospaced", Font.BOLD, 17);
    });
  }

  @Test
  void fontItemsApplyTheChosenFontToTheTreeOrTheActiveEditor() throws Exception {
    // Id 17 sets the tree's font; id 18 sets the value editor's, which needs a key selected so
    // that the editor shows.
    assertEquals(chooseFont(17, "Set tree font"), Editor.tree().getFont());
    Editor.open(Editor.sample(Files.createTempDirectory("pe"), "f.properties"));
    select("f.properties", "greeting");
    sync();
    assertEquals(chooseFont(18, "Set editor font"), Editor.valueEditor().getFont());
  }

  @Test
  void optionsCarryTheBundleLabelsAndTheSoundsShipBesideMain() throws Exception {
    final String[] keys = {"escapevalue", "askondelete", "askonnew", "playsound",
        "asknewfilename"};
    for (int i = 0; i < keys.length; i++) {
      final String label = PropeditBundle.getString("propedit.options." + keys[i]);
      // A label that starts with propedit., the prefix of the keys themselves, would mean the
      // bundle did not resolve it.
      assertTrue(!label.startsWith("propedit."));
      assertEquals(label, option(i).getText());
    }
    // The sounds entry is a |-separated list of six resource names, each resolved beside Main;
    // getAudioFileFormat throws if a name is missing or is not a readable audio file.
    final String[] sounds = PropeditBundle.getString("propedit.sounds").split("\\|");
    assertEquals(6, sounds.length);
    for (String name : sounds) {
      assertNotNull(AudioSystem.getAudioFileFormat(Main.class.getResource(name)));
    }
  }

  @Test
  void aboutShowsOnePopupCentredOnTheFrameUntilItIsClicked() throws Exception {
    final Properties version = new Properties();
    try (InputStream in = Main.class.getResourceAsStream("version")) {
      version.load(in);
    }
    // Id 8 opens the about popup, which the test reads from Main's pop_wnd field.
    menu(8);
    waitFor(() -> Editor.main.pop_wnd != null && Editor.main.pop_wnd.isShowing());
    final JWindow popup = Editor.main.pop_wnd;
    final String text = onEdt(() -> find(popup, JLabel.class).getText());
    assertTrue(text.contains(version.getProperty("application.name")));
    assertTrue(text.contains(version.getProperty("application.fullversion")));
    assertTrue(text.contains(version.getProperty("application.copy.notice")));
    onEdt(() -> {
      final Rectangle f = Editor.main.getBounds();
      final Rectangle p = popup.getBounds();
      // The centres may differ by one pixel, which allows for rounding when the sizes differ by an
      // odd number.
      assertTrue(Math.abs(f.getCenterX() - p.getCenterX()) <= 1
          && Math.abs(f.getCenterY() - p.getCenterY()) <= 1);
      return null;
    });

    menu(8);
    // Opening it again while it shows reuses the same window.
    assertSame(popup, Editor.main.pop_wnd);
    final JLabel label = onEdt(() -> find(popup, JLabel.class));
    // A click on the label closes the popup and clears pop_wnd; hiding the window does the same,
    // as the last steps check.
    SwingUtilities.invokeLater(() -> label.dispatchEvent(new MouseEvent(label,
        MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false)));
    waitFor(() -> Editor.main.pop_wnd == null);
    menu(8);
    waitFor(() -> Editor.main.pop_wnd != null && Editor.main.pop_wnd.isShowing());
    onEdt(() -> {
      Editor.main.pop_wnd.setVisible(false);
      return null;
    });
    waitFor(() -> Editor.main.pop_wnd == null);
  }

  @Test
  void jobsPlayTheirSoundsUnlessTheSoundOptionIsTicked() throws Exception {
    final List<Integer> played = new ArrayList<Integer>();
    final Field snd = Main.class.getDeclaredField("snd");
    snd.setAccessible(true);
    final Object sounds = snd.get(Editor.main);
    snd.set(Editor.main, new AudioClipManager() {
      public void play(final int id) {
        played.add(id);
      }
    });
    try {
      final File a = Editor.sample(Files.createTempDirectory("pe"), "s.properties");
      Editor.open(a);
      select("s.properties");
      EditJobsTest.tool(7);
      menu(8);
      waitFor(() -> Editor.main.pop_wnd != null);
      onEdt(() -> {
        Editor.main.pop_wnd.setVisible(false);
        return null;
      });
      Editor.edit("x", "s.properties", "greeting");
      select("s.properties");
      menu(2);
      select("s.properties", "greeting");
      Editor.key(Editor.tree(), KeyEvent.KEY_RELEASED, KeyEvent.VK_DELETE);
      sync();
      Editor.answer(null, JOptionPane.YES_OPTION);
      Editor.open(a);
      Editor.answer(null, JOptionPane.OK_OPTION);
      // The recorded order follows the steps: tool 7 sorts, menu 8 is about, the edit updates,
      // menu 2 saves, Delete removes, and reopening a file that is already open alerts.
      assertEquals(List.of(Main.SORT_SND, Main.ABOUT_SND, Main.UPDATE_SND, Main.SAVE_SND,
          Main.REMOVE_SND, Main.ALERT_SND), played);

      onEdt(() -> {
        // Option 3 is playsound, the fourth key above; once it is ticked, a further sort adds
        // nothing to played.
        option(3).setSelected(true);
        return null;
      });
      select("s.properties");
      EditJobsTest.tool(7);
      assertEquals(6, played.size());
    } finally {
      snd.set(Editor.main, sounds);
    }
  }

  static JMenuItem item(final JMenuBar bar, final int id) {
    for (int m = 0; m < bar.getMenuCount(); m++) {
      for (int i = 0; i < bar.getMenu(m).getItemCount(); i++) {
        final JMenuItem item = bar.getMenu(m).getItem(i);
        // getItem gives null for separators, hence the check; only the direct items of each menu
        // are searched, never those inside submenus, and null is returned when no item matches.
        if (item != null && String.valueOf(id).equals(item.getActionCommand())) {
          return item;
        }
      }
    }
    return null;
  }

  @Test
  void menuAcceleratorsFromTheBundleWork() throws Exception {
    final JMenuBar bar = Editor.main.getJMenuBar();
    assertEquals(KeyStroke.getKeyStroke("ctrl O"), item(bar, 1).getAccelerator());
    assertEquals(KeyStroke.getKeyStroke("ctrl S"), item(bar, 2).getAccelerator());
    assertEquals(KeyStroke.getKeyStroke("ctrl T"), item(bar, 17).getAccelerator());

    // Ctrl+O is queued with invokeLater because the file chooser opens in a modal dialog;
    // cancelling the chooser closes that dialog again.
    SwingUtilities.invokeLater(() -> Editor.tree().dispatchEvent(new KeyEvent(Editor.tree(),
        KeyEvent.KEY_PRESSED, System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK,
        KeyEvent.VK_O, KeyEvent.CHAR_UNDEFINED)));
    final JFileChooser chooser = find(dialog(), JFileChooser.class);
    assertTrue(chooser.isMultiSelectionEnabled());
    onEdt(() -> {
      chooser.cancelSelection();
      return null;
    });
  }
}
