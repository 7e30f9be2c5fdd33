/*
 * Stand-in for the maker's framework class com.selsadex.afx.swing.IconManager, written from this project's
 * callers.
 */
package com.selsadex.afx.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/** Icons registered by key. */
public class IconManager implements IIconManager {
  protected IconMap icon_map = new IconMap();

  public void registerIcon(final String key, final Icon icon) {
    icon_map.put(key, icon);
  }

  /** Null for an unknown key. */
  public Icon getIcon(final Object key) {
    return icon_map.get(key);
  }

  /** A blank 16x16 placeholder icon. */
  public static Icon CreateDummyIcon() {
    return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
  }

  public static class IconMap extends HashMap<Object, Icon> {
    public void release() {
      clear();
    }
  }

  /** The icon shown for a key that has none: a grey frame. */
  public static class NgIcon implements Icon {
    public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
      g.setColor(Color.gray);
      g.drawRect(x + 2, y + 2, 11, 11);
    }

    public int getIconWidth() {
      return 16;
    }

    public int getIconHeight() {
      return 16;
    }
  }
}
