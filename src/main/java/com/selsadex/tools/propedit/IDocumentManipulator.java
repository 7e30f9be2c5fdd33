/*
 * Interface for the preview's output: clearing the document, styled key/value lines, styled
 * strings or char runs, and plain strings.
 */
package com.selsadex.tools.propedit;

interface IDocumentManipulator {

    public void removeAll();

    public void addStringLine(String[] data);

    public void addString(String title, String style, boolean newline);

    public void addChars(char[] data, int len, String style, boolean newline);

    public void addString(String data);

}
