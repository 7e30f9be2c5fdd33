/*
 * Stand-in for the maker's framework class com.selsadex.afx.swing.SwingUIModule, written from this project's
 * callers.
 */
package com.selsadex.afx.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Builds menus, toolbars and popups from parameter strings. A parameter list is '|'-separated;
 * "-" stands for a separator and a leading '!' for a disabled entry.
 */
public class SwingUIModule {

  /** Splits s at sep; an empty string gives no parts. */
  public static String[] SplitString(final String s, final char sep) {
    return (s.length() == 0) ? new String[0]
        : s.split(Pattern.quote(String.valueOf(sep)), -1);
  }

  /**
   * Menus separated by menuSep, each "title\nlabels\ncommands"; every item's action command is the
   * command at its label's index.
   */
  public static JMenuBar BuildJMenuBarByParamsEx(final String params, final char menuSep,
      final ActionListener listener) {
    final JMenuBar bar = new JMenuBar();
    for (String menu_param : SplitString(params, menuSep)) {
      final String[] part = SplitString(menu_param, '\n');
      if (part.length == 0) {
        continue;
      }
      final JMenu menu = new JMenu(part[0]);
      final String[] labels = (part.length > 1) ? SplitString(part[1], '|') : new String[0];
      final String[] cmds = (part.length > 2) ? SplitString(part[2], '|') : new String[0];
      for (int i = 0; i < labels.length; i++) {
        if (labels[i].equals("-")) {
          menu.addSeparator();
          continue;
        }
        final boolean disabled = labels[i].startsWith("!");
        final JMenuItem item = new JMenuItem(disabled ? labels[i].substring(1) : labels[i]);
        item.setEnabled(!disabled);
        item.setActionCommand((i < cmds.length) ? cmds[i] : item.getText());
        item.addActionListener(listener);
        menu.add(item);
      }
      bar.add(menu);
    }
    return bar;
  }

  /** Sets accelerators from "command=key stroke" pairs separated by '|', e.g. "2=ctrl S". */
  public static void SetAcceleratorTo(final JMenuBar bar, final String params) {
    for (String pair : SplitString(params, '|')) {
      final int eq = pair.indexOf('=');
      final AbstractButton item = (eq > 0) ? FindButton(bar, pair.substring(0, eq)) : null;
      if (item instanceof JMenuItem) {
        ((JMenuItem) item).setAccelerator(KeyStroke.getKeyStroke(pair.substring(eq + 1)));
      }
    }
  }

  /**
   * A toolbar from "commands\ntips": a button per command, its icon looked up by command, the tip
   * at the same index. position is where the caller puts the bar, which it adds itself.
   */
  public static JToolBar CreateIconToolBarByParamsEx(final String params, final int orientation,
      final int position, final ActionListener listener, final IconManager icons) {
    final JToolBar bar = new JToolBar(orientation);
    final String[] part = SplitString(params, '\n');
    final String[] cmds = SplitString(part[0], '|');
    final String[] tips = (part.length > 1) ? SplitString(part[1], '|') : new String[0];
    for (int i = 0; i < cmds.length; i++) {
      if (cmds[i].equals("-")) {
        bar.addSeparator();
        continue;
      }
      final boolean disabled = cmds[i].startsWith("!");
      final String cmd = disabled ? cmds[i].substring(1) : cmds[i];
      final JButton button = new JButton(icons.getIcon(cmd));
      button.setActionCommand(cmd);
      button.setEnabled(!disabled);
      button.setToolTipText((i < tips.length) ? tips[i] : null);
      button.addActionListener(listener);
      bar.add(button);
    }
    return bar;
  }

  /** Icons from '|'-separated class-path resources; a missing one gives a dummy icon. */
  public static Icon[] CreateImageIcons(final String paths) {
    final String[] names = SplitString(paths, '|');
    final Icon[] icons = new Icon[names.length];
    for (int i = 0; i < names.length; i++) {
      final URL url = SwingUIModule.class.getClassLoader().getResource(names[i]);
      icons[i] = (url != null) ? new ImageIcon(url) : IconManager.CreateDummyIcon();
    }
    return icons;
  }

  /**
   * Fires the first enabled button or menu item under c (popup and sub menus included) whose
   * action command is cmd, as a click would.
   */
  public static void DispatchActionPerform(final Container c, final String cmd) {
    final AbstractButton button = FindButton(c, cmd);
    if (button != null) {
      button.doClick(0);
    }
  }

  private static AbstractButton FindButton(final Container c, final String cmd) {
    final Component[] children = (c instanceof JMenu) ? ((JMenu) c).getMenuComponents()
        : c.getComponents();
    for (Component child : children) {
      if ((child instanceof AbstractButton) && !(child instanceof JMenu) && child.isEnabled()
          && cmd.equals(((AbstractButton) child).getActionCommand())) {
        return (AbstractButton) child;
      }
      final AbstractButton found = (child instanceof Container)
          ? FindButton((Container) child, cmd) : null;
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /**
   * A window showing html beside owner; it hides after millis (-1: never) and, with closeOnClick,
   * when clicked.
   */
  public static JWindow PopupInfomation(final String html, final Component owner,
      final int millis, final boolean closeOnClick) {
    final JWindow window = new JWindow((owner instanceof Window) ? (Window) owner
        : SwingUtilities.getWindowAncestor(owner));
    final JLabel label = new JLabel(html, SwingConstants.CENTER);
    label.setOpaque(true);
    label.setBackground(Color.white);
    label.setBorder(BorderFactory.createLineBorder(Color.gray));
    window.getContentPane().add(label);
    if (closeOnClick) {
      label.addMouseListener(new MouseAdapter() {
        public void mouseClicked(final MouseEvent e) {
          window.setVisible(false);
        }
      });
    }
    if (millis >= 0) {
      final Timer timer = new Timer(millis, e -> window.setVisible(false));
      timer.setRepeats(false);
      timer.start();
    }
    window.pack();
    return window;
  }

  public static void ToCenterByWindow(final Window w, final Window base) {
    w.setLocationRelativeTo(base);
  }

  /** An input pane; its input value stays UNINITIALIZED_VALUE unless OK is chosen. */
  public static JOptionPane CreateStdInputPane(final String message, final String initial) {
    final JOptionPane pane = new JOptionPane(message, JOptionPane.QUESTION_MESSAGE,
        JOptionPane.OK_CANCEL_OPTION);
    pane.setWantsInput(true);
    pane.setInitialSelectionValue(initial);
    return pane;
  }
}
