/*
 * Starts the editor itself, without the shared base class, and checks its window: the title, the
 * four menu names, the five items of the Preference submenu, the plugin entry, the root node, the
 * two tabs and the search field above the tree. All the checks run in one onEdt call, and stop
 * closes the editor after the class.
 */
package com.selsadex.tools.propedit;

import static com.selsadex.tools.propedit.Editor.find;
import static com.selsadex.tools.propedit.Editor.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class StartTest {

  @AfterAll
  static void stop() throws Exception {
    Editor.stop();
  }

  @Test
  void startsWithItsWindowAndBothPlugins() throws Exception {
    final Main main = Editor.start();
    onEdt(() -> {
      assertEquals("Java Properties Editor", main.getTitle());
      final JMenuBar bar = main.getJMenuBar();
      // The names are checked as one space-joined string, so any wrong name shows up in a single
      // failure.
      assertEquals("File Preference Plugin Infomation", bar.getMenu(0).getText() + " "
          + bar.getMenu(1).getText() + " " + bar.getMenu(2).getText() + " "
          + bar.getMenu(3).getText());
      // The fourth component of the Preference menu must be a submenu with five items.
      assertEquals(5, ((JMenu) bar.getMenu(1).getMenuComponent(3)).getItemCount());
      assertEquals("Text Search Plugin", bar.getMenu(2).getItem(0).getText());
      assertEquals("Loaded properties.", main.treePane.getRootNode().toString());
      final JTabbedPane tabs = find(main.getContentPane(), JTabbedPane.class);
      assertEquals("Property value.", tabs.getTitleAt(0));
      assertEquals("Preview.", tabs.getTitleAt(1));
      final Component north = ((BorderLayout) main.treePane.getLayout())
          .getLayoutComponent(BorderLayout.NORTH);
      assertNotNull(find(north, JTextField.class));
      return null;
    });
  }
}
