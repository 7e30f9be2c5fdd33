/*
 * Stand-in for the maker's framework class com.selsadex.ui.swing.JFontChooser, written from this project's
 * callers.
 */
package com.selsadex.ui.swing;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/** A frame to pick a font's family, style and size, applied to one component. */
public class JFontChooser {
  static final String[] STYLES = {"Plain", "Bold", "Italic", "Bold Italic"};

  public JFrame createFontFrame(final JComponent target) {
    final Font font = target.getFont();
    final JComboBox<String> family = new JComboBox<String>(
        GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
    family.setSelectedItem(font.getFamily());
    final JComboBox<String> style = new JComboBox<String>(STYLES);
    style.setSelectedIndex(font.getStyle());
    final JSpinner size = new JSpinner(new SpinnerNumberModel(font.getSize(), 6, 72, 1));
    final JFrame frame = new JFrame();
    final JButton apply = new JButton("Apply");
    apply.addActionListener(e -> {
      target.setFont(new Font((String) family.getSelectedItem(), style.getSelectedIndex(),
          (Integer) size.getValue()));
      frame.dispose();
    });
    final JPanel choices = new JPanel();
    choices.add(family);
    choices.add(style);
    choices.add(size);
    frame.getContentPane().add(choices, BorderLayout.CENTER);
    frame.getContentPane().add(apply, BorderLayout.SOUTH);
    frame.pack();
    return frame;
  }
}
