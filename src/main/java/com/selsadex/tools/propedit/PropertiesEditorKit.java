/*
 * Provides the editor kit behind the preview. It builds a style context with comment, key and
 * value styles, plus a document that also implements IDocumentManipulator. Callers append text at
 * the end of the document with a named style, either as Strings or as the first n chars of a
 * reusable char array. Each insertion goes straight to a gap content that records no undoable
 * edit, takes the document write lock and fires an insert update. getStyledDocument and
 * getDocumentManipulator return the document made by the last createDefaultDocument call, and null
 * before any call.
 */
package com.selsadex.tools.propedit;

import java.awt.Color;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.GapContent;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;
import javax.swing.undo.UndoableEdit;

class PropertiesEditorKit extends StyledEditorKit {

    public static final String PROPERTIES_STYLE_COMMENT = "prop_comment";
    public static final String PROPERTIES_STYLE_KEY = "prop_key";
    public static final String PROPERTIES_STYLE_VALUE = "prop_value";
    /**
     * Indexed by position in a line: key style for slot 0, default for the separator in slot 1,
     * value style for slot 2; addStringLine therefore accepts at most three parts.
     */
    public static final String[] LINE_STYLE_SET = {PROPERTIES_STYLE_KEY,
            "default", PROPERTIES_STYLE_VALUE};
    // -----------------------------------------------------------------------

    private DefaultStyledDocument doc;
    /**
     * Shared by the kit and every document it creates, so styles added in initStyles are found by
     * name there.
     */
    private StyleContext styles;

    public PropertiesEditorKit() {
        super();
        styles = new StyleContext();
        initStyles();
    }

    public StyledDocument getStyledDocument() {
        return doc;
    }

    public Document createDefaultDocument() {
        // Each call replaces the remembered document, so a manipulator obtained later belongs to
        // the newest one.
        doc = new PropertiesDocument(styles);
        return doc;
    }

    public IDocumentManipulator getDocumentManipulator() {
        return (IDocumentManipulator) doc;
    }

    private void initStyles() {
        // All three styles derive from the context's default style, so attributes they leave unset
        // fall back to it.
        Style defaultStyle = styles.getStyle("default");
        Style prop_style;

        // comment style
        prop_style = styles.addStyle(PROPERTIES_STYLE_COMMENT, defaultStyle);
        StyleConstants.setForeground(prop_style, Color.red);
        StyleConstants.setFontFamily(prop_style, "SansSerif");
        StyleConstants.setSpaceAbove(prop_style, 0);
        StyleConstants.setSpaceBelow(prop_style, 0);
        StyleConstants.setAlignment(prop_style,
                StyleConstants.ALIGN_LEFT);

        // prop key style
        prop_style = styles.addStyle(PROPERTIES_STYLE_KEY, defaultStyle);
        StyleConstants.setBold(prop_style, true);
        StyleConstants.setForeground(prop_style, Color.black);
        StyleConstants.setSpaceAbove(prop_style, 0);
        StyleConstants.setSpaceBelow(prop_style, 0);
        StyleConstants.setAlignment(prop_style,
                StyleConstants.ALIGN_LEFT);

        // prop value style
        prop_style = styles.addStyle(PROPERTIES_STYLE_VALUE, defaultStyle);
        StyleConstants.setBold(prop_style, false);
        StyleConstants.setForeground(prop_style, Color.blue);
        StyleConstants.setSpaceAbove(prop_style, 0);
        StyleConstants.setSpaceBelow(prop_style, 0);
    }

    //----------------------------------------------

