/*
 * Stand-in for the maker's framework class com.selsadex.ui.swing.XMainFrame, written from this project's
 * callers.
 */
package com.selsadex.ui.swing;

import com.selsadex.afx.IApplication;
import com.selsadex.afx.IDomain;
import com.selsadex.afx.UIModule;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The main frame of an application: file choosers for open and save, message dialogs, and a
 * close box that releases the frame, finalizes its domain and ends the program.
 */
public abstract class XMainFrame extends JFrame implements IApplication {
  protected String dialog_title;
  private final String app_title;
  private String file_description;
  private String[] file_extensions;
  private JFileChooser chooser;
  private IDomain domain;

  public XMainFrame(final String title) {
    super(title);
    this.app_title = title;
    this.dialog_title = title;
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(final WindowEvent e) {
        release();
        if (getBelongingDomain() != null) {
          getBelongingDomain().finalizeDomain();
        }
        System.exit(0);
      }
    });
  }

  public abstract boolean onFileSave(File file);

  /** The name a save starts from; null for none. */
  protected String getSaveFileName() {
    return null;
  }

  public void setFileDescription(final String description) {
    this.file_description = description;
  }

  public void setFileExtensions(final String... extensions) {
    this.file_extensions = extensions;
  }

  private JFileChooser getChooser() {
    if (chooser == null) {
      chooser = new JFileChooser();
      if (file_extensions != null) {
        chooser.setFileFilter(new FileNameExtensionFilter(file_description, file_extensions));
      }
    }
    return chooser;
  }

  /** Lets the user choose files to open and hands them to onFileOpen. */
  public void openFileEvent() {
    final JFileChooser fc = getChooser();
    fc.setMultiSelectionEnabled(true);
    fc.setDialogTitle(dialog_title);
    if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      onFileOpen(fc.getSelectedFiles());
    }
  }

  /** Lets the user choose where to save, starting at getSaveFileName, and calls onFileSave. */
  public void saveFileEvent() {
    final JFileChooser fc = getChooser();
    fc.setMultiSelectionEnabled(false);
    fc.setDialogTitle(dialog_title);
    final String name = getSaveFileName();
    if (name != null) {
      fc.setSelectedFile(new File(name));
    }
    if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
      onFileSave(fc.getSelectedFile());
    }
  }

  public void alert(final String msg) {
    JOptionPane.showMessageDialog(this, msg, dialog_title, JOptionPane.ERROR_MESSAGE);
  }

  public void warning(final String msg) {
    JOptionPane.showMessageDialog(this, msg, dialog_title, JOptionPane.WARNING_MESSAGE);
  }

  /** The title names the given file after the application's title. */
  public void upDateTitle(final File file) {
    setTitle(app_title + " - " + file.getPath());
  }

  public void release() {
    chooser = null;
  }

  public IDomain getBelongingDomain() {
    return domain;
  }

  public void setBelongingDomain(final IDomain domain) {
    this.domain = domain;
  }

  /** Sizes, centres and shows the frame. */
  public void runApplication() {
    pack();
    UIModule.ToCenterScreen(this);
    setVisible(true);
  }
}
