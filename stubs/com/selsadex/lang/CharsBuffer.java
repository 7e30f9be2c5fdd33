/*
 * Stand-in for the maker's framework class com.selsadex.lang.CharsBuffer, written from this
 * project's callers.
 */
package com.selsadex.lang;

import java.util.ArrayDeque;

/**
 * A growable char buffer. Buffers are taken from a shared pool with GetShared and handed back,
 * emptied, with Replace; the pool is used from several threads.
 */
public final class CharsBuffer {
  private static final ArrayDeque<CharsBuffer> POOL = new ArrayDeque<CharsBuffer>();
  private static int created;

  private final StringBuilder text;

  private CharsBuffer(final int capacity) {
    this.text = new StringBuilder(capacity);
  }

  public static CharsBuffer GetShared(final int capacity) {
    synchronized (POOL) {
      CharsBuffer buf = POOL.poll();
      if (buf == null) {
        ++created;
        return new CharsBuffer(capacity);
      }
      buf.text.ensureCapacity(capacity);
      return buf;
    }
  }

  public static void Replace(final CharsBuffer buf) {
    buf.text.setLength(0);
    synchronized (POOL) {
      if (!POOL.contains(buf)) {
        POOL.push(buf);
      }
    }
  }

  public static void DumpShared() {
    synchronized (POOL) {
      System.out.println("CharsBuffer shared pool: created=" + created + ", pooled="
          + POOL.size() + ", in use=" + (created - POOL.size()));
    }
  }

  public CharsBuffer append(final Object o) {
    text.append(o);
    return this;
  }

  public CharsBuffer append(final String s) {
    text.append(s);
    return this;
  }

  public CharsBuffer append(final char c) {
    text.append(c);
    return this;
  }

  public CharsBuffer append(final int i) {
    text.append(i);
    return this;
  }

  public void add(final String s) {
    text.append(s);
  }

  public void add(final char c) {
    text.append(c);
  }

  public void add(final int i) {
    text.append(i);
  }

  public void addLine(final String s) {
    text.append(s).append('\n');
  }

  public void insert(final int pos, final String s) {
    text.insert(pos, s);
  }

  /** Replaces every occurrence of from with to. */
  public CharsBuffer replace(final String from, final String to) {
    for (int i = text.indexOf(from); i >= 0; i = text.indexOf(from, i + to.length())) {
      text.replace(i, i + from.length(), to);
    }
    return this;
  }

  public int length() {
    return text.length();
  }

  /** Cuts the text back to pos characters. */
  public void seek(final int pos, final boolean keepCapacity) {
    text.setLength(pos);
  }

  public String toString() {
    return text.toString();
  }

  public String flushToString() {
    final String s = text.toString();
    text.setLength(0);
    return s;
  }

  public String[] splitByChar(final char sep) {
    return text.toString().split(java.util.regex.Pattern.quote(String.valueOf(sep)));
  }

  /** Puts args[0..n-1] in for {0}..{n-1}. */
  public void format(final Object[] args, final int n) {
    for (int i = 0; i < n; i++) {
      replace("{" + i + "}", String.valueOf(args[i]));
    }
  }
}
