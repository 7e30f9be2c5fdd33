/*
 * Stand-in for the maker's framework class com.selsadex.ui.swing.MicroButtonPane, written from this project's
 * callers.
 */
package com.selsadex.ui.swing;

import com.selsadex.afx.swing.SwingUIModule;

import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/** A row of small toggle buttons of which one is pushed. */
public class MicroButtonPane extends JPanel {
  private final JToggleButton[] buttons;

  public MicroButtonPane(final String labels, final String commands, final int gap,
      final int pushed, final ActionListener listener) {
    final String[] names = SwingUIModule.SplitString(labels, '|');
    final String[] cmds = SwingUIModule.SplitString(commands, '|');
    setLayout(new GridLayout(1, names.length, gap, 0));
    final ButtonGroup group = new ButtonGroup();
    buttons = new JToggleButton[names.length];
    for (int i = 0; i < names.length; i++) {
      buttons[i] = new JToggleButton(names[i]);
      buttons[i].setMargin(new Insets(1, 3, 1, 3));
      buttons[i].setActionCommand(cmds[i]);
      buttons[i].addActionListener(listener);
      group.add(buttons[i]);
      add(buttons[i]);
    }
    setPushed(pushed);
  }

  public void setPushed(final int index) {
    buttons[index].setSelected(true);
  }
}
