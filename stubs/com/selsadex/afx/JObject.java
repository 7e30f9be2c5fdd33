/*
 * Stand-in for the maker's framework class com.selsadex.afx.JObject, written from this project's
 * callers.
 */
package com.selsadex.afx;

/** The framework's common base class; its callers use nothing of it. */
public class JObject {
}