    static final class PropertiesDocument extends DefaultStyledDocument
            implements IDocumentManipulator {
        private StyleContext styles;
        private PropertiesGapContent gap;

        PropertiesDocument(StyleContext styles) {
            // Passes a 4096-char gap content to the superclass and keeps a typed reference to it
            // for the char-level inserts below.
            super(new PropertiesGapContent(4 * 1024), styles);
            this.styles = styles;
            this.gap = (PropertiesGapContent) this.getContent();
        }

        /**
         * Writes the text directly into the gap content and fires only the insert update, so no
         * undoable-edit event is sent.
         */
        public void insertString(int offs, String str, AttributeSet a)
                throws BadLocationException {

            if ((str == null) || (str.length() == 0)) {
                return;
            }

            writeLock();
            // track changes
            gap.insertString(offs, str);
            DefaultDocumentEvent ev =
                    new DefaultDocumentEvent(offs, str.length(), DocumentEvent.EventType.INSERT);
            // insertUpdate builds the element changes and applies the attributes to the new text
            // before ev.end closes the event and listeners are notified.
            insertUpdate(ev, a);
            ev.end();
            fireInsertUpdate(ev);
            writeUnlock();
        }

        static final char[] LINE_CHARS = {'\n'};

        /**
         * Inserts chars directly, without creating a String.
         */
        public void insertChars(int offs, char[] chs, int size, AttributeSet a) {

            // size, not chs.length, sets how much is inserted, so only a prefix of a reused buffer
            // is added. Errors are printed and the lock is still released.
            if ((chs == null) || (size == 0)) {
                return;
            }

            writeLock();
            try {
                gap.insertChars(offs, chs, size);
                DefaultDocumentEvent ev = new DefaultDocumentEvent(offs, size,
                        DocumentEvent.EventType.INSERT);
                insertUpdate(ev, a);
                ev.end();
                fireInsertUpdate(ev);

            } catch (Exception e) {
                e.printStackTrace();
            }
            writeUnlock();
        }

        public void setCharacterAttributes(int offset, int length,
                                           AttributeSet s, boolean replace) {
            try {
                writeLock();

                DefaultDocumentEvent changes = new DefaultDocumentEvent(offset,
                        length, DocumentEvent.EventType.CHANGE);

                // Splits elements at both ends of the range so the runs walked below fall inside
                // it.
                buffer.change(offset, length, changes);

                int pos = offset;

                // Apply the attributes directly to every character element in the range.
                while (pos < (offset + length)) {
                    Element run = getCharacterElement(pos);

                    MutableAttributeSet attr = (MutableAttributeSet) run
                            .getAttributes();
                    if (replace) {
                        // With replace set, a run's attributes are emptied before s is added, so
                        // afterwards the run carries only s.
                        attr.removeAttributes(attr);
                    }

                    attr.addAttributes(s);

                    // Jumps to the end of the current run; a zero length skips the loop and fires
                    // an empty change.
                    pos = run.getEndOffset();
                }

                changes.end();
                fireChangedUpdate(changes);
            } finally {
                writeUnlock();
            }
        }

        public void removeAll() {
            try {
                // Removes everything from offset 0 through the current length; a failure is
                // printed, not thrown.
                remove(0, getLength());
            } catch (BadLocationException e) {
                e.printStackTrace();
            }
        }

        public void addStringLine(String[] data) {
            final int size = data.length;

            try {
                for (int i = 0; i < size; i++) {
                    // Each part goes at the current end, so part i gets LINE_STYLE_SET[i]; the
                    // closing newline carries no attributes.
                    insertString(getLength(), data[i], styles
                            .getStyle(LINE_STYLE_SET[i]));
                }
                insertString(getLength(), "\n", null);

            } catch (BadLocationException e) {
                e.printStackTrace();
            }

        }

        /**
         * Adds the string, followed by a line break if eol is set.
         */
        public void addString(String str, String key, boolean eol) {

            // A null style key means the context's default style; the optional line break is
            // inserted with null attributes.
            Style style = (key == null) ? styles.getStyle("default") : styles
                    .getStyle(key);

            try {

                insertString(getLength(), str, style);
                if (eol) {
                    insertString(getLength(), "\n", null);
                }
            } catch (BadLocationException e) {
                e.printStackTrace();
            }

        }

        public void addChars(char[] src, int size, String key, boolean eol) {
            Style style = (key == null) ? styles.getStyle("default") : styles
                    .getStyle(key);
            // Appends through insertChars so no String is created; the newline comes from the
            // shared one-char LINE_CHARS array.
            insertChars(getLength(), src, size, style);
            if (eol) {
                insertChars(getLength(), LINE_CHARS, 1, null);
            }
        }

        public void addString(String str) {
            try {
                // Appends with null attributes.
                insertString(getLength(), str, null);
            } catch (BadLocationException e) {
                e.printStackTrace();
            }
        }

    }

    static final class PropertiesGapContent extends GapContent {
        PropertiesGapContent(int len) {
            super(len);
        }

        public UndoableEdit insertString(int offset, String str)
                throws BadLocationException {
            // Allows offsets from 0 through length(), converts the String and inserts it with a
            // zero-length replace; returning null means no UndoableEdit is recorded.
            if ((offset > length()) || (offset < 0)) {
                throw new BadLocationException("Invalid insert", length());
            }
            char[] chars = str.toCharArray();
            replace(offset, 0, chars, chars.length);
            return null;
        }

        public void insertChars(int offset, char[] chars, int size)
                throws BadLocationException {
            if ((offset > length()) || (offset < 0)) {
                throw new BadLocationException("Invalid insert", length());
            }
            // Inserts the first size chars of the array at offset, copying them into the gap
            // buffer.
            replace(offset, 0, chars, size);
        }
    }
}
