/*
 * Stand-in for the maker's framework class com.selsadex.afx.plugin.PluginLoader, written from this project's
 * callers.
 */
package com.selsadex.afx.plugin;

import java.io.File;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/** Finds the concrete IPlugin classes of a package folder, creates and registers them. */
public class PluginLoader {
  private final ClassLoader loader;
  private final PluginManager manager = new PluginManager();

  public PluginLoader(final ClassLoader loader) {
    this.loader = loader;
  }

  /**
   * Looks in folder (a file: folder, or a jar: folder when the program runs from its jar) for the
   * classes of packageName that are concrete IPlugins; creates and registers each one and returns
   * how many were registered.
   */
  public int findPlugin(final URL folder, final String packageName) {
    final List<String> names = new ArrayList<String>();
    try {
      if ("jar".equals(folder.getProtocol())) {
        final JarURLConnection conn = (JarURLConnection) folder.openConnection();
        final String prefix = conn.getEntryName() + '/';
        try (JarFile jar = new JarFile(new File(conn.getJarFileURL().toURI()))) {
          for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
            final String entry = e.nextElement().getName();
            if (entry.startsWith(prefix) && entry.indexOf('/', prefix.length()) < 0) {
              names.add(entry.substring(prefix.length()));
            }
          }
        }
      } else {
        final String[] files = new File(folder.toURI()).list();
        if (files != null) {
          Collections.addAll(names, files);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      return 0;
    }
    Collections.sort(names);
    int found = 0;
    for (String name : names) {
      if (!name.endsWith(".class") || name.indexOf('$') >= 0) {
        continue;
      }
      try {
        final Class<?> c = Class.forName(
            packageName + '.' + name.substring(0, name.length() - 6), true, loader);
        if (IPlugin.class.isAssignableFrom(c) && !c.isInterface()
            && !Modifier.isAbstract(c.getModifiers())) {
          manager.plugins.add((IPlugin) c.getDeclaredConstructor().newInstance());
          ++found;
        }
      } catch (Exception | LinkageError e) {
        e.printStackTrace();
      }
    }
    return found;
  }

  public PluginManager getPluginManager() {
    return manager;
  }

  public void removeAll() {
    manager.plugins.clear();
  }

  /** The registered plugins. */
  public static final class PluginManager {
    private final Vector<IPlugin> plugins = new Vector<IPlugin>();

    public Enumeration enumPlugin() {
      return plugins.elements();
    }
  }
}
