/*
 * Checks the model layer without a window. PropertiesModelManager is looked up by canonical path
 * or by bare file name, and removal keeps those look-ups in step. The test also covers
 * SortableProperties entry access, reloading from disk, PropertiesContext file-state bits and the
 * provider's rules for error codes and key strings.
 */
package com.selsadex.tools.propedit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selsadex.tools.propedit.afx.IPropertiesUniversalProvider;
import com.selsadex.tools.propedit.afx.model.IPropertiesModel;
import com.selsadex.tools.propedit.afx.model.PropertiesContext;
import com.selsadex.tools.propedit.afx.model.PropertiesModelManager;
import com.selsadex.tools.propedit.afx.model.SortableProperties;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the file jobs rest on: model look-up and removal, file states, error codes. */
class ModelRulesTest {
  @TempDir
  Path dir;

  private final IPropertiesUniversalProvider provider = PropertiesUniProvider.GetInstance(null);

  @Test
  void managerFindsModelsByPathOrNameAndKeepsThemInStepOnRemoval() throws Exception {
    final PropertiesModelManager mgr = provider.getPropertiesModelManager();
    final File a = Editor.sample(dir, "a.properties");
    // addBind reads the file, so its values are ready at once.
    final IPropertiesModel ma = mgr.addBind(a.getCanonicalPath());
    assertEquals("localhost", ma.getValue("db.host"));
    // add does not need the file on disk, so 30 missing paths still give 31 models.
    for (int i = 0; i < 30; i++) {
      mgr.add(dir.resolve("n" + i + ".properties").toString());
    }
    assertEquals(31, mgr.size());
    // Adding the same canonical path again returns the existing model and does not grow the count.
    assertSame(ma, mgr.add(a.getCanonicalPath()));
    assertEquals(31, mgr.size());
    assertSame(ma, mgr.forName(a.getCanonicalPath()));
    assertSame(ma, mgr.forName("a.properties"));
    assertTrue(mgr.isContained(new File(dir.toFile(), "./a.properties")));
    // A value that is not a path string is not added, and add returns null.
    assertNull(mgr.add(new Object()));

    // remove returns the model the first time and null once it is gone.
    assertSame(ma, mgr.remove(a.getCanonicalPath()));
    assertNull(mgr.remove(a.getCanonicalPath()));
    assertEquals(30, mgr.size());
    // After the removal, the models left are still found by bare name, and a later add does not
    // bring back the removed name.
    assertEquals(dir.resolve("n29.properties").toString(), mgr.forName("n29.properties").getPath());
    assertFalse(mgr.isContained(a));
    mgr.add(dir.resolve("data.properties").toString());
    assertNull(mgr.forName("a.properties"));
    assertNull(mgr.remove("a.properties"));
    assertEquals(31, mgr.size());
  }

  @Test
  void sortablePropertiesFindsAndRemovesEntriesByKey() {
    final SortableProperties p = new SortableProperties();
    p.put("b", "2");
    p.put("a", "1");
    assertTrue(p.containsKey("a"));
    assertFalse(p.containsKey("c"));
    assertEquals("2", p.getValue("b"));
    // remove returns the value that was removed.
    assertEquals("1", p.remove("a"));
    assertFalse(p.containsKey("a"));
    assertEquals(1, p.size());
  }

  @Test
  void reloadReadsTheFileAfresh() throws Exception {
    final PropertiesModelManager mgr = provider.getPropertiesModelManager();
    final File a = Editor.props(dir, "r.properties", "k=1\nold=x\n");
    final IPropertiesModel m = mgr.addBind(a.getCanonicalPath());
    // The file is rewritten after binding, so reload must drop "old" and give k=2; a path that is
    // not managed returns false.
    Editor.props(dir, "r.properties", "k=2\n");
    assertTrue(mgr.reload(a.getCanonicalPath()));
    assertEquals("2", m.getValue("k"));
    assertNull(m.getValue("old"));
    assertFalse(mgr.reload(dir.resolve("none.properties").toString()));
  }

  @Test
  void contextStatesFollowTheFileAndTheEdits() throws Exception {
    final PropertiesContext onDisk = new PropertiesContext(
        Editor.sample(dir, "s.properties").getCanonicalPath());
    assertEquals("s.properties", onDisk.name);
    // A file that exists starts with 0x40; setFileStateOr(16) adds 0x10, giving 0x50. setState
    // changes a separate value, and setFileState(64) replaces the bits and clears the modified
    // flag.
    assertEquals(0x40, onDisk.getFileState());
    assertTrue(onDisk.isNormal() && !onDisk.isUncertain() && !onDisk.isReadOnly());

    onDisk.setFileStateOr(16);
    assertTrue(onDisk.isModified() && onDisk.isNormal());
    onDisk.setState(3);
    assertEquals(0x50, onDisk.getFileState());
    onDisk.setFileState(64);
    assertFalse(onDisk.isModified());
    assertEquals(3, onDisk.getState());

    final PropertiesContext missing = new PropertiesContext(dir.resolve("no.properties").toString());
    // A missing file starts as 0x20, the uncertain state.
    assertEquals(0x20, missing.getFileState());
    assertTrue(missing.isUncertain());
  }

  @Test
  void errorCodesAreTheTopBitsOfAResult() {
    // Only the top bits count, so 5 gives 0 and KEY_ALREADY_EXISTS|7 gives KEY_ALREADY_EXISTS.
    assertEquals(0, provider.getErrorCode(5));
    assertEquals(IPropertiesUniversalProvider.KEY_ALREADY_EXISTS,
        provider.getErrorCode(IPropertiesUniversalProvider.KEY_ALREADY_EXISTS | 7));
    assertEquals(IPropertiesUniversalProvider.OPERATION_FAILED,
        provider.getErrorCode(IPropertiesUniversalProvider.OPERATION_FAILED));
    // Blank keys and keys with a line break are invalid, but a space inside a key is allowed.
    assertTrue(provider.isInvalidKeyString(" \t"));
    assertTrue(provider.isInvalidKeyString("a\nb"));
    assertFalse(provider.isInvalidKeyString("a b"));
  }
}
