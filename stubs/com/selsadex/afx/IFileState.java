/*
 * Stand-in for the maker's framework interface com.selsadex.afx.IFileState, written from this project's
 * callers.
 */
package com.selsadex.afx;

/** Marks an object that carries the state of a file; its callers use nothing of it. */
public interface IFileState {
}
