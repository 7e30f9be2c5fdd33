/*
 * Stand-in for the maker's framework class com.selsadex.ui.swing.SearchResultWalkAction, written from this project's
 * callers.
 */
package com.selsadex.ui.swing;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * The "search next" action over a list of search results; how a result is visited is left to its
 * IWalkDelegate.
 */
public class SearchResultWalkAction extends AbstractAction {
  private final Vector results = new Vector();
  private IWalkDelegate delegate;

  public SearchResultWalkAction() {
    super("search next");
    putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("F3"));
  }

  public void actionPerformed(final ActionEvent e) {
    walkNext();
  }

  public void add(final Object result) {
    results.add(result);
  }

  public Object get(final int index) {
    return results.get(index);
  }

  public int size() {
    return results.size();
  }

  /** Forgets the results and where they came from. */
  public void reset() {
    results.clear();
    putValue("search-from-object", null);
  }

  /** Asks the delegate whether it walks results of that kind. */
  public boolean is(final int kind) {
    return delegate != null && delegate.isInstanceFor(kind);
  }

  public void setWalkDelegate(final IWalkDelegate delegate) {
    this.delegate = delegate;
    if (delegate != null) {
      delegate.setOwner(this);
    }
  }

  /** Keeps from as "search-from-object" and hands the word and the results to the delegate. */
  public void notifyOfSearchDone(final Object from, final String word) {
    putValue("search-from-object", from);
    delegate.setSearchWord(word);
    delegate.update(results);
  }

  public void setMode(final int mode) {
    delegate.setMode(mode);
  }

  public void walkNext() {
    if (delegate != null) {
      delegate.walkNext();
    }
  }

  public String getSearchWord() {
    return (delegate != null) ? delegate.getSearchWord() : null;
  }

  /** Visits the results of a SearchResultWalkAction. */
  public interface IWalkDelegate {
    void setOwner(SearchResultWalkAction owner);

    boolean isInstanceFor(int kind);

    void setSearchWord(String word);

    String getSearchWord();

    void update(Vector results);

    void setMode(int mode);

    void walkNext();
  }
}
